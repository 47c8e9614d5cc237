package sdei.Taxi.Tracker.Home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import sdei.Taxi.Tracker.Home.Payment.Payment_method;
import sdei.Taxi.Tracker.Interface.DropoffGoogleResultCallback;
import sdei.Taxi.Tracker.Interface.FetchETA;
import sdei.Taxi.Tracker.Interface.NoShowResultCallback;
import sdei.Taxi.Tracker.PTT.server.CommListener;
import sdei.Taxi.Tracker.PTT.server.ServerCommConnectionListener;
import sdei.Taxi.Tracker.PTT.server.SoundWatchInterface;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.service.sync.map.model.TripList;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;

@SuppressLint("NewApi")
public class FareCalculatorActivity extends FragmentActivity implements
		AdapterView.OnItemClickListener, TripAddressAdapter.TripAddressAdapterCallback, CommListener,
		ServerCommConnectionListener, SoundWatchInterface, View.OnTouchListener,
		SharedPreferences.OnSharedPreferenceChangeListener, FetchETA, NoShowResultCallback,
		DropoffGoogleResultCallback {

	public static final String TAG = FareCalculatorActivity.class
			.getSimpleName();

	/**
	 * Static and shared by all instances: holds the group position last set by
	 * CancelAndAcceptButton, StartPaymentTask or DroffOffMethod, and is later used as an index
	 * into tempAddressDetails by showAlert and startCreditCardPayment.
	 */
	public static int flag = 0;
	private static String tripId = "";

	public static boolean mIsGeofenceDialogShowOnce = false;
	List<PushAddressDetails> tempAddressDetails = new ArrayList<PushAddressDetails>();
	int groupPosition;
	private TaxiTrackerProfile mProfile;
	private static PushAddressDetails pushDetail;
	private TextView mFarePrice;
	private TextView mTripStartTime;
	private LocationManager mLocationManager;
	private Button mCurrentTripStatus;
	private boolean serverDroppStatus = false;
	private Dialog mLoadDialog;
	private TextView mTripStatus;

	protected boolean newTripStatus;
	private Dialog mLoginDlg;
	boolean isWaitTimeEnteredByDriver = false;
	/**
	 * Static, so every instance works on the same trip list; updateGeneralList mutates it in place
	 * and passes the same list to the profile.
	 */
	static List<PushAddressDetails> mDetails;

	private TripAddressAdapter createTransactionAdapter(
			List<PushAddressDetails> mTripLists) {

		// The key arrays and view-id arrays go to the adapter as parallel arrays: 4 group entries
		// and 17 child entries each.
		String[] groupFrom = { "trip_time", "trip_address",
				"top", "no_show_btn" };
		int[] groupTo = { R.id.trip_time,
				R.id.trip_address, R.id.top, R.id.no_show_btn };
		String[] childFrom = { "dropoff_address", "telephone", "pickup_time",
				"cross_street", "price", "details", "status",
				"trip_navigation", "trip_payment", "button_layout",
				"trip_accept", "trip_cancel", "property_cell_child",
				"voucher_no", "account_no", "passenger_name", "payment_type" };

		int[] childItemTo = new int[] { R.id.dropoff_address, R.id.telephone,
				R.id.pickup_time, R.id.cross_street, R.id.price, R.id.details,
				R.id.status, R.id.trip_navigation, R.id.trip_payment,
				R.id.trip_accept, R.id.trip_cancel, R.id.button_layout,
				R.id.property_cell_child, R.id.voucher_no, R.id.account_no,
				R.id.passengername, R.id.payment_type };

		TripAddressAdapter adapter = new TripAddressAdapter(this,
				createGroupData(mTripLists), createChildData(mTripLists),
				R.layout.activity_trip_address_item,
				R.layout.activity_trip_address_child_item, groupFrom,
				childFrom, groupTo, childItemTo);
		return adapter;
	}

	/** called when any element is clicked */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void CancelAndAcceptButton(int group, View view,
			final PushAddressDetails pushADetails) {
		tripId = pushADetails.getId();
		flag = group;
		// The context menu opens only when the given position still points at the same trip in
		// tempAddressDetails.
		if (tripId.equals(tempAddressDetails.get(group).getId())) {

			registerForContextMenu(view);
			openContextMenu(view);

		}

	}

	@Override
	public void setRelativeLayoutPostion(int group, TripList mTripList) {

	}

	/** When the Group get Edited and Update to the database in Trip List */
	public void updateGeneralList(PushAddressDetails taskId,
			boolean canceledStatus, String status, int groupPosition) {
		int i = 0;
		String pushId = taskId.getId();
		boolean flag = false;
		// i counts the entries passed before a matching id, so it is the index used for set or
		// remove below. The icon is reassigned on every pass, so it ends up reflecting the
		// matching entry, or the last entry when nothing matches.
		for (PushAddressDetails mPuDetails : mDetails) {
			
			if(mPuDetails.getStatus().equalsIgnoreCase("5")
					|| mPuDetails.getStatus().equalsIgnoreCase("1") || mPuDetails.getStatus().equalsIgnoreCase("4")){
				mCurrentTripStatus.setBackgroundResource(R.drawable.red_uncheck);
			}else {
				mCurrentTripStatus.setBackgroundResource(R.drawable.check);
			}
				
			if (pushId.equals(mPuDetails.getId())) {
				
				flag = true;
				break;
			}
			i++;
		}

		// A one-shot flag: it is cleared here so the add-me-line dialog shows once per payment,
		// and the geofence flag is reset so that dialog can show again.
		if (Const.isPaymentDoneByCreditCardAndVoucher) {
			Const.isPaymentDoneByCreditCardAndVoucher = false;
			mIsGeofenceDialogShowOnce = false;
			showAddMeLineDialog();
		}

		if (mDetails == null) {
			setBackGroundStatus();
		}
		
		// canceledStatus true keeps the trip and only changes its status; false removes it. No
		// matching id leaves the list unchanged.
		if (flag) {
			if (canceledStatus) {
				mDetails.get(i).setStatus(status);
			} else {
				mDetails.remove(i);
			}
		}

		// The adapter is fed the result of reverseList, so every group position handed back by the
		// adapter indexes tempAddressDetails, not mDetails; the profile still receives mDetails in
		// its own order.
		tempAddressDetails = reverseList(mDetails);
		mProfile.setPushAddressDetails(mDetails);
		setAdapter(tempAddressDetails);
	}

	@Override
	public void StartNavigation(PushAddressDetails pushADetails,
			int groupPositioin) {
		
		String pickup_address = pushADetails.getPickup_address();
		String dropoff_address = pushADetails.getDropoff_address();
		
		// This compares against "NA" case-sensitively, while the drop-off button in the dialog
		// ignores case.
		if(dropoff_address.equals("NA")){
			// Setting Google navigation not working for current trip if
			// destination address is NA
			mProfile.setGoogleNavigationNotWorking(true);
			Util.startDefaultNavigation(this);
		}else{
				DisplayNavigationDialog(R.layout.menu_navigation,
						pickup_address, dropoff_address, pushADetails);
		}
	}

	private void DisplayNavigationDialog(int layout, String startAddress, String endAddress,
			final PushAddressDetails pushADetails) {
		Log.e(TAG, startAddress + " : pick up and drop off : " + endAddress);
		mLoginDlg = new Dialog(FareCalculatorActivity.this,
				R.style.CustomDialogTheme);
		mLoginDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLoginDlg.setContentView(layout);

		TextView ok_btn = (TextView) mLoginDlg.findViewById(R.id.cash_paymet);

		ok_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mLoginDlg.dismiss();
				
				Log.e(TAG, pushADetails.isTripStatus() + " : Trip Status &&" + pushADetails.getPickup_address());
				
				if (pushADetails.isTripStatus()) {
					Util.startFareNavigationActivity(pushADetails.getActive_pickup_address(), FareCalculatorActivity.this);
				}else{
					// Before the trip status is set, the active pickup address is used only when
					// it is longer than one character; otherwise the booked pickup address is
					// used.
					if (pushADetails.getActive_pickup_address().length() > 1) {
						Util.startFareNavigationActivity(pushADetails.getActive_pickup_address(), FareCalculatorActivity.this);
					}else{
						Util.startFareNavigationActivity(pushADetails.getPickup_address(), FareCalculatorActivity.this);
					}
				}
			}
		});

		TextView creditButton = (TextView) mLoginDlg
				.findViewById(R.id.credit_payment);
		creditButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mLoginDlg.dismiss();
				// A drop-off shorter than two characters, or "NA" in any case, marks Google
				// navigation as not working for this trip and falls back to default navigation.
				if (pushADetails.getDropoff_address().length() > 1) {
					if (pushADetails.getDropoff_address().equalsIgnoreCase(
							"NA")) {
						// Setting Google navigation not working for current trip if destination address is NA
						TaxiTrackerProfile.getInstance().setGoogleNavigationNotWorking(true);
						Util.startDefaultNavigation(FareCalculatorActivity.this);
						
					} else {
						Util.startFareNavigationActivity(pushADetails.getDropoff_address(), FareCalculatorActivity.this);
					}
				} else {
					// Setting Google navigation not working for current trip if destination address is NA
					TaxiTrackerProfile.getInstance().setGoogleNavigationNotWorking(true);
					Util.startDefaultNavigation(FareCalculatorActivity.this);
				}
					}
		});

		TextView cancel = (TextView) mLoginDlg.findViewById(R.id.credit_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				mLoginDlg.dismiss();
			}
		});

		// Keeps one dialog instance from being shown twice.
		if (!mLoginDlg.isShowing()) {
			mLoginDlg.show();
		}

	}

	public void showAlert(Context cntct, String title,
			String msg) {
		new AlertDialog.Builder(cntct).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.ok_btn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// updateGeneralList rebuilds tempAddressDetails, so the next line
								// sets status "3" on the entry at flag in the rebuilt list.
								updateGeneralList(
										tempAddressDetails.get(flag), true,
										"3", -2);
								tempAddressDetails.get(flag).setStatus("3");
								dialog.dismiss();
							}

						})
				.create().show();
	}

	@Override
	public void StartPaymentTask(View v, int groupPositioin,
			PushAddressDetails pushADetails) {
		mProfile.setTransaction_details(getResources().getString(
				R.string.trip_log));
		groupPosition = groupPositioin;
		tripId = pushADetails.getId();
		flag = groupPositioin;

		pushDetail = pushADetails;
		// Nothing happens when the tapped trip's id no longer matches the entry at that position.
		if (tripId.equals(tempAddressDetails.get(flag).getId())) {
			// Status "3" opens payment, request code 23, unless already paid. Status "1" with the
			// trip status set, or status "4", goes through DroffOffMethod instead. Any other
			// status shows the pickup-required message.
			if (tempAddressDetails.size() > 0
					&& tempAddressDetails.get(flag).getStatus().equals("3")) {

				if (!tempAddressDetails.get(flag).isPaid()) {
					Util.startPaymentActivity(FareCalculatorActivity.this,
							groupPositioin, pushADetails, 23);
				}

			} else if (tempAddressDetails.get(flag).getStatus().equals("1")
					&& tempAddressDetails.get(flag).isTripStatus()) {
				DroffOffMethod(groupPositioin, pushDetail);
			}

			else if (tempAddressDetails.get(flag).getStatus().equals("4")) {
				DroffOffMethod(groupPositioin, pushDetail);
			} else {
				Util.showAlert_Payment(FareCalculatorActivity.this,
						getString(R.string.message),
						getString(R.string.payment_not_possible_without_pickup_));
			}

		}
	}

	/** Starts the credit card payment for the trip and closes this screen */
	protected void startCreditCardPayment(PushAddressDetails pushDetail) {
		Payment_method.mDialogStatus = false;
		Log.e(TAG, pushDetail.getPrice());

		tempAddressDetails.get(flag).setPayment_method("Credit");
		mProfile.setBluetoothStatus(true);
		mProfile.setPushDataToCreditCardHomeScreen(pushDetail);
		// The trip is marked status "3" and flagged as paid from this screen before the card
		// screen starts. This activity then finishes so it is not left behind it.
		mProfile.setPaidByFareCalculator(true);
		updateGeneralList(pushDetail, true, "3", -2);
		Util.StartCreditCardACtivity(FareCalculatorActivity.this);
		FareCalculatorActivity.this.finish();

	}

	/**
	 * Advances the trip to its next status (Update Push Status)
	 */
	@Override
	public void DroffOffMethod(int groupPositioin,
 PushAddressDetails pushADetails) {
		tripId = pushADetails.getId();
		flag = groupPositioin;

		pushDetail = pushADetails;
		groupPosition = groupPositioin;

		newTripStatus = false;

		// Status "0" moves to "1" locally and starts the push notification. Status "1" notifies
		// the passenger and server. Statuses "5" and "4" go to location capture or the destination
		// lookup.
		if (tempAddressDetails.size() > 0
				&& tempAddressDetails.get(flag).getStatus().equals("0")) {
			// Set status to 1
			tempAddressDetails.get(groupPosition).setStatus("1");
			Util.StartPushNotification(FareCalculatorActivity.this);
		} else if (tempAddressDetails.size() > 0
				&& tempAddressDetails.get(flag).getStatus().equals("1")) {
				mLoadDialog = new Dialog( FareCalculatorActivity.this );
				mLoadDialog.setContentView( R.layout.dialog_layout_login );
				  
				  TextView mCancel = (TextView)mLoadDialog.findViewById(R.id.cancel);
				  mCancel.setVisibility(View.INVISIBLE);
				  
				  setProgressTiming(this);
				  mLoadDialog.setTitle(R.string.sending_info_to_passenger_msg);
				 
				// Touching outside the dialog does not close it. The back key first cancels the
				// pending route task on mSyncEngine, and returning true consumes the key.
				mLoadDialog.setCancelable( true );
				mLoadDialog.setCanceledOnTouchOutside(false);
				mLoadDialog.setOnKeyListener( new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean isBackKey = false;
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							Util.cacelTask(mSyncEngine, mRouteTaskId);
							dialog.cancel();
							isBackKey = true;
						}

						return isBackKey;
					}

				});
				mLoadDialog.show();
			
			tempAddressDetails.get(groupPositioin).setStatus("1");
			
			
				// Only kiosk bookings with a non-empty telephone get the arrival text, built from
				// the car number and driver name in the profile settings.
				if(tempAddressDetails.get(groupPositioin).getprocess_type().equalsIgnoreCase("KIOSK") && 
						!tempAddressDetails.get(groupPositioin).getTelephone().equals("")){
					String message = String.format("Your vehicle has arrived. It is car# "+mProfile.getSettings().carNo+
							". Driver's name is "+mProfile.getSettings().driver_name+". Please come outside.");
					Log.e("message for phone<< ", message+" < >");
					String Phone_No = tempAddressDetails.get(groupPositioin).getTelephone().toString().trim();
					String data = Util.postData(Phone_No.trim(), message);
					
					Log.e("data for phone<< ", data+" < >");
					
				}
				
			// The server is sent status "5" while the local entry stays at "1".
			Util.updaterTripStatusTask(mSyncEngine, tripId, "5", false,
					tempAddressDetails.get(flag).getPickup_address(),
					tempAddressDetails.get(flag).getDropoff_address(), "",
					tempAddressDetails.get(flag).getPickup_time(),
					mProfile.getSettings().carNo, mProfile.getPendingTripOrNot(), "","",
					 FareCalculatorActivity.this);

		}

		else if (tempAddressDetails.size() > 0 &&( tempAddressDetails
				.get(flag).getStatus().equals("5") || tempAddressDetails.get(flag).getStatus().equals("4"))) {

			if (tempAddressDetails.get(flag).isComingFromServer()) {

				
				// Status "4" forces the trip status on, so such trips skip location capture and go
				// straight to the destination lookup.
				if (tempAddressDetails.get(flag).getStatus().equals("4")) {
					tempAddressDetails.get(flag).setTripStatus(true);
				}
				
				if (!tempAddressDetails.get(flag).isTripStatus()) {

					double[] newlatlng = Util.setup(mLocationManager,
							FareCalculatorActivity.this);

					Log.e("Dropoff method : lat/lng", newlatlng.length + "");

					serverDroppStatus = true;

					// An empty array from Util.setup means no position; the start coordinates then
					// fall back to 0.0 and the Const strings to "0.0".
					if (newlatlng.length > 0) {

						tempAddressDetails.get(flag)
								.setStartLat(newlatlng[0]);
						tempAddressDetails.get(flag)
								.setStartLng(newlatlng[1]);

						Const.currentLat = newlatlng[0] != 0.0 ? newlatlng[0]
								+ "" : "0.0";

						Const.currentLong = newlatlng[1] != 0.0 ? newlatlng[1]
								+ "" : "0.0";

					} else {

						tempAddressDetails.get(flag).setStartLat(0.0);
						tempAddressDetails.get(flag).setStartLng(0.0);

						Const.currentLat = "0.0";

						Const.currentLong = "0.0";

					}
					Logout(2);

				}else{
					getDestinationAddress();
					
				}

			} else {

				getDestinationAddress();

			}
		}
	}

	private ISyncEngine mSyncEngine;
	protected String mRouteTaskId;

	private String message;

	private void updateTripStatusIcon(int groupPositioin) {
		try {
			
			boolean staus = false;
			for (PushAddressDetails mPuDetails : mDetails) {
				
				// A single trip in status 5, 3, 1 or 4 is enough to show red_uncheck; check shows
				// only when no trip is in any of these.
				if(mPuDetails.getStatus().equalsIgnoreCase("5")
						|| mPuDetails.getStatus().equalsIgnoreCase("3") || mPuDetails.getStatus().equalsIgnoreCase("1") 
						|| mPuDetails.getStatus().equalsIgnoreCase("4")){
						staus = true;
						break;
					}
			}
			if (staus) {
				mCurrentTripStatus.setBackgroundResource(R.drawable.red_uncheck);
			} else {
				mCurrentTripStatus.setBackgroundResource(R.drawable.check);
			}
			
			if(tempAddressDetails.size()>0){
				
				 PushAddressDetails pushAddressDetailsObj = setWaitAndStopTimeFromAdditionalFees(tempAddressDetails.get(groupPositioin));
				 tempAddressDetails.set(groupPositioin, pushAddressDetailsObj);
				 
				 double waitAmount = 0.0, stopAmount = 0.0, tollAmount = 0.0, taxAmount = 0.0, timeFee = 0.0, blackcarFee = 0.0, tip = 0.0, tempPrice;
				 // An empty string counts as 0. A non-numeric value throws NumberFormatException,
				 // which the outer catch swallows, so the labels below keep their old text.
				 if (!pushAddressDetailsObj.getWaitTime().equals(""))
						waitAmount = Double.parseDouble(pushAddressDetailsObj.getWaitTime());
					if (!pushAddressDetailsObj.getStopTime().equals(""))
						stopAmount = Double.parseDouble(pushAddressDetailsObj.getStopTime());
					if (!pushAddressDetailsObj.getToll().equals(""))
						tollAmount = Double.parseDouble(pushAddressDetailsObj.getToll());
					if (!pushAddressDetailsObj.getTax().equals(""))
						taxAmount = Double.parseDouble(pushAddressDetailsObj.getTax());
					if (!pushAddressDetailsObj.getTime_fee().equals(""))
						timeFee = Double.parseDouble(pushAddressDetailsObj.getTime_fee());
					if (!pushAddressDetailsObj.getBlackCarFee().equals(""))
						blackcarFee = Double.parseDouble(pushAddressDetailsObj.getBlackCarFee());
					if (!pushAddressDetailsObj.getTipAmount().equals(""))
						tip = Double.parseDouble(pushAddressDetailsObj.getTipAmount());

				// With no usable stored price, the fare is rebuilt from its parts; for example
				// fare "10", tax 0.80 and tip 2 give 12.80. Otherwise the stored price is taken as
				// it is.
				if(tempAddressDetails.get(groupPositioin).getPrice().equals("") || Util.scaleDecimal(tempAddressDetails.get(groupPositioin).getPrice()).equals("0.00")){
					tempPrice = Double.parseDouble(tempAddressDetails.get(groupPositioin).getFare())+taxAmount+timeFee+blackcarFee+tip;
				}else{
					tempPrice = Double.parseDouble(tempAddressDetails.get(groupPositioin).getPrice().equals("") ? "0" : tempAddressDetails.get(groupPositioin).getPrice());
				}
				
				// Wait, stop and toll amounts are added only after the driver enters wait time;
				// the flag is then cleared so they are added once. For example 12.80 plus a wait
				// of 1.50 shows "$ 14.30".
				if (isWaitTimeEnteredByDriver) {
					tempPrice = tempPrice + waitAmount + stopAmount + tollAmount;
					isWaitTimeEnteredByDriver = false;
				}
			mFarePrice.setText("$ "+ Util.scaleDecimal(Util.TwoDecimalPlaces(tempPrice)));
			
			mTripStartTime.setText(getString(R.string.pick_up_time) +": "+ tempAddressDetails.get(groupPositioin).getPickup_time());
			
			String status = tempAddressDetails.get(groupPositioin).getStatus();
			
			// Statuses 0, 1, 4 and 5 show as in progress. Status 3 shows as completed and replaces
			// the pickup time with the drop-off time. Any other code is shown as its raw string.
			if (status.equalsIgnoreCase("5") || (status.equalsIgnoreCase("1") || status.equalsIgnoreCase("1")) || status.equalsIgnoreCase("4") || status.equalsIgnoreCase("0")) {
				status = getString(R.string.in_progress);

			} else {
				if (status.equalsIgnoreCase("3")) {

					status = getString(R.string.completed);
					mTripStartTime.setText(getString(R.string.drop_off_time) +": "+ tempAddressDetails.get(groupPositioin).getDropOff_time());

				}
				
			}
			mTripStatus.setText(getString(R.string.trip_status) +": "+ status);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.context_menu_accept_cancel, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

}
