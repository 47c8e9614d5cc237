package sdei.Taxi.Tracker.Home;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import com.google.myjson.Gson;
import com.google.myjson.JsonParseException;
import java.util.ArrayList;
import java.util.List;
import sdei.Taxi.Tracker.Interface.DropoffGoogleResultCallback;
import sdei.Taxi.Tracker.Interface.FetchETA;
import sdei.Taxi.Tracker.Interface.NoShowResultCallback;
import sdei.Taxi.Tracker.PTT.server.CommListener;
import sdei.Taxi.Tracker.PTT.server.ServerCommConnectionListener;
import sdei.Taxi.Tracker.PTT.server.SoundWatchInterface;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.db.DatabaseHelper;
import sdei.Taxi.Tracker.service.sync.map.model.CurrentLocationName;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.service.sync.map.model.Rows;
import sdei.Taxi.Tracker.service.sync.ws.WSDistanceActivity;
import sdei.Taxi.Tracker.service.sync.ws.WSFareCalculatorAllTaskActivity;
import sdei.Taxi.Tracker.service.sync.ws.WSFetchAllAvailableTaskActivity;
import sdei.Taxi.Tracker.service.sync.ws.WSLocationName;
import sdei.Taxi.Tracker.service.sync.ws.WSLogoutActivity;
import sdei.Taxi.Tracker.service.sync.ws.WSRadioSettingTask;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.service.sync.ws.WSSaveDriverStatus;
import sdei.Taxi.Tracker.service.sync.ws.WSSaveFair;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.GetDistanceAndDuration;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.DataParseResult;

