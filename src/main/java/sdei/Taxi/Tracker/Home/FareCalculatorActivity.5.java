package sdei.Taxi.Tracker.Home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.AudioManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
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
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.AdditionalSettings;
import sdei.Taxi.Tracker.widget.Setting;

@SuppressLint("NewApi")
public class FareCalculatorActivity extends FragmentActivity implements
        AdapterView.OnItemClickListener, TripAddressAdapter.TripAddressAdapterCallback, CommListener,
        ServerCommConnectionListener, SoundWatchInterface, View.OnTouchListener,
        SharedPreferences.OnSharedPreferenceChangeListener, FetchETA, NoShowResultCallback, DropoffGoogleResultCallback

{
    private Dialog mLoadDialog;
    private SyncReceiver mSyncReceiver = new SyncReceiver();

    private ISyncEngine mSyncEngine;
    private ExpandableListView mList;
    private TripAddressAdapter mAdapter;
    private LocationManager mLocationManager;
    private TaxiTrackerProfile mProfile;
    /**
     * -1 means no group is expanded.
     */
    private int mCurrentCollapsePos = -1;
    private AdditionalSettings additionalSettings;

    /**
     * Static, so the trip list is shared by every instance of this activity and outlives any one
     * of them.
     */
    static List<PushAddressDetails> mDetails;
    int groupPosition;
    JSONArray mjsonArray = new JSONArray();
    private TextView mLineOrderText;

    List<PushAddressDetails> tempAddressDetails = new ArrayList<>();
    Boolean fetchAvialbleTrip = false;
    protected String mRouteTaskId;
    private int positionOfSelectedGroup = 0;
    Setting mSettings;
    Button btn_acceptall;

    BroadcastReceiver lineNumberBroadcastReceiver;
    BroadcastReceiver localBroadcastReciever;
    BroadcastReceiver ringtoneBroadcastReceiver;

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume.
        unregisterReceiver(lineNumberBroadcastReceiver);
        // The in-memory trips are saved to the profile before the service is unbound, so the list
        // can be restored when the screen returns.
        if (mDetails != null)
            mProfile.setPushAddressDetails(mDetails);
        doUnbindService();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so setReciever must have run since the last pause.
        unregisterReceiver(mSyncReceiver);
        mProfile.unregisterReceiver();

        TaxiTrackerProfile.getInstance().setWidgetNotWorking(false);

    }

    public void stopPTT() {

        // If shutdown throws, cancel is skipped and the exception is only logged.
        try {
            mProfile.serverComm.shutdown();
            mProfile.serverCommTask.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doUnbindService() {
        // mSyncEngine being non-null is taken to mean the service is bound. Unbinding when not
        // bound would throw.
        if (mSyncEngine != null) {
            unbindService(mConnection);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(localBroadcastReciever, new IntentFilter("sdei.Taxi.Tracker.LocalBroadcast"));
        LocalBroadcastManager.getInstance(this).registerReceiver(ringtoneBroadcastReceiver, new IntentFilter("sdei.Taxi.Tracker.RingtoneFor1to1"));
        // When the app lock is "1", the screen is locked and the GPS, Bluetooth and audio setup
        // below is skipped.
        if (mProfile.getAppLockStatus().equalsIgnoreCase("1")) {
            Util.Lock_UnlockActivity(FareCalculatorActivity.this);
        } else {
            // mLocationManager is set only on this unlocked path, which is why onStop checks it
            // for null.
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = mLocationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // With GPS off, the driver is prompted to enable it. The rest of the setup continues
            // anyway.
            if (!gpsEnabled) {
                DialogFragment newFragment = new EnableGpsDialogFragment();
                newFragment.show(getSupportFragmentManager(), "enableGpsDialog");
            }

            mProfile.setBluetoothStatus(false);
            BluetoothAdapter.getDefaultAdapter();

            AudioManager am =
                    (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            Util.routeToEarpiece(am);
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the local registrations in onStart.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReciever);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ringtoneBroadcastReceiver);
        if (mLocationManager != null)
            mLocationManager.removeUpdates(Util.listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(lineNumberBroadcastReceiver, new IntentFilter("sdei.Taxi.Tracker.LineBroadcast"));
        callResumefeature();

    }

    private void setReciever() {
        IntentFilter FareFilter = new IntentFilter("sdei.Taxi.Tracker.service.sync.WS_FARE_LOGOUT_SUCCESS");
        FareFilter.addAction("sdei.Taxi.Tracker.service.sync.WS_FARE_NETWORK_ERROR");
        FareFilter.addAction("sdei.Taxi.Tracker.service.sync.WS_DISTANCE_SUCESS");
        FareFilter.addAction("sdei.Taxi.Tracker.service.sync.WS_SAVE_TRIP_SUCESS");
        FareFilter.addAction("sdei.Taxi.Tracker.service.sync.WS_SAVE_NEW_TRIP_SUCESS");
        FareFilter.addAction("sdei.Taxi.Tracker.service.sync.WS_CURRENT_LATLNG_SUCESS");
        FareFilter.addAction("sdei.Taxi.Tracker.service.sync.WS_CALCULATE_DISTANCE_SUCESS");
        FareFilter.addAction("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_FARE_UPDATE_SUCESS");
        FareFilter.addAction("sdei.Taxi.Tracker.service.sync.UPDATE_FARE_TRIP_STATUS");
        FareFilter.addAction("sdei.Taxi.Tracker.service.WS_CURRENT_NAME_SUCESS");
        FareFilter.addAction("sdei.Taxi.Tracker.service.sync.SAVE_PAYMENT_DATA");
        FareFilter.addAction("sdei.Taxi.Tracker.service.sync.FETCH_ALL_TRIP");
        FareFilter.addAction("sdei.Taxi.Tracker.service.sync.UPDATE_TRIP_LOG_DATA");
        FareFilter.addAction("sdei.Taxi.Tracker.service.sync.FETCH_AVAILABLE_TRIP");
        FareFilter.addAction("sdei.Taxi.Tracker.service.sync.GET_RADIO_SETTINGS");
        FareFilter.addAction("sdei.Taxi.Tracker.service.sync.NOTIFY_WEBRADIO");
        FareFilter.addAction("sdei.Taxi.Tracker.service.sync.REPORT_LOGS");
        // System shutdown, reboot and power events go to the same receiver as the sync results.
        FareFilter.addAction("android.intent.action.ACTION_SHUTDOWN");
        FareFilter.addAction("android.intent.action.REBOOT");
        FareFilter.addAction("sdei.Taxi.Tracker.service.sync.ACCEPT_ALL_TRIP");
        FareFilter.addAction("sdei.Taxi.Tracker.service.sync.UPDATE_TRIP_STATUS");
        FareFilter.addAction("sdei.Taxi.Tracker.service.sync.GET_DRIVER_STATUS");
        FareFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        FareFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        FareFilter.addAction("FinishDialog");
        registerReceiver(mSyncReceiver, FareFilter);
        mProfile.registerReceiver();
        additionalSettings = mProfile.getAdditionalSetting();
        // BIND_AUTO_CREATE starts SyncService if it is not running. mConnection receives the
        // engine once it connects.
        bindService(new Intent(FareCalculatorActivity.this,
                SyncService.class), mConnection, Context.BIND_AUTO_CREATE);
    }


    private void UpdateListData() {

        mDetails = mProfile.getPushAddressDetails();
        tempAddressDetails = reverseList(mDetails);
        setAdapter(tempAddressDetails);
        if (mDetails != null && mDetails.size() != 0) {
            checkbgdriverstatus();
        } else {
            TripItemVisibility(false);
            setBackGroundStatus();

            // The fetch runs once per request because the flag is cleared before the call.
            // mLoadDialog must already exist, since isShowing is called on it.
            if (fetchAvialbleTrip) {
                // A new dialog is built only when none is showing, so repeated updates do not
                // stack dialogs.
                if (!mLoadDialog.isShowing()) {
                    mLoadDialog = new Dialog(this);
                    mLoadDialog.setContentView(R.layout.dialog_layout_login);
                    mLoadDialog.setTitle(R.string.fetching_all_available_trips_);
                    setProgressTiming(this);
                    mLoadDialog.setCancelable(true);
                    mLoadDialog.setCanceledOnTouchOutside(false);
                    mLoadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                            // Back cancels the running route task as well as the dialog. The key
                            // is consumed so the activity does not also handle it.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                Util.cacelTask(mSyncEngine, mRouteTaskId);
                                dialog.cancel();
                                return true;
                            }
                            return false;
                        }
                    });


                    mLoadDialog.show();
                }
                fetchAvialbleTrip = false;
                Util.fetchAvailableTrip(mProfile.getSettings().uniqueId, mSyncEngine, this);

            }
        }

    }

    private void setAdapter(List<PushAddressDetails> tempAddressDetails) {

        // An existing adapter is refilled in place. A new adapter is built only on the first load.
        if (mAdapter != null) {
            mAdapter.setData(createGroupData(tempAddressDetails),
                    createChildData(tempAddressDetails));
            mAdapter.notifyDataSetChanged();
        } else {
            getAddress(tempAddressDetails);
        }
    }

    public void getAddress(List<PushAddressDetails> mTripLists) {
        TripItemVisibility(true);
        mAdapter = createTransactionAdapter(mTripLists);
        mAdapter.setViewBinder(mAdapter);
        mAdapter.setPropertyCallback(this);
        mList.setAdapter(mAdapter);
        mList.setGroupIndicator(null);// set group image to null
        mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;// consume the click so groups do not toggle on tap
            }
        });

        // After the adapter is recreated, the previously chosen group is reopened. This happens
        // only if a group was open before.
        if (mCurrentCollapsePos != -1)

            collapseOtherGroup(positionOfSelectedGroup);

    }

    @Override
    public void collapseOtherGroup(int groupPos) {

        try {
            updateTripStatusIcon(groupPos);
            groupPosition = groupPos;
            // Accordion behaviour: every other group is collapsed, so at most one group is open at
            // a time.
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {

                if (i != groupPos) {

                    if (mList.isGroupExpanded(i))
                        mList.collapseGroup(i);
                }
            }

            // Calling this on the open group closes it and sets mCurrentCollapsePos back to -1,
            // which means no group is expanded.
            if (mList.isGroupExpanded(groupPos)) {
                mList.collapseGroup(groupPos);
                mCurrentCollapsePos = -1;
            } else {
                mList.expandGroup(groupPos);
                mList.setSelection(groupPos);
                mCurrentCollapsePos = groupPos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private List<Map<String, ?>> createGroupData(List<PushAddressDetails> mTripLists) {
        List<Map<String, ?>> group_list = new ArrayList<Map<String, ?>>();
        // Every key maps to the same trip object. The adapter looks up each view by its key, and
        // "size" carries the total trip count.
        for (PushAddressDetails mTrlist : mTripLists) {
            Map<String, Object> data_map = new HashMap<String, Object>();

            Map<String, Object> data_size = new HashMap<String, Object>();
            data_size.put("trip_address_list", mTrlist);
            data_size.put("size", mTripLists.size());
            data_map.put("trip_address", data_size);
            if (mTrlist.getStatus() != null) {
                mTrlist.getStatus();
            }

            data_map.put("trip_time", mTrlist);
            data_map.put("top", mTrlist);

            // The no-show button key is added only when the setting is exactly "1" after trimming.
            // Without the key, the group shows no such button.
            if (mSettings.no_show_button_enable.trim().equals("1"))
                data_map.put("no_show_btn", mTrlist);

            group_list.add(data_map);
        }
        return group_list;
    }

    /**
     * Returns a new list in reverse order and leaves the argument as it is. For example, [A, B, C]
     * gives [C, B, A]. The argument must not be null.
     */
    public static List<PushAddressDetails> reverseList(List<PushAddressDetails> mDetails) {

        List<PushAddressDetails> tempAddressDetails = new ArrayList<>();
        for (int j = mDetails.size() - 1; j >= 0; j--) {

            tempAddressDetails.add(mDetails.get(j));

        }
        return tempAddressDetails;
    }

    private List<List<Map<String, ?>>> createChildData(List<PushAddressDetails> mTripLists) {

        List<List<Map<String, ?>>> child_list = new ArrayList<List<Map<String, ?>>>();
        int i = 0;
        // Cleared first so the ID list holds only the trips in this rebuild, not those from an
        // earlier one.
        mProfile.setOneToOneIDs("");
        // Rebuilt on every call and filled only with trips whose status is "0", which decides
        // below whether the accept-all button appears.
        mjsonArray = new JSONArray();
        for (PushAddressDetails mTrlists : mTripLists) {
            List<Map<String, ?>> child_detail_list = new ArrayList<Map<String, ?>>();

            int j = 0;
            String tripIDs = mProfile.getOneToOneIDs();
            for (PushAddressDetails mTrlist : mTripLists) {
                // Each outer trip gets exactly one child, the trip at the same index, so every
                // group expands to a single detail row. The inner loop walks the whole list for
                // every trip.
                if (i == j) {

                    Map<String, Object> data_map = new HashMap<String, Object>();

                    // Builds a comma-prefixed ID list over every trip. For IDs 5 then 7 it becomes
                    // ",5,7". tripIDs is read before the inner loop, and only one inner pass
                    // matches, so nothing is appended twice.
                    mProfile.setOneToOneIDs(tripIDs + "," + mTrlist.getId());

                    if (mTrlist.getStatus().equals("0")) {
                        JSONObject jsonObject = new JSONObject();

                        try {
                            jsonObject.put("trip_id", mTrlist.getId());
                            jsonObject.put("device_id", mProfile.getSettings().uniqueId);
                            jsonObject.put("pickup_address", mTrlist.getPickup_address());
                            jsonObject.put("pickup_date", mTrlist.getPickup_date());
                            jsonObject.put("pickup_time", mTrlist.getPickup_time());
                            jsonObject.put("dropoff_address", mTrlist.getDropoff_address());
                            jsonObject.put("car_no", mProfile.getSettings().carNo);
                            jsonObject.put("telephone", mTrlist.getTelephone());
                            jsonObject.put("amt_of_passengers", mTrlist.getAmt_of_passengers());
                            jsonObject.put("price", mTrlist.getPrice());
                            jsonObject.put("details", mTrlist.getDetails());
                            jsonObject.put("passenger_name", mTrlist.getPassenger_name());
                            mjsonArray.put(jsonObject);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                    if (isNeedToShowLabel(mTrlist.getDropoff_address())) {
                        // A one-to-one trip (order type "1") still at status "0" hides its
                        // drop-off address unless the driver setting allows showing it.
                        if (mTrlist.getOrdertype().trim().equalsIgnoreCase("1") && mTrlist.getStatus().trim().equalsIgnoreCase("0") && !mProfile.getSettings().showDropOffAddressForOneToOneTrip) {

                            Log.e("1 to 1 trip", " in accept state");

                        } else {
                            data_map.put("dropoff_address", "D/O : " + mTrlist.getDropoff_address());
                        }

                    }


                    if (isNeedToShowLabel(mTrlist.getPayment_method())) {
                        data_map.put("payment_type", "Payment Type : " + (!mTrlist.getPayment_method().equalsIgnoreCase("") ? mTrlist.getPayment_method() : "N/A"));
                    }


                    if (isNeedToShowLabel(mTrlist.getVoucher_no())) {
                        data_map.put("voucher_no", getString(R.string.voucher_no_label) + " : " + (!mTrlist.getVoucher_no().equalsIgnoreCase("") ? mTrlist.getVoucher_no() : "N/A"));
                    }


                    if (isNeedToShowLabel(mTrlist.getAccount_no())) {
                        data_map.put("account_no", "A/C No : " + (!mTrlist.getAccount_no().equalsIgnoreCase("") ? mTrlist.getAccount_no() : "N/A"));
                    }


                    // The telephone row appears only when the trip's show_telephone flag is
                    // exactly "1", even if a number is present.
                    if (mTrlist.getShow_telephone().equals("1")) {
                        if (isNeedToShowLabel(mTrlist.getTelephone())) {
                            data_map.put("telephone", "Telephone No : " + (!mTrlist.getTelephone().equalsIgnoreCase("") ? mTrlist.getTelephone() : "N/A"));
                        }
                    }


                    data_map.put("pickup_time", "P/U " + getString(R.string.time_label) + " : " + (!mTrlist.getPickup_time().equalsIgnoreCase("") ? mTrlist.getPickup_time() : "N/A"));
                    int i1 = Integer.parseInt(!mTrlist.getAmt_of_passengers().trim().equalsIgnoreCase("") ? mTrlist.getAmt_of_passengers() : "0");
                    i1 += mTrlist.getExtraPassenger();


                    Log.e("Geting cross street Jordan >>> ", mTrlist.getPickup_cross_street() + ":::");


                    if (isNeedToShowLabel(mTrlist.getPickup_cross_street())) {
                        data_map.put("cross_street", "C/S : " + mTrlists.getPickup_cross_street());
                    }


                    String price_value;
                    // An empty price shows as "0.00". Any other value is parsed as a float and
                    // rounded to two places.
                    if (!mTrlist.getPrice().equalsIgnoreCase(""))
                        price_value = Util.scaleDecimal(Util.TwoDecimalPlaces(Float.parseFloat(mTrlist.getPrice())));
                    else
                        price_value = "0.00";
                    data_map.put("price", getString(R.string.price_label) + " : $" + price_value);

                    if (isNeedToShowLabel(mTrlist.getDetails())) {
                        data_map.put("details", getString(R.string.detail_label) + " : " + (!mTrlist.getDetails().equalsIgnoreCase("") ? mTrlist.getDetails() : "N/A"));
                    }

                    data_map.put("trip_navigation", mTrlist);
                    data_map.put("trip_payment", mTrlist);
                    data_map.put("trip_accept", mTrlist);
                    data_map.put("trip_cancel", mTrlist);
                    data_map.put("button_layout", mTrlist);
                    data_map.put("property_cell_child", mTrlist);


                    if (isNeedToShowLabel(mTrlist.getPassenger_name())) {
                        data_map.put("passenger_name", getString(R.string.passenger_name_label) + " : " + mTrlist.getPassenger_name());
                    }
                    child_detail_list.add(data_map);
                }

                j++;

            }
            child_list.add(child_detail_list);

            i++;
        }

        // With at least one status "0" trip, the accept-all button replaces the line-order text.
        // Otherwise the line number is shown instead.
        if (mjsonArray.length() > 0) {
            btn_acceptall.setVisibility(View.VISIBLE);
            mLineOrderText.setVisibility(View.GONE);
        } else {
            showLineNumber();
        }


        return child_list;
    }

    /**
     * True only for a non-null string that is not blank after trimming. A null, "" or "   " input
     * gives false and adds no row.
     */
    public boolean isNeedToShowLabel(String str) {

        boolean isNeedToShowLabel = false;
        try

        {
            if (str != null) {
                if (!str.trim().equals("")) {
                    isNeedToShowLabel = true;
                }
            }
        } catch (
                Exception e)

        {
            e.printStackTrace();
        }

        return isNeedToShowLabel;
    }


}
