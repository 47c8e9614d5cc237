/*
 * Shows the driver a list of pending trip offers kept in the TaxiTrackerProfile singleton. From it
 * the driver can accept one trip at a time, accept every trip at once, unaccept a tapped trip or
 * swipe trips away. A single accept goes through Util to the bound SyncService engine;
 * SyncReceiver turns the UPDATE_TRIP_STATUS or ACCEPT_ALL_TRIP broadcast into a DataParseTask.
 * DataParseTask copies accepted trips from the pending list (mPushAAddressDetails, shared with
 * MultipleTripAdapter) into the accepted list mDetails and writes both back to the profile. The
 * sync receiver and the service binding live from refreshList in onResume to onPause, while a
 * local UpdateTripBroadcast receiver lives from onStart to onStop.
 */
package sdei.Taxi.Tracker.Home;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdei.Taxi.Tracker.Geofence.SimpleGeofenceStore;
import sdei.Taxi.Tracker.GlobalDialogActivity;
import sdei.Taxi.Tracker.Interface.UnAcceptTripCallback;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerApplication;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.map.model.CurrentLocationName;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.service.sync.ws.UnacceptTripTask;
import sdei.Taxi.Tracker.service.sync.ws.WSLogoutActivity;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.DataParseResult;
import sdei.Taxi.Tracker.widget.Setting;

public class UpdatedPushNotificationActivity extends Activity implements UnAcceptTripCallback {
    /**
     * Remote sync engine handle. It is null until onServiceConnected runs after the bind in
     * refreshList, and null again after an unexpected disconnect; startTracker and the cancel
     * handlers pass it to Util as it stands.
     */
    private ISyncEngine mSyncEngine;
    /**
     * True while the bindService call made in refreshList reported success; doUnbindService reads
     * it and clears it.
     */
    private boolean mIsBound;
    /**
     * Receives the sync service's status, accept-all and network-error broadcasts; registered in
     * refreshList and unregistered in onPause.
     */
    private SyncReceiver mSyncReceiver = new SyncReceiver();
    /**
     * Static so SyncReceiver can hand the accept-all progress dialog to DataParseTask for
     * dismissal. startAcceptingAllTrips sets it, and closing the dialog does not clear the field.
     */
    public static Dialog mLoadDialog;
    /**
     * Accepted trips. The list starts from the profile's accepted list and grows as DataParseTask
     * copies trips into it, each time writing the whole list back with setPushAddressDetails.
     */
    List<PushAddressDetails> mDetails;
    /**
     * Id of the last sync task started by startTracker or startAcceptingAllTrips. The progress
     * dialog's Back key and cancel text use it to cancel that task.
     */
    protected String mLoginTaskId;
    public static final String TAG = UpdatedPushNotificationActivity.class.getSimpleName();

    /**
     * Pending trip offers. The adapter constructor replaces this list with a deduplicated,
     * ETA-sorted one, and the click, swipe, broadcast and parse code all index into that same
     * list, so a row position is an index here.
     */
    List<PushAddressDetails> mPushAAddressDetails;
    List<PushAddressDetails> tempAddressDetails;
    Button mCancelbtn;
    ListView mList_multipleTrips;
    TaxiTrackerProfile mProfile;
    public static final String ACTION = Const.ACTIVITY_NAME.UPDATED_PUSH_NOTIFICATION_ACTIVITY;
    /**
     * Raised from outside this screen. refreshList consumes it and either redraws the list or
     * finishes when the profile holds no pending trips.
     */
    public static boolean isNeedToRefreshList = false;
    /**
     * Listens for the local UpdateTripBroadcast from onStart to onStop; onCreate builds it once
     * per instance.
     */
    BroadcastReceiver updateTripBroadcastReceiver;
    SwipeDismissListViewTouchListener touchListener;
    String message_type;

