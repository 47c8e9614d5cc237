package sdei.Taxi.Tracker.Home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.myjson.Gson;
import java.util.ArrayList;
import java.util.List;
import sdei.Taxi.Tracker.Geofence.SimpleGeofenceStore;
import sdei.Taxi.Tracker.GlobalDialogActivity;
import sdei.Taxi.Tracker.Interface.DropoffGoogleResultCallback;
import sdei.Taxi.Tracker.Interface.FetchETA;
import sdei.Taxi.Tracker.Interface.NoShowResultCallback;
import sdei.Taxi.Tracker.PTT.server.CommListener;
import sdei.Taxi.Tracker.PTT.server.ServerCommConnectionListener;
import sdei.Taxi.Tracker.PTT.server.SoundWatchInterface;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.map.model.CurrentLocationName;
import sdei.Taxi.Tracker.service.sync.map.model.DropoffGoogleData;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.service.sync.ws.NoShowAsyncTask;
import sdei.Taxi.Tracker.service.sync.ws.WSLocationName;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.DataParseResult;
import sdei.Taxi.Tracker.widget.Setting;

/**
 * Screen for the driver's trip fares and payments. It also serves as the callback target for the
 * no-show, dropoff, ETA, push-to-talk and preference listeners it implements.
 */
@SuppressLint("NewApi")
public class FareCalculatorActivity extends FragmentActivity implements AdapterView.OnItemClickListener, TripAddressAdapter.TripAddressAdapterCallback, CommListener, ServerCommConnectionListener, SoundWatchInterface, View.OnTouchListener, SharedPreferences.OnSharedPreferenceChangeListener, FetchETA, NoShowResultCallback, DropoffGoogleResultCallback {

