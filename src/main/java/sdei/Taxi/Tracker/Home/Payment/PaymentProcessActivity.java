/*
 * Shows a fare screen for one trip and sends the entered price, with the fee values from the
 * launching Intent, to the passenger through the bound sync engine. The activity binds to
 * SyncService and registers SyncReceiver in onCreate and again in onResume, and drops both in
 * onPause. The engine arrives later through mConnection, so it stays null until the service
 * connects. SyncReceiver sends a price-push response to DataParseTask, which runs off the main
 * thread and then closes the dialog and the activity. A network-error broadcast only closes the
 * dialog and shows an alert. The static mLoadDialog and TaxiTrackerApplication.Payment_Process are
 * shared across instances and are cleared in onDestroy only when they belong to this instance.
 */
package sdei.Taxi.Tracker.Home.Payment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerApplication;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.map.model.CurrentLocationName;
import sdei.Taxi.Tracker.service.sync.ws.WSLogoutActivity;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.DataParseResult;

public class PaymentProcessActivity extends Activity {

	private Button sendBtn;
	private Button cancelBtn;
	private EditText priceEdtText;

	/**
	 * Static, so the click handlers, SyncReceiver and DataParseTask all reach the same dialog,
	 * even one created by another instance of this activity.
	 */
	public static Dialog mLoadDialog;
	public static final String TAG = PaymentProcessActivity.class
			.getSimpleName();
	private TaxiTrackerProfile mProfile;

	/**
	 * The fee strings are copied from the Intent and passed unchanged to Util.sendPushToPassenger;
	 * only price is normalised before use.
	 */
	private String price = "";
	private String gratuity = "";
	private String technology_fee = "";
	private String blackcarfund = "";
	private String trip_tax = "";
	private String fare = "";

	private SyncReceiver mSyncReceiver = new SyncReceiver();
	private ISyncEngine mSyncEngine;
	/**
	 * Holds the id returned by Util.sendPushToPassenger, or null when offline; both cancel paths
	 * check it before calling Util.cacelTask.
	 */
	protected String mLoginTaskId;

	private String tripID;
	private String pickUpDateStr;
	private String pickUpTimeStr;
	private String dropOffAddressStr;
	private String noOfPassengerStr;
	private String pickUpAddressStr;

	private TextView pickUpAddress;
	private TextView dropOffAdd;
	private TextView pickUpDate;
	private TextView pickUpTime;
	private TextView noOfPassenger;
	private ProgressDialog pd;

	/**
	 * Back is swallowed, so the screen closes only through a finish() call in SyncReceiver,
	 * DataParseTask or finishActivity.
	 */
	@Override
	public void onBackPressed() {

		// do nothing
	}

	public void finishActivity() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// The ownership check leaves alone a dialog that a newer instance created and still shows.
		if (mLoadDialog != null && mLoadDialog.getOwnerActivity() == this) {
			mLoadDialog.dismiss();
			mLoadDialog = null;
		}
		// The static is cleared only while it still points here, so a newer instance that set it
		// in its own onCreate keeps its entry.
		if (TaxiTrackerApplication.Payment_Process == this) {
			TaxiTrackerApplication.Payment_Process = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_price_layout);

		mProfile = TaxiTrackerProfile.getInstance();
		// This flag is set to false again just before each finish() call in SyncReceiver and
		// DataParseTask.
		mProfile.isCurrentProcessinginProcess = true;
		TaxiTrackerApplication.Payment_Process = this;

		IntentFilter filter = new IntentFilter(
				"sdei.Taxi.Tracker.service.sync.pushPricePassenger");
		filter.addAction("sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR");
		filter.addAction("FinishPaymentProcessActivity");
		registerSyncReceiver(filter);
		bindService(new Intent(this, SyncService.class), mConnection,
				Context.BIND_AUTO_CREATE);

		tripID = getIntent().getStringExtra("trip_id");
		pickUpDateStr = getIntent().getStringExtra("pickup_date");
		pickUpTimeStr = getIntent().getStringExtra("pickup_time");
		dropOffAddressStr = getIntent().getStringExtra("dropoff_address");
		noOfPassengerStr = getIntent().getStringExtra("amt_of_passengers");
		pickUpAddressStr = getIntent().getStringExtra("pickup_address");

		gratuity = getIntent().getStringExtra("gratuity");
		blackcarfund = getIntent().getStringExtra("blackcarfund");
		technology_fee = getIntent().getStringExtra("technology_fee");
		trip_tax = getIntent().getStringExtra("trip_tax");
		fare = getIntent().getStringExtra("fare");
		price = getIntent().getStringExtra("price");