    /**
     * Builds the screen from the profile's pending list and closes at once when that list is
     * empty. It also wires the cancel button, the local update receiver and swipe-to-dismiss.
     * onNewIntent calls it again with a null bundle, so each step here runs a second time on a
     * live activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multipletrips);

        mCancelbtn = (Button) findViewById(R.id.cancel_btn);
        mCancelbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The pending list and pending-trip flag are cleared before onBackPressed, which
                // clears the list again. mProfile is assigned further down, before any click can
                // arrive.
                mProfile.updatePusNotificationAddressDetails(new ArrayList<PushAddressDetails>());
                mProfile.setPendingTripOrNot("");

                onBackPressed();
            }
        });
        mList_multipleTrips = (ListView) findViewById(R.id.list_multipletrips);
        mProfile = TaxiTrackerProfile.getInstance();
        // Publishes the live instance through a static application field; each run of onCreate,
        // including the run from onNewIntent, overwrites it.
        TaxiTrackerApplication.UpdatedPushNotification = UpdatedPushNotificationActivity.this;
        // A new intent runs onCreate again; the receiver registered in onStart is kept, so
        // onStop unregisters the one that is registered.
        if (updateTripBroadcastReceiver == null) updateTripBroadcastReceiver = new BroadcastReceiver() {
            // Acts only once an adapter exists. It re-reads the pending list from the profile and
            // closes the screen when none remain; otherwise it redraws and then runs refreshList
            // so queued profile messages appear. showDummyMessageForSTNOrders sends this broadcast
            // after dropping a trip.
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (adapter != null) {
                        try {
                            mPushAAddressDetails = mProfile.getPushNotificationAddressDetails();
                            if (mPushAAddressDetails.isEmpty()) {
                                finish();
                                return;
                            } else {
                                notifyAdapter();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        refreshList();
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        };
        // getPushAddressDetails is the accepted list, distinct from
        // getPushNotificationAddressDetails, the pending one. A null becomes an empty list so
        // DataParseTask can append to it.
        if (mProfile.getPushAddressDetails() != null) {
            mDetails = mProfile.getPushAddressDetails();
        } else {
            mDetails = new ArrayList<PushAddressDetails>();
        }
        // Appends diagnostic entries, with HTML line breaks, to the driver notification log in
        // internal memory; the log's name comes from a string resource.
        Util.saveNotificationDetailsInInternalMemory(UpdatedPushNotificationActivity.this, "<br/>Within UPDATED PUSH NOTIFICATION  CLASS mProfile.getPushNotificationAddressDetails().size()" + mProfile.getPushNotificationAddressDetails().size(), getResources().getString(R.string.DriverNotificationLogs));
        Util.saveNotificationDetailsInInternalMemory(UpdatedPushNotificationActivity.this, Util.currentDateAsString() + ":: " + Util.currentTime(), getResources().getString(R.string.DriverNotificationLogs));
        // With no pending trips the activity finishes, yet the swipe listener below is still
        // attached to the finishing screen.
        if (mProfile.getPushNotificationAddressDetails().size() > 0) {
            registerListViewAndClickListener();
        } else {
            finish();
        }

        // Create a ListView-specific touch listener. ListViews are given special treatment because
        // by default they handle touches for their list items... i.e. they're in charge of drawing
        // the pressed state (the list selector), handling list item clicks, etc.
        touchListener =
                new SwipeDismissListViewTouchListener(
                        mList_multipleTrips,
                        new SwipeDismissListViewTouchListener.DismissCallbacks() {
                            @Override
                            public boolean canDismiss(int position) {
                                // Any row may be swiped away.
                                return true;
                            }

                            // Positions arrive in descending order, so removing the highest first
                            // keeps the lower indices valid; for [4, 1], index 4 goes before index
                            // 1. Each removed trip gets an UnacceptTripTask carrying its id. The
                            // first exception ends the loop, so positions after it stay in the
                            // list.
                            @Override
                            public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                                try {
                                    for (int position : reverseSortedPositions) {
                                        // Settings are reloaded for each removed trip to get the
                                        // driver id sent with the unaccept.
                                        Setting mSettings = Util
                                                .loadUniquePreference(UpdatedPushNotificationActivity.this);
                                        UnacceptTripTask uatrip = new UnacceptTripTask(
                                                Const.WS_URLS.WS_SERVICE_UNACCEPT_TRIP_URL,
                                                mSettings.driverId, mPushAAddressDetails.get(position).getId(),
                                                UpdatedPushNotificationActivity.this, UpdatedPushNotificationActivity.this);
                                        uatrip.execute();
                                        mPushAAddressDetails.remove(position);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // An emptied list clears the profile's pending list and flag
                                    // and leaves through onBackPressed; otherwise only the adapter
                                    // is redrawn.
                                    if (mPushAAddressDetails.isEmpty()) {
                                        mProfile.updatePusNotificationAddressDetails(new ArrayList<PushAddressDetails>());
                                        mProfile.setPendingTripOrNot("");
                                        onBackPressed();
                                    } else {
                                        try {
                                            notifyAdapter();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
        mList_multipleTrips.setOnTouchListener(touchListener);
// Setting this scroll listener is required to ensure that during ListView scrolling,
// we don't look for swipes.
        mList_multipleTrips.setOnScrollListener(touchListener.makeScrollListener());
    }

    /**
     * Leaving by Back discards every pending offer in the profile first; an exception from either
     * step is only logged.
     */
    @Override
    public void onBackPressed() {
        try {
            mProfile.updatePusNotificationAddressDetails(new ArrayList<PushAddressDetails>());
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each resume re-runs refreshList, which re-registers the sync receiver and re-binds the
     * service that onPause released.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }

    /**
     * Pairs with refreshList from onResume: it unbinds SyncService, unregisters mSyncReceiver and
     * unregisters the profile's notification receiver. unregisterReceiver expects mSyncReceiver to
     * have been registered there, and throws otherwise.
     */
    public void onPause() {
        super.onPause();
        doUnbindService();
        unregisterReceiver(mSyncReceiver);
        mProfile.unregisternotificationReceiver();
    }

    /**
     * Exceptions from the superclass teardown are logged instead of propagating.
     */
    public void onDestroy() {

        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Caches the engine proxy on connect and clears it on disconnect. mSyncEngine is read later
     * whenever a task is started or cancelled.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        // Called when the connection with the service is established

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Wraps the binder in the AIDL proxy so calls reach the service's engine.
            mSyncEngine = ISyncEngine.Stub.asInterface(service);
        }

        // Called when the connection with the service disconnects
        // unexpectedly
        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d("TEST", "Service has unexpectedly disconnected");
            mSyncEngine = null;
        }
    };

    private void doUnbindService() {
        // Unbinds whenever the bind succeeded, whether or not the service connected.
        if (mIsBound) {
            unbindService(mConnection);
            mIsBound = false;
        }
    }

    /**
     * Asks the sync engine, through Util, to update the trip's status. It sends the trip's
     * addresses, pickup time, ETA and distance, plus the car number and pending-trip flag from the
     * profile; the caller here passes "1" as the cancel argument. The returned task id replaces
     * mLoginTaskId, and SyncReceiver handles the UPDATE_TRIP_STATUS broadcast as the answer.
     */
    private void startTracker(String uniqueId, String cancel,
                              String pickUpAddress, String dropOffAddress, String pickUpTime, String ETA, String distance) {


        mLoginTaskId = Util.updaterTripStatusTask(mSyncEngine, uniqueId,
                cancel, true, pickUpAddress, dropOffAddress, "",
                pickUpTime, mProfile.getSettings().carNo,
                mProfile.getPendingTripOrNot(), ETA, distance, this);
    }

    String pickUpAddress;
    String dropOffAddress;
    String pickUpTime;

    public MultipleTripAdapter adapter;

    /**
     * Read by onPostExecute case 12 to pick the trip to copy or drop; case 27 resets it to 0 for
     * its loop.
     */
    int currentListposition;

    /**
     * Shows a cancellable progress dialog and starts the accept-all request with the JSON array
     * built by the adapter's accept-all button. The dialog goes into the static mLoadDialog, which
     * SyncReceiver passes on to DataParseTask.
     */
    void startAcceptingAllTrips(String json_Array) {

        mLoadDialog = new Dialog(this);
        mLoadDialog.setContentView(R.layout.dialog_layout_login);
        TextView mCancel = (TextView) mLoadDialog.findViewById(R.id.cancel);
        mCancel.setVisibility(View.VISIBLE);
        Util.setProgressTiming(mLoadDialog, 25000);
        mLoadDialog.setTitle("Update Status ..");
        mLoadDialog.setCancelable(true);
        // Touches outside the dialog do not close it. Back and the cancel text do, and both also
        // cancel the running task.
        mLoadDialog.setCanceledOnTouchOutside(false);
        mLoadDialog
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Returning true consumes Back after the manual cancel; other keys return
                        // false and keep their default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // mLoginTaskId is read at key time. Once accept_alltrips has returned
                            // it holds that task's id; before that it is null or an older id.
                            if (mLoginTaskId != null) {
                                Util.cacelTask(mSyncEngine, mLoginTaskId);
                            }

                            dialog.cancel();

                            return true;
                        }
                        return false;
                    }
                });
        mLoadDialog.show();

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

        // The task id is kept for the two cancel handlers above.
        mLoginTaskId = Util.accept_alltrips(mSyncEngine, json_Array, this);

    }

    /**
     * Re-runs the whole onCreate setup so the existing instance shows the profile's current
     * pending list.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onCreate(null);
    }

    /**
     * Waits 2000 ms on the calling thread's looper, then shows and clears any algorithm-change
     * message the profile now holds. updateList then rebuilds or closes the screen. It is called
     * from onPostExecute, so the Handler uses the main looper.
     */
    public void waitForDispatcherResponse(final Dialog mLoadDialog, final String checkStatus) {
        try {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!(mProfile.getAlgorithmChangeMessage().equalsIgnoreCase(""))) {
                        Util.setCustomToast(mProfile.getAlgorithmChangeMessage(), UpdatedPushNotificationActivity.this, Gravity.CENTER, 36, Toast.LENGTH_LONG);
                        mProfile.setAlgorithmChangeMessage("");
                    }

                    updateList(mLoadDialog, checkStatus);
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears the profile's algorithm message and pending-trip flag and dismisses the given dialog
     * if there is one. It then rebuilds the list from a fresh adapter, or closes the screen when
     * nothing is pending.
     */
    protected void updateList(Dialog mLoadDialog, String checkStatus) {
        mProfile.setAlgorithmChangeMessage("");
        mProfile.setPendingTripOrNot("");
        if (mLoadDialog != null) {
            try {
                mLoadDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // A fresh adapter re-filters and re-sorts the profile's list, and getView hides the rows a
        // tap marked with status "1".
        if (mPushAAddressDetails.size() > 0) {
            registerListViewAndClickListener();
        } else {
            finish();
        }
    }

    /**
     * Opens GlobalDialogActivity in a new task when every condition holds: the
     * FareCalculatorActivity once-flag is unset and geofencing is enabled from the web. The driver
     * must also be logged in and inside the geofence, with status "free" and no stored line order.
     * refreshList calls it after an auto-complete or cancel status.
     */
    public void showAddMeLineDialog() {
        try {
            SimpleGeofenceStore geofencePref = new SimpleGeofenceStore(UpdatedPushNotificationActivity.this);

            if (mProfile == null) {
                return;
            }
            if (!FareCalculatorActivity.mIsGeofenceDialogShowOnce) {
                Setting settings = Util.loadUniquePreference(UpdatedPushNotificationActivity.this);
                String line_order = settings.lineOrder;
                if (geofencePref.getIsGeofenceEnabledFromWeb() && geofencePref.getIsDriverInLogin() && geofencePref.getIsDriverInGeofenceArea() && mProfile.getDriver_status().equalsIgnoreCase("free") && !mProfile.getDriver_status().equalsIgnoreCase("") && line_order.equals("")) {
                    Intent i = new Intent(UpdatedPushNotificationActivity.this, GlobalDialogActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the profile's comma-joined ID string as of the last getView.
     */
    String tripIDs;
    int userTripClickCount = 0;

    /**
     * Builds a new adapter over the profile's pending list and installs the tap handler. A tap can
     * accept the trip through startTracker, withdraw it after a delay when its ETA exceeds the
     * award threshold, or unaccept a row already tapped. Once three accepts are outstanding,
     * further taps are refused. If building the adapter throws, the exception is logged and the
     * list keeps its previous adapter.
     */
    public void registerListViewAndClickListener() {
        try {
            adapter = new MultipleTripAdapter(UpdatedPushNotificationActivity.this);
            mList_multipleTrips.setAdapter(adapter);
            mList_multipleTrips.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    MultipleTripAdapter.ViewHolder holder;
                    try {
                        // The holder comes from the row's tag, which getView sets.
                        holder = (MultipleTripAdapter.ViewHolder) view.getTag();
                        Log.i("Trip selected:", "" + holder.isSelectedForRequest);
                        // userTripClickCount counts accepts still waiting for an answer, and at
                        // most three may be outstanding at once. It rises with each tapped accept
                        // and falls on a status response, an unaccept success or a trip withdrawn
                        // for its ETA. A tap on a row
                        // already marked selected sends an unaccept for that trip instead.
                        if (userTripClickCount >= 3 || holder.isSelectedForRequest) {
                            // The spinner is hidden and UnacceptTripTask gets the holder along
                            // with the trip id at this position.
                            if (holder.isSelectedForRequest) {
                                Log.i("Trip unaccepted:", "");
                                if (holder != null) {
                                    holder.mProgress.setVisibility(View.GONE);
                                }
                                Setting mSettings = Util
                                        .loadUniquePreference(UpdatedPushNotificationActivity.this);
                                UnacceptTripTask uatrip = new UnacceptTripTask(
                                        Const.WS_URLS.WS_SERVICE_UNACCEPT_TRIP_URL,
                                        mSettings.driverId, mPushAAddressDetails.get(position).getId(),
                                        UpdatedPushNotificationActivity.this, UpdatedPushNotificationActivity.this, holder);
                                uatrip.execute();
                            } else {
                                // Neither branch changes userTripClickCount.
                                Log.i("Trip more than:", "");
                                Util.setToastMessage(getString(R.string.multiple_trips_accepted_message), UpdatedPushNotificationActivity.this);
                            }
                            return;
                        }
                        Log.e("", "isCurrentProcessinginProcess: " + mProfile.isCurrentProcessinginProcess);
                        // An offline tap returns before the counter or the row changes.
                        if (!Util.isOnline(UpdatedPushNotificationActivity.this)) {
                            Util.setToastMessage(getString(R.string.internet_error_message), UpdatedPushNotificationActivity.this);
                            return;
                        }

                        userTripClickCount = userTripClickCount + 1;
                        // currentListposition is the fallback index for the status response.
                        // DataParseTask overwrites it with the index that matches the returned
                        // trip id, or with the list's size when none matches.
                        currentListposition = position;
                        if (holder != null) {

                            holder.mProgress.setVisibility(View.VISIBLE);
                            holder.isSelectedForRequest = true;
                            // The grey background marks the row as waiting for a reply until
                            // getView redraws it white.
                            view.setBackgroundColor(Color.LTGRAY);
                            view.setTag(holder);

                        }

                        mProfile.setPushNotifivationStatus(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    try {
                        // Status "1" marks the trip as tapped: getView hides its row on the next
                        // redraw, accept-all leaves it out, and case 27 does not copy it again.
                        mPushAAddressDetails.get(position).setStatus("1");
                        final String tripSTNID = mPushAAddressDetails.get(position).getId();

                        Util.saveNotificationDetailsInInternalMemory(UpdatedPushNotificationActivity.this, "<br/>********** Trip ACCEPT IS CLICKED ........ TRIP ID***********" + mPushAAddressDetails.get(position).getId(), getResources().getString(R.string.DriverNotificationLogs));
                        // Only the first space-separated token of the ETA is parsed, so "12 min"
                        // gives 12.0 and an empty ETA gives 1. A token that is not a number throws
                        // and lands in the catch below, which closes the screen.
                        String eta_temp_array[] = mPushAAddressDetails.get(position).getETATime().trim().split(" ");
                        double eta_time = Double.parseDouble(eta_temp_array[0].trim().length() > 0 ? eta_temp_array[0].trim() : "1");
                        String temp_threshold;
                        // A null or empty threshold falls back to 50. With ETA "60" and no
                        // threshold, 60.0 > 50.0 and the trip is withdrawn; with ETA "12" and
                        // threshold "15" it is accepted.
                        if (mPushAAddressDetails.get(position).getMax_award_threshold() != null) {
                            temp_threshold = mPushAAddressDetails.get(position).getMax_award_threshold();
                        } else {
                            temp_threshold = "50";
                        }
                        temp_threshold = (temp_threshold.equals("")) ? "50" : temp_threshold;
                        double maximum_award_threshold = Double.parseDouble(temp_threshold);

                        // Orders too far away are withdrawn after a delay instead of being accepted
                        if (eta_time > maximum_award_threshold) {
                            // After 8500 ms the trip is dropped locally with a closer-vehicle
                            // message. No accept request is sent for it, so its slot is freed.
                            userTripClickCount--;
                            // The Handler posts to this thread's looper, the main one, so the
                            // withdrawal runs on the UI thread.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    showDummyMessageForSTNOrders(tripSTNID);
                                }
                            }, 8500);
                            return;
                        }

                        // The profile keeps the chosen trip as the current push detail before the
                        // request starts.
                        TaxiTrackerProfile.getInstance().setPushDetails(mPushAAddressDetails.get(position));
                        // Sends the accept; DataParseTask case 12 handles the answer.
                        startTracker(mPushAAddressDetails.get(position).getId(), "1",
                                mPushAAddressDetails.get(position).getPickup_address(),
                                mPushAAddressDetails.get(position).getDropoff_address(),
                                mPushAAddressDetails.get(position).getPickup_time(),
                                mPushAAddressDetails.get(position).getETATime(),
                                mPushAAddressDetails.get(position).getDistance());
                    } catch (Exception e) {
                        // Any failure while reading the trip, parsing its ETA or threshold, or
                        // starting the request ends up here. The handler clears the in-process
                        // flag, hides the spinner, shows an error toast and closes the screen.
                        try {
                            mProfile.isCurrentProcessinginProcess = false;
                            if (holder != null) {

                                holder.mProgress.setVisibility(View.GONE);
                            }
                            String msg = getString(R.string.problem_in_accepting_trip);
                            Util.setToastMessage(msg, UpdatedPushNotificationActivity.this);

                            finish();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Listens for the local UpdateTripBroadcast while the screen is started; a registration
     * exception is only logged.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            LocalBroadcastManager
                    .getInstance(this)
                    .registerReceiver(
                            updateTripBroadcastReceiver,
                            new IntentFilter("sdei.Taxi.Tracker.UpdateTripBroadcast"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            LocalBroadcastManager
                    .getInstance(this)
                    .unregisterReceiver(
                            updateTripBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows at most one queued profile message: an auto-complete status, or else an
     * algorithm-change message. It then registers mSyncReceiver for three sync actions, registers
     * the profile's notification receiver and binds SyncService, and onPause undoes these three.
     * If isNeedToRefreshList was raised, it redraws the list, or finishes when nothing is pending.
     */
    private void refreshList() {
        try {
            if (!mProfile.getAutoCompleteStatus().equalsIgnoreCase("")) {

                // The status toast appears only for a free driver, but the status is cleared
                // either way, so it is handled once.
                if (mProfile.getDriver_status().equalsIgnoreCase("free")) {
                    Util.setCustomToast("Trip " + mProfile.getAutoCompleteStatus(), this, Gravity.BOTTOM, 24, mProfile.ToastDuration);
                    boolean isTripCanceled = false;
                    // A status containing "cancelled" also plays the default notification sound.
                    // It forces the add-me-to-line check, which otherwise needs
                    // Const.isShowTheAutoCompleteTrip; that flag is reset once used.
                    if (mProfile.getAutoCompleteStatus().contains("cancelled")) {
                        isTripCanceled = true;
                        Util.playDefaultNotificationSound(getApplicationContext());
                    }
                    mProfile.setAutoCompleteStatus("");

                    if (Const.isShowTheAutoCompleteTrip || isTripCanceled) {
                        Const.isShowTheAutoCompleteTrip = false;
                        showAddMeLineDialog();
                    }
                } else {
                    mProfile.setAutoCompleteStatus("");
                }

            } else if (!mProfile.getAlgorithmChangeMessage().equalsIgnoreCase("")) {


                // Messages containing "closer vehicle" are not toasted here. A message containing
                // "awarded the fare" wipes the pending list and flag and closes the screen; any
                // other message is cleared after display.
                if (!mProfile.getAlgorithmChangeMessage().toLowerCase().contains("closer vehicle")) {

                    Util.setCustomToast(mProfile.getAlgorithmChangeMessage(), this, Gravity.CENTER, 36, Toast.LENGTH_LONG);
                }

                if (mProfile.getAlgorithmChangeMessage().toLowerCase().contains("awarded the fare")) {
                    mProfile.updatePusNotificationAddressDetails(new ArrayList<PushAddressDetails>());
                    mProfile.setPendingTripOrNot("");
                    mProfile.setAlgorithmChangeMessage("");
                    finish();
                } else {
                    mProfile.setAlgorithmChangeMessage("");
                }
            }

            IntentFilter filter = new IntentFilter(
                    "sdei.Taxi.Tracker.service.sync.UPDATE_TRIP_STATUS");
            filter.addAction("sdei.Taxi.Tracker.service.sync.ACCEPT_ALL_TRIP");
            filter.addAction("sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR");
            // On API 33 and later the receiver is registered as not exported, so only this app's
            // broadcasts reach it; older releases use the two-argument form.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(mSyncReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mSyncReceiver, filter);
            }

            mProfile.registernotificationReceiver();
            // bindService reports whether the bind was requested, and mIsBound records that for
            // doUnbindService.
            mIsBound = bindService(new Intent(this, SyncService.class), mConnection, Context.BIND_AUTO_CREATE);

            if (isNeedToRefreshList) {
                isNeedToRefreshList = false;
                if (TaxiTrackerProfile.getInstance().getPushNotificationAddressDetails().size() > 0) {
                    notifyAdapter();
                } else {
                    finish();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * UnAcceptTripCallback result for an unaccept. On success it frees one accept slot, re-reads
     * the pending list from the profile and drops the first trip with the returned id. It then
     * closes the screen if none remain, or redraws. A failed unaccept changes nothing.
     */
    @Override
    public void onSuccess(boolean isSuccess, String tripid) {
        if (isSuccess) {

            // The counter stays at or above zero.
            if (userTripClickCount > 0) {
                userTripClickCount--;
            }

            mPushAAddressDetails = mProfile.getPushNotificationAddressDetails();
            for (int iterator = 0; iterator < mPushAAddressDetails.size(); iterator++) {
                if (mPushAAddressDetails.get(iterator).getId().equals(tripid)) {
                    mPushAAddressDetails.remove(iterator);
                    break;
                }
            }

            if (mPushAAddressDetails.isEmpty()) {
                finish();
            } else {
                notifyAdapter();
            }

        }
    }

    /**
     * A network-error action dismisses the current dialog and shows an alert. Each of the two
     * response actions parses the WSResponse extra in a DataParseTask of type 12 or 27, given the
     * current mLoadDialog.
     */
    class SyncReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(
                        Const.WS_RESPONSE_ACTIONS.WS_HOME_NETWORK_ERROR)) {

                    if (mLoadDialog != null) {
                        mLoadDialog.dismiss();

                    }
                    Util.showAlert(
                            UpdatedPushNotificationActivity.this,
                            context
                                    .getString(R.string.error),
                            context
                                    .getString(R.string.couldn_t_connect_to_the_server_please_check_your_network_settings));
                } else if (intent.getAction().equals(
                        "sdei.Taxi.Tracker.service.sync.UPDATE_TRIP_STATUS")) {

                    WSResponse response = intent
                            .getParcelableExtra("response");
                    Log.d(TAG, "Got the response from server" + response);

                    DataParseTask data_task = new DataParseTask(
                            12,
                            UpdatedPushNotificationActivity.this, null, null, mLoadDialog, null);

                    // On API 11 and above, executeOnExecutor runs the parse on the thread pool
                    // beside other AsyncTasks instead of queuing it on the serial default
                    // executor.
                    if (Build.VERSION.SDK_INT >= 11) {
                        data_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                response);
                    } else {
                        data_task.execute(response);
                    }
                } else if (intent.getAction().equals(
                        "sdei.Taxi.Tracker.service.sync.ACCEPT_ALL_TRIP")) {

                    WSResponse response = intent
                            .getParcelableExtra("response");
                    Log.d(TAG, "Got the response from server" + response);

                    DataParseTask data_task = new DataParseTask(
                            27,
                            UpdatedPushNotificationActivity.this, null, null, mLoadDialog, null);

                    if (Build.VERSION.SDK_INT >= 11) {
                        data_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                response);
                    } else {
                        data_task.execute(response);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Trip id from the last status response, or "" when the response had none. It is written in
     * the background step and logged in onPostExecute.
     */
    String tripID = "";

    /**
     * Parses a sync response off the main thread and applies it on the main thread. The background
     * step reads and writes the activity's currentListposition, tripID and mPushAAddressDetails
     * while the UI thread also uses them. onPostExecute then moves trips into mDetails, updates
     * the profile and redraws or closes the screen.
     */
    public class DataParseTask extends AsyncTask<WSResponse, Void, DataParseResult> {


        /**
         * Picks the branch in both steps; any value other than 12 or 27 ends in the
         * please-try-again alert.
         */
        private int mType;
        public static final boolean status = false;
        /**
         * A second reference from getInstance, shadowing the activity's field of the same name.
         */
        TaxiTrackerProfile mProfile = TaxiTrackerProfile
                .getInstance();
        /**
         * The dialog handed in by SyncReceiver. Case 27 dismisses it without a null check, so that
         * case expects the dialog from startAcceptingAllTrips.
         */
        private Dialog mLoadDialog;
        ISyncEngine mISyncEngine;
        private Context mActivity;
        List<CurrentLocationName> mCurrentLocationNames;
        GoogleMap mMap;
        /**
         * Holds the response's driver-info field. The branches compare it, ignoring case, as a
         * status string such as "success" or "Trip Already Accepted".
         */
        String mDriverProfile;
        String dest;

        /**
         * SyncReceiver passes null for the engine, the map and the final string, so only the type,
         * context and dialog carry data.
         */
        public DataParseTask(int type, Context activity,
                      ISyncEngine mSyncEngine, GoogleMap mMap,
                      Dialog mLoadDialog, String string) {
            mActivity = activity;
            mISyncEngine = mSyncEngine;
            mType = type;
            dest = string;
            this.mMap = mMap;
            this.mLoadDialog = mLoadDialog;
        }

        /**
         * Deserializes the HTTP body with Gson into WSLogoutActivity. A null parse, a null
         * driver-info field or a JsonParseException sets isSuccess to false; otherwise the result
         * stays as DataParseResult constructed it.
         */
        @Override
        protected DataParseResult doInBackground(WSResponse... params) {

            Gson gson = new Gson();
            DataParseResult result = new DataParseResult();


            try {
                // 12: update trip status response, 27: accept all trips response
                switch (mType) {

                    case 12:

                        WSLogoutActivity ws_logout_result = gson.fromJson(
                                params[0].getHttpResult(), WSLogoutActivity.class);
                        if (ws_logout_result == null) {
                            result.isSuccess = false;
                        } else {
                            mDriverProfile = ws_logout_result.getDriverInfo();
                            // A missing trip id becomes "", so the index search below is skipped.
                            tripID = (ws_logout_result.getTripid() != null) ? ws_logout_result.getTripid() : "";
                            System.out.println("$$$$$$$ TripID" + tripID);

                            // currentListposition is set past the end of the list when the returned
                            // id matches no pending trip, so no trip is timed or recorded. An empty
                            // id leaves the value set by the tap.
                            if (!tripID.equals("")) {
                                currentListposition = mPushAAddressDetails.size();
                                for (int i = 0; i < mPushAAddressDetails.size(); i++) {
                                    if (mPushAAddressDetails.get(i).getId().equals(tripID)) {
                                        currentListposition = i;
                                        break;
                                    }
                                }
                            }

                            Log.e("mDriverProfile >> ", mDriverProfile + " < >");

                            if (mDriverProfile == null) {
                                result.isSuccess = false;
                            } else if (mDriverProfile
                                    .equalsIgnoreCase("success") && mPushAAddressDetails.size() > 0) {

                                Log.e("Hitting url >> ", "Hit");
                                // Only an index inside the list reaches hitTimerUrlOnWeb, which
                                // this code calls on the background thread.
                                if (currentListposition < mPushAAddressDetails.size()) {

                                    Util.hitTimerUrlOnWeb(mPushAAddressDetails.get(currentListposition).getId());
                                }
                            }
                        }

                        break;

                    case 27:

                        WSLogoutActivity noti_logout_result = gson.fromJson(
                                params[0].getHttpResult(), WSLogoutActivity.class);
                        if (noti_logout_result == null) {
                            result.isSuccess = false;
                        } else {
                            mDriverProfile = noti_logout_result.getDriverInfo();
                            if (mDriverProfile == null) {
                                result.isSuccess = false;
                            }
                        }
                        break;
                }

            } catch (JsonParseException e) {

                result.isSuccess = false;
            }
            return result;
        }

        /**
         * Turns null into "", so the copied trip's string fields and the Log calls below get
         * non-null values.
         */
        public String checkFieldIsNotNull(String Id) {
            if (Id == null) {
                return "";
            } else
                return Id;

        }

        /**
         * Runs on the main thread after parsing; both cases first clear the profile's in-process
         * flag.
         */
        @Override
        protected void onPostExecute(DataParseResult result) {
            try {
                mProfile.isCurrentProcessinginProcess = false;
                switch (mType) {

                    case 12:
                        // Every status response ends one outstanding accept, whatever it says.
                        if (userTripClickCount != 0) {
                            userTripClickCount = userTripClickCount - 1;
                        }
                        // An out-of-range position means the pending list shrank after the tap or
                        // no longer holds the returned trip. The list is then rebuilt without
                        // touching any trip.
                        if (currentListposition < mPushAAddressDetails.size()) {
                            System.out.println("##### TripID" + tripID);
                            if (result.isSuccess) {
                                String status = mDriverProfile;

                                if (status.equalsIgnoreCase("success")
                                        && currentListposition != -1) {
                                    String checkStatus = "";
                                    if (mPushAAddressDetails.size() > 0) {
                                        String Pickup_address = mPushAAddressDetails.get(currentListposition).getPickup_address();
                                        String Pickup_time = mPushAAddressDetails.get(currentListposition).getPickup_time();
                                        String Dropoff_address = mPushAAddressDetails.get(currentListposition).getDropoff_address();
                                        String Details = mPushAAddressDetails.get(currentListposition).getDetails();
                                        String Car_no = mPushAAddressDetails.get(currentListposition).getCar_no();
                                        String Id = mPushAAddressDetails.get(currentListposition).getId();
                                        String Amt_of_passengers = mPushAAddressDetails.get(currentListposition).getAmt_of_passengers();
                                        String Pickup_date = mPushAAddressDetails.get(currentListposition).getPickup_date();
                                        String Price = mPushAAddressDetails.get(currentListposition).getPrice();
                                        String Telephone = mPushAAddressDetails.get(currentListposition).getTelephone();
                                        boolean ComingFromServer = mPushAAddressDetails.get(currentListposition).isComingFromServer();
                                        String Status = mPushAAddressDetails.get(currentListposition).getStatus();
                                        double StartLat = mPushAAddressDetails.get(currentListposition).getStartLat();
                                        double StartLng = mPushAAddressDetails.get(currentListposition).getStartLng();
                                        double DropLat = mPushAAddressDetails.get(currentListposition).getDropLat();
                                        double DropLng = mPushAAddressDetails.get(currentListposition).getDropLng();
                                        String DropOff_time = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getDropOff_time());
                                        String Active_pickup_address = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getActive_pickup_address());
                                        String CurrentPickupDateTime = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getCurrentPickupDateTime());
                                        String CurrentdropOffDateTime = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getCurrentdropOffDateTime());
                                        String Voucher_no = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getVoucher_no());
                                        String Account_no = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getAccount_no());
                                        String Passenger_name = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getPassenger_name());
                                        String process_type = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getprocess_type());
                                        String Pickup_lat = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getPickup_lat());
                                        String Pickup_lng = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getPickup_lng());
                                        String WaitTime = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getWaitTime());
                                        String StopTime = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getStopTime());
                                        String Misc = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getMisc());
                                        String Toll = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getToll());
                                        String TipAmount = mPushAAddressDetails.get(currentListposition).getTipAmount() != null ? mPushAAddressDetails.get(currentListposition).getTipAmount() : "";
                                        String Fare = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getFare());
                                        String SubTotal = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getSubTotal());
                                        String pickUpCrossStreet = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getPickup_cross_street());
                                        String dispatcherCompany = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getDispatcher_company());

                                        // Both null and the literal text "null" become empty.
                                        pickUpCrossStreet = (pickUpCrossStreet == null || pickUpCrossStreet.equalsIgnoreCase("null")) ? "" : pickUpCrossStreet;

                                        String paymentStatus = mPushAAddressDetails.get(currentListposition).getPayment_status();
                                        String show_dropoff_address = mPushAAddressDetails.get(currentListposition).getShow_dropoff_address();
                                        String show_telephone = mPushAAddressDetails.get(currentListposition).getShow_telephone();
                                        String pickupAddressTruncate = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getPickup_address_truncate());
                                        String dropoffAddressTruncate = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getDropoff_address_truncate());

                                        Log.e("Pickup_address", Pickup_address);
                                        Log.e("Pickup_time", Pickup_time);
                                        Log.e("Dropoff_address", Dropoff_address);
                                        Log.e("Details", Details);
                                        Log.e("Car_no", Car_no);
                                        Log.e("Id", Id);
                                        Log.e("Amt_of_passengers", Amt_of_passengers);
                                        Log.e("Pickup_date", Pickup_date);
                                        Log.e("Price", Price);
                                        Log.e("Telephone", Telephone);
                                        Log.e("ComingFromServer", ComingFromServer + "");
                                        Log.e("Status", Status);
                                        Log.e("StartLat", StartLat + "");
                                        Log.e("StartLng", StartLng + "");
                                        Log.e("DropLat", DropLat + "");
                                        Log.e("DropLng", DropLng + "");
                                        Log.e("DropOff_time", DropOff_time);
                                        Log.e("Active_pickup_address", Active_pickup_address);
                                        Log.e("CurrentPickupDateTime", CurrentPickupDateTime);
                                        Log.e("CurrentdropOffDateTime", CurrentdropOffDateTime);
                                        Log.e("Voucher_no", Voucher_no);
                                        Log.e("Account_no", Account_no);
                                        Log.e("Passenger_name", Passenger_name);
                                        Log.e("process_type", process_type);
                                        Log.e("Pickup_lat", Pickup_lat);
                                        Log.e("Pickup_lng", Pickup_lng);
                                        Log.e("WaitTime", WaitTime);
                                        Log.e("StopTime", StopTime);
                                        Log.e("Misc", Misc);
                                        Log.e("Toll", Toll);
                                        Log.e("TipAmount", TipAmount);
                                        Log.e("Fare", Fare);
                                        Log.e("SubTotal", SubTotal);
                                        Log.e("pickUpCrossStreet", pickUpCrossStreet);
                                        Log.e("paymentStatus", paymentStatus + "");
                                        Log.e("show_dropoff_address", show_dropoff_address + "");
                                        Log.e("show_telephone", show_telephone + "");
                                        checkStatus = mPushAAddressDetails.get(currentListposition).getStatus();

                                        // The copy takes the next sequential index as a string for
                                        // its first field, so a list of two accepted trips gives
                                        // "2"; three empty strings fill further fields. The trip
                                        // stays in the pending list with status "1", so its row is
                                        // hidden rather than removed.
                                        mDetails.add(new PushAddressDetails("" + mDetails.size(),
                                                Pickup_address, Pickup_time, Dropoff_address, Details, Car_no,
                                                Id, Amt_of_passengers, Pickup_date, Price, Telephone, ComingFromServer,
                                                Status, StartLat, StartLng, DropLat, DropLng, DropOff_time, Active_pickup_address, CurrentPickupDateTime, CurrentdropOffDateTime, "", "", "", Voucher_no, Account_no, Passenger_name, process_type, Pickup_lat, Pickup_lng, WaitTime, StopTime, Misc, Toll, TipAmount, Fare, SubTotal, pickUpCrossStreet, paymentStatus, show_dropoff_address, show_telephone, dispatcherCompany, pickupAddressTruncate, dropoffAddressTruncate));

                                        mProfile.setPushAddressDetails(mDetails);
                                    }

                                    Log.e("check aftermPushAAddressDetails.size() removal ", mPushAAddressDetails.size() + " << >");
                                    // Writes the pending list, including the tapped trip, back to
                                    // the profile.
                                    mProfile.updatePusNotificationAddressDetails(mPushAAddressDetails);

                                    // When offline, or when a pending-trip flag is already set,
                                    // the list updates at once. Otherwise
                                    // waitForDispatcherResponse gives a dispatcher message 2000 ms
                                    // to arrive first.
                                    if (!Util.isOnline(mActivity) || !mProfile.getPendingTripOrNot().equalsIgnoreCase("")) {

                                        updateList(mLoadDialog, checkStatus);

                                    } else {
                                        waitForDispatcherResponse(mLoadDialog, checkStatus);
                                    }

                                } else {
                                    // The server reports the trip as taken. Its id is cut from the
                                    // profile's comma-joined ID string (",7,9" minus 9 gives ",7")
                                    // and the trip leaves the pending list. The list is then
                                    // rebuilt, or the screen closes.
                                    if (status
                                            .equalsIgnoreCase("Trip Already Accepted")) {

                                        Log.e("trip accepted mLoadDialog.dismiss", "mLoadDialog.dismiss");
                                        if (mLoadDialog != null)
                                            mLoadDialog.dismiss();

                                        if (mPushAAddressDetails.size() > 0) {

                                            // A local copy of the profile string, shadowing the
                                            // activity's tripIDs.
                                            String tripIDs = TaxiTrackerProfile.getInstance().getIDs();

                                            tripIDs = tripIDs.replace("," + mPushAAddressDetails.get(currentListposition).getId(), "");
                                            TaxiTrackerProfile.getInstance().setIDs(tripIDs);

                                            mPushAAddressDetails.remove(currentListposition);
                                            mProfile.updatePusNotificationAddressDetails(mPushAAddressDetails);

                                            if (mPushAAddressDetails.size() > 0) {
                                                registerListViewAndClickListener();
                                            } else {
                                                finish();
                                            }
                                            Util.setCustomToast(mActivity.getString(R.string.trip_no_longer_available), mActivity, Gravity.CENTER, 32, mProfile.ToastDuration);
                                        } else {
                                            finish();
                                        }

                                        Util.setCustomToast(mActivity.getString(R.string.trip_no_longer_available), mActivity, Gravity.CENTER, 32, mProfile.ToastDuration);

                                    } else {

                                        // Any other status rebuilds the list and shows a
                                        // not-updated toast.
                                        Log.e("ACCEPT_ALL_TRIP 4mLoadDialog.dismiss", "mLoadDialog.dismiss");

                                        if (mLoadDialog != null)
                                            mLoadDialog.dismiss();
                                        registerListViewAndClickListener();
                                        Util.setCustomToast(mActivity.getString(R.string.not_sucessfully_updated), mActivity, Gravity.BOTTOM, 25, mProfile.ToastDuration);
                                    }
                                }

                            } else {
                                // A failed parse or missing status dismisses the dialog and asks
                                // the driver to try again, leaving the trips as they were.
                                Log.e("Wait for dispatcher messageresponse ", "Wait for dispatcher messageresponse  < >");
                                if (mLoadDialog != null)
                                    mLoadDialog.dismiss();
                                Util.showAlert_Payment(mActivity, mActivity
                                        .getString(R.string.message), mActivity
                                        .getString(R.string.please_try_again_));
                            }
                        } else {
                            // An index past the end leaves the trips alone and only rebuilds the
                            // list.
                            registerListViewAndClickListener();
                        }
                        break;
                    case 27:
                        Log.e("ACCEPT_ALL_TRIP mLoadDialog.dismiss", "mLoadDialog.dismiss");
                        mLoadDialog.dismiss();
                        if (result.isSuccess) {
                            String status = mDriverProfile;
                            Log.d("Test", status);
                            // The copy loop below runs its body before its test and reads index 0,
                            // so it expects at least one pending trip.
                            if (status.equalsIgnoreCase("success")) {

                                // Each pass re-reads the pending list from the profile, copies its
                                // first trip into the accepted list and removes it, until no
                                // pending trips remain.
                                currentListposition = 0;
                                do {
                                    mPushAAddressDetails = mProfile.getPushNotificationAddressDetails();
                                    String Pickup_address = mPushAAddressDetails.get(currentListposition).getPickup_address();
                                    String Pickup_time = mPushAAddressDetails.get(currentListposition).getPickup_time();
                                    String Dropoff_address = mPushAAddressDetails.get(currentListposition).getDropoff_address();
                                    String Details = mPushAAddressDetails.get(currentListposition).getDetails();
                                    String Car_no = mPushAAddressDetails.get(currentListposition).getCar_no();
                                    String Id = mPushAAddressDetails.get(currentListposition).getId();
                                    String Amt_of_passengers = mPushAAddressDetails.get(currentListposition).getAmt_of_passengers();
                                    String Pickup_date = mPushAAddressDetails.get(currentListposition).getPickup_date();
                                    String Price = mPushAAddressDetails.get(currentListposition).getPrice();
                                    String Telephone = mPushAAddressDetails.get(currentListposition).getTelephone();
                                    boolean ComingFromServer = mPushAAddressDetails.get(currentListposition).isComingFromServer();
                                    String Status = mPushAAddressDetails.get(currentListposition).getStatus();
                                    double StartLat = mPushAAddressDetails.get(currentListposition).getStartLat();
                                    double StartLng = mPushAAddressDetails.get(currentListposition).getStartLng();
                                    double DropLat = mPushAAddressDetails.get(currentListposition).getDropLat();
                                    double DropLng = mPushAAddressDetails.get(currentListposition).getDropLng();
                                    String DropOff_time = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getDropOff_time());
                                    String Active_pickup_address = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getActive_pickup_address());
                                    String CurrentPickupDateTime = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getCurrentPickupDateTime());
                                    String CurrentdropOffDateTime = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getCurrentdropOffDateTime());
                                    String Voucher_no = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getVoucher_no());
                                    String Account_no = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getAccount_no());
                                    String Passenger_name = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getPassenger_name());
                                    String process_type = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getprocess_type());
                                    String Pickup_lat = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getPickup_lat());
                                    String Pickup_lng = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getPickup_lng());
                                    String WaitTime = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getWaitTime());
                                    String StopTime = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getStopTime());
                                    String Misc = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getMisc());
                                    String Toll = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getToll());
                                    String TipAmount = mPushAAddressDetails.get(currentListposition).getTipAmount() != null ? mPushAAddressDetails.get(currentListposition).getTipAmount() : "";
                                    String Fare = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getFare());
                                    String SubTotal = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getSubTotal());
                                    String pickUpCrossStreet = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getPickup_cross_street());

                                    String dispatcherCompany = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getDispatcher_company());
                                    pickUpCrossStreet = (pickUpCrossStreet == null || pickUpCrossStreet.equalsIgnoreCase("null")) ? "" : pickUpCrossStreet;

                                    String pickupAddressTruncate = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getPickup_address_truncate());
                                    String dropoffAddressTruncate = checkFieldIsNotNull(mPushAAddressDetails.get(currentListposition).getDropoff_address_truncate());
                                    String paymentStatus = mPushAAddressDetails.get(currentListposition).getPayment_status();
                                    String show_dropoff_address = mPushAAddressDetails.get(currentListposition).getShow_dropoff_address();
                                    String show_telephone = mPushAAddressDetails.get(currentListposition).getShow_telephone();

                                    Log.e("Pickup_address", Pickup_address);
                                    Log.e("Pickup_time", Pickup_time);
                                    Log.e("Dropoff_address", Dropoff_address);
                                    Log.e("Details", Details);
                                    Log.e("Car_no", Car_no);
                                    Log.e("Id", Id);
                                    Log.e("Amt_of_passengers", Amt_of_passengers);
                                    Log.e("Pickup_date", Pickup_date);
                                    Log.e("Price", Price);
                                    Log.e("Telephone", Telephone);
                                    Log.e("ComingFromServer", ComingFromServer + "");
                                    Log.e("Status", Status);
                                    Log.e("StartLat", StartLat + "");
                                    Log.e("StartLng", StartLng + "");
                                    Log.e("DropLat", DropLat + "");
                                    Log.e("DropLng", DropLng + "");
                                    Log.e("DropOff_time", DropOff_time);
                                    Log.e("Active_pickup_address", Active_pickup_address);
                                    Log.e("CurrentPickupDateTime", CurrentPickupDateTime);
                                    Log.e("CurrentdropOffDateTime", CurrentdropOffDateTime);
                                    Log.e("Voucher_no", Voucher_no);
                                    Log.e("Account_no", Account_no);
                                    Log.e("Passenger_name", Passenger_name);
                                    Log.e("process_type", process_type);
                                    Log.e("Pickup_lat", Pickup_lat);
                                    Log.e("Pickup_lng", Pickup_lng);
                                    Log.e("WaitTime", WaitTime);
                                    Log.e("StopTime", StopTime);
                                    Log.e("Misc", Misc);
                                    Log.e("Toll", Toll);
                                    Log.e("TipAmount", TipAmount);
                                    Log.e("Fare", Fare);
                                    Log.e("SubTotal", SubTotal);
                                    Log.e("pickUpCrossStreet", pickUpCrossStreet);
                                    Log.e("paymentStatus", paymentStatus + "");
                                    Log.e("show_dropoff_address", show_dropoff_address + "");
                                    Log.e("show_telephone", show_telephone + "");

                                    // A trip tapped singly (status "1") was not sent again, so it is not copied again.
                                    if (!"1".equals(Status))
                                    mDetails.add(new PushAddressDetails("" + mDetails.size(), Pickup_address, Pickup_time, Dropoff_address, Details, Car_no,
                                            Id, Amt_of_passengers, Pickup_date, Price, Telephone, ComingFromServer,
                                            Status, StartLat, StartLng, DropLat, DropLng, DropOff_time, Active_pickup_address, CurrentPickupDateTime, CurrentdropOffDateTime, "", "", "", Voucher_no, Account_no, Passenger_name, process_type, Pickup_lat, Pickup_lng, WaitTime, StopTime, Misc, Toll, TipAmount, Fare, SubTotal, pickUpCrossStreet, paymentStatus, show_dropoff_address, show_telephone, dispatcherCompany, pickupAddressTruncate, dropoffAddressTruncate));

                                    mProfile.setPushAddressDetails(mDetails);
                                    // Removing index 0 and writing the shorter list back lets the
                                    // next pass re-read the profile and take the next trip.
                                    mPushAAddressDetails.remove(currentListposition);
                                    mProfile.updatePusNotificationAddressDetails(mPushAAddressDetails);
                                }
                                while (mPushAAddressDetails.size() > 0);
                            }

                            // The screen then closes with a success toast.
                            mProfile.setPushNotifivationStatus(true);
                            finish();

                            Util.setCustomToast(mActivity.getString(R.string.sucessfully_updated), mActivity, Gravity.CENTER, 32, mProfile.ToastDuration);
                        } else {
                            // A failed accept-all keeps the trips and rebuilds the list.
                            registerListViewAndClickListener();

                            Util.setCustomToast(mActivity.getString(R.string.not_sucessfully_updated), mActivity, Gravity.BOTTOM, 25, mProfile.ToastDuration);
                        }
                        break;

                    default:
                        Util.showAlert_Payment(mActivity, mActivity
                                .getString(R.string.message), mActivity
                                .getString(R.string.please_try_again_));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Withdraws a trip whose ETA was above the award threshold, 8500 ms after its tap. When the
     * profile's comma-joined ID string holds the id, it removes "," plus the id from that string
     * and drops the first matching trip from the profile's pending list. It then shows the
     * closer-vehicle toast and sends the local UpdateTripBroadcast so the screen redraws or
     * closes. With IDs ",3,8" and id 8 the string becomes ",3".
     */
    private void showDummyMessageForSTNOrders(final String accepted_id) {
        try {
            String recentTripIDs = mProfile.getIDs();
            if (recentTripIDs.contains("," + accepted_id) || recentTripIDs.contains(accepted_id + ",")) {

                recentTripIDs = recentTripIDs.replace("," + accepted_id, "");
                TaxiTrackerProfile.getInstance().setIDs(recentTripIDs);

                // A local list read from the profile, shadowing the activity field; it is written
                // back below.
                List<PushAddressDetails> mPushAAddressDetails = TaxiTrackerProfile.getInstance()
                        .getPushNotificationAddressDetails();
                for (int iterator = 0; iterator < mPushAAddressDetails.size(); iterator++) {
                    if (mPushAAddressDetails.get(iterator).getId().equals(accepted_id)) {
                        mPushAAddressDetails.remove(iterator);
                        break;
                    }
                }
                TaxiTrackerProfile.getInstance().updatePusNotificationAddressDetails(mPushAAddressDetails);

                Util.setCustomToast(R.string.sorry_this_order_has_been_assigned_to_a_closer_vehicle_, this, Gravity.CENTER, 36, Toast.LENGTH_LONG);
                Intent intent = new Intent(
                        "sdei.Taxi.Tracker.UpdateTripBroadcast");
                // The local broadcast reaches updateTripBroadcastReceiver while the screen is
                // started.
                LocalBroadcastManager.getInstance(this).sendBroadcast(
                        intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the redraw to the UI thread, so broadcast receivers and callbacks can call it; it does
     * nothing before the first adapter exists.
     */
    private void notifyAdapter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Lists the pending trips, one row per trip. Its constructor and getView write the activity's
     * mPushAAddressDetails and mProfile fields directly, as it declares no fields of its own by
     * those names.
     */
    public class MultipleTripAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        Context cntx;

        public MultipleTripAdapter(Context context) {
            cntx = context;
            // Assigns the activity's mProfile, not a field of the adapter.
            mProfile = TaxiTrackerProfile.getInstance();
            mPushAAddressDetails = mProfile.getPushNotificationAddressDetails();
            ArrayList<PushAddressDetails> tempList = new ArrayList<PushAddressDetails>();
            String allTripIDs = "";

            // Drop duplicate trips and trips without a pickup address
            for (int i = 0; i < mPushAAddressDetails.size(); i++) {
                // A trip is skipped when "," plus its id already occurs in allTripIDs, or when its
                // trimmed pickup address is empty or "NA". For ids 5, 6, 5 the string grows to
                // ",5" and then ",5,6", and the second 5 is dropped.
                if (allTripIDs.contains("," + mPushAAddressDetails.get(i).getId()) || mPushAAddressDetails.get(i).getPickup_address().trim().equals("") || mPushAAddressDetails.get(i).getPickup_address().trim().equals("NA")) {

                } else {
                    allTripIDs = allTripIDs + "," + mPushAAddressDetails.get(i).getId();
                    tempList.add(mPushAAddressDetails.get(i));
                }

            }

            mPushAAddressDetails = tempList;
            // The filtered list goes back to the profile before sorting.
            mProfile.updatePusNotificationAddressDetails(mPushAAddressDetails);

            mInflater = (LayoutInflater) cntx
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            // Sorts by ETA ascending, parsed as whole numbers, with an empty ETA counted as 0:
            // ETAs "12", "", "7" come out as "", "7", "12". An ETA that is not an integer throws
            // NumberFormatException out of the constructor.
            Collections.sort(mPushAAddressDetails, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    String id_one;
                    String id_two;
                    if (((PushAddressDetails) lhs).getETATime().equals("")) {
                        id_one = "0";
                    } else {
                        id_one = ((PushAddressDetails) lhs).getETATime();
                    }
                    if (((PushAddressDetails) rhs).getETATime().equals("")) {
                        id_two = "0";
                    } else {
                        id_two = ((PushAddressDetails) rhs).getETATime();
                    }

                    int id_one_int = Integer.parseInt(id_one);
                    int id_two_int = Integer.parseInt(id_two);
                    return (id_one_int == id_two_int) ? 0 : (id_one_int < id_two_int) ? -1 : 1;
                }
            });
        }

        /**
         * Counts every trip, including rows drawn GONE.
         */
        @Override
        public int getCount() {
            return mPushAAddressDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return mPushAAddressDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id changes when the list is re-sorted or shrinks.
            return position;
        }

        /**
         * Row views cached on each row's tag. isSelectedForRequest marks a row tapped for accept
         * until the next getView resets it.
         */
        public class ViewHolder {
            RelativeLayout titletop, main_multipletrip;
            TextView mETA;
            TextView mTextView, mMessage, mOtherInfo, creditcard_review_order_tax__done;
            Button btn_decline, btn_accept_all;
            LinearLayout button_layout;
            boolean isSelectedForRequest = false;
            public ProgressBar mProgress;
        }

        /**
         * Binds one trip to a row, first resetting the recycled row's colour, selection and
         * spinner. It records the trip id in the profile's ID string, wires the accept-all and
         * done controls, and fills in either a dispatcher message or an HTML trip summary. Rows
         * with status "1" or "2", and rows that throw while binding, are hidden.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.activity_credit_card_review_order_push, null);

                holder = new ViewHolder();
                holder.titletop = (RelativeLayout) convertView.findViewById(R.id.top);
                holder.main_multipletrip = (RelativeLayout) convertView.findViewById(R.id.main_multipletrip);
                holder.button_layout = (LinearLayout) convertView.findViewById(R.id.button_layout);
                holder.mTextView = (TextView) convertView.findViewById(R.id.forgot_title_top);
                holder.mMessage = (TextView) convertView
                        .findViewById(R.id.forgotpassword_title);
                holder.mOtherInfo = (TextView) convertView.findViewById(R.id.other_info);
                holder.mETA = (TextView) convertView.findViewById(R.id.eta_time);
                holder.creditcard_review_order_tax__done = (TextView) convertView.findViewById(R.id.creditcard_review_order_tax__done);
                holder.btn_decline = (Button) convertView.findViewById(R.id.btn_decline);
                holder.btn_accept_all = (Button) convertView.findViewById(R.id.btn_acceptall);
                holder.mProgress = (ProgressBar) convertView.findViewById(R.id.trip_progress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setBackgroundColor(Color.WHITE);
            holder.isSelectedForRequest = false;
            holder.titletop.setVisibility(View.GONE);
            holder.mProgress.setVisibility(View.GONE);
            tripIDs = TaxiTrackerProfile.getInstance().getIDs();

            try {

                if (mPushAAddressDetails.size() > 0) {
                    Log.e("$$ currentID: ", mPushAAddressDetails.get(position).getId() + "<>");
                    // The profile's ID string gains "," plus the id the first time a trip is
                    // shown: ",7" plus trip 9 gives ",7,9". The closer-vehicle withdrawal and the
                    // Trip Already Accepted branch remove entries from it.
                    if (!tripIDs.contains("," + mPushAAddressDetails.get(position).getId())) {


                        TaxiTrackerProfile.getInstance().setIDs(tripIDs + "," + mPushAAddressDetails.get(position).getId());

                    }

                    // The decline button is hidden; its listener would log the close, clear the
                    // pending list and flag, and go back.
                    holder.btn_decline.setVisibility(View.GONE);
                    holder.mTextView.setText(R.string.taxitracker);
                    holder.btn_decline.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Util.saveNotificationDetailsInInternalMemory(UpdatedPushNotificationActivity.this, "<br/>********** CLOSE BUTTON IS CLICKED Of NOTIFICATION **********<br/>", getResources().getString(R.string.DriverNotificationLogs));

                            mProfile.updatePusNotificationAddressDetails(new ArrayList<PushAddressDetails>());
                            mProfile.setPendingTripOrNot("");
                            ((Activity) cntx).onBackPressed();
                        }
                    });
                    holder.btn_accept_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Accept-all sends every trip in the profile's pending list at tap
                            // time, except those already tapped (status "1"). A trip whose fields
                            // fail to go into the JSON object is left out of the array.
                            List<PushAddressDetails> getdata = mProfile.getPushNotificationAddressDetails();
                            // Marks a request in process; DataParseTask clears the flag in
                            // onPostExecute.
                            mProfile.isCurrentProcessinginProcess = true;

                            JSONArray mjsonArray = new JSONArray();
                            for (int i = 0; i < getdata.size(); i++) {
                                if ("1".equals(getdata.get(i).getStatus()))
                                    continue;
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("trip_id", getdata.get(i).getId());
                                    // Device id and car number come from the profile's settings;
                                    // the other fields come from the trip.
                                    jsonObject.put("device_id", mProfile.getSettings().uniqueId);
                                    jsonObject.put("pickup_address", getdata.get(i).getPickup_address());
                                    jsonObject.put("pickup_date", getdata.get(i).getPickup_date());
                                    jsonObject.put("pickup_time", getdata.get(i).getPickup_time());
                                    jsonObject.put("dropoff_address", getdata.get(i).getDropoff_address());
                                    jsonObject.put("car_no", mProfile.getSettings().carNo);
                                    jsonObject.put("telephone", getdata.get(i).getTelephone());
                                    jsonObject.put("amt_of_passengers", getdata.get(i).getAmt_of_passengers());
                                    jsonObject.put("price", getdata.get(i).getPrice());
                                    jsonObject.put("details", getdata.get(i).getDetails());
                                    mjsonArray.put(jsonObject);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            Log.i("Getting data in array >>  ", mjsonArray.toString() + " > ?");
                            // The array is sent as a string, so when every trip has status "1" the
                            // request carries "[]".
                            startAcceptingAllTrips(mjsonArray.toString());
                        }
                    });

                    String message_type = mPushAAddressDetails.get(position)
                            .getMessage_type();

                    // A message of the dispatcher type shows only its device text, hides the
                    // accept buttons and shows the done control.
                    if (message_type
                            .equalsIgnoreCase(cntx.getString(R.string.dispacher))) {

                        holder.mMessage
                                .setText(""
                                        + mPushAAddressDetails.get(position)
                                        .getMessage_for_device());
                        holder.button_layout.setVisibility(View.GONE);
                        holder.creditcard_review_order_tax__done.setVisibility(View.VISIBLE);

                    } else {
                        holder.button_layout.setVisibility(View.VISIBLE);
                        // The first text block is bold and large. It holds the base company when
                        // set, then the payment kind, with Account ahead of Voucher when both
                        // numbers are set. Last comes the pickup address, preferring the non-empty
                        // truncated form, passed through clearStateAndCountryFromSTAAddress.
                        String STAMessage = "<b><big>";
                        if (mPushAAddressDetails.get(position)
                                .getDispatcher_company() != null && !mPushAAddressDetails.get(position)
                                .getDispatcher_company().equals("")) {
                            STAMessage = STAMessage + getString(R.string.base_label) + " : "
                                    + mPushAAddressDetails.get(position)
                                    .getDispatcher_company() + "<br>";
                        }

                        if ((mPushAAddressDetails.get(position)
                                .getAccount_no() != null) && !mPushAAddressDetails.get(position)
                                .getAccount_no().equals("")) {

                            STAMessage = STAMessage + getString(R.string.payment) + " : Account<br>";
                        } else if (mPushAAddressDetails.get(position)
                                .getVoucher_no() != null && !mPushAAddressDetails.get(position)
                                .getVoucher_no().equals("")) {

                            STAMessage = STAMessage + getString(R.string.payment) + " : Voucher<br>";

                        }

                        String pickMsg = mPushAAddressDetails.get(position)
                                .getPickup_address();
                        if (!mPushAAddressDetails.get(position).getPickup_address_truncate().equals(""))
                            pickMsg = mPushAAddressDetails.get(position).getPickup_address_truncate();
                        STAMessage = STAMessage + Util.clearStateAndCountryFromSTAAddress(pickMsg) + "</big></b>";
                        holder.mMessage
                                .setText(Html.fromHtml(STAMessage));

                        // The second block lists the cross street when set and the pickup time.
                        // The drop-off appears only when show_dropoff_address is "1", and a note
                        // unless the details are empty, "NA" or "null" in any case.
                        STAMessage = "<big>";
                        if (mPushAAddressDetails.get(position)
                                .getPickup_cross_street() != null && !mPushAAddressDetails.get(position)
                                .getPickup_cross_street().trim().equals("")) {
                            STAMessage = STAMessage + "C/S : " + Util.clearStateAndCountryFromSTAAddress(mPushAAddressDetails.get(position)
                                    .getPickup_cross_street()) + "<br>";
                        }

                        STAMessage = STAMessage + "P/U " + getString(R.string.time_label) + " : "
                                + mPushAAddressDetails.get(position)
                                .getPickup_time() + "<br>";

                        if (mPushAAddressDetails.get(position).getShow_dropoff_address().equals("1") && mPushAAddressDetails.get(position)
                                .getDropoff_address() != null && !mPushAAddressDetails.get(position)
                                .getDropoff_address().trim().equals("")) {
                            String doAddr = mPushAAddressDetails.get(position)
                                    .getDropoff_address().trim();
                            if (!mPushAAddressDetails.get(position)
                                    .getDropoff_address_truncate().equals(""))
                                doAddr = mPushAAddressDetails.get(position)
                                        .getDropoff_address_truncate();

                            STAMessage = STAMessage + "D/O : " + Util.clearStateAndCountryFromSTAAddress(doAddr) + "<br>";

                        }

                        // The ETA label appends "m" to the raw ETA string.
                        holder.mETA
                                .setText(mPushAAddressDetails.get(position)
                                        .getETATime() + "m");
                        if ((mPushAAddressDetails.get(position)
                                .getDetails() != null) && !mPushAAddressDetails.get(position)
                                .getDetails().trim().equals("") && !mPushAAddressDetails.get(position)
                                .getDetails().trim().equals("NA") && !mPushAAddressDetails.get(position)
                                .getDetails().trim().toLowerCase().equals("null")) {
                            STAMessage = STAMessage + getString(R.string.note_label) + " : " + mPushAAddressDetails.get(position)
                                    .getDetails() + "<br></big>";
                        }
                        holder.mOtherInfo.setText(Html.fromHtml(STAMessage));

                    }
                    // The done control sets the profile's push status flag and closes the screen.
                    holder.creditcard_review_order_tax__done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mProfile.setPushNotifivationStatus(true);
                            ((Activity) cntx).finish();
                        }
                    });

                    // Rows with status "1" or "2" stay in the adapter and count, but are drawn
                    // GONE.
                    if (mPushAAddressDetails.get(position).getStatus()
                            .equals("1")
                            || mPushAAddressDetails.get(position).getStatus()
                            .equals("2")) {
                        convertView.setVisibility(View.GONE);
                    } else {
                        convertView.setVisibility(View.VISIBLE);
                    }

                }
            } catch (Exception e) {
                // A row that throws while binding is hidden instead of being shown half-filled.
                convertView.setVisibility(View.GONE);
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