	Button pushToTalkButton;
	LinearLayout pttland_bg_layout;
	TextView pushToTalkButton_land;
	private Dialog mLoadDialog;
	private TaxiTrackerProfile mProfile;
	private LocationManager mLocationManager;
	private static PushAddressDetails pushDetail;
	private AlertDialog passengerPaymentDoneDialog;
	Setting mSettings;
	private TextView mLineOrderText;
	int groupPosition;	
	private PushAddressDetails mPushDetail;
	private ISyncEngine mSyncEngine;
	List<PushAddressDetails> tempAddressDetails = new ArrayList<PushAddressDetails>();
	private Boolean restartFetching;
	Button btn_acceptall;
	private boolean droppOffStatus;
	protected String mRouteTaskId;
	int count_screenbrightness = 0;

	
	/**
	 * Shows the line label only when a line order is stored. Otherwise it hides the label and
	 * keeps the accept-all button's space with INVISIBLE. A null lineOrder throws here, is caught,
	 * and leaves both views as they were.
	 */
	private void showLineNumber() {

		try {

			mSettings = Util.loadUniquePreference(this);

			// An empty value and the literal text "null" both count as "no line order".
			if (!(mSettings.lineOrder.equals("")) && !(mSettings.lineOrder
					.equalsIgnoreCase("null"))) {
				btn_acceptall.setVisibility(View.GONE);
				mLineOrderText.setVisibility(View.VISIBLE);
				mLineOrderText.setText("Line " + mSettings.lineOrder);

			} else {

				btn_acceptall.setVisibility(View.INVISIBLE);
				mLineOrderText.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void noShowButtonClicked(int groupPositioin,
			PushAddressDetails pushADetails) {

		try {
			
			NoShowAsyncTask noShowAsyncTask = new NoShowAsyncTask(
					Const.WS_URLS.WS_SERVICE_BASE_NO_SHOW_URL, pushADetails.getId(),this, this);
			// From Honeycomb on, the default execute() is serial, so the thread-pool executor lets
			// this task run alongside other AsyncTasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				noShowAsyncTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			} else {
				noShowAsyncTask.execute(new String[0]);
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}

	@Override
	public void onResult(boolean isResponseSuccess) {

		// A successful no-show report reloads the trip list. Any failure is reported to the driver
		// as being too far from pickup.
		if (isResponseSuccess) {

			startFetchingAllFare(true, R.string.fetching_trip_log);

		} else {
			Toast.makeText(this,
					"It seems that you are too far from Pickup location.",
					Toast.LENGTH_SHORT).show();
		}
		
	}

	public static int flag = 0;
	SimpleGeofenceStore geofencePref;
	public static boolean mIsGeofenceDialogShowOnce = false;

	public void showAddMeLineDialog() {

		try {

			SimpleGeofenceStore geofencePref = new SimpleGeofenceStore(this);

			// The flag is static, so it gates the dialog for every instance of this activity in
			// the process.
			if (mProfile != null && !(mIsGeofenceDialogShowOnce)
					&& geofencePref.getIsGeofenceEnabledFromWeb()
					&& geofencePref.getIsDriverInLogin()) {

				Setting mSettings = Util.loadUniquePreference(this);

				String linetext = mSettings.lineOrder;

				// The dialog opens only for a free driver inside the geofence with no line order.
				// A null lineOrder throws and is swallowed, so no dialog appears.
				if (geofencePref.getIsDriverInGeofenceArea()
						&& mProfile.getDriver_status().equalsIgnoreCase("free")
						&& !(mProfile.getDriver_status()
								.equalsIgnoreCase(""))
						&& linetext.equals("")) {

					Intent intent1 = new Intent(this, GlobalDialogActivity.class);
							
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent1);

				}

			}
			
		} catch (Exception e) {

			e.printStackTrace();

		}

	}
	
	/**
	 * Runs the resume steps in order. A pending payment message returns early, before the trip
	 * fetch. That fetch then happens only after the driver confirms.
	 */
	private void callResumefeature() {

		try {

			count_screenbrightness = 0;
			mProfile.isCurrentProcessinginProcess = false;

			try {

				if (SyncService.myView != null) {
					if (!SyncService.myView.isShown()) {
						if (Util.getLoginStatus(this).equalsIgnoreCase("yes")) {

							SyncService.initializeUI(getApplicationContext());

							SyncService.addView(getApplicationContext());

						}

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			fetchPreviousdetails();

			// payByDriver is one-shot. It is cleared after starting the payment screen so the next
			// resume does not open it again.
			if (mProfile.payByDriver) {
				Util.startPaymentActivity(FareCalculatorActivity.this,
						groupPosition, pushDetail,
						23);
				mProfile.payByDriver = false;
			}

			Util.checkPubnubconnectivityInFareclass(FareCalculatorActivity.this);
			pttland_bg_layout = (LinearLayout) findViewById(R.id.pttland_bg_layout);
			pushToTalkButton = (Button) findViewById(R.id.pushToTalkButton);
			pushToTalkButton_land = (TextView) findViewById(R.id.pushToTalkButtonLand);
			updatePTT(getResources().getConfiguration());
			setReciever();

			Boolean status = false;
			// mLoadDialog must already exist. If it is null, the outer catch aborts every later
			// step of the resume.
			if (mLoadDialog.isShowing())
				mLoadDialog.dismiss();
			if (!mProfile.getAutoCompleteStatus().equalsIgnoreCase(""))
				status = true;

			if (status) {

				// payment_done clears the message type before showing the dialog.
				// hail_payment_declined clears it after. Either way it will not repeat on the next
				// resume.
				if (mProfile.getAutoCompleteStatus() != null
						&& mProfile.getMessageType().equalsIgnoreCase(
								"payment_done")

				) {

					mProfile.setMessageType("");

					showConfirmationDialogForPassenger(
							mProfile.getAutoCompleteStatus(), true);

					return;
				} else if (mProfile.getAutoCompleteStatus() != null
						&& mProfile.getMessageType().equalsIgnoreCase(
								"hail_payment_declined")

				) {

					showConfirmationDialogForPassenger(
							mProfile.getAutoCompleteStatus(), false);

					mProfile.setMessageType("");

					return;
				}

			}

			SharedPreferences sp = getSharedPreferences("taxitack_unique",
					MODE_PRIVATE);

			// isTripFirstTime asks for one restore of the trip saved as JSON instead of a server
			// fetch. commit() writes the reset synchronously so later resumes fetch normally.
			boolean isTripShow = sp
					.getBoolean("isTripFirstTime", false);

			if (isTripShow) {
				Gson gson = new Gson();
				String json = sp.getString("SaveTrip", "");
				// An empty saved string skips the restore but still clears the flag.
				if (!(json.equals(""))) {

					PushAddressDetails lastTrip = gson.fromJson(json,
							PushAddressDetails.class);

					mProfile.setPushDetails(lastTrip);
					mProfile.setPushNotificationAddressDetails(lastTrip);
					mProfile.isTaskInBackGround(true);

				}

				sp.edit().putBoolean("isTripFirstTime", false)
						.commit();

			} else {
				restartFetching = true;
				try {
					startFetchingAllFare(status, R.string.fetching_trip_log);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			mPushDetail = mProfile.getPushDetails();
			radioSettings(false);
			// The background flag is consumed here, so push notifications start only once per
			// restore.
			if (mProfile.getTaskInBackGroundStatus()) {
				mProfile.isTaskInBackGround(false);
				Util.StartPushNotification(this);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps at most one payment dialog on screen by dismissing a showing one first. The dialog
	 * cannot be cancelled, so OK is the only way out.
	 */
	private void showConfirmationDialogForPassenger(String message,
			final boolean isUpdatePaymentStatus) {

		try {
			try {
				if (passengerPaymentDoneDialog != null) {

					if (passengerPaymentDoneDialog.isShowing()) {
						passengerPaymentDoneDialog.dismiss();
						passengerPaymentDoneDialog = null;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

			alertBuilder
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									try {

										dialog.dismiss();

										// Clearing the auto-complete status stops the dialog from
										// returning on the next resume before the trip list is
										// refetched.
										if (isUpdatePaymentStatus) {
											restartFetching = true;
											Const.isPaymentDoneByCreditCardAndVoucher = true;
											mProfile.setAutoCompleteStatus("");
											startFetchingAllFare(
													true,
													R.string.fetching_trip_log);
										}

									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							});

			passengerPaymentDoneDialog = alertBuilder.create();
			passengerPaymentDoneDialog.show();

		} catch (Exception ex) {

			ex.printStackTrace();

		}

	}

	/**
	 * Saves the finished trip at index flag of tempAddressDetails. flag must be a valid index, or
	 * the exception is caught and nothing is saved.
	 */
	@Override
	public void dropoffGoogleResult(DropoffGoogleData dropoffGoogleData) {

		try {

			hideVisibility();
			if (mLoadDialog != null) {
				mLoadDialog.dismiss();
			}

			if (dropoffGoogleData != null) {

				// An empty dropoff address from the lookup falls back to the address stored on the
				// trip.
				if (dropoffGoogleData.dropoffAddress.equals("")) {

					dropoffGoogleData.dropoffAddress = tempAddressDetails.get(
							flag).getDropoff_address();

				}

				droppOffStatus = true;

				// Booking trips take their wait and stop times from the additional fees before the
				// values are saved.
				if (tempAddressDetails.get(flag).getprocess_type()
						.toLowerCase().equals("booking")) {

					tempAddressDetails.set(flag,
							setWaitAndStopTimeFromAdditionalFees(tempAddressDetails.get(flag)));
				}

				if (tempAddressDetails.get(flag).isComingFromServer()) {

					tempAddressDetails.get(flag).setCurrentPickupDateTime(
							Util.currentDateTime());

					// Server trips pass "" before the trip id and use the active pickup address.
					// Other trips pass the id first and the plain pickup address.
					mRouteTaskId = Util.saveTripTask(
							dropoffGoogleData.pickup_lat,
							dropoffGoogleData.pickup_lng,
							dropoffGoogleData.dropoff_lat,
							dropoffGoogleData.dropoff_lng,
							dropoffGoogleData.distance, mSyncEngine,
							FareCalculatorActivity.this,
							tempAddressDetails.get(flag)
									.getCurrentdropOffDateTime(), "",
							tempAddressDetails.get(flag).getId(),
							tempAddressDetails.get(flag)
									.getCurrentPickupDateTime(),
							tempAddressDetails.get(flag)
									.getActive_pickup_address(),
							dropoffGoogleData.dropoffAddress,
							tempAddressDetails.get(flag).getWaitTime(),
							tempAddressDetails.get(flag).getStopTime(),
							tempAddressDetails.get(flag).getprocess_type(),
							FareCalculatorActivity.this);

				} else {

					tempAddressDetails.get(flag).setCurrentPickupDateTime(
							Util.currentDateTime());

					mRouteTaskId = Util.saveTripTask(
							dropoffGoogleData.pickup_lat,
							dropoffGoogleData.pickup_lng,
							dropoffGoogleData.dropoff_lat,
							dropoffGoogleData.dropoff_lng,
							dropoffGoogleData.distance, mSyncEngine,
							FareCalculatorActivity.this,
							tempAddressDetails.get(flag)
									.getCurrentdropOffDateTime(),
							tempAddressDetails.get(flag).getId(),
							"",
							tempAddressDetails.get(flag)
									.getCurrentPickupDateTime(),
							tempAddressDetails.get(flag).getPickup_address(),
							dropoffGoogleData.dropoffAddress,

							tempAddressDetails.get(flag).getWaitTime(),
							tempAddressDetails.get(flag).getStopTime()
							,tempAddressDetails.get(flag).getprocess_type(),FareCalculatorActivity.this
							);

				}

			} else {
				droppOffStatus = false;
				Util.setToastMessage("Current Location Name is not Found!", this);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Builds a voucher payment from the selected trip. The total is the sum of nine fee fields.
	 */
	private void sendVoucherRequestForKarhoo() {

		float tips = 0, tolls = 0, fare = 0, misc = 0, stops = 0, wait_time = 0, blackCarFee = 0, timeFee = 0, tax = 0;
		String account_name = "";

		try {

				PushAddressDetails tripInfo = tempAddressDetails.get(groupPosition);

				if (tripInfo != null) {

					// Empty, "." and "0" all count as zero. Any other text that is not a number
					// throws, and nothing is stored.
					if (!(tripInfo.getTipAmount().equalsIgnoreCase(""))
							&& !(tripInfo.getTipAmount()
									.equalsIgnoreCase(".")) && !(tripInfo.getTipAmount().equalsIgnoreCase("0"))) {
						
						tips = Float.parseFloat(tripInfo.getTipAmount());
						
					} else {
						tips = 0;
					}

					if (!(tripInfo.getFare().equalsIgnoreCase(""))
							&& !(tripInfo.getFare().equalsIgnoreCase(".")) && !(tripInfo.getFare().equalsIgnoreCase("0"))) {
						
						fare = Float.parseFloat(tripInfo.getFare());
						
					} else {
						fare = 0;
					}

					if (!(tripInfo.getToll().equalsIgnoreCase(""))
							&& !(tripInfo.getToll().equalsIgnoreCase("."))  && !(tripInfo.getToll().equalsIgnoreCase("0"))) {
						
						tolls = Float.parseFloat(tripInfo.getToll());
					} else {
						tolls = 0;
					}

					if (!(tripInfo.getWaitTime().equalsIgnoreCase(""))
							&& !(tripInfo.getWaitTime().equalsIgnoreCase("."))  && !(tripInfo.getWaitTime().equalsIgnoreCase("0"))) {
						
						wait_time = Float.parseFloat(tripInfo.getWaitTime());
						
					} else {
						wait_time = 0;
					}

					if (!(tripInfo.getStopTime().equalsIgnoreCase(""))
							&& !(tripInfo.getStopTime()
									.equalsIgnoreCase("."))  && !(tripInfo.getStopTime().equalsIgnoreCase("0"))) {
						stops = Float.parseFloat(tripInfo.getStopTime());
					} else {
						stops = 0;
					}

					if (!(tripInfo.getMisc().equalsIgnoreCase(""))
							&& !(tripInfo.getMisc().equalsIgnoreCase(".")) && !(tripInfo.getMisc().equalsIgnoreCase("0"))) {
						
						misc = Float.parseFloat(tripInfo.getMisc());
					} else {
						misc = 0;
					}

					if (!(tripInfo.getTime_fee().equalsIgnoreCase(""))
							&& !(tripInfo.getTime_fee()
									.equalsIgnoreCase(".")) && !(tripInfo.getTime_fee().equalsIgnoreCase("0"))) {
						
						timeFee = Float.parseFloat(tripInfo.getTime_fee());
					} else {
						timeFee = 0;
					}

					if (!(tripInfo.getBlackCarFee().equalsIgnoreCase(""))
							&& !(tripInfo.getBlackCarFee()
									.equalsIgnoreCase("."))  && !(tripInfo.getBlackCarFee().toString().equalsIgnoreCase("0"))) {
						blackCarFee = Float.parseFloat(tripInfo
								.getBlackCarFee());
					} else {
						blackCarFee = 0;
					}

					if (!(tripInfo.getTax().equalsIgnoreCase(""))
							&& !(tripInfo.getTax().equalsIgnoreCase(".")) && !(tripInfo.getTax().equalsIgnoreCase("0"))) {
						
						tax = Float.parseFloat(tripInfo.getTax());
						
					} else {
						tax = 0;
					}

				}

				// For example, fare "12.50", tips "2" and tolls "0" give 14.5, sent as "14.5".
				// Untouched fields are sent as "0.0".
				float calculateprice = fare + tips + tolls + wait_time + stops
						+ misc + timeFee + blackCarFee + tax;

				String account_no = tempAddressDetails.get(groupPosition)
						.getAccount_no();

				String passenger_name = tempAddressDetails.get(groupPosition)
						.getPassenger_name();

				String job = tempAddressDetails.get(groupPosition)
						.getVoucher_no();

				Util.storepaymentDetails(tempAddressDetails.get(groupPosition)
						.getId(), "", "voucher", "", "", calculateprice + "", fare
						+ "", "", tips + "", tax + "", "", "", blackCarFee
						+ "", "", account_no, account_name, job, passenger_name,
						calculateprice + "", mProfile.getSettings().uniqueId,
						tolls + "", fare + "", mProfile.getSettings().carNo,
						"", "", wait_time + "", stops + "", misc + "",
						timeFee + "", mSyncEngine, this);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parses a web-service response off the UI thread.
	 */
	class ParseTask extends AsyncTask<WSResponse, Void, DataParseResult> {
		private int mType;
		private List<Address> address;
		List<CurrentLocationName> mCurrentLocationNames;

		public ParseTask(int type) {

			mType = type;

			// Type 31 refreshes the current position in the constructor, on the creating thread. A
			// null fix keeps the previous coordinates.
			if (mType == 31) {

				double[] newlatlng = Util.setup(mLocationManager,
						FareCalculatorActivity.this);

				if (newlatlng != null) {
					mProfile.currentLat = newlatlng[0];
					mProfile.currentLong = newlatlng[1];
				}

			}

		}

		private WSLocationName ws_location_result;

}

}