@SuppressLint("NewApi")
public class FareCalculatorActivity extends FragmentActivity implements AdapterView.OnItemClickListener, TripAddressAdapter.TripAddressAdapterCallback, CommListener, ServerCommConnectionListener,SoundWatchInterface,
View.OnTouchListener,SharedPreferences.OnSharedPreferenceChangeListener,FetchETA,NoShowResultCallback,DropoffGoogleResultCallback
{
	/**
	 * Static, so the list is shared by every instance of this activity; type 28 replaces it.
	 */
	static List<PushAddressDetails> mDetails;
	private static PushAddressDetails pushDetail;
	/**
	 * Index into tempAddressDetails and mDetails for the trip that a type 9 response updates.
	 */
	public static int flag = 0;
	private TaxiTrackerProfile mProfile;
	private String message;
	private String profiledata;
	List<PushAddressDetails> mPushAddressDetails = new ArrayList<>();
	List<PushAddressDetails> tempAddressDetails = new ArrayList<>();
	private ArrayList<PushAddressDetails> mAvailableFareList = new ArrayList<>();

	/**
	 * Turns one web-service response into profile and trip state on a background thread; the
	 * branch taken depends on mType, and the returned isSuccess reports the outcome.
	 */
	class ParseTask extends AsyncTask<WSResponse, Void, DataParseResult> {
		
		
		private int mType;
		private WSLocationName ws_location_result;
		List<CurrentLocationName> mCurrentLocationNames; 

		@Override
		protected DataParseResult doInBackground (WSResponse... reponse) {
			Gson gson = new Gson()	; 
			DataParseResult result = new DataParseResult();
			{
				try {
					
					// Types 2 and 13 are handled exactly like type 14 below: the location names
					// are stored only when both the response and its list are non-null.
					if(mType == 2 || mType == 13)
					{
						ws_location_result = gson.fromJson(reponse[0].getHttpResult() ,WSLocationName.class);
						if(ws_location_result == null )
						{
							result.isSuccess = false;
							return result;
						}
						mCurrentLocationNames = ws_location_result.getLocationName();
						if(mCurrentLocationNames==null)
						{
							result.isSuccess = false;
							return result;
						}
						mProfile.setCurrentLocationNames(mCurrentLocationNames);
					}
					else if(mType == 14)
					{
						ws_location_result = gson.fromJson(reponse[0].getHttpResult() ,WSLocationName.class);
						if(ws_location_result == null )
						{
							result.isSuccess = false;
							return result;
						}
						mCurrentLocationNames = ws_location_result.getLocationName();
						if(mCurrentLocationNames==null)
						{
							result.isSuccess = false;
							return result;
						}
						mProfile.setCurrentLocationNames(mCurrentLocationNames);
					}
					else if(mType == 10) {	
						WSDistanceActivity ws_login_result = gson.fromJson(reponse[0].getHttpResult(),WSDistanceActivity.class);
						if ( ws_login_result == null) {
							result.isSuccess = false;
							return result;
						}
						List<Rows> mDriverProfile = ws_login_result.getRowInfo();
						// An empty row list counts as a failure, and the stored distance stays as
						// it was.
						if (mDriverProfile.size() >0) {
							mProfile.setDistance(mDriverProfile);
						} else {
							result.isSuccess = false;
							return result;
						}
					}
					else if (mType == 9) {
						// The listed trips are deleted from the local database before the response
						// is checked, so they are removed even when the response cannot be parsed;
						// a database error is only logged.
						try {
							DatabaseHelper db = new DatabaseHelper(FareCalculatorActivity.this);
							db.deleteTrips(tempAddressDetails);
							db.closeDB();
						} catch (Exception e) {
							e.printStackTrace();
						}
						

						WSSaveFair ws_login_result = gson.fromJson(reponse[0].getHttpResult(),WSSaveFair.class);
						if ( ws_login_result == null) {
							result.isSuccess = false;
							return result;
						}
						mProfile.setFair(ws_login_result.getResult());
						
						mProfile.setDriver_status(ws_login_result.getDevice_status());
						
						mProfile.setPrepaidPaymentStatusForTrip(ws_login_result.getPayment_status());
						
						// Tax and time fee fall back to "0" when the server sends null or an empty
						// string, so the trip never holds either of those.
						String taxStr = "0";
						if (ws_login_result.getTax() != null && !ws_login_result.getTax().isEmpty() ) {
							taxStr = ws_login_result.getTax();
						}
						
						String timeFeeStr = "0";
						if (ws_login_result.getTime_fee() != null && !ws_login_result.getTime_fee().isEmpty()) {
							timeFeeStr = ws_login_result.getTime_fee();
						}

						// flag indexes both tempAddressDetails and mDetails; an index outside
						// either list is caught and that list is left as it was.
						try
						{
							tempAddressDetails.get(flag).setFare(Util.scaleDecimal(ws_login_result.getFare()));
							tempAddressDetails.get(flag).setSignatureRequired(ws_login_result.isSignature_required());
							tempAddressDetails.get(flag).setTax(taxStr);
							tempAddressDetails.get(flag).setTime_fee(timeFeeStr);
							tempAddressDetails.get(flag).setTipAmount(ws_login_result.getTip());
							tempAddressDetails.get(flag).setBlackCarFee(ws_login_result.getBlackcarfund());
							tempAddressDetails.get(flag).setPassenger_payemnt_method(ws_login_result.getPassenger_payment_method());
						}catch(Exception e){e.printStackTrace();}
						
						
						
						try
						{
							mDetails.get(flag).setFare(Util.scaleDecimal(ws_login_result.getFare()));
							mDetails.get(flag).setSignatureRequired(ws_login_result.isSignature_required());
							mDetails.get(flag).setTax(taxStr);
							mDetails.get(flag).setTime_fee(timeFeeStr);
							mDetails.get(flag).setTipAmount(ws_login_result.getTip());
							mDetails.get(flag).setBlackCarFee(ws_login_result.getBlackcarfund());
							mDetails.get(flag).setPassenger_payemnt_method(ws_login_result.getPassenger_payment_method());
						}catch(Exception e){e.printStackTrace();}
						
						
						try{
							
							pushDetail.setPassenger_payemnt_method(ws_login_result.getPassenger_payment_method());
														
							// A value of "1" means the server's fare replaces pushDetail's fare;
							// otherwise only the tag, when present, is stored as the estimate. A
							// null flag throws and is caught, which skips the zero-fare check
							// below.
							if( ws_login_result.getIsManageFareAmount().equals("1") )
							{
								pushDetail.setFare(Util.scaleDecimal(ws_login_result.getFare()));
							}else if(ws_login_result.getTag() != null){
								pushDetail.setEstimatedFeeFromWebInSaveTrip(ws_login_result.getTag());
							}
							
							// Both "0.00" and "0.0" are compared so that either scaled form counts
							// as a zero fare; an empty fare never counts as zero.
							if( !tempAddressDetails.get(flag).getFare().equals("") && (Util.scaleDecimal(tempAddressDetails.get(flag).getFare()).equals("0.00") || Util.scaleDecimal(tempAddressDetails.get(flag).getFare()).equals("0.0")) ){
								pushDetail.setEstimatedFareFromWebInSaveTrip(Util.scaleDecimal(ws_login_result.getFare()));
							}
							
						}catch(Exception e){e.printStackTrace();}
						
					}
					
					else if (mType == 16) {
						WSLogoutActivity ws_logout_result = gson.fromJson(reponse[0].getHttpResult(), WSLogoutActivity.class);
						if (ws_logout_result== null) {
							result.isSuccess = false;
							return result;
						}

						String mDriverProfile = ws_logout_result.getDriverInfo();
						if(mDriverProfile == null )
						{
							result.isSuccess = false;
							return result;
						} else{							
							// Types 16 and UPDATE_FARE_TRIP_STATUS parse the same way: the driver
							// info becomes the logout message.
							mProfile.setDriver_status(ws_logout_result.getDevice_status());
							mProfile.setLogoutMessage(mDriverProfile);
						}
					}
					
					else if (mType == Const.WS_REQUEST_TYPES.UPDATE_FARE_TRIP_STATUS) {
						WSLogoutActivity ws_logout_result = gson.fromJson(reponse[0].getHttpResult(), WSLogoutActivity.class);
						if (ws_logout_result== null) {
							result.isSuccess = false;
							return result;
						}

						String mDriverProfile = ws_logout_result.getDriverInfo();
						if(mDriverProfile == null )
						{
							result.isSuccess = false;
							return result;
						} else{							
							mProfile.setDriver_status(ws_logout_result.getDevice_status());
							mProfile.setLogoutMessage(mDriverProfile);
						}
					}
					
					else if (mType == 18) {
						WSLogoutActivity ws_saveCashDetail_result = gson.fromJson(reponse[0].getHttpResult(), WSLogoutActivity.class);
						if(ws_saveCashDetail_result == null) {
							result.isSuccess = false;
							return result;
						}
						// Driver status is updated only on a "Success" result, matched without
						// regard to case.
						if(ws_saveCashDetail_result.getResult().equalsIgnoreCase("Success") ) {
							result.isSuccess = true;
							mProfile.setDriver_status(ws_saveCashDetail_result.getDevice_status());
						}else {
							result.isSuccess = false;
						}
					}
					else if(mType == 21) {
						WSLogoutActivity ws_update_trip_log = gson.fromJson(reponse[0].getHttpResult(), WSLogoutActivity.class);
						if (ws_update_trip_log== null) {
							result.isSuccess = false;
							return result;
						}

						String update_trip = ws_update_trip_log.getResult();
						if(update_trip.equalsIgnoreCase("Success") ) {
							result.isSuccess = true;							
							mProfile.setDriver_status(ws_update_trip_log.getDevice_status());
						} else {
							result.isSuccess = false;
						}
							
					}
					else if(mType == 28)
					{
						try {
						WSFareCalculatorAllTaskActivity ws_trip_result = gson.fromJson(reponse[0].getHttpResult(), WSFareCalculatorAllTaskActivity.class);
						if ( ws_trip_result == null) {
							result.isSuccess = false;
							return result;
						}
						
						String checkresult = ws_trip_result.getStatus();
						// Replaces the shared static mDetails with the new list, the same list
						// stored in the profile. Any exception in this branch, including a null
						// status, is logged, and isSuccess is left unset here.
						if( checkresult.equalsIgnoreCase("success")) {
							result.isSuccess = true;
							
							mProfile.setPushAddressDetails(ws_trip_result.getFareDetailsList());
							
							mDetails = ws_trip_result.getFareDetailsList();
							
							mProfile.setDriver_status(ws_trip_result.getDevice_status());
							
						} else {
							result.isSuccess = false;
							return result;
						}
						
					}catch (Exception e) {
						e.printStackTrace();
					}
					} else if(mType == 12) {

						WSLogoutActivity ws_logout_result = gson.fromJson(reponse[0].getHttpResult(), WSLogoutActivity.class);
						if (ws_logout_result== null) {
							result.isSuccess = false;
							return result;
						}
						// The driver info is kept in profiledata for later use, and the driver
						// status is updated only when that info is present.
						profiledata = ws_logout_result.getDriverInfo();
						Log.e("mDriverProfile rresult ", profiledata+" < >");
						if(profiledata == null )
						{
							result.isSuccess = false;
							return result;
						} else{							
							mProfile.setDriver_status(ws_logout_result.getDevice_status());
						}
	                } else if (mType == 27) {
						WSLogoutActivity ws_logout_result = gson.fromJson(reponse[0].getHttpResult(), WSLogoutActivity.class);
						if ( ws_logout_result == null) {
							result.isSuccess = false;
							return result;
						}

						profiledata = ws_logout_result.getDriverInfo();
						// The message is stored even when the driver info is missing and the
						// result is a failure.
						message = ws_logout_result.getMessage();
						if( profiledata == null )
						{
							result.isSuccess = false;
							return result;
						} 
					}	else 	if(mType == 31) 
					{
						WSFetchAllAvailableTaskActivity ws_trip_result = gson.fromJson(reponse[0].getHttpResult(), WSFetchAllAvailableTaskActivity.class);
						if ( ws_trip_result == null) {
							result.isSuccess = false;
							return result;
						}						
						String checkresult = ws_trip_result.getStatus();
						if( checkresult.equalsIgnoreCase("success")) {
							result.isSuccess = true;
							
							boolean isAvailableTripsDisplay = true;
							// While busy, available trips are shown only if every current trip has status "4"
							if(mProfile.getSettings().show_sta.equals("1") && mProfile.getDriver_status().equals("busy")) {
								List<PushAddressDetails> tempList = mProfile.getPushAddressDetails();
								// An empty trip list leaves the flag true, so available trips are
								// still shown.
								for(int i=0;i<tempList.size();i++)
								{
									if(tempList.get(i).getStatus().equals("4")) {
										isAvailableTripsDisplay = true;
									}else {
										isAvailableTripsDisplay = false;
										break;
									}
								}
							}
							
							if( isAvailableTripsDisplay )
							{

							
								// The profile is updated before the visible list is cleared and
								// rebuilt; trips are added back only through the distance tasks
								// started below.
								mProfile.updatePusNotificationAddressDetails(ws_trip_result.getFareDetailsList());
							
									mAvailableFareList.clear();
									mPushAddressDetails = ws_trip_result.getFareDetailsList();
									for(int count = 0 ; count < mPushAddressDetails.size() ; count++) {
									    String pickup_lat = mPushAddressDetails.get(count).getPickup_lat();
					                    String pickup_lng = mPushAddressDetails.get(count).getPickup_lng();   
					                    
					                    boolean isNeedToShowTrip = true;
					                    float results[] = new float[2];
						                double totalDistanceMeasuredByGoogle = 0.0;
						                // Hide the trip when its straight-line distance exceeds a non-zero threshold
					                    if(Util.checkPickupDropoffLatLng(pickup_lat, pickup_lng, mProfile.currentLat, mProfile.currentLong)) {
						                    Location.distanceBetween(Float.parseFloat(pickup_lat), Float.parseFloat(pickup_lng), mProfile
					                        .currentLat, mProfile.currentLong, results);
							                if(results != null) {
							                	try {
							                		String distanceThreshholdRangeStr = "0";
								                	if(mProfile.getSettings().straightlinedistancethreshold != null) {
								                		if(mProfile.getSettings().straightlinedistancethreshold.equals("")) {
								                			distanceThreshholdRangeStr = "0";
								                		}else {
								                			distanceThreshholdRangeStr = mProfile.getSettings().straightlinedistancethreshold;
								                		}
								                	}
								                	double distanceThreshholdRange = Double.parseDouble(distanceThreshholdRangeStr);
											   		// distanceBetween writes metres to results[0], so
											   		// the threshold setting is read as metres too; for
											   		// example, a threshold of 5000 hides a pickup 6200 m
											   		// away.
											   		totalDistanceMeasuredByGoogle = (double)results[0];
											   		// A threshold of 0 (unset, null or empty) or a
											   		// distance of exactly 0 turns the filter off, and
											   		// the trip is shown.
											   		if(distanceThreshholdRange != 0 && totalDistanceMeasuredByGoogle != 0) {
												   		if(totalDistanceMeasuredByGoogle <= distanceThreshholdRange) {
												   			isNeedToShowTrip = true;
												   		}else {
												   			isNeedToShowTrip = false;
												   		}
											   		}
							                	}catch(Exception e) {
							                		
							                	}
								            }
						                }
					                    try {
						                	// Pauses two seconds after every trip, shown or
						                	// hidden, on this background thread, so N trips hold
						                	// the task for about 2N seconds (5 trips, 10 s) and
						                	// space out the distance tasks.
						                	Thread.sleep(2000);
						                }catch(Exception e){}
		                                if(isNeedToShowTrip) {
			                                // The loop index count is passed along so the callback
			                                // can match the result to its trip; the straight-line
			                                // distance goes in as well.
			                                GetDistanceAndDuration getDistanceAsyncTask = new GetDistanceAndDuration(FareCalculatorActivity.this, mPushAddressDetails.get
						                            (count).getPickup_lat(), mPushAddressDetails.get(count).getPickup_lng(), "" + mProfile.currentLat, "" + mProfile.currentLong, FareCalculatorActivity.this, count,mProfile
						                            .getIDs(), mPushAddressDetails.get(count).getPickup_address(), mPushAddressDetails.get(count).getPickup_time(), mPushAddressDetails.get(count).getDropoff_address(), mPushAddressDetails.get(count).getDetails(),
						                            mPushAddressDetails.get(count).getCar_no(), mPushAddressDetails.get(count).getId(),mPushAddressDetails.get(count).getAmt_of_passengers(),mPushAddressDetails.get(count).getPickup_date(),
						                            mPushAddressDetails.get(count).getPrice(), mPushAddressDetails.get(count).getTelephone(),mPushAddressDetails.get(count).getMessage_type(), mPushAddressDetails.get(count).getMessage_for_device(),mPushAddressDetails.get(count).getVoucher_no(), mPushAddressDetails.get(count).getAccount_no(), mPushAddressDetails.get(count).getPassenger_name(), mPushAddressDetails.get(count).getWaitTime(), mPushAddressDetails.get(count).getStopTime(),
						                            mPushAddressDetails.get(count).getMisc(), mPushAddressDetails.get(count).getToll(),mPushAddressDetails.get(count).getTipAmount(), mPushAddressDetails.get(count).getFare(), mPushAddressDetails.get(count).getSubTotal(),mPushAddressDetails.get(count).getPickup_cross_street(), mPushAddressDetails.get(count).getPayment_status(),
						                            mPushAddressDetails.get(count).getShow_dropoff_address(), mPushAddressDetails.get(count).getShow_telephone(),mPushAddressDetails.get(count).getDispatcher_company(), mPushAddressDetails.get(count).getPickup_address_truncate(),mPushAddressDetails.get(count).getDropoff_address_truncate(),totalDistanceMeasuredByGoogle,"");
			                                // From Honeycomb on, plain execute() runs on the
			                                // serial executor, where each task would wait until
			                                // this ParseTask finished; the thread pool lets them
			                                // start while the loop is still sleeping.
			                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				                                getDistanceAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			                                else
				                                getDistanceAsyncTask.execute();
		                                }
		                                
									}
								}
						}else
						{
							result.isSuccess = false;
						} 
					} 

					else if(mType == 32) 
					{
						WSSaveDriverStatus ws_trip_result = gson.fromJson(reponse[0].getHttpResult(), WSSaveDriverStatus.class);
						if ( ws_trip_result == null) {
							result.isSuccess = false;
							return result;
						}						
						String checkresult = ws_trip_result.getStatus();
						 if( checkresult.equalsIgnoreCase("success")) {
							result.isSuccess = true;
					}else
					{
						result.isSuccess = false;
					}

				} 
					
					else if(mType == 33) 
					{
						WSRadioSettingTask ws_radiosetting_result = gson.fromJson(reponse[0].getHttpResult(), WSRadioSettingTask.class);
						if ( ws_radiosetting_result == null) {
							result.isSuccess = false;
							return result;
						}
						
						String checkresult = ws_radiosetting_result.getResult();
						Log.e("radio settings details result>> ", checkresult+"<>");
					if( checkresult.equalsIgnoreCase("Success")) {
						result.isSuccess = true;
						
                     // Keeps the mic and speaker volumes already held in the profile in place of
                     // the server's values, so adjusting them on the device is not undone by a
                     // refresh.
                     if( ( mProfile.getRadioSettings()) != null) {
                    	 
                    	 
                    	ws_radiosetting_result.getRadioDetail().setVOLUME_MIC(""+ mProfile.getRadioSettings().getVOLUME_MIC());
                    	ws_radiosetting_result.getRadioDetail().setVOLUME_SPEAKER(""+mProfile.getRadioSettings().getVOLUME_SPEAKER());
                     }
                     
                      mProfile.setRadioSettings(ws_radiosetting_result.getRadioDetail());
                      
                      // The merged settings are also written to preferences, so later reads get
                      // the same values as the profile.
                      Util.saveRadioDetailsInPreferneces(ws_radiosetting_result.getRadioDetail(),FareCalculatorActivity.this);
                        }
                    else {
						result.isSuccess = false;
						}
				}
					
					}  catch (JsonParseException e) {
						e.printStackTrace();
						result.isSuccess = false;
					}
			}
			return result;
		}
		
		
	} /* End of ParseTask */
}
