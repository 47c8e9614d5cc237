/*
 * Parses one web-service JSON response on a background thread into a typed result chosen by an
 * integer request type, stores what it parsed in the shared TaxiTrackerProfile singleton, then
 * reacts on the UI thread by dismissing the load dialog, showing alerts or toasts, saving
 * preferences and starting activities or services. doInBackground and onPostExecute branch on the
 * same mType, so each type's UI step reads state that its parse step wrote into the profile or
 * into mCurrentLocationNames. DataParseResult.isSuccess is the only outcome passed from the first
 * phase to the second. After a successful driver login, and from startAllServicesIfAppCrashed,
 * saveAndStartServiceAfterDriverisLogin stores geofences, marks the driver as logged in and
 * schedules background tracking.
 */
package sdei.Taxi.Tracker.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

import sdei.Taxi.Tracker.Geofence.LocationClientGeofenceService;
import sdei.Taxi.Tracker.Geofence.SimpleGeofence;
import sdei.Taxi.Tracker.Geofence.SimpleGeofenceStore;
import sdei.Taxi.Tracker.Home.DriverSetting;
import sdei.Taxi.Tracker.LoginActivity;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerApplication;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.map.model.CompleteTripIds;
import sdei.Taxi.Tracker.service.sync.map.model.CreditCardProfile;
import sdei.Taxi.Tracker.service.sync.map.model.CurrentLocationName;
import sdei.Taxi.Tracker.service.sync.map.model.DNewProfile;
import sdei.Taxi.Tracker.service.sync.map.model.DeviceProfile;
import sdei.Taxi.Tracker.service.sync.map.model.GeofenceLatLongData;
import sdei.Taxi.Tracker.service.sync.map.model.Legs;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.service.sync.map.model.Rows;
import sdei.Taxi.Tracker.service.sync.map.model.WSLoginActivity;
import sdei.Taxi.Tracker.service.sync.ws.WSAutocompleteTripTask;
import sdei.Taxi.Tracker.service.sync.ws.WSDistanceActivity;
import sdei.Taxi.Tracker.service.sync.ws.WSDriverProfileActivity;
import sdei.Taxi.Tracker.service.sync.ws.WSFleetOWnedLogin;
import sdei.Taxi.Tracker.service.sync.ws.WSLocationName;
import sdei.Taxi.Tracker.service.sync.ws.WSLogoutActivity;
import sdei.Taxi.Tracker.service.sync.ws.WSNotifyWebRadio;
import sdei.Taxi.Tracker.service.sync.ws.WSPushAddressActivity;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.service.sync.ws.WSSaveBroadcastMessage;
import sdei.Taxi.Tracker.service.sync.ws.WSSaveCreditCardPasswordStatus;
import sdei.Taxi.Tracker.service.sync.ws.WSSaveFair;
import sdei.Taxi.Tracker.service.sync.ws.WSeCreditCardSettingStatus;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.ObjectSerializer;
import sdei.Taxi.Tracker.util.Util;

/**
 * An AsyncTask that takes WSResponse inputs, reports no progress and produces a DataParseResult;
 * only the first response passed to execute is ever read.
 */
@SuppressLint("NewApi")
public class DataParseTask extends AsyncTask<WSResponse, Void, DataParseResult> {

    public static boolean status = false;
    /**
     * Written by the type 2 parse in doInBackground and read by onPostExecute; AsyncTask finishes
     * doInBackground before onPostExecute runs, so the list is set by the time it is read.
     */
    List<CurrentLocationName> mCurrentLocationNames;
    /**
     * Request type that selects the branch in both phases; a value that matches no branch leaves
     * the result as DataParseResult creates it and triggers no UI action.
     */
    private int mType;
    /**
     * Context used for preferences, services and string resources; types 5, 12, 25 and 34, and the
     * fleet-owned login path, cast it to Activity and finish it, so those callers must pass an
     * Activity.
     */
    private Context mActivity;
    private List<Legs> mLegs;

    /**
     * Dismissed in onPostExecute; types 5, 7, 9, 11 and 12 dismiss it without a null check, so
     * callers using those types must supply a dialog.
     */
    private Dialog mLoadDialog;
    /**
     * The singleton is captured when the task is built and carries parsed data between the two
     * phases and to the rest of the app.
     */
    TaxiTrackerProfile mProfile = TaxiTrackerProfile.getInstance();
    /**
     * Passed on to the location-tracking and price helpers; saveAndStartServiceAfterDriverisLogin
     * starts location tracking only when this is non-null.
     */
    ISyncEngine mISyncEngine;
    GoogleMap mMap;
    String dest;

    /**
     * Leaves every field at its default (type 0, null context and engine);
     * startAllServicesIfAppCrashed sets the context afterwards, and because the engine stays null
     * the tracking start there is skipped.
     */
    public DataParseTask() {

    }

    /**
     * Stores the request type, the context, the sync engine, the map, the load dialog and the
     * destination text for use by both phases.
     */
    public DataParseTask(int type, Context activity, ISyncEngine mSyncEngine, GoogleMap mMap, Dialog mLoadDialog, String destination) {
        this.mActivity = activity;
        this.mISyncEngine = mSyncEngine;
        this.mType = type;
        this.dest = destination;
        this.mMap = mMap;
        this.mLoadDialog = mLoadDialog;
    }

