/*
 * Shows one trip from the profile's fare history list, picked by the "GroupPosition" extra, lets
 * the user edit it, and sends the edit to the server through the bound SyncService. onCreate fills
 * the fields from that list entry and the profile fare, registers SyncReceiver and starts the
 * asynchronous bind that later sets mSyncEngine. The OK button writes the fields back into the
 * shared entry and, for a status "3" trip, shows a progress dialog and calls
 * Util.edittriplog_message. The server reply comes back as a broadcast: SyncReceiver passes it to
 * DataParseTask, whose onPostExecute closes the dialog and, on success, returns a result through
 * finishActivity. Tapping the payment label opens a payment editor with request code 22, and
 * onActivityResult either updates price and method or finishes at once.
 */
package sdei.Taxi.Tracker.Home;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.map.model.CurrentLocationName;
import sdei.Taxi.Tracker.service.sync.map.model.FareHistoryDetails;
import sdei.Taxi.Tracker.service.sync.map.model.Legs;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.service.sync.ws.WSSaveBroadcastMessage;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.DataParseResult;

public class EditTripLogActivity extends Activity {
	EditText mactual_pickup, mactual_dropoff, mvoucher_job, mpassenger_name, mprice;
	TextView mText, mpayment_method;
	LinearLayout mpayment_method_selection_layout;
	Dialog mLoadDialog;
	/**
	 * Index into the profile's fare history list; it stays 0 when the intent has no extras.
	 */
	int groupPosition;
	/**
	 * Set from the payment editor's result and returned to the caller by finishActivity;
	 * onBackPressed clears it first.
	 */
	String paymentType = "";
	/**
	 * Filled only by a Cash or Voucher result from the payment editor and passed on to
	 * edittriplog_message; otherwise it stays empty.
	 */
	String fare = "";
	TaxiTrackerProfile mProfile;
	List<FareHistoryDetails> mDetails;
	/**
	 * Both lists refer to the same list from the profile, so edits made on OK change the shared
	 * fare history in place.
	 */
	List<FareHistoryDetails> tempAddressDetails;
	/**
	 * The parcel passed in is forwarded to the payment editor and returned to the caller; a Credit
	 * result replaces it.
	 */
	FareHistoryDetails pushADetails;
	private InputMethodManager imm;
	private LinearLayout signatureLayout;

