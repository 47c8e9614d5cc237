package sdei.Taxi.Tracker.Home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import sdei.Taxi.Tracker.Interface.DropoffGoogleResultCallback;
import sdei.Taxi.Tracker.Interface.FetchETA;
import sdei.Taxi.Tracker.Interface.NoShowResultCallback;
import sdei.Taxi.Tracker.PTT.server.CommListener;
import sdei.Taxi.Tracker.PTT.server.ServerCommConnectionListener;
import sdei.Taxi.Tracker.PTT.server.ServerCommRunnable;
import sdei.Taxi.Tracker.PTT.server.SoundWatchInterface;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.GoogleDistanceAtDropoff;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.Setting;

/**
 * Screen that drives a trip from start to fare and payment. It receives the callbacks of the trip
 * list adapter, the sync service, the push-to-talk server connection, preference changes and the
 * distance and no-show lookups.
 */
@SuppressLint("NewApi")
public class FareCalculatorActivity extends FragmentActivity implements
        AdapterView.OnItemClickListener, TripAddressAdapter.TripAddressAdapterCallback, CommListener,
        ServerCommConnectionListener, SoundWatchInterface,
        View.OnTouchListener, SharedPreferences.OnSharedPreferenceChangeListener, FetchETA, NoShowResultCallback, DropoffGoogleResultCallback {

    public static final String TAG = FareCalculatorActivity.class.getSimpleName();

    private LocationManager mLocationManager;
    private TextView mTripLogTitle, mFarePrice, mTripStartTime;
    private TextView mTripStatus;
    private TaxiTrackerProfile mProfile;
    private Dialog mLoadDialog;
    protected String mRouteTaskId;
    private boolean droppOffStatus;


    private ISyncEngine mSyncEngine;

    /**
     * Shared by every instance of this screen. The adapter shows tempAddressDetails, which is
     * built from this list, so an index into one need not match the other.
     */
    static List<PushAddressDetails> mDetails;
    Setting mSettings;
    DecimalFormat twoDForm = new DecimalFormat("#.##");
    List<PushAddressDetails> tempAddressDetails = new ArrayList<PushAddressDetails>();
    private static PushAddressDetails pushDetail;
    private int positionOfSelectedGroup = 0;
    /**
     * Index into tempAddressDetails of the trip being worked on. It is public and static, so any
     * screen can move it, and newTripStart resets it to 0.
     */
    public static int flag = 0;
    int groupPosition;
    /**
     * setDistance looks up a trip in mDetails by this id. While it stays empty, no trip whose id
     * is non-empty can match.
     */
    private static String tripId = "";

    /**
     * Shows the progress dialog and starts the request chosen by the code: 2 sets up the map, 6
     * updates the driver profile fare, 9 only sets a title, and 13 starts the dropoff distance
     * lookup. No other code starts a request.
     */
    private void Logout(int driverProfileUpdate) {
        mLoadDialog = new Dialog(this);
        mLoadDialog.setContentView(R.layout.dialog_layout_login);
        TextView mCancel = (TextView) mLoadDialog
                .findViewById(R.id.cancel);
        // For codes 2 and 13 the cancel label is hidden, so the back key is the only way out of
        // the dialog.
        switch (driverProfileUpdate) {
            case 2:
            case 13:
                mCancel.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e(TAG, "Cancel the task" + mRouteTaskId);
                canceltask();
            }
        });

        switch (driverProfileUpdate) {
            case 2:
            case 13:
                setProgressTiming(this);
                mLoadDialog.setTitle(R.string.update_value_);
                break;
            case 9:
                mLoadDialog.setTitle(R.string.save_data_to_excel_);
                break;
            default:
                break;
        }
        mLoadDialog.setCancelable(true);
        // A touch outside the dialog does nothing. The back key goes through the key listener,
        // which cancels the sync task before closing.
        mLoadDialog.setCanceledOnTouchOutside(false);

        mLoadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Util.cacelTask(mSyncEngine, mRouteTaskId);
                    dialog.cancel();
                    return true;
                }
                return false;
            }
        });

        // Without a unique id, no dialog is shown and no request is made, only a toast.
        String uniqueId = TaxiTrackerProfile.getInstance().getSettings().uniqueId;
        if (uniqueId != null) {

            if (!mLoadDialog.isShowing()) {
                mLoadDialog.show();
            }

            // Binding finishes asynchronously, so the requests below use whatever mSyncEngine
            // holds right now, which can be null.
            if (mSyncEngine == null) {
                bindService(new Intent(FareCalculatorActivity.this,
                        SyncService.class), mConnection, Context.BIND_AUTO_CREATE);
            }
            switch (driverProfileUpdate) {
                case 6:
                    Util.DriverProfile(this, mSyncEngine, uniqueId,
                            "sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_FARE_UPDATE_SUCESS", this);
                    break;
                case 2:
                    if (mLocationManager == null)
                        mLocationManager = getLocationManager();
                    // Clears any earlier route task so only the new one's id is kept in
                    // mRouteTaskId.
                    canceltask();
                    mRouteTaskId = Util.setUpMap(mLocationManager, this,
                            mSyncEngine, true);
                    break;
                case 13:
                    if (mLocationManager == null)
                        mLocationManager = getLocationManager();

                    canceltask();
                    try {
                        // Pickup coordinates come from the trip at index flag. The dropoff
                        // coordinates are read only after checkDestinationLatLong, because that
                        // call can fill them in from the device location.
                        double actual_picklat = tempAddressDetails.get(flag).getStartLat();
                        double actual_picklng = tempAddressDetails.get(flag).getStartLng();
                        checkDestinationLatLong();
                        GoogleDistanceAtDropoff googleTask = new GoogleDistanceAtDropoff(this, this, actual_picklat, actual_picklng,
                                tempAddressDetails.get(flag).getDropLat(), tempAddressDetails.get(flag).getDropLng());
                        // From API 11, execute() runs tasks one at a time, so the thread pool is
                        // used to avoid waiting behind other AsyncTasks.
                        if (Build.VERSION.SDK_INT >= 11) {
                            googleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else
                            googleTask.execute();
                    } catch (Exception e) {
                        // An empty list or an out-of-range flag ends up here, with only a stack
                        // trace.
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;

            }
        } else {
            Util.setToastMessage(
                    getString(R.string.unique_id_is_not_available), this);
        }
    }

    /**
     * Needs mLoadDialog to be set already; it is cancelled even when no task id exists.
     */
    protected void canceltask() {
        if (mRouteTaskId != null) {
            Util.cacelTask(mSyncEngine, mRouteTaskId);
        }
        mRouteTaskId = null;
        mLoadDialog.cancel();
    }

    private LocationManager getLocationManager() {
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager == null) {
            getLocationManager();
        }
        return mLocationManager;
    }

    /**
     * When isPushData is false, the profile's new-trip values are added and the trip status is
     * updated for index 0 of the adapter list. Any exception is ignored silently.
     */
    private void newTripStart(boolean status, boolean isPushData) {

        flag = 0;
        if (mProfile.getPushAddressDetails() != null) {
            mDetails = mProfile.getPushAddressDetails();
        } else {
            mDetails = new ArrayList<PushAddressDetails>();
        }
        try {
            if (!isPushData) {
                mDetails.add(mProfile.getNewTripValues());
            }
            mProfile.setPushAddressDetails(mDetails);
            tempAddressDetails = reverseList(mDetails);
            setAdapter(tempAddressDetails);
            if (!isPushData) {
                updateTripStatus(0, tempAddressDetails.get(0).isTripStatus());
            }
        } catch (Exception e) {
        }
    }

    public void sendPreviousCCDetailsOnWeb() {
        Util.storepaymentDetails(mProfile.getCcDetails().unique_Id,
                mProfile.getCcDetails().uu_trip_id,
                mProfile.getCcDetails().payment_method,
                mProfile.getCcDetails().ccard_no,
                mProfile.getCcDetails().cvv,
                mProfile.getCcDetails().total_paid_amount,
                mProfile.getCcDetails().sub_total_amount,
                mProfile.getCcDetails().technology_fee,
                mProfile.getCcDetails().tip,
                mProfile.getCcDetails().tax,
                mProfile.getCcDetails().discount,
                mProfile.getCcDetails().ccard_type,
                mProfile.getCcDetails().gratuity,
                mProfile.getCcDetails().ccard_expirydate,
                mProfile.getCcDetails().account_no,
                mProfile.getCcDetails().account_holder,
                mProfile.getCcDetails().job_no,
                mProfile.getCcDetails().passenger_name, mProfile.getCcDetails().price,
                mProfile.getCcDetails().device_id, mProfile.getCcDetails().toll, mProfile.getCcDetails().fare,
                mProfile.getCcDetails().car_no,
                mProfile.getCcDetails().transaction_id, mProfile.getCcDetails().signature,
                mProfile.getCcDetails().wait_time,
                mProfile.getCcDetails().stops,
                mProfile.getCcDetails().misc,
                mProfile.getCcDetails().time_fee, mSyncEngine, this);
    }

    public void clearTopStatus() {
        try {
            mFarePrice.setVisibility(View.VISIBLE);
            mTripStartTime.setVisibility(View.VISIBLE);
            mTripStatus.setVisibility(View.VISIBLE);
            mTripLogTitle.setVisibility(View.VISIBLE);
            mFarePrice.setText("");
            mTripStartTime.setText("");
            mTripStatus.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no radio settings, or with an empty server, they are requested from the sync engine.
     * With a server set, a connection is made only when asked for, or once per process through
     * isTryToConnectRadioFirstTime. The listeners are registered again on every call.
     */
    public void radioSettings(boolean connectWithPTT) {
        try {
            if (ServerCommRunnable.socket != null)
                Log.e(ServerCommRunnable.socket.isClosed() + "socket.isClosed()", "ServerCommRunnable.socket.isConnected()" + ServerCommRunnable.socket.isConnected());
            if (mProfile.getRadioSettings() == null) {
                if (mSyncEngine != null)
                    Util.getRadioSettingStatus(mSettings.uniqueId, mSyncEngine, this);
            } else if (!mProfile.getRadioSettings().getServer().equals("")) {
                if (connectWithPTT || Const.isTryToConnectRadioFirstTime) {
                    Const.isTryToConnectRadioFirstTime = false;
                    Const.auto_connectPTT(this);
                }
            } else {
                if (mSyncEngine != null)
                    Util.getRadioSettingStatus(mSettings.uniqueId, mSyncEngine, this);
            }
            if (mProfile.serverComm != null) {
                mProfile.serverComm.setCommListener(this);
                mProfile.serverComm.setConnectionListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only when both drop coordinates are exactly 0.0, and services are connected, are they
     * replaced by the current device location. If Util.setup returns null, they stay at 0.0.
     */
    public void checkDestinationLatLong() {
        if ((tempAddressDetails.get(flag).getDropLat() == 0.0
                || tempAddressDetails.get(flag).getDropLat() == 0.0) && (tempAddressDetails.get(flag).getDropLng() == 0.0
                || tempAddressDetails.get(flag).getDropLng() == 0.0)) {
            if (Const.servicesConnected(this)) {
                LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                double[] latLong = Util.setup(mLocationManager, this);
                if (latLong != null) {
                    tempAddressDetails.get(flag).setDropLat(latLong[0]);
                    tempAddressDetails.get(flag).setDropLng(latLong[1]);
                }
            }
        }
    }


    public void startNewTripGenerator() {
        PushAddressDetails mAddressDetails = mProfile.getNewTripValues();
        Util.saveNewTripTask(mAddressDetails.getStartLat(), mAddressDetails.getStartLng(), mSyncEngine, this,
                mAddressDetails.getCurrentPickupDateTime(), mAddressDetails.getId(), mAddressDetails.getPickup_address(), mProfile.getSettings().carNo, this);
    }

    /**
     * Acts only on trips whose status is "4" or "5". When status is true, updateTripStatus is
     * skipped. The size check does not guard against flag being out of range.
     */
    public void CalculatedPrice(int flag, String Total, boolean status) {
        if (tempAddressDetails.size() > 0 && (tempAddressDetails.get(flag).getStatus().equals("5")
                || tempAddressDetails.get(flag).getStatus().equals("4"))) {
            checkbgdriverstatus();
            droppOffStatus = true;
            String Tota = Total;
            Log.e(TAG, Tota + "::total and tripStatus" + tempAddressDetails.get(flag).isTripStatus() + ":<status> " + status);
            tempAddressDetails.get(flag).setPrice(Tota);
            if (!status)
                updateTripStatus(flag, tempAddressDetails.get(flag).isTripStatus());
            setBackGroundStatus();
            String type_of_trip = tempAddressDetails.get(flag).getprocess_type();
            String passenger_payment_method = tempAddressDetails.get(flag).getPassenger_payemnt_method();
            // Booking trips go to payment only for cash, kiosk trips go nowhere, and other trips
            // either send a voucher request or go to payment, showing a fare estimate first when
            // one is present. These branches read the static pushDetail, not the entry at flag.
            if (type_of_trip.equalsIgnoreCase("booking")) {
                if (passenger_payment_method.equalsIgnoreCase("cash")) {
                    Util.startPaymentActivity(this, groupPosition, pushDetail, 23);
                }

            } else if (!type_of_trip.equalsIgnoreCase("kiosk")) {
                if (pushDetail.getAccount_no().equalsIgnoreCase("karhoo")) {
                    sendVoucherRequestForKarhoo();
                } else {
                    if (pushDetail.getEstimatedFeeFromWebInSaveTrip() != null) {
                        if (!pushDetail.getEstimatedFeeFromWebInSaveTrip().equals("")) {
                            showDialogHowfareCalculated();
                        } else {
                            Util.startPaymentActivity(this, groupPosition, pushDetail, 23);
                        }
                    } else {
                        Util.startPaymentActivity(this, groupPosition, pushDetail, 23);
                    }
                }
            }

        }
    }

    private void showDialogHowfareCalculated() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.fare_estimate_title);
            // The dialog cannot be dismissed, so payment starts only after OK.
            builder.setCancelable(false);
            String msg = pushDetail.getEstimatedFeeFromWebInSaveTrip();
            builder.setMessage(msg).setCancelable(false)
                    .setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Util.startPaymentActivity(FareCalculatorActivity.this, groupPosition, pushDetail, 23);
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the position in mDetails whose id matches tripId. With no match, neither list is
     * changed, but mDetails is still stored in the profile.
     */
    public void setDistance(final String distance) {
        int i = 0;
        boolean flagStatus = false;
        String pushId = tripId;
        for (PushAddressDetails mPuDetails : mDetails) {
            Log.d(TAG, pushId + "========" + mPuDetails.getId());
            if (pushId.equals(mPuDetails.getId())) {
                flagStatus = true;
                break;

            }
            i++;
        }
        Log.d(TAG, "Postion is :" + i);
        if (flagStatus) {
            tempAddressDetails.get(flag).setDistance(distance);
            mDetails.get(i).setDistance(distance);
        }
        mProfile.setPushAddressDetails(mDetails);
    }

    /**
     * Straight-line distance from the trip's pickup, in "K" units, rounded to at most two
     * decimals: 3.456 becomes "3.46" and 2.0 becomes "2".
     */
    public void CalculateDistanceWithLatLng(double destLat, double destLng) {
        Log.e(TAG, tempAddressDetails.get(flag).getStartLat() + "::" + tempAddressDetails.get(flag).getStartLng() + ":::" + destLat + "::::" + destLng);
        checkDestinationLatLong();
        double distance = Util.distance(tempAddressDetails.get(flag).getStartLat(), tempAddressDetails.get(flag).getStartLng(), destLat, destLng, "K");
        Log.e(TAG, ":::" + distance);
        setDistance("" + twoDForm.format(distance));
        String newdistance = twoDForm.format(distance);
        if (newdistance.equalsIgnoreCase("0.00")) {
            Util.showAlert_Payment(this, getString(R.string.message), "No Distance found!");
        }
        canceltask();
        // Booking trips take their wait and stop times from the additional fees before the save
        // request reads them.
        if (tempAddressDetails.get(flag).getprocess_type().toLowerCase().equals("booking")) {
            tempAddressDetails.set(flag, setWaitAndStopTimeFromAdditionalFees(tempAddressDetails.get(flag)));
        }
        // Trips from the server pass their id in the slot before the pickup time and use the
        // active pickup address. Local trips pass the id in the slot before that one.
        if (tempAddressDetails.get(flag).isComingFromServer()) {
            mRouteTaskId = Util.saveTripTask(tempAddressDetails.get(flag).getStartLat(),
                    tempAddressDetails.get(flag).getStartLng(), destLat,
                    destLng, newdistance, mSyncEngine, this, tempAddressDetails.get(flag).getCurrentdropOffDateTime(), "", tempAddressDetails.get(flag).getId(),
                    tempAddressDetails.get(flag).getCurrentPickupDateTime(), tempAddressDetails.get(flag).getActive_pickup_address(), tempAddressDetails.get(flag).getDropoff_address(), tempAddressDetails.get(flag).getWaitTime(), tempAddressDetails.get(flag).getStopTime(), tempAddressDetails.get(flag).getprocess_type(), this);
        } else {
            mRouteTaskId = Util.saveTripTask(tempAddressDetails.get(flag).getStartLat(),
                    tempAddressDetails.get(flag).getStartLng(), destLat,
                    destLng, newdistance, mSyncEngine, this, tempAddressDetails.get(flag).getCurrentdropOffDateTime(), tempAddressDetails.get(flag).getId(), "",
                    tempAddressDetails.get(flag).getCurrentPickupDateTime(), tempAddressDetails.get(flag).getPickup_address(), tempAddressDetails.get(flag).getDropoff_address(), tempAddressDetails.get(flag).getWaitTime(), tempAddressDetails.get(flag).getStopTime(), tempAddressDetails.get(flag).getprocess_type(), this);
        }
    }

    @Override
    public void startTracker(View v, String cancel, String pickUpAddress, String dropOffAddress, String pickUpTime, String trip_id) {
        // Marks a trip update as running. Both the cancel label and the back key clear this mark,
        // but the back key clears it only when a task id exists.
        mProfile.isCurrentProcessinginProcess = true;
        mLoadDialog = new Dialog(this);
        mLoadDialog.setContentView(R.layout.dialog_layout_login);
        TextView mCancel = (TextView) mLoadDialog.findViewById(R.id.cancel);
        mCancel.setVisibility(View.VISIBLE);
        setProgressTiming(this);
        mLoadDialog.setTitle(R.string.update_status_);
        mLoadDialog.setCancelable(true);
        mLoadDialog.setCanceledOnTouchOutside(false);
        mLoadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    // With no task yet, the dialog closes and isCurrentProcessinginProcess stays
                    // true.
                    if (mRouteTaskId != null) {
                        mProfile.isCurrentProcessinginProcess = false;
                        Util.cacelTask(mSyncEngine, mRouteTaskId);
                    }
                    dialog.cancel();
                    return true;
                }
                return false;
            }
        });
        if (!mLoadDialog.isShowing()) {
            mLoadDialog.show();
        }
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e(TAG, "Cancel the task" + mRouteTaskId);
                mProfile.isCurrentProcessinginProcess = false;
                if (mRouteTaskId != null) {
                    mProfile.isCurrentProcessinginProcess = false;
                    Util.cacelTask(mSyncEngine, mRouteTaskId);
                }
                mLoadDialog.cancel();
            }
        });
        positionOfSelectedGroup = 1;
        // The listeners read mRouteTaskId when they fire, so they cancel the task whose id is
        // stored here.
        mRouteTaskId = Util.updaterTripStatusTask(mSyncEngine, trip_id, cancel, true, pickUpAddress, dropOffAddress
                , "", pickUpTime, mProfile.getSettings().carNo, mProfile.getPendingTripOrNot(), "", "", this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }
}