		// A null or empty price becomes "0.00". For example, null gives "0.00", which parses to
		// 0.0 and leaves the field editable, while "25.5" parses to 25.5, which fills the field
		// and locks it.
		price = price != null ? (price.equalsIgnoreCase("") ? "0.00" : price)
				: "0.00";

		double priceAmount = Double.parseDouble(price);

		priceEdtText = (EditText) findViewById(R.id.cash_price);
		// A non-zero price from the Intent fills the field through the Util formatters and locks
		// it; a zero price leaves it for the driver to type.
		if (priceAmount != 0) {
			priceEdtText.setText(Util.scaleDecimal(Util
					.TwoDecimalPlaces(priceAmount)));
			priceEdtText.setEnabled(false);
		}
		TextView cashText = (TextView) findViewById(R.id.cash_Text);
		cashText.setText(R.string.fare);
		sendBtn = (Button) findViewById(R.id.ok);
		sendBtn.setText(R.string.send);
		cancelBtn = (Button) findViewById(R.id.cancel);
		cancelBtn.setVisibility(View.GONE);

		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Only emptiness is checked here; any non-empty text is sent as typed.
				if (priceEdtText.getText().toString() != null
						&& !priceEdtText.getText().toString()
								.equalsIgnoreCase("")) {

					paymentByPassenger();
				} else {
					Toast.makeText(PaymentProcessActivity.this,
							R.string.pls_enter_price, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Errors from unbinding or unregistering are caught and logged, so pausing never fails on
		// them; onResume registers and binds again.
		try {
			doUnbindService();
			unregisterReceiver(mSyncReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void registerSyncReceiver(IntentFilter filter) {
		// On Android 13 and later, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from
		// inside the app; older versions use the plain registration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mSyncReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mSyncReceiver, filter);
		}
	}

	private void doUnbindService() {
		try {
			// unbindService throws when the connection is not bound; that exception is caught and
			// logged here.
			if (mConnection != null)
				unbindService(mConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a cancellable progress dialog, publishes it through the static field, and then starts
	 * the push task only when the device is online.
	 */
	private void paymentByPassenger() {
		mLoadDialog = new Dialog(this);
		mLoadDialog.setOwnerActivity(this);
		mLoadDialog.setContentView(R.layout.dialog_layout_login);
		final TextView mCancel = (TextView) mLoadDialog
				.findViewById(R.id.cancel);
		mCancel.setVisibility(View.VISIBLE);
		Util.setProgressTiming(mLoadDialog, 13000);
		mLoadDialog.setTitle(R.string.sending_payment_details_to_passenger_for_payment);
		mLoadDialog.setCancelable(true);
		mLoadDialog.setCanceledOnTouchOutside(false);
		// Back inside the dialog cancels the pending task before cancelling the dialog. Returning
		// true consumes the key, so the activity's own back handling is not reached.
		mLoadDialog.setOnKeyListener(new Dialog.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mLoginTaskId != null) {
						Util.cacelTask(mSyncEngine, mLoginTaskId);
					}
					dialog.cancel();
					return true;
				}
				return false;
			}
		});
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "Cancel the task" + mLoginTaskId);
				if (mLoginTaskId != null) {
					Util.cacelTask(mSyncEngine, mLoginTaskId);
				}
				mLoadDialog.cancel();
			}
		});
		mLoadDialog.show();

		Log.e("Check trip Id >> ", tripID + " < >");

		// When offline no task is started, mLoginTaskId is cleared and the dialog is closed.
		if (Util.isOnline(this)) {
			// mSyncEngine is whatever onServiceConnected last stored. The reply is handled by
			// SyncReceiver under the pushPricePassenger action.
			mLoginTaskId = Util
					.sendPushToPassenger(mSyncEngine,
							tripID,
							priceEdtText.getText().toString(),
							mProfile.getSettings().uniqueId, gratuity,
							blackcarfund, technology_fee, trip_tax, fare);
		} else {
			mLoginTaskId = null;
			mLoadDialog.dismiss();
			Util.showAlert_Network_not_available(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers the receiver and binds again, because onPause removed both.
		try {
			IntentFilter filter = new IntentFilter(
					"sdei.Taxi.Tracker.service.sync.pushPricePassenger");
			filter.addAction("sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR");
			filter.addAction("FinishPaymentProcessActivity");
			registerSyncReceiver(filter);
			bindService(new Intent(this, SyncService.class), mConnection,
					Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Keeps the engine proxy current, and clears it on an unexpected disconnect so later calls see
	 * null instead of a dead binder.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mSyncEngine = ISyncEngine.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d("TEST", "Service has unexpectedly disconnected");
			mSyncEngine = null;
		}
	};

	/**
	 * Parses a WSResponse on a background thread and acts on the outcome on the main thread. Only
	 * type 38 has parsing and closing logic.
	 */
	public class DataParseTask extends
			AsyncTask<WSResponse, Void, DataParseResult> {
		List<CurrentLocationName> mCurrentLocationNames;
		private int mType;
		private Context mActivity;
		TaxiTrackerProfile mProfile;
		public static final boolean status = false;
		String mDriverProfile;
		String dest;
		ISyncEngine mISyncEngine;
		GoogleMap mMap;
		private Dialog mLoadDialog;

		public DataParseTask(int type, Context activity,
				ISyncEngine mSyncEngine, GoogleMap mMap, Dialog mLoadDialog,
				String string) {
			mProfile = TaxiTrackerProfile.getInstance();
			mActivity = activity;
			mISyncEngine = mSyncEngine;
			mType = type;
			dest = string;
			this.mMap = mMap;
			this.mLoadDialog = mLoadDialog;
		}

		@Override
		protected DataParseResult doInBackground(WSResponse... response) {
			Log.e("Check DataParseTask in payment process activity ",
					"check doinbg");
			Gson gson = new Gson();
			DataParseResult result = new DataParseResult();

			try {

				// For type 38, the HTTP body is parsed as WSLogoutActivity. isSuccess is set to
				// false when the parse gives null, when the driver info is missing, or when the
				// JSON is malformed. Any other type returns the result without touching it.
				if (mType == 38) {
					WSLogoutActivity ws_logout_result = gson.fromJson(
							response[0].getHttpResult(),
							WSLogoutActivity.class);
					if (ws_logout_result == null) {
						result.isSuccess = false;
					} else {
						mDriverProfile = ws_logout_result.getDriverInfo();
						if (mDriverProfile == null) {

							result.isSuccess = false;
						}
					}
				}

			} catch (JsonParseException e1) {
				e1.printStackTrace();
				result.isSuccess = false;
			}

			return result;

		}

		@Override
		protected void onPostExecute(DataParseResult result) {
			try {
				Log.e("Check DataParseTask in payment process activity ",
						"check postexecute");
				// The branch depends only on mType. Type 38 closes the dialog, clears the profile
				// flag and finishes the activity whatever isSuccess holds, and any other type
				// shows a try-again alert.
				if (mType == 38) {
					if (mLoadDialog != null && mLoadDialog.isShowing()) {
						mLoadDialog.dismiss();
					}
					TaxiTrackerProfile.getInstance().isCurrentProcessinginProcess = false;
					// AsyncTask has no finish(), so this call closes the enclosing
					// PaymentProcessActivity.
					finish();
				} else {
					Util.showAlert(mActivity,
							mActivity.getString(R.string.message),
							mActivity.getString(R.string.please_try_again_));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Sends each registered action to its own branch. Any exception, including one from a null
	 * action, is caught and logged.
	 */
	class SyncReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			try {
				if (intent.getAction().equals(
						Const.WS_RESPONSE_ACTIONS.WS_HOME_NETWORK_ERROR)) {
					// Closes whichever dialog the static field currently holds, which may belong
					// to another instance.
					if (mLoadDialog != null)
						mLoadDialog.dismiss();
					Util.showAlert(
							PaymentProcessActivity.this,
							"Error",
							"Couldn't connect to the server. Please check your network settings");
				} else if (intent
						.getAction()
						.equals("sdei.Taxi.Tracker.service.sync.pushPricePassenger")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					// Type 38 selects the price-push parsing. The engine, the map and dest are
					// passed as null, and the current static dialog is handed over for
					// DataParseTask to close.
					DataParseTask data_task = new DataParseTask(
							38,
							PaymentProcessActivity.this, null, null,
							mLoadDialog, null);
					// From Honeycomb on, the task runs on the thread pool rather than the default
					// serial executor, so it does not queue behind other AsyncTasks.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								new WSResponse[] { response });

					} else {
						data_task.execute(new WSResponse[] { response });
					}
				} else if (intent.getAction().equals(
						"FinishPaymentProcessActivity")) {
					// Ends the flow without parsing anything: the shared flag is cleared and the
					// activity finishes.
					TaxiTrackerProfile.getInstance().isCurrentProcessinginProcess = false;
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