	private SyncReceiver mSyncReceiver = new SyncReceiver();
	/**
	 * Null until onServiceConnected runs and again after an unexpected disconnect, so a send made
	 * in those windows passes null.
	 */
	private ISyncEngine mSyncEngine;
	/**
	 * Holds the return value of bindService; doUnbindService unbinds only when it is true.
	 */
	private boolean mIsBound;
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d("TEST", "Service has connected");
			// Wraps the raw binder in the AIDL proxy used for the send calls.
			mSyncEngine = ISyncEngine.Stub.asInterface(service);
		}
		public void onServiceDisconnected(ComponentName className) {
			Log.d("TEST", "Service has unexpectedly disconnected");
			mSyncEngine = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		setContentView(R.layout.voucher_details);
		mText = (TextView) findViewById(R.id.voucher_Text);
		mactual_pickup = (EditText) findViewById(R.id.voucher_accountnumber);
		mactual_dropoff = (EditText) findViewById(R.id.voucher_accountname);
		// Pickup and drop-off are shown read-only, but OK still checks them for empty text and
		// sends them.
		mactual_pickup.setEnabled(false);
		mactual_dropoff.setEnabled(false);

		mvoucher_job = (EditText) findViewById(R.id.voucher_job);
		mpassenger_name = (EditText) findViewById(R.id.voucher_passenger_name);
		mprice = (EditText) findViewById(R.id.voucher_price);
		mpayment_method_selection_layout = (LinearLayout) findViewById(R.id.payment_method_selection_layout);
		mpayment_method = (TextView) findViewById(R.id.payment_method_selection);
		signatureLayout = (LinearLayout) findViewById(R.id.signature_layout);
		signatureLayout.setVisibility(View.GONE);
		mProfile = TaxiTrackerProfile.getInstance();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			groupPosition = bundle.getInt("GroupPosition");
			pushADetails = getIntent().getParcelableExtra("pushDetail");

		}

		IntentFilter filter = new IntentFilter(Const.WS_RESPONSE_ACTIONS.WS_HOME_NETWORK_ERROR);
		filter.addAction("sdei.Taxi.Tracker.service.sync.UPDATE_TRIP_LOG_DATA");
		// From API 33 the flag keeps broadcasts from other apps out of this receiver; older
		// platforms lack this overload.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mSyncReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mSyncReceiver, filter);
		}

		// Bind to the Sync service
		mIsBound = bindService(new Intent(this, SyncService.class), mConnection, Context.BIND_AUTO_CREATE);

		mText.setText(R.string.trip_log);
		mactual_dropoff.setHint(R.string.actual_dropoff_address);
		mactual_pickup.setHint(R.string.actual_pickup_address);
		mprice.setHint(R.string.price);
		mvoucher_job.setVisibility(View.GONE);
		mpassenger_name.setVisibility(View.GONE);
		mpayment_method_selection_layout.setVisibility(View.VISIBLE);
		mpayment_method.setText(R.string.payment_method);

		// get(groupPosition) needs the position to be inside the profile list, or every lookup
		// below throws.
		tempAddressDetails = mDetails = mProfile.getFareHistoryListing();
		mactual_pickup.setText(tempAddressDetails.get(groupPosition).getActual_location());

		mactual_dropoff.setText(tempAddressDetails.get(groupPosition).getActual_dropoff_address());
		// The stored method is shown in initial caps only when it is non-null and non-empty;
		// otherwise the label keeps the payment_method string.
		if (!(tempAddressDetails.get(groupPosition).getPayment_method() == null) && !(tempAddressDetails.get(groupPosition).getPayment_method().equalsIgnoreCase("")))
			mpayment_method.setText(Util.initCaps(tempAddressDetails.get(groupPosition).getPayment_method()));
		// A "creditcard" trip locks the price and shows a fixed label.
		if ("creditcard".equalsIgnoreCase(tempAddressDetails.get(groupPosition).getPayment_method())) {
			mprice.setEnabled(false);
			mpayment_method.setText("Credit Card");
		}
		mpayment_method.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if ("creditcard".equalsIgnoreCase(tempAddressDetails.get(groupPosition).getPayment_method())) {
					Util.setCustomToast(getString(R.string.payment_is_already_made_by_credit_card_), EditTripLogActivity.this, Gravity.BOTTOM, 25, mProfile.ToastDuration);
				} else {
					String tripId = tempAddressDetails.get(groupPosition).getTrip_id();
					int flag = groupPosition;
					FareHistoryDetails pushDetail = pushADetails;
					// The payment editor opens only for status "3" trips, matching the toast shown
					// otherwise.
					if (tripId.equals(tempAddressDetails.get(flag).getTrip_id()))
						if (tempAddressDetails.size() > 0 && tempAddressDetails.get(flag).getStatus().equals("3")) {
							mProfile.setTransaction_details(getString(R.string.fare_history));
							// Request code 22 is the one onActivityResult handles.
							Util.startEditPaymentActivity(EditTripLogActivity.this, groupPosition, pushDetail, 22);
						} else {
							Util.setCustomToast("You cannot edit trip before completing trip.", EditTripLogActivity.this, Gravity.BOTTOM, 25, mProfile.ToastDuration);
						}

				}
			}
		});

		// The price source is the profile fare when it does not format to "0.00", otherwise the
		// entry price. For example, with a profile fare of 0 and an entry price of "12.5", the
		// text becomes scaleDecimal("12.5"), but an entry price of "0" only becomes the hint and
		// leaves the field empty.
		if (!Util.scaleDecimal(new StringBuilder().append(mProfile.getFair()).toString()).equalsIgnoreCase("0.00")) {
			mprice.setText(Util.scaleDecimal(new StringBuilder().append(Double.valueOf(mProfile.getFair())).toString()));
		} else {
			if (!(tempAddressDetails.get(groupPosition).getPrice().equals("0")) && !(tempAddressDetails.get(groupPosition).getPrice().equals("0.00"))) {
				mprice.setText(Util.scaleDecimal(new StringBuilder().append(tempAddressDetails.get(groupPosition).getPrice()).toString()));
			} else {
				mprice.setHint(Util.scaleDecimal(new StringBuilder().append(tempAddressDetails.get(groupPosition).getPrice()).toString()));
			}
		}
		// An empty field counts as 0; any non-zero price locks the field, so the user can type a
		// price only when none is known.
		String tempPrice = mprice.getText().toString();
		if (tempPrice.trim().equals("")) {
			tempPrice = "0";
		}
		if (Double.parseDouble(tempPrice) != 0) {
			mprice.setEnabled(false);
		}
		Button mYesBtn, mNoBtn;
		mYesBtn = (Button) findViewById(R.id.voucher_ok);
		mNoBtn = (Button) findViewById(R.id.voucher_cancel);
		mYesBtn.setText(R.string.ok);
		mNoBtn.setText(R.string.cancel);

		mYesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String actual_pickup, actual_dropOff, price, payment_method;
				actual_pickup = mactual_pickup.getText().toString();
				actual_dropOff = mactual_dropoff.getText().toString();
				price = mprice.getText().toString();
				payment_method = mpayment_method.getText().toString();

				// Checks run in order (pickup, drop-off, price, credit). The first that fails
				// shows its toast, and nothing is saved.
				if (actual_pickup.equalsIgnoreCase("")) {
					Util.setCustomToast(getString(R.string.please_enter_actual_pickup_address_), EditTripLogActivity.this, Gravity.BOTTOM, 25, mProfile.ToastDuration);
				} else if (actual_dropOff.equalsIgnoreCase("")) {
					Util.setCustomToast(getString(R.string.please_enter_actual_dropoff_address_), EditTripLogActivity.this, Gravity.BOTTOM, 25, mProfile.ToastDuration);
				} else if (price.equalsIgnoreCase("")) {
					Util.setCustomToast(getString(R.string.please_enter_price), EditTripLogActivity.this, Gravity.BOTTOM, 25, mProfile.ToastDuration);
				} else if (!(payment_method.toUpperCase().contains("CREDIT")) && "credit".equalsIgnoreCase(tempAddressDetails.get(groupPosition).getPayment_method())) {
					Util.setCustomToast(getString(R.string.payment_is_already_made_by_credit_card_), EditTripLogActivity.this, Gravity.BOTTOM, 25, mProfile.ToastDuration);
				} else {
					imm.hideSoftInputFromWindow(mprice.getApplicationWindowToken(), 0); // Remove
					// the
					// Keyboard
					// pop

					tempAddressDetails.get(groupPosition).setPickup_address(actual_pickup);
					// The shared entry is updated before the request goes out, so the history
					// shows the edit even if the server later rejects it.
					tempAddressDetails.get(groupPosition).setActual_location(actual_pickup);
					tempAddressDetails.get(groupPosition).setDropoff_address(actual_dropOff);
					tempAddressDetails.get(groupPosition).setPrice(price);
					tempAddressDetails.get(groupPosition).setPayment_method(payment_method);
					// Only the value sent is lowercased; the stored entry keeps the label text.
					payment_method = Util.initlower(payment_method);
					// Other statuses only update the list and leave the activity open with no
					// request sent.
					if (tempAddressDetails.get(groupPosition).getStatus().equals("3")) // completed
					// trip
					{
						mLoadDialog = new Dialog(EditTripLogActivity.this);
						Util.setProgressTiming(mLoadDialog, 25000);
						mLoadDialog.setTitle(R.string.sending_message);
						mLoadDialog.setContentView(R.layout.dialog_layout_login);
						// The back key can dismiss the dialog, but a touch outside it cannot.
						mLoadDialog.setCancelable(true);
						mLoadDialog.setCanceledOnTouchOutside(false);
						mLoadDialog.show();
						// isComingFromServer decides which of the two id arguments gets the trip
						// id; the other gets "".
						if (tempAddressDetails.get(groupPosition).isComingFromServer())
							Util.edittriplog_message(mProfile.getSettings().uniqueId, "", tempAddressDetails.get(groupPosition).getTrip_id(), actual_pickup, actual_dropOff, price, payment_method, fare, mSyncEngine,
									EditTripLogActivity.this);
						else {
							Util.edittriplog_message(mProfile.getSettings().uniqueId, tempAddressDetails.get(groupPosition).getTrip_id(), "", actual_pickup, actual_dropOff, price, payment_method, fare, mSyncEngine,
									EditTripLogActivity.this);
						}
					}
				}

			}
		});

		mNoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}

	/**
	 * Returns RESULT_OK with position, payment type and trip parcel. Cancel, back, a Credit result
	 * and a successful send all end here.
	 */
	protected void finishActivity() {
		imm.hideSoftInputFromWindow(mprice.getApplicationWindowToken(), 0); // Remove the Keyboard pop
		Intent returnIntent = new Intent();
		returnIntent.putExtra("GroupPosition", groupPosition);
		returnIntent.putExtra("PaymentType", paymentType);
		returnIntent.putExtra("pushDetail", pushADetails);
		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public void onDestroy() {
		// The receiver is registered on every onCreate, so unregistering here is always matched.
		super.onDestroy();
		doUnbindService();
		unregisterReceiver(mSyncReceiver);
	}

	/**
	 * Unbinds whenever the bind call succeeded, whether or not the service is connected.
	 */
	private void doUnbindService() {
		if (mIsBound) {
			unbindService(mConnection);
			mIsBound = false;
		}
	}

	/**
	 * Cash or Voucher results update fare, price and label and keep the screen open; Credit takes
	 * the returned parcel and finishes; other values change nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 22:
				paymentType = data.getStringExtra("PaymentType");
				if (paymentType.equalsIgnoreCase("Cash") || paymentType.equalsIgnoreCase("Voucher")) {
					fare = data.getStringExtra("Fare");
					mprice.setText(Util.scaleDecimal(data.getStringExtra("Price")));
					mpayment_method.setText(paymentType);

				}
				else if (paymentType.equalsIgnoreCase("Credit")) {
					pushADetails = data.getParcelableExtra("pushDetail");
					finishActivity();
				}
				break;

			default:
				break;
		}

	}

	@Override
	public void onBackPressed() {
		// Clearing this tells the caller that no payment change was made.
		paymentType = "";
		finishActivity();
	}

	/**
	 * Parses the server reply to a trip-log update off the UI thread and reports it on the UI
	 * thread. It uses the type, context and dialog given to the constructor.
	 */
	public class DataParseTask extends AsyncTask<WSResponse, Void, DataParseResult> {
		private int mType;
		private Context mActivity;
		GoogleMap mMap;
		private Dialog mLoadDialog;
		ISyncEngine mISyncEngine;
		String dest;
		TaxiTrackerProfile mProfile = TaxiTrackerProfile.getInstance();
		List<CurrentLocationName> mCurrentLocationNames;
		private List<Legs> mLegs;

		public DataParseTask(int type, Context activity, ISyncEngine mSyncEngine, GoogleMap mMap, Dialog mLoadDialog, String str) {
			this.mActivity = activity;
			this.mISyncEngine = mSyncEngine;
			this.mType = type;
			this.mLoadDialog = mLoadDialog;
		}

		@Override
		protected DataParseResult doInBackground(WSResponse... response) {
			Gson gson = new Gson();
			DataParseResult result = new DataParseResult();
			try {

				// For any other type, the result keeps DataParseResult's default values.
				if (mType == 21) {
					WSSaveBroadcastMessage ws_trip_result = gson.fromJson(response[0].getHttpResult(), WSSaveBroadcastMessage.class);
					if (ws_trip_result == null) {
						result.isSuccess = false;
					} else {
						String checkresult = ws_trip_result.getStatus();
						Log.e("update result message result>> ", checkresult + "<>");
						// Success only when the status equals "success", ignoring case; a null
						// status counts as failure.
						if ("success".equalsIgnoreCase(checkresult)) {
							result.isSuccess = true;
						} else {
							result.isSuccess = false;
						}
					}
				}
			} catch (JsonParseException e) {
				result.isSuccess = false;
			}
			return result;
		}

		protected void onPostExecute(DataParseResult result) {
			try {

				// Runs on the UI thread: it always closes the dialog, then toasts and finishes on
				// success or shows a retry alert on failure.
				if (mType == 21) {
					if (mLoadDialog != null) {
						mLoadDialog.dismiss();
					}
					if (result.isSuccess) {

						Util.setCustomToast(mActivity.getString(R.string.message_sent_successfully), EditTripLogActivity.this, Gravity.BOTTOM, 25, mProfile.ToastDuration);
						finishActivity();
					} else {
						Util.showAlert_Payment(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.please_try_again));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles the two actions registered in onCreate: a network error, and the trip-log update
	 * reply.
	 */
	class SyncReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {

				if (intent.getAction().equals("sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR")) {
					if (mLoadDialog != null) {
						mLoadDialog.dismiss();
					}
					// The activity stays open after a network error, so the user can press OK
					// again.
					Util.showAlert(EditTripLogActivity.this, "Error", context.getString(R.string.couldn_t_connect_to_the_server_please_check_your_network_settings));

				} else if (intent.getAction().equals("sdei.Taxi.Tracker.service.sync.UPDATE_TRIP_LOG_DATA")) {
					WSResponse response = intent.getParcelableExtra("response");
					Log.d("EditTripLog", "Got the response from server" + response);
					// Passes the current dialog so the parse can close it; it is null if OK never
					// showed one.
					DataParseTask data_task = new DataParseTask(21, EditTripLogActivity.this, null, null, mLoadDialog, null);
					// From Honeycomb on, the task runs on the parallel pool instead of the default
					// serial executor.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						data_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
					else
						data_task.execute(response);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