    @Override
    protected DataParseResult doInBackground(WSResponse... response) {
        Log.e(mType + ":::", "Mtype n dataparse i");

        // A fresh Gson instance is created on every run, so no parser state is shared between
        // tasks.
        Gson gson = new Gson();
        DataParseResult result = new DataParseResult();
        try {
            if (mType == 11) {
                // Type 11 reads the pushed trip route list; a null response or null list fails,
                // otherwise the list replaces the profile's push address details, which
                // onPostExecute for types 0 and 11 then reads.
                WSPushAddressActivity ws_property_result = gson.fromJson(response[0].getHttpResult(), WSPushAddressActivity.class);

                if (ws_property_result == null) {
                    result.isSuccess = false;
                } else {
                    List<PushAddressDetails> mRoutes = ws_property_result.getRoutesList();

                    if (mRoutes == null)
                        result.isSuccess = false;
                    else
                        mProfile.setPushAddressDetails(mRoutes);
                }
            }

            else if (mType == 2) {
                // Type 2 reads current location names and stores the list both in the field and in
                // the profile.
                WSLocationName ws_location_result = gson.fromJson(response[0].getHttpResult(), WSLocationName.class);

                if (ws_location_result == null) {
                    result.isSuccess = false;
                } else {
                    // onPostExecute reads this field rather than the profile. An empty but
                    // non-null list passes the null check, and its get(0) in onPostExecute then
                    // throws inside that method's catch-all, so no address is set.
                    mCurrentLocationNames = ws_location_result.getLocationName();

                    if (mCurrentLocationNames == null)
                        result.isSuccess = false;
                    else
                        mProfile.setCurrentLocationNames(mCurrentLocationNames);
                }
            }

            else if (mType == 0) {

                // Type 0 is the driver-profile login; the stored geofences are cleared before
                // parsing, so even a failed login leaves none behind.
                SimpleGeofenceStore geofencePref = new SimpleGeofenceStore(mActivity);
                geofencePref.clearAllGeofence();
                WSDriverProfileActivity ws_login_result = gson.fromJson(response[0].getHttpResult(), WSDriverProfileActivity.class);
                Log.e("FETCHING LOGIN RESPONSE >>> ", ws_login_result + "::");
                // A null parse fails the login before message_id is read.
                if (ws_login_result == null) {
                    result.isSuccess = false;
                } else if (ws_login_result.getMessage_id().equalsIgnoreCase("101")) {


                    // Reached only when message_id equals "101" ignoring case; any other id falls
                    // to the failing else branch.
                    DeviceProfile mDriverProfile = ws_login_result.getDriverInfo();

                    // A missing driver profile, or one without a device unique code, fails the
                    // login without touching the profile.
                    if (mDriverProfile == null || mDriverProfile.getDeviceUniqueCode() == null)
                        result.isSuccess = false;
                    else {
                        // For a car status other than "active", only the device profile and
                        // car_status are stored and isSuccess is left unchanged. onPostExecute
                        // then takes its inactive-car path.
                        if (ws_login_result.getCar_status().equalsIgnoreCase("active")) {
                            // This local shadows the static status field; it decides further down
                            // whether settings and credentials are written to preferences.
                            String status = mDriverProfile.getStatus();

                            // Only the exact string "1" turns the web geofence flag on; any other
                            // value turns it off, and saveAndStartServiceAfterDriverisLogin reads
                            // this flag to start or stop the geofence service.
                            if (ws_login_result.getGeofence_enabled().equals("1")) {
                                geofencePref.setIsGeofenceEnabledFromWeb(true);
                            } else {
                                geofencePref.setIsGeofenceEnabledFromWeb(false);
                            }

                            // The device profile must be stored here because onPostExecute reads
                            // its status back from the profile to pick the login outcome.
                            mProfile.setDeviceProfile(mDriverProfile);
                            // The vehicle unique id goes both into settings and into the profile's
                            // vehicle number.
                            mProfile.getSettings().vehicle_number = mDriverProfile.getVehicle().getVehicle_unique_id();
                            mProfile.getSettings().vehicle_ownership = mDriverProfile.get_dipatcher_profile().getVehicle_ownership();
                            mProfile.setVehicleNumber(mDriverProfile.getVehicle().getVehicle_unique_id());
                            mProfile.getSettings().car_status = ws_login_result.getCar_status();

                            // The dispatcher id is copied into both dispatcher_Id and
                            // temp_dispatcher_Id, so the two begin equal after each login.
                            mProfile.getSettings().dispatcher_Id = mDriverProfile.getDispatcher_id();
                            mProfile.getSettings().temp_dispatcher_Id = mDriverProfile.getDispatcher_id();

                            // Driver status comes from the response's device_status, while
                            // ownership type comes from the dispatcher profile's
                            // vehicle_ownership, whose value "1" or "2" later picks the post-login
                            // screen.
                            mProfile.setDriver_status(ws_login_result.getDevice_status());
                            mProfile.setOwnershiptype(mDriverProfile.get_dipatcher_profile().getVehicle_ownership());
                            mProfile.getSettings().driver_name = mDriverProfile.getDriverName();
                            mProfile.getSettings().driverId = mDriverProfile.getDriverID();
                            mProfile.getSettings().cab_type = ws_login_result.getCab_type();


                            mProfile.getSettings().stathreshold = mDriverProfile.get_dipatcher_profile().getStathreshold();
                            // The geofence list held here is what
                            // saveAndStartServiceAfterDriverisLogin turns into stored geofences.
                            mProfile.setGeofenceDataList(ws_login_result.getGeofenceLatLongList());

                            // The channel list is kept as its toString text, so settings hold a
                            // single string rather than a list.
                            mProfile.getSettings().pubnub_channels = ws_login_result.getPubnub_channel().toString();
                            mProfile.getSettings().wait_time_rate = ws_login_result.getWait_time_rate();
                            mProfile.getSettings().stop_rate = ws_login_result.getStop_rate();
                            mProfile.getSettings().dispatcher_lat = mDriverProfile.get_dipatcher_profile().getLat();
                            mProfile.getSettings().dispatcher_lng = mDriverProfile.get_dipatcher_profile().getLng();

                            mProfile.getSettings().show_sta = ws_login_result.getShow_sta();
                            mProfile.getSettings().no_show_button_enable = ws_login_result.getNo_show_button_enable();
                            mProfile.getSettings().straightlinedistancethreshold = mDriverProfile.get_dipatcher_profile().getStraightlinedistancethreshold();


                            mProfile.getSettings().award_orders_to_vehicles_on = ws_login_result.getAward_orders_to_vehicles();
                            mProfile.getSettings().dropoff_enable_timer = ws_login_result.getDropoff_enable_timer();
                            mProfile.getSettings().noshow_enable_timer = ws_login_result.getNoshow_enable_timer();

                            // The straight-line range object is serialized to a string with
                            // ObjectSerializer so it can live in the settings object alongside
                            // plain fields.
                            mProfile.getSettings().straightLineSerializeRange = ObjectSerializer.serialize(ws_login_result.getStraigthline());

                            mProfile.getSettings().NSThreshold = ws_login_result.getNSThreshold();



                            // The device brand from the OS identifies this handset in the server's
                            // list of devices with location problems.
                            String name_brand = Build.BRAND;

                            // The server list is rendered with toString, lowercased and searched
                            // for the lowercased brand as a substring; for example a brand "Acme"
                            // matches list text "[acme, other]". The flag is only ever set to true
                            // here, so a true value from an earlier login stays.
                            if (ws_login_result.getLocation_issue_device_name_list().toString().toLowerCase().contains(name_brand.toLowerCase())) {
                                mProfile.getSettings().isDeviceHaveLocationIssue = true;
                            }

                            // Breadcrumb drop-off distance is chosen only when the method is
                            // exactly "BT" after trimming; " BT " gives true, while "bt" or a null
                            // method gives false.
                            mProfile.getSettings().isDropoffDistanceBreadcumbEnabled = ws_login_result.getDropoff_distance_method() != null ? ws_login_result.getDropoff_distance_method().trim().equals("BT") : false;
                            mProfile.getSettings().isLocationHistoryEnabled = ws_login_result.is_enable_location_history();
                            mProfile.getSettings().showDropOffAddressForOneToOneTrip = ws_login_result.isShowDropOffAddressForOneToOneTrip();
                            mProfile.getSettings().inActiveTimeDuration = ws_login_result.getIdle_time();
                            // Marks the app as freshly started in the stored preferences on every
                            // active-car login.
                            Util.setIsAppStartFirstTime(mActivity, true);
                            // The phone-notification settings are copied only when that block
                            // exists and its status is "1"; otherwise the settings keep whatever
                            // values they held before.
                            if (ws_login_result.getTwilioSetting() != null && ws_login_result.getTwilioSetting().getStatus() != null && ws_login_result.getTwilioSetting().getStatus().equals("1")) {
                                mProfile.getSettings().isTwilioEnabled = true;
                                mProfile.getSettings().twilio_ToPhoneNo = ws_login_result.getTwilioSetting().getUsedPhoneNo();
                                mProfile.getSettings().twilio_SidKey = ws_login_result.getTwilioSetting().getSid();
                                mProfile.getSettings().twilio_KeySecret = ws_login_result.getTwilioSetting().getKeySecret();
                                mProfile.getSettings().twilio_ArrivedText = ws_login_result.getTwilioSetting().getArrivedText();
                                mProfile.getSettings().twilio_DropText = ws_login_result.getTwilioSetting().getDropText();
                            }
                            // Only a device status of "1" persists settings, dispatcher details
                            // and credit-card credentials; status "0" still fills the in-memory
                            // profile, and onPostExecute then shows the no-permission alert.
                            if (status.trim().equals("1")) {
                                // For ownership type "1" the stored default fleet-owned driver id
                                // is cleared before the settings are saved.
                                if(mProfile.getOwnershiptype().equalsIgnoreCase("1"))
                                {
                                    Util.setDefaultFleetOwneddriverId(mProfile.getContext(),"");
                                }
                                Util.saveUniquePreference(mActivity, mProfile.getSettings());
                                Util.saveDispacherPreferences(mActivity, mDriverProfile.get_dipatcher_profile().getBusiness_name(), mDriverProfile.get_dipatcher_profile().getPhone(), mDriverProfile.get_dipatcher_profile().getVehicle_ownership());
                                // The credit-card user name and password are copied into the
                                // profile's credential object and then saved to preferences.
                                CreditCardProfile ccProfile = ws_login_result.getCreditcard();
                                mProfile.getCreditCardCredential().username = ccProfile.getUser_name();
                                mProfile.getCreditCardCredential().password = ccProfile.getPassword();
                                Util.saveCreditCardPreference(mActivity, mProfile.getCreditCardCredential());
                            }
                        } else {
                            mProfile.setDeviceProfile(mDriverProfile);
                            mProfile.getSettings().car_status = ws_login_result.getCar_status();
                        }
                    }
                } else {
                    result.isSuccess = false;
                }

            } else if (mType == 3 || mType == 4 || mType == 5 || mType == 12) {
                // Types 3, 4, 5 and 12 share one response shape; its driver info string is stored
                // as the logout message that onPostExecute compares with "success".
                WSLogoutActivity ws_logout_result = gson.fromJson(response[0].getHttpResult(), WSLogoutActivity.class);

                if (ws_logout_result == null) {
                    result.isSuccess = false;
                } else {
                    String mDriverProfile = ws_logout_result.getDriverInfo();

                    // Without a driver info string the request fails and the logout message keeps
                    // its previous value.
                    if (mDriverProfile == null) {
                        result.isSuccess = false;
                    } else {


                        // Type 4 also refreshes car, version, ownership, status and line-order
                        // settings, but only when the response carries a car number.
                        if (mType == 4) {

                            if (ws_logout_result.getCarNumber() != null) {
                                String carString = mProfile.getSettings().carNo;
                                // A stored car number of "NA" selects the first branch; both
                                // branches overwrite carNo with the server value, so later
                                // responses take the second branch unless the server itself sends
                                // "NA".
                                if (carString.equals("NA")) {

                                    mProfile.getSettings().uniqueId = mProfile.getSettings().uniqueId;
                                    mProfile.getSettings().carNo = ws_logout_result.getCarNumber();
                                    mProfile.getSettings().appVersion = ws_logout_result.getVersionName();
                                    mProfile.getSettings().vehicle_number = mProfile.getSettings().vehicle_number;

                                    mProfile.getSettings().car_status = ws_logout_result.getCar_status();
                                    mProfile.setOwnershiptype(ws_logout_result.getVehicle_ownership());

                                    mProfile.getSettings().vehicle_ownership = ws_logout_result.getVehicle_ownership();
                                    mProfile.setDriver_status(mProfile.getDriver_status());
                                    mProfile.getSettings().lineOrder = ws_logout_result.getLine_order();
                                    Util.saveUniquePreference(mActivity, mProfile.getSettings());
                                    Util.saveUpgradeStatusPreference(mActivity, mProfile.getSettings().appVersion);
                                    // Announces the refreshed settings to any receiver registered
                                    // for this action.
                                    Intent intent = new Intent("sdei.Taxi.Tracker.LineBroadcast");
                                    mActivity.sendBroadcast(intent);

                                } else {
                                    mProfile.getSettings().uniqueId = mProfile.getSettings().uniqueId;
                                    mProfile.getSettings().carNo = ws_logout_result.getCarNumber();
                                    mProfile.getSettings().appVersion = ws_logout_result.getVersionName();
                                    mProfile.getSettings().vehicle_number = mProfile.getSettings().vehicle_number;
                                    mProfile.getSettings().vehicle_ownership = ws_logout_result.getVehicle_ownership();

                                    mProfile.getSettings().car_status = ws_logout_result.getCar_status();
                                    mProfile.setDriver_status(mProfile.getDriver_status());
                                    mProfile.setOwnershiptype(ws_logout_result.getVehicle_ownership());
                                    mProfile.getSettings().lineOrder = ws_logout_result.getLine_order();
                                    Util.saveUniquePreference(mActivity, mProfile.getSettings());
                                }
                                // After either branch the app version is saved as the upgrade
                                // status and the same broadcast is sent.
                                Util.saveUpgradeStatusPreference(mActivity, mProfile.getSettings().appVersion);
                                Intent intent = new Intent("sdei.Taxi.Tracker.LineBroadcast");
                                mActivity.sendBroadcast(intent);

                            }

                        }
                        // Set for all four types on success; the UI step reads it back trimmed.
                        mProfile.setLogoutMessage(mDriverProfile);
                    }
                }
            } else if (mType == 6) {
                // Type 6 loads the driver's profile; a response without a cab id counts as
                // failure.
                WSLoginActivity ws_login_result = gson.fromJson(response[0].getHttpResult(), WSLoginActivity.class);
                if (ws_login_result == null) {
                    result.isSuccess = false;
                } else {
                    DNewProfile mDriverProfile = ws_login_result.getDriverInfo();

                    if (mDriverProfile == null || mDriverProfile.getcab_id() == null)
                        result.isSuccess = false;
                    else {
                        mProfile.setDriverProfile(mDriverProfile);
                    }
                }
            } else if (mType == 7) {
                // Type 7 stores the distance rows when at least one row came back; an empty list
                // fails the request.
                WSDistanceActivity ws_login_result = gson.fromJson(response[0].getHttpResult(), WSDistanceActivity.class);
                if (ws_login_result == null) {
                    result.isSuccess = false;
                } else {
                    List<Rows> distanceRows = ws_login_result.getRowInfo();

                    if (distanceRows.size() > 0) {
                        mProfile.setDistance(distanceRows);
                    } else {
                        result.isSuccess = false;
                    }
                }
            } else if (mType == 10) {
                // Type 10 parses exactly like type 7; the two differ only in onPostExecute, where
                // type 10 shows nothing on success.
                WSDistanceActivity ws_login_result = gson.fromJson(response[0].getHttpResult(), WSDistanceActivity.class);
                if (ws_login_result == null) {
                    result.isSuccess = false;
                } else {
                    List<Rows> distanceRows = ws_login_result.getRowInfo();

                    if (distanceRows.size() > 0) {
                        mProfile.setDistance(distanceRows);
                    } else {
                        result.isSuccess = false;
                    }
                }
            } else if (mType == 9) {
                // Type 9 stores the fare amount, which onPostExecute adds to the extra charges.
                WSSaveFair ws_login_result = gson.fromJson(response[0].getHttpResult(), WSSaveFair.class);
                if (ws_login_result == null) {
                    result.isSuccess = false;
                } else {
                    mProfile.setFair(ws_login_result.getResult());
                }
            }

            else if(mType==19)

            {
                // Type 19 reads auto-completed trips; onPostExecute has no branch for it, so its
                // only lasting effect is the stored trip id list.
                WSAutocompleteTripTask ws_trip_result=gson.fromJson(response[0].getHttpResult(), WSAutocompleteTripTask.class);
                Log.e("Autocomplete  > > > ","Autcomplete"+ ws_trip_result);
                if(ws_trip_result==null)
                {
                    result.isSuccess=false;
                }
                else
                {

                    String checkresult=ws_trip_result.getResult();
                    Log.e("Autocomplete result>> ",checkresult+"<>");
                    // Success requires the result to equal the localized yes string ignoring case,
                    // so the comparison follows the device language resources.
                    if(checkresult.equalsIgnoreCase(mActivity.getString(R.string.yes)))
                    {
                        result.isSuccess=true;
                        List<CompleteTripIds> ids=ws_trip_result.getTripDetail();
                        // These ids are matched against push address ids in the type 0 UI step to
                        // mark finished trips.
                        mProfile.setTrip_completeids(ids);
                    }
                    else
                    {
                        result.isSuccess=false;
                    }

                }
            }

            else if(mType==20)

            {
                // Type 20 saves a broadcast message; success means status equals "success"
                // ignoring case.
                WSSaveBroadcastMessage ws_trip_result=gson.fromJson(response[0].getHttpResult(), WSSaveBroadcastMessage.class);

                if(ws_trip_result==null)
                {
                    result.isSuccess=false;
                }
                else
                {

                    String checkresult=ws_trip_result.getStatus();
                    // Calling equalsIgnoreCase on the literal makes a null status simply count as
                    // failure.
                    if("success".equalsIgnoreCase(checkresult))
                    {
                        result.isSuccess=true;

                    }
                    else
                    {
                        result.isSuccess=false;
                    }

                }
            }

            else if(mType==25)

            {
                // Type 25 checks the credit-card password result the same way, by a
                // case-insensitive "success" status.
                WSSaveCreditCardPasswordStatus ws_trip_result=gson.fromJson(response[0].getHttpResult(), WSSaveCreditCardPasswordStatus.class);

                if(ws_trip_result==null)
                {
                    result.isSuccess=false;
                }
                else
                {

                    String checkresult=ws_trip_result.getStatus();
                    if("success".equalsIgnoreCase(checkresult))
                    {
                        result.isSuccess=true;

                    }
                    else
                    {
                        result.isSuccess=false;
                    }

                }
            }

            else if(mType==34)
            {
                // Type 34 loads credit-card transaction settings; on "success" it builds display
                // labels and boolean flags.
                WSeCreditCardSettingStatus ws_trip_result=gson.fromJson(response[0].getHttpResult(), WSeCreditCardSettingStatus.class);

                if(ws_trip_result==null)
                {
                    result.isSuccess=false;
                }
                else
                {

                    String checkresult=ws_trip_result.getStatus();
                    if("success".equalsIgnoreCase(checkresult))
                    {
                        result.isSuccess=true;
                        // Labels are built from the raw percentage text; a tax of "8" gives
                        // "Tax(8%)" and exactly "0" gives "Tax(0%)", so both paths produce the
                        // same format.
                        mProfile.getTransactionSetting().Tax = (ws_trip_result.getCreditCard_Settings().getTax().equals("0") ? "Tax(0%)" : "Tax(" + (ws_trip_result.getCreditCard_Settings().getTax()+"%)"));
                        mProfile.getTransactionSetting().Discount = (ws_trip_result.getCreditCard_Settings().getDiscount().equals("0") ? "Discount(0%)" : "Discount(" + (ws_trip_result.getCreditCard_Settings().getDiscount()+"%)"));
                        // Each status flag is true only when the server text is "true" ignoring
                        // case; any other text gives false.
                        mProfile.getTransactionSetting().TaxStatus = ws_trip_result.getCreditCard_Settings().getTaxstatus().equalsIgnoreCase("true") ? true : false;
                        mProfile.getTransactionSetting().DiscountStatus = ws_trip_result.getCreditCard_Settings().getDiscountstatus().equalsIgnoreCase("true") ? true : false;
                        mProfile.getTransactionSetting().TipStatus = ws_trip_result.getCreditCard_Settings().getTipstatus().equalsIgnoreCase("true") ? true : false;
                        mProfile.getTransactionSetting().SignatureCaptureStatus = ws_trip_result.getCreditCard_Settings().getSignature_capturestatus().equalsIgnoreCase("true") ? true : false;
                        mProfile.getTransactionSetting().ApplicationPinStatus = ws_trip_result.getCreditCard_Settings().getApp_pinstatus().equalsIgnoreCase("true") ? true : false;
                        mProfile.getTransactionSetting().StayOfflineStatus = ws_trip_result.getCreditCard_Settings().getStay_offlinestatus().equalsIgnoreCase("true") ? true : false;
                        mProfile.getTransactionSetting().DiscountTitle = ws_trip_result.getCreditCard_Settings().getDiscount_title();
                        mProfile.getTransactionSetting().ConvenceFee = ws_trip_result.getCreditCard_Settings().getConvence_fee();
                        mProfile.getTransactionSetting().ConvenceFeePer = ws_trip_result.getCreditCard_Settings().getConvence_feeper();
                    }
                    else
                    {
                        result.isSuccess=false;
                    }

                }
            }


            else if(mType==35)
            {
                // Type 35 is the fleet-owned driver login; on "success" it records the app lock
                // flag and saves the profile's fleetOwnedDriverID as the default driver.
                WSFleetOWnedLogin ws_login_result = gson.fromJson(response[0].getHttpResult(), WSFleetOWnedLogin.class);
                if (ws_login_result == null) {
                    result.isSuccess = false;
                } else {
                    String status = ws_login_result.getStatus();
                    if("success".equalsIgnoreCase(status)) {

                        mProfile.setAppLockStatus(ws_login_result.getFlag());
                        Util.setDefaultFleetOwneddriverId(mActivity,mProfile.fleetOwnedDriverID);
                    }
                    else
                    {
                        result.isSuccess=false;
                    }
                }
            }
            else if(mType==36)

            {
                // Type 36 only records whether the result equals "Success" ignoring case;
                // onPostExecute just logs for this type.
                WSNotifyWebRadio ws_radiosetting_result=gson.fromJson(response[0].getHttpResult(), WSNotifyWebRadio.class);

                if(ws_radiosetting_result==null)
                {
                    result.isSuccess=false;
                }
                else
                {

                    String checkresult=ws_radiosetting_result.getResult();
                    Log.e("radio settings details result>> ",checkresult+"<>");
                    if(checkresult.equalsIgnoreCase("Success"))
                    {
                        result.isSuccess=true;

                    }
                    else
                    {
                        result.isSuccess=false;
                    }

                }
            }

            else if(mType==37)

            {
                // Type 37 parses the same response class and result check as type 36, differing
                // only in the log tag.
                WSNotifyWebRadio ws_radiosetting_result=gson.fromJson(response[0].getHttpResult(), WSNotifyWebRadio.class);

                if(ws_radiosetting_result==null)
                {
                    result.isSuccess=false;
                }
                else
                {

                    String checkresult=ws_radiosetting_result.getResult();
                    Log.e("REPORT_LOGS settings details result>> ",checkresult+"<>");
                    if(checkresult.equalsIgnoreCase("Success"))
                    {
                        result.isSuccess=true;

                    }
                    else
                    {
                        result.isSuccess=false;
                    }

                }
            }
        } catch (JsonParseException e) {
            // Malformed JSON in any branch is turned into a failed result instead of ending the
            // task.
            result.isSuccess = false;
            e.printStackTrace();
        }

        // The result goes to onPostExecute on the UI thread.
        return result;

    }

