package sdei.Taxi.Tracker.Home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import sdei.Taxi.Tracker.Interface.DropoffGoogleResultCallback;
import sdei.Taxi.Tracker.Interface.FetchETA;
import sdei.Taxi.Tracker.Interface.NoShowResultCallback;
import sdei.Taxi.Tracker.PTT.server.CommListener;
import sdei.Taxi.Tracker.PTT.server.ServerCommConnectionListener;
import sdei.Taxi.Tracker.PTT.server.SoundWatchInterface;
import sdei.Taxi.Tracker.Printer.DeviceListActivity;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.service.sync.map.model.RadioSettingsDetails;
import sdei.Taxi.Tracker.service.sync.map.model.WaitStopRateDataModel;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.AdditionalSettings;

@SuppressLint("NewApi")
public class FareCalculatorActivity extends FragmentActivity implements
		AdapterView.OnItemClickListener, TripAddressAdapter.TripAddressAdapterCallback, CommListener,ServerCommConnectionListener, SoundWatchInterface,
		View.OnTouchListener, SharedPreferences.OnSharedPreferenceChangeListener, FetchETA,
		NoShowResultCallback,DropoffGoogleResultCallback{
	/**
	 * Static, so it is shared by every instance. It holds trips in the profile's order, while
	 * tempAddressDetails holds the same trips reversed.
	 */
	static List<PushAddressDetails> mDetails;
	private Dialog mLoadDialog;
	private TaxiTrackerProfile mProfile;
	private ISyncEngine mSyncEngine;
	Button pushToTalkButton;
	TextView pushToTalkButton_land;
	LinearLayout pttland_bg_layout;
	private TextView mTripStatus;
	private TextView mTripLogTitle;
	private TextView mTripStartTime;
	private TextView mFarePrice;
	private Button mCurrentTripStatus;
	private boolean droppOffStatus;
	private AdditionalSettings additionalSettings;
	int groupPosition;
	String bluetoothaddress="";
	Boolean fetchAvialbleTrip = false;

	List<PushAddressDetails> tempAddressDetails = new ArrayList<PushAddressDetails>();

	/**
	 * 1111 is the request code matched in onActivityResult to read the chosen device address.
	 */
	protected void startdeviceSelectionActivity(){
		Intent serverIntent = new Intent(this, DeviceListActivity.class);
		startActivityForResult(serverIntent, 1111);
	}

	private void fetchPreviousdetails() {
		RadioSettingsDetails radio = Util.loadRadioDetalsFromPreferences(this);
		mProfile.setRadioSettings(radio);
	}

	/*
	 * Will set Tab Layout pushButton based on orientation
	 */
	private void updatePTT(Configuration newConfig) {
		// In landscape, both the button and its background layout take touches, so the whole strip
		// acts as push-to-talk. Both start in the not-talking colour.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// land
			pushToTalkButton.setVisibility(View.GONE);
			pushToTalkButton_land.setVisibility(View.VISIBLE);
			pttland_bg_layout.setVisibility(View.VISIBLE); 
			pushToTalkButton_land.setOnTouchListener(this);
			pttland_bg_layout.setOnTouchListener(this);
			pttland_bg_layout.setBackgroundColor(mProfile.COLOR_TALKING_NOT);
			pushToTalkButton_land.setBackgroundColor(mProfile.COLOR_TALKING_NOT);
		} else {
			// port
			pushToTalkButton.setVisibility(View.VISIBLE);
			pushToTalkButton.setOnTouchListener(this);
			pushToTalkButton.setBackgroundColor(mProfile.COLOR_TALKING_NOT);
			pttland_bg_layout.setVisibility(View.GONE);
			pushToTalkButton_land.setVisibility(View.GONE);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			// The list is rebuilt in reverse of the profile's order before any result is handled,
			// so every "GroupPosition" extra is an index into this reversed list, not into the
			// profile's list.
			tempAddressDetails = reverseList(mProfile.getPushAddressDetails());
			PushAddressDetails pushADetails;
			switch(requestCode)	{
			case 21:
				String payment_method = data.getStringExtra("PaymentType");
				pushADetails = data.getParcelableExtra("pushDetail");
				if(payment_method.equalsIgnoreCase("Credit")){
					updateGeneralList(pushADetails, true, "3",-2);					
					Util.StartCreditCardACtivity(this);
				}else{
					int position =data.getIntExtra("GroupPosition", -2);
					if (position!=-2) {
						mFarePrice.setText("$ "+Util.scaleDecimal(Util.TwoDecimalPlaces(Float.parseFloat(tempAddressDetails.get(position).getPrice()))));
					}
					mProfile.isCurrentProcessinginProcess = true;
					setAdapter(tempAddressDetails);
				}
				break;

				case 23:
					//				payment
					try {					
						mProfile.isCurrentProcessinginProcess = true;
						payment_method = data.getStringExtra("PaymentType");
						pushADetails = data.getParcelableExtra("pushDetail");
						// -2 marks "no position", matching the default used when reading the
						// "GroupPosition" extra; it is replaced only when the pay-by-driver branch
						// locates the trip.
						int positionForOnlyPayByDriver = -2;
						// In the pay-by-driver flow the amounts come from the static Const.payBy*
						// fields rather than from the returned trip. They are copied first and
						// then blanked, so a later payment cannot pick up this trip's figures.
						if (Const.isPayByDriver) {
							
							pushADetails.setFare(Const.payByFarePrice);
							pushADetails.setWaitTime(Const.payByWaitPrice);
							pushADetails.setStopTime(Const.payByStopPrice);
							pushADetails.setSubTotal(Const.payByFarePrice);
							pushADetails.setTax(Const.payByFareTax);
							pushADetails.setTechnologyfee(Const.payByFareTechnologyFee);
							pushADetails.setTipAmount(Const.payByFareTip);
							pushADetails.setBlackCarFee(Const.payByFareBlackCarFund);
							
//							Refreshing values for thease static variable after used
							Const.payByFarePrice = ""; 
							Const.payByWaitPrice = "";
							Const.payByStopPrice = "";
							Const.payByFareTax = "";
							Const.payByFareTechnologyFee = "";
							Const.payByFareTip = "";
							Const.payByFareBlackCarFund = "";
							
							 // The trip is matched by id. If it is not already listed it is
							 // appended, so the position always points at the entry carrying the
							 // copied amounts. For an empty list this gives position 0.
							 boolean isPushFound = false;
							for (int i = 0; i < tempAddressDetails.size(); i++) {
								if (tempAddressDetails.get(i).getId().equals(pushADetails.getId())) {
									isPushFound = true;
									positionForOnlyPayByDriver = i;
									break;
								}
							}
							if (tempAddressDetails.isEmpty()) {
								positionForOnlyPayByDriver = 0;
								tempAddressDetails.add(pushADetails);
							}else if (!isPushFound) {
								tempAddressDetails.add(pushADetails);
								positionForOnlyPayByDriver = tempAddressDetails.size()-1;
							}
						}
						
						// The flag is cleared before handing off to the credit card screen, so the
						// pay-by-driver override below never runs for credit.
						if(payment_method.equalsIgnoreCase("Credit")){
							Const.isPayByDriver = false;
							updateGeneralList(pushADetails, true, "3",-2);					
							Util.StartCreditCardACtivity(this);
						}else if(payment_method.equalsIgnoreCase("Cash")){
							String price = data.getStringExtra("Price");
							int position =data.getIntExtra("GroupPosition", -2);
							// This keeps the position as the caller sent it, taken before the
							// pay-by-driver override replaces the local value.
							groupPosition = position;
							// The flag is consumed here, so only this one result uses the located
							// index instead of the caller's position.
							if (Const.isPayByDriver) {
								position = positionForOnlyPayByDriver;
								Const.isPayByDriver = false;
							}
							if (position!=-2) {
								mFarePrice.setText("$ "+Util.scaleDecimal(Util.TwoDecimalPlaces(Float.parseFloat(tempAddressDetails.get(position).getPrice()))));
							}

							// Back can dismiss the dialog, but a touch outside cannot.
							mLoadDialog = new Dialog(this);
							mLoadDialog.setTitle(R.string.sending_message);
							setProgressTiming(this);
							mLoadDialog.setContentView(R.layout.dialog_layout_login);
							mLoadDialog.setCancelable(true);
							mLoadDialog.setCanceledOnTouchOutside(false);
							mLoadDialog.show();

							String input_method ="cash";
							// Trips that came from the server pass their id as the first argument.
							// Locally created trips pass it as the second, with the first left
							// empty.
							if (tempAddressDetails.get(position).isComingFromServer()) {
								Util.storepaymentDetails(tempAddressDetails.get(position).getId(),
										"", input_method, "","",price,
										tempAddressDetails.get(position).getSubTotal(),
										tempAddressDetails.get(position).getTechnologyfee(),
										tempAddressDetails.get(position).getTipAmount(),tempAddressDetails.get(position).getTax(), "", "",tempAddressDetails.get(position).getBlackCarFee(),"",
										tempAddressDetails.get(position).getAccount_no(),"",
										tempAddressDetails.get(position).getVoucher_no(),"",price, mProfile.getSettings().uniqueId, tempAddressDetails.get(position).getToll(), tempAddressDetails.get(position).getFare(),mProfile.getSettings().carNo, "", "",tempAddressDetails.get(position).getWaitTime(), tempAddressDetails.get(position).getStopTime(),
										tempAddressDetails.get(position).getMisc(), tempAddressDetails.get(position).getTime_fee(), mSyncEngine, this);
							} else {
								Util.storepaymentDetails("",
										tempAddressDetails.get(position).getId(), input_method, "","",price,
										tempAddressDetails.get(position).getSubTotal(),
										tempAddressDetails.get(position).getTechnologyfee(),
										tempAddressDetails.get(position).getTipAmount(),tempAddressDetails.get(position).getTax(), "", "",tempAddressDetails.get(position).getBlackCarFee(),"",
										tempAddressDetails.get(position).getAccount_no(),"",
										tempAddressDetails.get(position).getVoucher_no(),"",price,mProfile.getSettings().uniqueId, tempAddressDetails.get(position).getToll(), tempAddressDetails.get(position).getFare(),mProfile.getSettings().carNo, "", "",tempAddressDetails.get(position).getWaitTime(), tempAddressDetails.get(position).getStopTime(),
										tempAddressDetails.get(position).getMisc(), tempAddressDetails.get(position).getTime_fee(), mSyncEngine, this);
							}
						}else if(payment_method.equalsIgnoreCase("Voucher")){
							int position =data.getIntExtra("GroupPosition", -2);
							if (Const.isPayByDriver) {
								position = positionForOnlyPayByDriver;
								Const.isPayByDriver = false;
							}
							String Prefilled_Status =data.getStringExtra("Prefilled_Status");
							// This is set before the store call, whether or not the voucher is
							// prefilled.
							Const.isPaymentDoneByCreditCardAndVoucher =true;

							// A prefilled voucher is stored at once using the trip total.
							// Otherwise nothing is stored and the trip log is fetched again.
							if(Prefilled_Status.equalsIgnoreCase("yes")){
								if (tempAddressDetails.get(position).isComingFromServer()) {									
									Util.storepaymentDetails(tempAddressDetails.get(position).getId(),
											"", "voucher", "","",tempAddressDetails.get(position).getTotal(),
											tempAddressDetails.get(position).getSubTotal(),
											tempAddressDetails.get(position).getTechnologyfee(),
											tempAddressDetails.get(position).getTipAmount(),
											tempAddressDetails.get(position).getTax(), "", "",
											tempAddressDetails.get(position).getBlackCarFee(),"",
											tempAddressDetails.get(position).getAccount_no(),"",
											tempAddressDetails.get(position).getVoucher_no(),"",
											tempAddressDetails.get(position).getPrice(),mProfile.getSettings().uniqueId, tempAddressDetails.get(position).getToll(), tempAddressDetails.get(position).getFare(),mProfile.getSettings().carNo, "", "",
											tempAddressDetails.get(position).getWaitTime(), tempAddressDetails.get(position).getStopTime(),
											tempAddressDetails.get(position).getMisc(), tempAddressDetails.get(position).getTime_fee(), mSyncEngine, this);	
								} else {
									Util.storepaymentDetails("",
											tempAddressDetails.get(position).getId(), "voucher", "","",tempAddressDetails.get(position).getTotal(),
											tempAddressDetails.get(position).getSubTotal(),
											tempAddressDetails.get(position).getTechnologyfee(),
											tempAddressDetails.get(position).getTipAmount(),
											tempAddressDetails.get(position).getTax(), "", "",
											tempAddressDetails.get(position).getBlackCarFee(),"",
											tempAddressDetails.get(position).getAccount_no(),"",
											tempAddressDetails.get(position).getVoucher_no(),"",tempAddressDetails.get(position).getPrice(),
											mProfile.getSettings().uniqueId, tempAddressDetails.get(position).getToll(), tempAddressDetails.get(position).getFare(),mProfile.getSettings().carNo, "", "",
											tempAddressDetails.get(position).getWaitTime(), tempAddressDetails.get(position).getStopTime(),
											tempAddressDetails.get(position).getMisc(), tempAddressDetails.get(position).getTime_fee(), mSyncEngine, this);
								}
							}else{
								mProfile.isCurrentProcessinginProcess = false;
								fetchAvialbleTrip = true;
								startFetchingAllFare(true, R.string.fetching_trip_log);
							}
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1111:
					if (resultCode == RESULT_OK){

						// The chosen address is persisted so the printer device survives restarts.
						// An empty string in the field means no device has been chosen.
						bluetoothaddress =data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
						Util.saveBluetoothPreferences(this, bluetoothaddress);
						Util.setCustomToast(getString(R.string.device_connected_with_bluetooth_successfully),this, Gravity.CENTER,25, mProfile.ToastDuration);
					}
					else{
						if(bluetoothaddress.equalsIgnoreCase(""))
							Util.setCustomToast(getString(R.string.please_select_bluetooth_device),this, Gravity.BOTTOM,25, mProfile.ToastDuration);
					}
					break;
			}
		}
	}

	/**
	 * The position refers to the reversed list. The id is used to find the same trip in mDetails,
	 * where the index differs. If no id matches, nothing changes and a failure toast is shown.
	 */
	private void upDateAdditionalFee(int mCurrentCollapsePos) {
		String pushId = tempAddressDetails.get(mCurrentCollapsePos).getId();
		int i = 0;
		boolean flagStatus = false;
		for (PushAddressDetails mPuDetails : mDetails) {	
			if(pushId.equals(mPuDetails.getId())){
				flagStatus = true;
				break;
			}
			i++;
		}
		if(flagStatus){
			mDetails.get(i).setVehicleRequest(additionalSettings.isVehicleRequest);
			mDetails.get(i).setExtraPassenger(additionalSettings.noOfPassenger);
			mProfile.setPushAddressDetails(mDetails);
			tempAddressDetails = reverseList(mDetails);
			setAdapter(tempAddressDetails);
		}else
			Util.setToastMessage(getString(R.string.updation_failed), FareCalculatorActivity.this);

	}
	
	/**
	 * flag is a position in the reversed list. status true records a drop-off, and false records a
	 * trip start.
	 */
	protected void updateTripStatus(int flag, boolean status) {
		String pushId = tempAddressDetails.get(flag).getId();
		int i = 0;
		boolean flagStatus = false;
		for (PushAddressDetails mPuDetails : mDetails) {	
			if(pushId.equals(mPuDetails.getId())){
				flagStatus = true;
				break;
			}
			i++;
		}
		if(flagStatus){
			if(status){
				// After a drop-off at the current location the device's address is stored.
				// Otherwise the drop coordinates are stored as "lat,lng".
				if(droppOffStatus)
					mDetails.get(i).setDropoff_address(mProfile.getCurrentLocationAddress());
				else
					mDetails.get(i).setDropoff_address(tempAddressDetails.get(flag).getDropLat()+","+tempAddressDetails.get(flag).getDropLng());
				String time =tempAddressDetails.get(flag).getDropOff_time();
				String price = tempAddressDetails.get(flag).getPrice();
				mDetails.get(i).setDropLat(tempAddressDetails.get(flag).getDropLat());
				mDetails.get(i).setDropLng(tempAddressDetails.get(flag).getDropLng());
				mDetails.get(i).setDropOff_time(time);
				mDetails.get(i).setCurrentdropOffDateTime(tempAddressDetails.get(flag).getCurrentdropOffDateTime());
				mDetails.get(i).setPrice(Util.scaleDecimal(Util.TwoDecimalPlaces(Float.parseFloat(price))));
				mDetails.get(i).setTripStatus(false);
				mDetails.get(i).setStatus("3");
				mDetails.get(i).setPickup_cross_street(tempAddressDetails.get(flag).getPickup_cross_street());
				setBackGroundStatus();
				
				 // The wait, stop and toll amounts are applied after the status change. The same
				 // object then replaces the entry in both lists, so they agree before the list is
				 // rebuilt from mDetails.
				 PushAddressDetails  pushAddressDetailsObj = setWaitAndStopTimeFromAdditionalFees(mDetails.get(i));
				mDetails.set(i, pushAddressDetailsObj);
				tempAddressDetails.set(flag, pushAddressDetailsObj);
				// This is reset so the next drop-off defaults to coordinates unless it is set
				// again.
				droppOffStatus = false;
				updateTripStatusIcon(flag);
				mProfile.setPushAddressDetails(mDetails);
				tempAddressDetails = reverseList(mDetails);
				setAdapter(tempAddressDetails);
			}else{
				mDetails.get(i).setStartLat(tempAddressDetails.get(flag).getStartLat());
				mDetails.get(i).setStartLng(tempAddressDetails.get(flag).getStartLng());
				// A trip whose status is "5" is not marked as running when started.
				if (!mDetails.get(i).getStatus().equals("5"))
					mDetails.get(i).setTripStatus(true);
				mCurrentTripStatus.setBackgroundResource(R.drawable.red_uncheck);
				updateTripStatusIcon(flag);
				mProfile.setPushAddressDetails(mDetails);
				tempAddressDetails = reverseList(mDetails);
				setAdapter(tempAddressDetails);
			}
		}
	}
	
	
	 /**
	  * This becomes true once any trip has a nonzero wait, stop or toll amount. Nothing in this
	  * class resets it.
	  */
	 boolean isWaitTimeEnteredByDriver = false;
	
	/**
	 * This changes the passed object in place and returns that same object. Only the first rate
	 * entry whose trip id equals the trimmed trip id is used.
	 */
	private PushAddressDetails setWaitAndStopTimeFromAdditionalFees(PushAddressDetails mTempPushAddressDetails){
		PushAddressDetails  mPushAddressDetail = mTempPushAddressDetails;

		try {
			for (int i = 0; i < Const.sWaitStopRateList.size(); i++) {
				WaitStopRateDataModel mWaitStopRateDataModel = Const.sWaitStopRateList.get(i);
				if (mPushAddressDetail.getId().trim().equals(Const.sWaitStopRateList.get(i).getTrip_id())) {
					
					double  totalWaitAmount = 0.0, totalStopAmount = 0.0, totalTollAmount = 0.0;
					// An empty amount counts as 0, and a zero amount leaves the trip's existing
					// value unchanged. For example, a wait of "0" keeps the current wait time.
					if (!mWaitStopRateDataModel.getTotalWaitAmount().equals("")) 
						totalWaitAmount = Double.parseDouble(mWaitStopRateDataModel.getTotalWaitAmount());
					if (!mWaitStopRateDataModel.getTotalStopsAmount().equals("")) 
						totalStopAmount = Double.parseDouble(mWaitStopRateDataModel.getTotalStopsAmount());
					if (!mWaitStopRateDataModel.getTollAmount().equals("")) 
						totalTollAmount = Double.parseDouble(mWaitStopRateDataModel.getTollAmount());


					if (totalWaitAmount != 0) {
						mPushAddressDetail.setWaitTime(Util.TwoDecimalPlaces(totalWaitAmount));
						isWaitTimeEnteredByDriver = true;
					}
					if (totalStopAmount != 0) {
						mPushAddressDetail.setStopTime(Util.TwoDecimalPlaces(totalStopAmount));
						isWaitTimeEnteredByDriver = true;
					}
					if (totalTollAmount != 0) {
						mPushAddressDetail.setToll(Util.TwoDecimalPlaces(totalTollAmount));
						isWaitTimeEnteredByDriver = true;
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mPushAddressDetail;
	}
	
	/**
	 * true clears the top status area. false hides the four trip summary views.
	 */
	private void TripItemVisibility(boolean status) {
		if(status)
			clearTopStatus();
		else{
			mFarePrice.setVisibility(View.GONE);
			mTripStartTime.setVisibility(View.GONE);
			mTripStatus.setVisibility(View.GONE);
			mTripLogTitle.setVisibility(View.GONE);
		}

	}
}
