package sdei.Taxi.Tracker.Home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import sdei.Taxi.Tracker.Geofence.SimpleGeofenceStore;
import sdei.Taxi.Tracker.Interface.DropoffGoogleResultCallback;
import sdei.Taxi.Tracker.Interface.FetchETA;
import sdei.Taxi.Tracker.Interface.NoShowResultCallback;
import sdei.Taxi.Tracker.PTT.server.CommListener;
import sdei.Taxi.Tracker.PTT.server.ServerCommConnectionListener;
import sdei.Taxi.Tracker.PTT.server.SoundWatchInterface;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.map.model.BreadcrumbLocationModel;
import sdei.Taxi.Tracker.service.sync.map.model.CurrentLocationName;
import sdei.Taxi.Tracker.service.sync.map.model.Element;
import sdei.Taxi.Tracker.service.sync.map.model.KarhooVendorModel;
import sdei.Taxi.Tracker.service.sync.map.model.LocationInfoObj;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.service.sync.map.model.Rows;
import sdei.Taxi.Tracker.service.sync.ws.ReorderLineOnTripCancel;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.AlarmManagerBroadcastReceiver;
import sdei.Taxi.Tracker.widget.DataParseResult;

@SuppressLint("NewApi")
public class FareCalculatorActivity extends FragmentActivity implements AdapterView.OnItemClickListener, TripAddressAdapter.TripAddressAdapterCallback, CommListener, ServerCommConnectionListener,
        SoundWatchInterface, View.OnTouchListener, SharedPreferences.OnSharedPreferenceChangeListener, FetchETA, NoShowResultCallback, DropoffGoogleResultCallback {
    public static final String TAG = FareCalculatorActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and kept while the process lives.
     */
    static List<PushAddressDetails> mDetails;
    /**
     * Index of the current trip in tempAddressDetails. Almost every branch of ParseTask reads
     * tempAddressDetails.get(flag).
     */
    public static int flag = 0;
    /**
     * Reset before the add-me-line dialog is shown after a result.
     */
    public static boolean mIsGeofenceDialogShowOnce = false;
    private static PushAddressDetails pushDetail;
    /**
     * Sent with the status "4" update when a server trip is picked up.
     */
    private static String tripId = "";
    JSONArray mjsonArray = new JSONArray();
    int groupPosition;
    List<PushAddressDetails> tempAddressDetails = new ArrayList<PushAddressDetails>();
    /**
     * Set true after each successful update that changes the trip list.
     */
    Boolean fetchAvialbleTrip = false;
    // Store the current geofences data
    SimpleGeofenceStore geofencePref;
    protected String mRouteTaskId;
    private Dialog mLoadDialog;
    private ISyncEngine mSyncEngine;
    private String profiledata;
    private TaxiTrackerProfile mProfile;
    private String message;
    /**
     * Chooses between updating a server trip and creating a new trip when a current-location
     * result arrives.
     */
    private boolean serverDroppStatus = false;
    private boolean droppOffStatus;

    /**
     * Handles each web-service result by its mType, one branch per request.
     */
    class ParseTask extends AsyncTask<WSResponse, Void, DataParseResult> {

        List<CurrentLocationName> mCurrentLocationNames;
        private int mType;

        /**
         * Runs on the main thread and dispatches on mType. Apart from isSuccess, every branch
         * reads its data from mProfile and the activity's fields, not from result. The outer catch
         * stops any exception here, and the rest of that branch is skipped.
         */
        @Override
        protected void onPostExecute(DataParseResult result) {
            try {

                // Cleared first, so the busy flag is released even if a later step throws.
                mProfile.isCurrentProcessinginProcess = false;
                hideVisibility();

                if (mType == 2) {
                    // Index 0 is latitude and index 1 is longitude; both are logged and used as
                    // the new trip's start and first breadcrumb.
                    double[] newlatlng = mProfile.getLatANdLong();

                    try {

                        if (result.isSuccess) {

                            boolean isCurrentLocationAddressEmpty = false;

                            // Falls back to the profile's stored list when this task was given
                            // none.
                            if (mCurrentLocationNames == null) {
                                mCurrentLocationNames = mProfile.getCurrentLocationName();
                            }

                            // The flag becomes true only when the first entry has a non-null type.
                            // That value then becomes the current address.
                            if (mCurrentLocationNames != null && mCurrentLocationNames.size() > 0 && mCurrentLocationNames.get(0).getType() != null) {
                                isCurrentLocationAddressEmpty = true;
                                mProfile.setCurrentLocationAddress(mCurrentLocationNames.get(0).getType());
                            }

                            // Clears any address left from an earlier lookup, so an old one is not
                            // reused.
                            if (!isCurrentLocationAddressEmpty) {
                                mProfile.setCurrentLocationAddress("");
                            }

                            // With no address, the pickup address of the trip at flag is used
                            // instead. The catch also covers flag being out of range.
                            if (mProfile.getCurrentLocationAddress().equals("")) {
                                Log.e("Pickup time LAT and LONG", newlatlng[0] + " " + newlatlng[1]);
                                try {
                                    if (tempAddressDetails.size() != 0) {

                                        mProfile.setCurrentLocationAddress(tempAddressDetails.get(flag).getPickup_address());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            // serverDroppStatus picks between starting the trip at flag and
                            // creating a new trip. It is cleared before use, so one setting
                            // applies to a single result.
                            if (serverDroppStatus) {
                                serverDroppStatus = false;

                                // The entry is updated before updaterTripStatusTask reads these
                                // values back from it, so keep these setters ahead of the call.
                                tempAddressDetails.get(flag).setActive_pickup_address(mProfile.getCurrentLocationAddress());
                                tempAddressDetails.get(flag).setCurrentPickupDateTime(Util.currentDateTime());
                                tempAddressDetails.get(flag).setPickup_time(Util.currentTime());
                                Util.updaterTripStatusTask(mSyncEngine, tripId, "4", false, tempAddressDetails.get(flag).getActive_pickup_address(),
                                        tempAddressDetails.get(flag).getDropoff_address(), "", tempAddressDetails.get(flag).getCurrentPickupDateTime(), mProfile.getSettings().carNo, mProfile.getPendingTripOrNot(), "", "",
                                        FareCalculatorActivity.this);
                            } else {
                                // A new trip's id is the current list size, so with 3 entries it
                                // becomes "3". Start coordinates come from the current position,
                                // drop coordinates start at 0.00, and the looked-up address fills
                                // both the pickup and active-pickup slots. The fromServer flag is
                                // false, so later steps treat it as driver-added.
                                mProfile.setNewTripValues(new PushAddressDetails("" + tempAddressDetails.size(), mProfile.getCurrentLocationAddress(), Util.currentTime(), "NA", "NA", "", Util.getUUID(),
                                        "1", Util.currentDateAsString(), "0", "NA", false, "5", newlatlng[0], newlatlng[1], 0.00, 0.00, "", mProfile.getCurrentLocationAddress(), Util.currentDateTimeForNewTrip(),
                                        "", "", "", "", "", "", "", "", "",
                                        "", "", "", "", "", "", "", "", "0", "0", "0", "", "", ""));

                                //Start the location tracking for breadcrumb location
                                boolean isBreadcrumbEnabled = mProfile.getSettings().isDropoffDistanceBreadcumbEnabled;
                                // The old list is cleared before the pickup flag is saved and the
                                // service is started, so points from an earlier trip do not mix
                                // into this one.
                                if (isBreadcrumbEnabled) {
                                    Util.clearBreadcrumbList(FareCalculatorActivity.this);
                                    Util.savePickupStartBreadcrumb(FareCalculatorActivity.this, true);

                                    TaxiTrackerProfile.getInstance().getContext().startService(new Intent("sdei.Taxi.Tracker.BREADCRUMB_LOCATION"));
                                    // The pickup position is stored as the first breadcrumb point,
                                    // timestamped like the new trip.
                                    if (newlatlng != null) {
                                        BreadcrumbLocationModel breadcrumbLocationModel = Util.getBreadcrumbObj(FareCalculatorActivity.this);
                                        ArrayList<LocationInfoObj> locationList = breadcrumbLocationModel.locationLIst;
                                        LocationInfoObj locationInfoObj = new LocationInfoObj();
                                        locationInfoObj.lat = newlatlng[0];
                                        locationInfoObj.lng = newlatlng[1];
                                        locationInfoObj.dateTime = Util.currentDateTimeForNewTrip();
                                        locationList.add(locationInfoObj);
                                        Util.saveBreadcrumb(TaxiTrackerProfile.getInstance().getContext(), locationList);
                                    }
                                }

                                // Only newly created trips reach the generator; server trips were
                                // updated above instead.
                                startNewTripGenerator();
                            }
                        } else {
                            Util.setToastMessage("Current Location Name is not Found! Please try again", FareCalculatorActivity.this);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (mType == 14) {
                    if (result.isSuccess) {
                        // Uses the first looked-up location. Distance is measured in kilometres
                        // ("K") to the trip's drop point. checkDestinationLatLong must run before
                        // the drop coordinates are read.
                        double lat = mProfile.getCurrentLocationName().get(0).getLat();
                        double lng = mProfile.getCurrentLocationName().get(0).getLng();
                        checkDestinationLatLong();
                        double distance = Util.distance(lat, lng, tempAddressDetails.get(flag).getDropLat(), tempAddressDetails.get(flag).getDropLng(), "K");

                        // A double zero prints as "0.0". The alert only warns, and the trip is
                        // still saved with that distance.
                        String newdistance = "" + distance;
                        setDistance(newdistance);
                        Log.e(TAG, lat + ":::" + lng + ":::" + distance);
                        if (newdistance.equalsIgnoreCase("0.00") || newdistance.equalsIgnoreCase("0.0")) {
                            Util.showAlert_Payment(FareCalculatorActivity.this, "Message", "No Distance found!");
                        }

                        canceltask();
                        // Booking trips take wait and stop times from the additional fees. The
                        // entry is replaced in the list so the save below reads the new values.
                        if (tempAddressDetails.get(flag).getprocess_type().toLowerCase().equals("booking")) {
                            PushAddressDetails pushinfo = setWaitAndStopTimeFromAdditionalFees(tempAddressDetails.get(flag));
                            tempAddressDetails.set(flag, pushinfo);

                        }
                        // Server trips and driver-added trips call saveTripTask with the trip id
                        // in different argument slots: server trips pass it after the empty
                        // string, driver trips before it. Server trips also send the active pickup
                        // address rather than the original pickup address. Keep the two calls
                        // aligned when changing either one.
                        if (tempAddressDetails.get(flag).isComingFromServer()) {
                            tempAddressDetails.get(flag).setCurrentPickupDateTime(Util.currentDateTime());
                            mRouteTaskId = Util.saveTripTask(lat, lng, tempAddressDetails.get(flag).getDropLat(), tempAddressDetails.get(flag).getDropLng(), newdistance, mSyncEngine,
                                    FareCalculatorActivity.this, tempAddressDetails.get(flag).getCurrentdropOffDateTime(), "", tempAddressDetails.get(flag).getId(), tempAddressDetails.get(flag).getCurrentPickupDateTime(),
                                    tempAddressDetails.get(flag).getActive_pickup_address(), tempAddressDetails.get(flag).getDropoff_address(), tempAddressDetails.get(flag).getWaitTime(), tempAddressDetails.get(flag).getStopTime(),
                                    tempAddressDetails.get(flag).getprocess_type(), FareCalculatorActivity.this);
                        } else {
                            tempAddressDetails.get(flag).setCurrentPickupDateTime(Util.currentDateTime());
                            mRouteTaskId = Util.saveTripTask(lat, lng, tempAddressDetails.get(flag).getDropLat(), tempAddressDetails.get(flag).getDropLng(), newdistance, mSyncEngine,
                                    FareCalculatorActivity.this, tempAddressDetails.get(flag).getCurrentdropOffDateTime(), tempAddressDetails.get(flag).getId(), "", tempAddressDetails.get(flag).getCurrentPickupDateTime(),
                                    tempAddressDetails.get(flag).getPickup_address(), tempAddressDetails.get(flag).getDropoff_address(), tempAddressDetails.get(flag).getWaitTime(), tempAddressDetails.get(flag).getStopTime(),
                                    tempAddressDetails.get(flag).getprocess_type(), FareCalculatorActivity.this);
                        }

                    } else {
                        // When the lookup failed, the pickup address is geocoded instead.
                        Util.GetCurrentLatLng(mSyncEngine, tempAddressDetails.get(flag).getPickup_address(), FareCalculatorActivity.this);
                    }
                } else if (mType == 13) {


                    if (result.isSuccess) {
                        boolean isCurrentLocationAddressEmpty = false;

                        if (mCurrentLocationNames == null) {
                            mCurrentLocationNames = mProfile.getCurrentLocationName();
                        }


                        if (mCurrentLocationNames != null && mCurrentLocationNames.size() > 0 && mCurrentLocationNames.get(0).getType() != null) {
                            isCurrentLocationAddressEmpty = true;
                            mProfile.setCurrentLocationAddress(mCurrentLocationNames.get(0).getType());
                        }

                        if (!isCurrentLocationAddressEmpty) {
                            mProfile.setCurrentLocationAddress("");
                        }

                        // If the lookup gave no address, the profile takes the trip's dropoff
                        // address; otherwise the looked-up address overwrites the trip's dropoff.
                        if (tempAddressDetails.size() != 0) {
                            if (mProfile.getCurrentLocationAddress().equals("")) {
                                Log.e("*****Dropoff time CurrentLocationAddress", "");

                                mProfile.setCurrentLocationAddress(tempAddressDetails.get(flag).getDropoff_address());
                            } else {
                                tempAddressDetails.get(flag).setDropoff_address(mProfile.getCurrentLocationAddress());
                            }
                        }

                        // Records whether the dropoff lookup succeeded. The distance steps below
                        // run in either case.
                        droppOffStatus = true;
                    } else {
                        droppOffStatus = false;
                        Util.setToastMessage("Current Location Name is not Found!", FareCalculatorActivity.this);
                    }

                    if (tempAddressDetails.get(flag).isComingFromServer() && tempAddressDetails.size() > 0) {
                        // Server trips priced "0" show the drop coordinates before the distance
                        // request. If that throws, the pickup address is geocoded instead.
                        if (tempAddressDetails.get(flag).getPrice().equalsIgnoreCase("0")) {
                            try {
                                checkDestinationLatLong();
                                Util.setToastMessage("Trip finish coming from server " + tempAddressDetails.get(flag).getDropLat() + ":::" + tempAddressDetails.get(flag).getDropLng(), FareCalculatorActivity.this);
                                CalculateDistanceWithLatLng(tempAddressDetails.get(flag).getDropLat(), tempAddressDetails.get(flag).getDropLng());

                            } catch (Exception e) {
                                Util.setToastMessage("Not got the destination lat and lng", FareCalculatorActivity.this);
                                Util.GetCurrentLatLng(mSyncEngine, tempAddressDetails.get(flag).getPickup_address(), FareCalculatorActivity.this);
                            }

                        } else {
                            hideVisibility();
                            mLoadDialog.dismiss();
                            checkDestinationLatLong();

                            CalculateDistanceWithLatLng(tempAddressDetails.get(flag).getDropLat(), tempAddressDetails.get(flag).getDropLng());

                        }
                    } else {
                        // Driver-added trips go straight to the distance request.
                        checkDestinationLatLong();
                        CalculateDistanceWithLatLng(tempAddressDetails.get(flag).getDropLat(), tempAddressDetails.get(flag).getDropLng());
                    }

                } else if (mType == 10) {
                    if (result.isSuccess) {
                        checkDestinationLatLong();
                        // The distance comes from the first element of the first row.
                        if (mProfile.getDistance().size() > 0) {
                            String distance = mProfile.getDistance().get(0).getElement().get(0).getDistance();

                            String str = "km";
                            String trip1 = "m";
                            // "km" is tested before "m" because "km" also contains "m"; reversing
                            // the order would strip only the "m" of "12.5 km" and pass "12.5 k" to
                            // the metre conversion. For example, "12.5 km" becomes "12.5 " here,
                            // and "850 m" becomes "850 " and is then converted by
                            // Util.convertToKm.
                            if (distance.contains(str)) {
                                distance = distance.replace("km", "");
                            } else if (distance.contains(trip1)) {
                                distance = distance.replace("m", "");
                                distance = Util.convertToKm(distance);
                            } else {
                                distance = distance.replace("k", "");
                            }

                            setDistance(distance);
                            canceltask();
                            if (tempAddressDetails.get(flag).getprocess_type().toLowerCase().equals("booking")) {
                                PushAddressDetails pushinfo = setWaitAndStopTimeFromAdditionalFees(tempAddressDetails.get(flag));
                                tempAddressDetails.set(flag, pushinfo);

                            }
                            // The id slot and pickup-address choice are swapped between these two
                            // calls, the same way as in the distance-by-coordinates branch above.
                            if (tempAddressDetails.get(flag).isComingFromServer()) {
                                mRouteTaskId = Util.saveTripTask(tempAddressDetails.get(flag).getStartLat(), tempAddressDetails.get(flag).getStartLng(), tempAddressDetails.get(flag).getDropLat(),
                                        tempAddressDetails.get(flag).getDropLng(), distance, mSyncEngine, FareCalculatorActivity.this, tempAddressDetails.get(flag).getDropOff_time(), "", tempAddressDetails.get(flag)
                                                .getId(), tempAddressDetails.get(flag).getPickup_time(), tempAddressDetails.get(flag).getActive_pickup_address(), tempAddressDetails.get(flag).getDropoff_address(),
                                        tempAddressDetails.get(flag).getWaitTime(), tempAddressDetails.get(flag).getStopTime(), tempAddressDetails.get(flag).getprocess_type(), FareCalculatorActivity.this);
                            } else { // for driver added address

                                mRouteTaskId = Util.saveTripTask(tempAddressDetails.get(flag).getStartLat(), tempAddressDetails.get(flag).getStartLng(), tempAddressDetails.get(flag).getDropLat(),
                                        tempAddressDetails.get(flag).getDropLng(), distance, mSyncEngine, FareCalculatorActivity.this, tempAddressDetails.get(flag).getDropOff_time(), tempAddressDetails.get(flag)
                                                .getId(), "", tempAddressDetails.get(flag).getPickup_time(), tempAddressDetails.get(flag).getPickup_address(), tempAddressDetails.get(flag).getDropoff_address(),
                                        tempAddressDetails.get(flag).getWaitTime(), tempAddressDetails.get(flag).getStopTime(), tempAddressDetails.get(flag).getprocess_type(), FareCalculatorActivity.this);
                            }
                        } else {
                            hideVisibility();
                            mLoadDialog.dismiss();
                            Util.showAlert_Payment(FareCalculatorActivity.this, "Message", "Distance is not found");
                            // With no distance, a trip in status "5" is closed at price "0.0" so
                            // it does not stay open.
                            if (tempAddressDetails.size() > 0 && tempAddressDetails.get(flag).getStatus().equals("5")) {
                                droppOffStatus = true;
                                tempAddressDetails.get(flag).setPrice("0.0");
                                updateTripStatus(flag, tempAddressDetails.get(flag).isTripStatus());
                            }
                        }

                    } else {
                        hideVisibility();
                        mLoadDialog.dismiss();
                        Util.showAlert_Payment(FareCalculatorActivity.this, "Message", "Please try again");
                    }

                } else if (mType == 9) {
                    mLoadDialog.dismiss();
                    if (result.isSuccess) {
                        // Prepaid status "1" is reset to "" before the list update, so the same
                        // result is not handled twice. Card details are wiped only when a
                        // transaction id exists.
                        if (mProfile.getPrepaidPaymentStatusForTrip().equalsIgnoreCase("1")) {
                            mProfile.setPrepaidPaymentStatusForTrip("");
                            mProfile.isCurrentProcessinginProcess = false;
                            if (!mProfile.getCcDetails().transaction_id.equalsIgnoreCase("")) {
                                mProfile.setCcDetails("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                            }

                            fetchAvialbleTrip = true;
                            Util.setToastMessage(getString(R.string.trip_log_sucessfully_updated_),
                                    FareCalculatorActivity.this);
                            updateGeneralList(pushDetail, false, "3", groupPosition);

                        } else if (mProfile.getPrepaidPaymentStatusForTrip().equalsIgnoreCase("0")
                                && tempAddressDetails.get(flag).getprocess_type().equalsIgnoreCase("kiosk")) {
                            // Kiosk trips with prepaid status "0" go to the payment screen, with
                            // request code 23 and the tapped row.
                            Util.startPaymentActivity(FareCalculatorActivity.this, groupPosition, pushDetail, 23);
                        } else {

                            // Every other case prices the trip from its stored price.
                            CalculatedPrice(flag, tempAddressDetails.get(flag).getPrice(), false);
                        }
                    } else {
                        Util.showAlert_Payment(FareCalculatorActivity.this, "Message", "Please try again");
                    }

                } else if (mType == 16) {

                    hideVisibility();
                    if (mLoadDialog != null) {
                        mLoadDialog.dismiss();

                    }
                    if (result.isSuccess) {
                        // The logout message doubles as the status text here and must be exactly
                        // "success" after trimming.
                        String status = mProfile.getLogoutMessage().trim();
                        if (status.equals("success")) {

                            newTripStart(true, false);

                        } else {

                            Util.showAlert(FareCalculatorActivity.this, "Message", "You have no permission to login");
                        }
                    } else {

                        Util.showAlert_Payment(FareCalculatorActivity.this, "Message", "Please check your unique Id");
                    }

                } else if (mType == Const.WS_REQUEST_TYPES.UPDATE_FARE_TRIP_STATUS) {
                    if (mLoadDialog != null) {
                        mLoadDialog.dismiss();

                    }
                    if (result.isSuccess) {
                        String status = mProfile.getLogoutMessage().trim();
                        if (status.equals("success")) {
                            // On success, the whole trip log is fetched again so the list reflects
                            // the server.
                            fetchAvialbleTrip = true;
                            startFetchingAllFare(true, R.string.fetching_trip_log);
                            Util.setToastMessage(getString(R.string.sucessfully_updated), FareCalculatorActivity.this);

                        } else {
                            Util.setToastMessage(getString(R.string.not_sucessfully_updated), FareCalculatorActivity.this);

                        }
                    } else {
                        Util.showAlert_Payment(FareCalculatorActivity.this, getString(R.string.message), getString(R.string.please_try_again_));
                    }
                } else if (mType == 18) {

                    hideVisibility();
                    if (mLoadDialog != null) {
                        mLoadDialog.dismiss();
                    }
                    if (!result.isSuccess) {
                        Util.showAlert_Payment(FareCalculatorActivity.this, getString(R.string.message), getString(R.string.please_try_again_));
                    } else {// Cash & card Payment case
                        mProfile.isCurrentProcessinginProcess = false;

                        if (!mProfile.getCcDetails().transaction_id.equalsIgnoreCase("")) {
                            mProfile.setCcDetails("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                        }

                        fetchAvialbleTrip = true;
                        // This flag is consumed by the auto-complete handler, which shows the
                        // add-me-line dialog and then resets it.
                        Const.isPaymentDoneByCreditCardAndVoucher = true;
                        // The trip at flag is recorded as paid in cash before the list is updated
                        // with status "3".
                        tempAddressDetails.get(flag).setPayment_method("Cash");
                        Util.setToastMessage(getString(R.string.trip_log_sucessfully_updated_),
                                FareCalculatorActivity.this);
                        updateGeneralList(pushDetail, false, "3", groupPosition);

                    }

                } else if (mType == 21) {
                    hideVisibility();
                    if (mLoadDialog != null) {
                        mLoadDialog.dismiss();
                    }

                    if (!result.isSuccess) {
                        Util.showAlert_Payment(FareCalculatorActivity.this, getString(R.string.message), getString(R.string.please_try_again_));
                    } else {

                        Util.setToastMessage("Record updated successfully", FareCalculatorActivity.this);
                        // The top status is cleared only when no pushed trips remain.
                        if (mProfile.getPushAddressDetails().size() == 0) {
                            clearTopStatus();
                        }
                        fetchAvialbleTrip = true;
                        setAdapter(tempAddressDetails);

                    }

                } else if (mType == 28) {
                    try {
                        hideVisibility();
                        if (mLoadDialog != null) {
                            mLoadDialog.dismiss();
                        }

                        if (result.isSuccess) {

                            boolean isTripCancelled = false;
                            // The auto-complete status is acted on only while the driver is
                            // "free". It is cleared whenever it was non-empty, so it is shown at
                            // most once.
                            if (!mProfile.getAutoCompleteStatus().equalsIgnoreCase("")) {
                                if (mProfile.getDriver_status().equalsIgnoreCase("free")) {
                                    Util.setCustomToast("Trip " + mProfile.getAutoCompleteStatus(), FareCalculatorActivity.this, Gravity.BOTTOM, 24, mProfile.ToastDuration);
                                    if (mProfile.getAutoCompleteStatus().contains("cancelled")) {
                                        Util.playDefaultNotificationSound(getApplicationContext());
                                        isTripCancelled = true;

                                        // A no-show cancel skips the reorder and only consumes the
                                        // one-shot isNoShowCanceltrip flag. Any other cancel
                                        // triggers the reorder.
                                        if (!Const.isNoShowCanceltrip) {
                                            // To perform reorder on trip cancel
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                new ReorderLineOnTripCancel(FareCalculatorActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } else {
                                                new ReorderLineOnTripCancel(FareCalculatorActivity.this).execute();
                                            }
                                        } else {
                                            Const.isNoShowCanceltrip = false;
                                        }

                                        // After a cancel, both timers and both tracking services
                                        // are stopped and the vendor detail is reset to an empty
                                        // model. This keeps location tracking from continuing for
                                        // a trip that no longer exists.
                                        AlarmManagerBroadcastReceiver.cancelKarhooTimer(TaxiTrackerProfile.getInstance().getContext());
                                        AlarmManagerBroadcastReceiver.cancelBreadcrumbTimer(TaxiTrackerProfile.getInstance().getContext());
                                        Util.saveVendorDetail(TaxiTrackerProfile.getInstance().getContext(), new KarhooVendorModel());
                                        Util.setKarhooServiceRunning(TaxiTrackerProfile.getInstance().getContext(), false);
                                        stopService(new Intent("sdei.Taxi.Tracker.KARHOO_LOCATION_TRACKING"));
                                        stopService(new Intent("sdei.Taxi.Tracker.BREADCRUMB_LOCATION"));
                                    }
                                }
                                mProfile.setAutoCompleteStatus("");
                            }

                            // This local variable shadows the geofencePref field, and the field is
                            // not touched here.
                            SimpleGeofenceStore geofencePref = new SimpleGeofenceStore(FareCalculatorActivity.this);

                            // The add-me-line dialog opens on first login, on a cancel, or when
                            // either Const flag is set. Both flags and mIsGeofenceDialogShowOnce
                            // are reset before the dialog opens, and the first-login flag is
                            // cleared after it, so each trigger shows it once.
                            if (geofencePref.getIsDriverInLoginFirstTime() || isTripCancelled || Const.isShowTheAutoCompleteTrip || Const.isPaymentDoneByCreditCardAndVoucher) {
                                Const.isShowTheAutoCompleteTrip = false;
                                Const.isPaymentDoneByCreditCardAndVoucher = false;
                                mIsGeofenceDialogShowOnce = false;
                                showAddMeLineDialog();
                                geofencePref.setIsDriverLoginFirstTime(false);
                            }
                            setBackGroundStatus();
                            UpdateListData();
                            radioSettings(false);
                            if (mProfile.getPushAddressDetails().size() == 0) {
                                clearTopStatus();

                            }
                        }
                    } catch (Exception e) {

                    }
                    // This runs after the try, so leftover card details are resent even when the
                    // result failed or the branch above threw.
                    if (!mProfile.getCcDetails().transaction_id.equalsIgnoreCase("")) {

                        sendPreviousCCDetailsOnWeb();
                    }
                } else if (mType == 12) {
                    hideVisibility();
                    mLoadDialog.dismiss();
                    if (result.isSuccess) {
                        String status = profiledata;
                        Log.d("Test", status);
                        // groupPosition is the tapped row; the same index is used for
                        // tempAddressDetails and, for status "5", for mDetails.
                        int currentListposition = groupPosition;
                        if (status.equalsIgnoreCase("success")) {
                            try {
                                if (tempAddressDetails.get(currentListposition).getStatus().equals("1")) {

                                    // A status "1" trip is copied into mDetails with the next id
                                    // (mDetails size); the three empty strings are fields not
                                    // carried over.
                                    PushAddressDetails pushInfoObj = new PushAddressDetails("" + mDetails.size(),
                                            tempAddressDetails.get(currentListposition).getPickup_address(),
                                            tempAddressDetails.get(currentListposition).getPickup_time(),
                                            tempAddressDetails.get(currentListposition).getDropoff_address(),
                                            tempAddressDetails.get(currentListposition).getDetails(),
                                            tempAddressDetails.get(currentListposition).getCar_no(),
                                            tempAddressDetails.get(currentListposition).getId(),
                                            tempAddressDetails.get(currentListposition).getAmt_of_passengers(),
                                            tempAddressDetails.get(currentListposition).getPickup_date(),
                                            tempAddressDetails.get(currentListposition).getPrice(),
                                            tempAddressDetails.get(currentListposition).getTelephone(),
                                            tempAddressDetails.get(currentListposition).isComingFromServer(),
                                            tempAddressDetails.get(currentListposition).getStatus(),
                                            tempAddressDetails.get(currentListposition).getStartLat(),
                                            tempAddressDetails.get(currentListposition).getStartLng(),
                                            tempAddressDetails.get(currentListposition).getDropLat(),
                                            tempAddressDetails.get(currentListposition).getDropLng(),
                                            tempAddressDetails.get(currentListposition).getDropOff_time(),
                                            tempAddressDetails.get(currentListposition).getActive_pickup_address(),
                                            tempAddressDetails.get(currentListposition).getCurrentPickupDateTime(),
                                            tempAddressDetails.get(currentListposition).getCurrentdropOffDateTime(), "", "", "",
                                            tempAddressDetails.get(currentListposition).getVoucher_no(),
                                            tempAddressDetails.get(currentListposition).getAccount_no(),
                                            tempAddressDetails.get(currentListposition).getPassenger_name(),
                                            tempAddressDetails.get(currentListposition).getprocess_type(),
                                            tempAddressDetails.get(currentListposition).getPickup_lat(),
                                            tempAddressDetails.get(currentListposition).getPickup_lng(),
                                            tempAddressDetails.get(currentListposition).getWaitTime(),
                                            tempAddressDetails.get(currentListposition).getStopTime(),
                                            tempAddressDetails.get(currentListposition).getMisc(),
                                            tempAddressDetails.get(currentListposition).getToll(),
                                            tempAddressDetails.get(currentListposition).getTipAmount(),
                                            tempAddressDetails.get(currentListposition).getFare(),
                                            tempAddressDetails.get(currentListposition).getSubTotal(),
                                            tempAddressDetails.get(currentListposition).getPickup_cross_street(),
                                            tempAddressDetails.get(currentListposition).getPayment_status(),
                                            tempAddressDetails.get(currentListposition).getShow_dropoff_address(),
                                            tempAddressDetails.get(currentListposition).getShow_telephone(),
                                            tempAddressDetails.get(currentListposition).getDispatcher_company(),
                                            tempAddressDetails.get(currentListposition).getPickup_address_truncate(),
                                            tempAddressDetails.get(currentListposition).getDropoff_address_truncate());
                                    mDetails.add(pushInfoObj);
                                    mProfile.setPushAddressDetails(mDetails);

                                } else if (tempAddressDetails.get(currentListposition).getStatus().equals("5")) {
                                    mDetails.get(currentListposition).setTripStatus(true);
                                }

                                // Removed only after it has been copied, so the reads above see
                                // the right entry.
                                tempAddressDetails.remove(currentListposition);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The shortened list is pushed back to the profile before the trip log
                            // is fetched again.
                            mProfile.updatePusNotificationAddressDetails(tempAddressDetails);
                            fetchAvialbleTrip = true;
                            startFetchingAllFare(true, R.string.fetching_trip_log);
                            Util.setCustomToast(getString(R.string.sucessfully_updated), FareCalculatorActivity.this, Gravity.CENTER, 32, mProfile.ToastDuration);

                        } else if (status.equalsIgnoreCase("Trip Already Accepted")) {

                            Util.setCustomToast(getString(R.string.trip_no_longer_available), FareCalculatorActivity.this, Gravity.CENTER, 32, mProfile.ToastDuration);
                            startFetchingAllFare(true, R.string.fetching_trip_log);
                        } else {
                            Util.setCustomToast(getString(R.string.not_sucessfully_updated), FareCalculatorActivity.this, Gravity.BOTTOM, 25, mProfile.ToastDuration);

                        }
                    } else {
                        Util.showAlert(FareCalculatorActivity.this, getString(R.string.message), getString(R.string.please_try_again_));
                    }

                } else if (mType == 27) {
                    hideVisibility();
                    mLoadDialog.dismiss();
                    if (result.isSuccess) {
                        String status = profiledata;
                        Log.d("Test", status);
                        if (status.equalsIgnoreCase("success")) {
                            // message is normalised to "", so a null server message falls back to
                            // the default toast.
                            message = message != null ? message : "";
                            if (message == null || message.equalsIgnoreCase("")) {
                                Util.setCustomToast(getString(R.string.sucessfully_updated), FareCalculatorActivity.this, Gravity.CENTER, 32, mProfile.ToastDuration);

                            } else {
                                Util.setCustomToast(message, FareCalculatorActivity.this, Gravity.CENTER, 32, mProfile.ToastDuration);
                            }
                            // Dropped after success; whatever reads the array next sees null.
                            mjsonArray = null;
                            fetchAvialbleTrip = true;
                            startFetchingAllFare(true, R.string.fetching_trip_log);

                        } else if (status.equalsIgnoreCase("Trip Already Accepted")) {
                            Util.setCustomToast(getString(R.string.trip_no_longer_available), FareCalculatorActivity.this, Gravity.CENTER, 32, mProfile.ToastDuration);
                            startFetchingAllFare(true, R.string.fetching_trip_log);
                        }
                    } else {
                        Util.setCustomToast(getString(R.string.not_sucessfully_updated), FareCalculatorActivity.this, Gravity.BOTTOM, 25, mProfile.ToastDuration);

                    }

                } else if (mType == 31) {
                    // Only a failure or an empty list is handled here. The alert appears only when
                    // the user asked for fares, and the flag is reset so it shows once.
                    if (!result.isSuccess || mProfile.getPushNotificationAddressDetails().size() <= 0) {
                        hideVisibility();
                        if (mLoadDialog != null) {
                            mLoadDialog.dismiss();
                        }
                        if (mProfile.available_fare_clicked) {
                            Util.showAlert_Payment(FareCalculatorActivity.this, getString(R.string.message), getString(R.string.no_fares_currently_available));
                            mProfile.available_fare_clicked = false;
                        }
                    }
                } else if (mType == 32) {
                    hideVisibility();
                    if (mLoadDialog != null) {
                        mLoadDialog.dismiss();

                    }
                    if (result.isSuccess) {
                        Util.setToastMessage(getString(R.string.sucessfully_updated), FareCalculatorActivity.this);
                    } else {
                        // On failure the previous status is restored. The background is refreshed
                        // in both cases.
                        mProfile.setStatus();// Set the previous status
                        Util.setToastMessage(getString(R.string.tryagain), FareCalculatorActivity.this);
                    }
                    setBackGroundStatus();
                } else if (mType == 33) {

                    hideVisibility();
                    if (mLoadDialog != null) {
                        mLoadDialog.dismiss();

                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    }
}