    @Override
    protected void onPostExecute(DataParseResult result) {
        try {
            if (mType == 2) {

                if (result.isSuccess) {
                    // The type of the first location name becomes the current location address.
                    mProfile.setCurrentLocationAddress(mCurrentLocationNames.get(0).getType());
                }
            } else if (mType == 0) {

                if (result.isSuccess) {

                    // The device status stored during parsing picks the path: "0" refuses login,
                    // "1" continues, and any other value does nothing here.
                    String status = mProfile.getDeviceProfile().getStatus();
                    if (status.trim().equals("0")) {
                        mProfile.setLoginStatus(false);
                        mLoadDialog.dismiss();
                        // The unique-id field is re-enabled only for an active car, so an inactive
                        // car stays blocked from retrying.
                        if (mProfile.getSettings().car_status.equalsIgnoreCase("Active")) {
                            LoginActivity.mUniqueId.setEnabled(true);
                        }
                        Util.showAlert_Payment(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.you_have_no_permission_to_login));
                    } else if (status.trim().equals("1")) {
                        if (mProfile.getSettings().car_status.equalsIgnoreCase("active")) {
                            // Ownership "1" starts the logged-in services before navigation;
                            // ownership "2" is routed to the fleet-owned screen inside
                            // callActivityAfterLogin.
                            if (mProfile.getOwnershiptype().equalsIgnoreCase("1")) {
                                saveAndStartServiceAfterDriverisLogin();
                            }
                            if (result.isSuccess) {
                                // Each push address whose id matches a completed trip id from a
                                // type 19 request gets status "3"; for completed ids [A] and
                                // pushed entries [A, B], only A is changed.
                                if (mProfile.getPushAddressDetails() != null && mProfile.getPushAddressDetails().size() > 0) {
                                    for (int i = 0; i < mProfile.getTrip_completeids().size(); i++) {
                                        for (int cnt = 0; cnt < mProfile.getPushAddressDetails().size(); cnt++) {
                                            if (mProfile.getTrip_completeids().get(i).getid().equals(mProfile.getPushAddressDetails().get(cnt).getId())) {
                                                mProfile.getPushAddressDetails().get(cnt).setStatus("3");
                                            }
                                        }
                                    }
                                }
                            }
                            // If location setup or navigation throws, the catch still dismisses
                            // the dialog, navigates and sets the logout status flag to true.
                            try {
                                if (mLoadDialog != null) {
                                    mLoadDialog.dismiss();
                                }
                                Util.setup(LoginActivity.mLocationManager, mActivity);
                                callActivityAfterLogin(mActivity);

                            } catch (Exception e) {
                                e.printStackTrace();
                                mLoadDialog.dismiss();
                                callActivityAfterLogin(mActivity);
                                mProfile.setLogoutStatus(true);
                            }
                        } else {
                            // An inactive car with device status "1" disables the unique-id field
                            // and shows the not-active alert.
                            LoginActivity.mUniqueId.setEnabled(false);
                            Util.showAlert_Payment(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.vehicle_is_not_active));
                        }
                    }
                } else {
                    // Any failed login resets the login status, dismisses the dialog, re-enables
                    // the id field and asks the user to check the unique id.
                    try {
                        mProfile.setLoginStatus(false);
                        mLoadDialog.dismiss();
                        LoginActivity.mUniqueId.setEnabled(true);
                        Util.showAlert_Payment(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.please_check_your_unique_id));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (mType == 3) {
                // Type 3 dismisses the dialog first and shows the no-permission alert when the
                // returned message is anything other than "success".
                if (mLoadDialog != null) {
                    mLoadDialog.dismiss();
                }


                Log.e("-------Enter Logout response: ", "" + result.isSuccess);

                if (result.isSuccess) {

                    String status = mProfile.getLogoutMessage().trim();
                    Log.e("-------Logout response: ", "status" + status);
                    Log.d("Test", status);
                    if (!status.equals("success")) {
                        Util.showAlert(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.you_have_no_permission_to_login));
                    }
                } else {
                    LoginActivity.mUniqueId.setEnabled(true);
                    Util.showAlert_Payment(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.please_check_your_unique_id));
                }

            } else if (mType == 5) {
                // Type 5 closes the current screen only on a "success" message; any other message
                // asks the user to try again.
                mLoadDialog.dismiss();

                if (result.isSuccess) {

                    String status = mProfile.getLogoutMessage().trim();
                    Log.d("Test", status);
                    if (status.equals("success")) {
                        ((Activity) mActivity).finish();
                    } else {
                        Util.showAlert_Payment(mActivity, mActivity.getString(R.string.message), "Please try Again");
                    }
                } else {
                    LoginActivity.mUniqueId.setEnabled(true);
                    Util.showAlert_Payment(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.please_check_your_unique_id));
                }

            } else if (mType == 12) {
                // Type 12 has three outcomes: "success" closes the screen with a success toast,
                // "Trip Already Accepted" (ignoring case) closes it with a custom toast, and
                // anything else shows a not-updated toast.
                mLoadDialog.dismiss();

                if (result.isSuccess) {

                    String status = mProfile.getLogoutMessage().trim();
                    Log.d("Test", status);
                    if (status.equals("success")) {
                        ((Activity) mActivity).finish();
                        Util.setToastMessage(mActivity.getString(R.string.sucessfully_updated), mActivity);
                    } else if (status.equalsIgnoreCase("Trip Already Accepted")) {
                        ((Activity) mActivity).finish();
                        Util.setCustomToast(mActivity.getString(R.string.trip_already_accepted), mActivity, Gravity.BOTTOM, 25, mProfile.ToastDuration);
                    } else {
                        Util.setToastMessage(mActivity.getString(R.string.not_sucessfully_updated), mActivity);

                    }
                } else {
                    Util.showAlert(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.please_try_again_));
                }
            } else if (mType == 4) {
                // Type 4 reacts only while the geofence store says the driver is in the logged-in
                // state; otherwise the response is ignored.
                SimpleGeofenceStore geofencePref = new SimpleGeofenceStore(mActivity);
                if (geofencePref.getIsDriverInLogin()) {
                    if (result.isSuccess) {

                        String status = mProfile.getLogoutMessage().trim();
                        Log.e("Test", status + " < checking status> ");
                        if (status.equals("success")) {
                            // On "success" the refreshed settings from the parse step are saved
                            // again.
                            Util.saveUniquePreference(mActivity, mProfile.getSettings());

                            // A change is acted on only when the new car status differs from the
                            // previous one ignoring case and the app is in the foreground;
                            // "Active" unmutes and toasts, "Inactive" mutes, toasts and logs out,
                            // and any other status changes nothing but LoginStatus.
                            if (!mProfile.getPreviousCarStatus().equalsIgnoreCase(mProfile.getSettings().car_status) && !Util.isApplicationBroughtToBackground(mActivity)) {
                                mProfile.LoginStatus = "yes";
                                if (mProfile.getSettings().car_status.equalsIgnoreCase("Active")) {
                                    mProfile.setPreviousCarStatus("Active");
                                    Util.unmute(TaxiTrackerProfile.getInstance().getContext());
                                    Toast.makeText(mActivity, "Device is Activated", Toast.LENGTH_LONG).show();
                                } else if (mProfile.getSettings().car_status.equalsIgnoreCase("Inactive")) {
                                    Log.e("Driver is inactive for that why device is logout", "******Driver is inactive for that why device is logout***");
                                    mProfile.setPreviousCarStatus("Inactive");
                                    Util.mute(TaxiTrackerProfile.getInstance().getContext());
                                    Toast.makeText(mActivity, "Device is Deactivated", Toast.LENGTH_LONG).show();
                                    Util.logoutFomApp(mActivity);
                                }
                            }
                            // These two log lines only trace the logout and login state and change
                            // nothing.
                            Log.e("Jordan checking logs11 >> ", mProfile.getLogoutStatus() + ":::" + mProfile.LoginStatus);
                            if (!mProfile.getLogoutStatus()) {
                                Log.e("Jordan checking logs22 >> ", mProfile.getSettings().car_status + ":::");
                            }
                        } else {
                            // A message other than "success" restarts location tracking with the
                            // stored sync engine.
                            if (geofencePref.getIsDriverInLogin()) {
                                Util.StartTrackCUrrentLocation(LoginActivity.mLocationManager, mActivity, mISyncEngine, false);
                            }
                        }
                    } else if (mProfile.getLogoutStatus()) {
                        if (mProfile.getSettings().uniqueId != null) {
                            mProfile.setLogoutStatus(true);
                        }
                        // Both failure branches show the same location alert; only the second also
                        // dismisses the load dialog.
                        Util.showAlert_Payment(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.unable_to_fetch_latitude_and_longitude));
                    } else {
                        if (mLoadDialog != null) {
                            mLoadDialog.dismiss();
                        }
                        Util.showAlert_Payment(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.unable_to_fetch_latitude_and_longitude));
                        Log.e("Jordan checking logs23 >> ", mProfile.getSettings().uniqueId + ":::");
                    }
                }
            } else if (mType == 6) {
                // Type 6 shows the driver profile on success and otherwise re-enables the id field
                // with the check-id alert.
                if (mLoadDialog != null) {
                    mLoadDialog.dismiss();
                }

                if (result.isSuccess) {
                    Util.DisplayDriverProfile(mActivity);
                } else {
                    LoginActivity.mUniqueId.setEnabled(true);
                    Util.showAlert_Payment(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.please_check_your_unique_id));
                }
            } else if (mType == 7) {
                // With distance rows present, type 7 hands off to Util.CalculatePrize with fixed
                // coordinates and the sync engine, and the load dialog is not dismissed on this
                // path.
                if (result.isSuccess) {
                    if (mProfile.getDistance().size() > 0) {
                        Util.CalculatePrize(43.253884337887, -77.0466861448087, 43.089301166205, -77.0038300581718, mISyncEngine, mActivity);
                    } else {
                        mLoadDialog.dismiss();
                        Util.showAlert_Payment(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.distance_is_not_found));
                    }
                } else {
                    mLoadDialog.dismiss();
                    Util.showAlert_Payment(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.please_try_again));
                }

            } else if (mType == 9) {
                // Type 9 adds the enabled extra charges to the parsed fare. For example, a vehicle
                // request at 2, 3 extra passengers at 1.5, 2 stops at 1, no wait time and a fare
                // of 10 give 2 + 4.5 + 2 + 0 + 10 = 18.5.
                mLoadDialog.dismiss();
                if (result.isSuccess) {

                    AdditionalSettings mProfileAdd = mProfile.getAdditionalSetting();
                    DriverSetting mDriverSetting = mProfile.getDriverSettings();

                    double total;
                    try {
                        float vehicaleRequest, noOfpassenger, stop, waitTime;
                        if (mProfileAdd.isVehicleRequest) {
                            // The ternary yields the configured amount whether or not it is zero,
                            // so each term is simply count times rate.
                            vehicaleRequest = mDriverSetting.amount_per_vehicle_request == 0f ? 0f : mDriverSetting.amount_per_vehicle_request;
                        } else {
                            vehicaleRequest = 0f;
                        }
                        noOfpassenger = mProfileAdd.noOfPassenger > 0 ? (mProfileAdd.noOfPassenger * (mDriverSetting.amount_per_extra_passenger == 0f ? 0f : mDriverSetting.amount_per_extra_passenger)) : 0f;
                        stop = mProfileAdd.stopTime > 0 ? (mProfileAdd.stopTime * (mDriverSetting.amount_per_stop == 0f ? 0f : mDriverSetting.amount_per_stop)) : 0f;
                        waitTime = mProfileAdd.waitTime > 0 ? (mProfileAdd.waitTime * (mDriverSetting.amount_per_hrs_wait_time == 0f ? 0f : mDriverSetting.amount_per_hrs_wait_time)) : 0f;
                        total = vehicaleRequest + noOfpassenger + stop + waitTime + mProfile.getFair();
                    } catch (Exception e) {
                        e.printStackTrace();
                        total = mProfile.getFair();
                    }

                    // The extras are reset and saved right after use, so each counted charge
                    // applies to one fare only.
                    mProfileAdd.isVehicleRequest = false;
                    mProfileAdd.noOfPassenger = 0;
                    mProfileAdd.stopTime = 0;
                    mProfileAdd.waitTime = 0;

                    Util.saveAdditionalPreference(mActivity, mProfileAdd);
                    Util.showAlert_Payment(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.your_current_fare_is_) + total);
                } else {
                    Util.showAlert_Payment(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.please_try_again));
                }
            } else if (mType == 10) {
                // Type 10 shows a message only for an empty distance list or a failure; on success
                // with rows the dialog stays open.
                if (result.isSuccess) {
                    if (mProfile.getDistance().size() <= 0) {
                        mLoadDialog.dismiss();
                        Util.showAlert_Payment(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.distance_is_not_found));
                    }
                } else {
                    mLoadDialog.dismiss();
                    Util.showAlert_Payment(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.please_try_again));
                }
            } else if (mType == 11) {
                mLoadDialog.dismiss();
                if (result.isSuccess) {
                    // Type 11 warns when the request succeeded but the stored trip log is empty.
                    if (mProfile.getPushAddressDetails().size() <= 0) {
                        Util.showAlert_Payment(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.no_trip_log_found_));
                    }


                } else {
                    Util.showAlert_Payment(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.please_try_again));
                }
            } else if (mType == 20) {
                // Type 20 confirms the sent message or asks the user to try again.
                if (mLoadDialog != null) {
                    mLoadDialog.dismiss();
                }

                if (result.isSuccess) {
                    Util.showAlert(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.message_sent_successfully));
                } else {
                    Util.showAlert_Payment(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.please_try_again));
                }
            } else if (mType == 25) {
                if (mLoadDialog != null) {
                    mLoadDialog.dismiss();
                }

                // On success, type 25 toasts, closes this screen and opens the credit-card
                // settings screen.
                if (result.isSuccess) {
                    Util.setToastMessage(mActivity.getString(R.string.login_successfull), mActivity);
                    ((Activity) mActivity).finish();
                    Util.StartCreditCardSettingActivity(mActivity);
                } else {
                    Util.showAlert_Payment(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.login_unsuccessfull));
                }
            }

            else if (mType == 34) {
                if (mLoadDialog != null) {
                    mLoadDialog.dismiss();
                }

                // Type 34 ignores isSuccess and navigates whenever the device is online; offline
                // it only shows a network toast.
                if (Util.isOnline(mActivity)) {

                    // The review screen is used only when paid through the fare calculator and the
                    // price text is not exactly "0.00"; a price of "12.50" becomes sub-amount
                    // "$12.50".
                    if (mProfile.getPaidByFareCalculato() && !mProfile.getPriceCreditCard().equals("0.00")) {
                        mProfile.setSubAmount("$" + mProfile.getPriceCreditCard());
                        Util.StartCreditCardReviewOrderActivity(mActivity);

                    } else {
                        mProfile.setSubAmount("$" + "0.00");
                        Util.StartCreditCardHomeScreen(mActivity, false);
                    }
                    ((Activity) mActivity).finish();
                } else {
                    Util.setCustomToast(mActivity.getResources().getString(R.string.network_not_available), mActivity, Gravity.CENTER, 30, 1);
                }
            } else if (mType == 35) {
                if (mLoadDialog != null) {
                    mLoadDialog.dismiss();
                }
                Log.e("check result << ", result.isSuccess + " < >");
                if (result.isSuccess) {

                    // A lock flag of "1" means the driver cannot be booked, so the default driver
                    // id is cleared and an alert is shown instead of logging in.
                    if (TaxiTrackerProfile.getInstance().getAppLockStatus().equals("1")) {
                        Util.setDefaultFleetOwneddriverId(mActivity,"");
                        Util.showAlert_Payment(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.driver_is_not_booked));
                    }
                    else {
                        // Otherwise the fleet-owned login finishes like a normal login: services
                        // start, the fare trip screen opens and the logout status flag is set to
                        // true.
                        Util.setToastMessage(mActivity.getString(R.string.login_successfull), mActivity);
                        saveAndStartServiceAfterDriverisLogin();
                        Util.startFareTripActivity(mActivity);
                        mProfile.setLogoutStatus(true);
                    }
                } else {
                    Util.showAlert_Payment(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.please_check_your_unique_id));
                }
            }
            else if (mType == 36) {
                // Types 36 and 37 only log here; their parse result is not used.
                Log.e("on post execute pf fare calculator >>","Notify web radio");

            }
            else if (mType == 37) {
                Log.e("on post execute pf home >>","Notify report log radio");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the sync view, then navigates only if the app is in the foreground. Ownership "2"
     * opens the fleet-owned screen and finishes the login screen; any other ownership writes an
     * internal log entry, clears the default fleet-owned driver id and opens the fare trip screen
     * without finishing the login screen.
     */
    private void callActivityAfterLogin(Context mActivity) {

        SyncService.addView(mActivity.getApplicationContext());
        Log.e("Jordan checking logs >> ", mProfile.getOwnershiptype() + ":::");
        if (!Util.isApplicationBroughtToBackground(mActivity)) {
            if (mProfile.getOwnershiptype().equalsIgnoreCase("2")) {
                Util.startFLeetOwnedActivity(mActivity);
                ((Activity) mActivity).finish();
            } else {
                Util.saveDetailsInInternalMemory(mActivity, "callActivityAfterLogin", "log");
                Util.setDefaultFleetOwneddriverId(mProfile.getContext(),"");
                Util.startFareTripActivity(mActivity);
            }
        }
    }

    /**
     * Re-fetches the profile singleton and sets the context before running the same startup as a
     * fresh login, so a task built with the no-arg constructor can restore services.
     */
    public void startAllServicesIfAppCrashed(Context ctx) {
        try {
            mProfile = TaxiTrackerProfile.getInstance();
            this.mActivity = ctx;
            saveAndStartServiceAfterDriverisLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Startup after login, run in a fixed order: login flags, geofences, stopping the tracking
     * service, login status, connectivity check, location tracking, sync view, then a background
     * thread that schedules alarms and restarts the tracking service. Each stage has its own catch
     * so one failure does not block the later stages.
     */
    public void saveAndStartServiceAfterDriverisLogin() {

        try {
            // Both the first-login and logged-in flags are set before the geofences are built.
            SimpleGeofenceStore geofencePref = new SimpleGeofenceStore(mActivity);
            geofencePref.setIsDriverLoginFirstTime(true);
            geofencePref.setIsDriverLogin(true);

            try {
                if (geofencePref.getIsGeofenceEnabledFromWeb()) {
                    // Counts only entries whose latitude and longitude strings are not exactly
                    // "0.0"; a value written as "0" still counts.
                    int totalIndex = 0;
                    for (int i = 0; i < mProfile.getGeofenceDataList().size(); i++) {
                        GeofenceLatLongData geofenceLatLongData = mProfile.getGeofenceDataList().get(i);
                        if (!geofenceLatLongData.getLat().equals("0.0") && !geofenceLatLongData.getLon().equals("0.0")) {
                            totalIndex += 1;
                            // Each geofence is keyed by its list index, so skipped entries leave
                            // gaps; for three entries with the middle one at "0.0", keys "0" and
                            // "2" are stored.
                            SimpleGeofence geofenceObj = new SimpleGeofence("" + i,
                                    Double.parseDouble(geofenceLatLongData.getLat()),
                                    Double.parseDouble(geofenceLatLongData.getLon()),
                                    Float.parseFloat(geofenceLatLongData.getRadius()),
                                    -1L,
                                    3,
                                    geofenceLatLongData.getName(), geofenceLatLongData.getId(),
                                    geofenceLatLongData.getIs_default());

                        /* Store this flat version in SharedPreferences */
                            geofencePref.setGeofence("" + i, geofenceObj);

                            // An entry marked default "1" becomes the selected geofence; if
                            // several are marked, the last one wins.
                            if (geofenceLatLongData.getIs_default().equals("1")) {
                                // Store Selected GeoFenceIndex
                                geofencePref.setGeofenceSelected(i);
                            }
                        }
                    }
                    // The stored total is the full list size, not the count of valid entries, and
                    // the service starts only if at least one entry was valid; with the web flag
                    // on but no valid entries the service is neither started nor stopped.
                    if (totalIndex > 0) {
                        //Store Total GeofenceIndex
                        geofencePref.setTotalGeofence(mProfile.getGeofenceDataList().size());
                        mActivity.startService(new Intent(mActivity, LocationClientGeofenceService.class));
                    }
                } else {
                    // With geofencing disabled from the web, any running geofence service is
                    // stopped.
                    mActivity.stopService(new Intent(mActivity, LocationClientGeofenceService.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The tracking service is stopped before login state changes and restarted at the end
            // of the background thread, after the alarms are set.
            mActivity.stopService(new Intent("sdei.Taxi.Tracker.LOCATION_TRACKING").setPackage(mActivity.getPackageName()));
            // The login status "Yes" is kept in memory and in preferences.
            mProfile.LoginStatus = "Yes";
            Util.saveLoginStatus(mActivity, "Yes");
            mProfile.setLogoutStatus(true);

            Util.checkPubnubconnectivity(mActivity);

            // Location tracking starts only when a sync engine was supplied, which the no-arg
            // constructor path never does.
            if (mISyncEngine != null) {
                Util.StartTrackCUrrentLocation(LoginActivity.mLocationManager, mActivity, mISyncEngine, false);

            }

            try {
                // Registering the sync view has its own catch so a failure here still lets the
                // alarms be scheduled.
                SyncService.addView(mActivity.getApplicationContext());

            } catch (Exception e) {
                e.printStackTrace();
            }
            /**
             * Firing alarm for Radio signal and Driver Location
             **/
            try {
                // A separate thread is used so the one-second sleeps between alarm setups do not
                // block the UI thread that calls this method.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            mProfile.setTTL(25, true, TaxiTrackerApplication.alarm, 300000, "CheckRadioConnection", 22);
                            Thread.sleep(1000);
                            // If the settings were lost, they are reloaded from stored preferences
                            // before the location-history flag is read.
                            if (mProfile.getSettings() == null)
                                mProfile.setSettings(Util.loadUniquePreference(mActivity));
                            if (mProfile != null) {
                                if (mProfile.getSettings().isLocationHistoryEnabled) {
                                    // 120000 ms (2 min) location capture interval
                                    mProfile.setTTL(25, true, TaxiTrackerApplication.alarm, 120000, "Location", 23);
                                    Thread.sleep(1000);
                                }
                            }
                            // Setting the package makes this action intent explicit to this app,
                            // which Android requires for starting services on newer API levels.
                            mActivity.startService(new Intent("sdei.Taxi.Tracker.LOCATION_TRACKING").setPackage(mActivity.getPackageName()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This flag is set on the calling thread right after the thread starts, so it is true
            // before the alarms are scheduled.
            Const.isTryToConnectRadioFirstTime = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
