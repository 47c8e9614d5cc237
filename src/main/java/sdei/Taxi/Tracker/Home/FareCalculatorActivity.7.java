package sdei.Taxi.Tracker.Home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import sdei.Taxi.Tracker.Interface.DropoffGoogleResultCallback;
import sdei.Taxi.Tracker.Interface.FetchETA;
import sdei.Taxi.Tracker.Interface.NoShowResultCallback;
import sdei.Taxi.Tracker.PTT.SoundIo_AndroidSound;
import sdei.Taxi.Tracker.PTT.server.CommListener;
import sdei.Taxi.Tracker.PTT.server.ServerComm;
import sdei.Taxi.Tracker.PTT.server.ServerCommConnectionListener;
import sdei.Taxi.Tracker.PTT.server.ServerCommRunnable;
import sdei.Taxi.Tracker.PTT.server.SoundWatchInterface;
import sdei.Taxi.Tracker.PTT.server.UserBean;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.service.sync.ws.WSRequest;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;

@SuppressLint("NewApi") public class FareCalculatorActivity extends FragmentActivity
        implements AdapterView.OnItemClickListener,
        TripAddressAdapter.TripAddressAdapterCallback, CommListener, ServerCommConnectionListener, SoundWatchInterface,
        View.OnTouchListener, SharedPreferences.OnSharedPreferenceChangeListener, FetchETA, NoShowResultCallback,
        DropoffGoogleResultCallback {

    public static final String TAG = FareCalculatorActivity.class
            .getSimpleName();
    boolean talking = false;
    String playStatus = "";
    public boolean isAIDLServiceConnected = false;
    private ISyncEngine mSyncEngine;

    private Dialog mLoadDialog;
    private Boolean restartFetching;
    protected String mRouteTaskId;

    TextView edt;
    private TextView refreshing;
    ProgressBar progressBar1;
    public static int flag = 0;
    static List<PushAddressDetails> mDetails;

    private int mCurrentCollapsePos = -1;
    private ArrayList<PushAddressDetails> mAvailableFareList = new ArrayList<PushAddressDetails>();
    List<PushAddressDetails> tempAddressDetails = new ArrayList<PushAddressDetails>();
    private TaxiTrackerProfile mProfile;
    private Button mCurrentTripStatus;
    private LocationManager mLocationManager;
    LinearLayout pttland_bg_layout;


    @Override
    public void onBackPressed() {
        // While loading, back cancels the running task and restarts the fetch with the loader
        // shown, instead of leaving the screen.
        if (mLoadDialog.isShowing()) {
            canceltask();
            startFetchingAllFare(true,R.string.fetching_trip_log);
        } else {
            // The current trip list is stored in the profile before returning home.
            mProfile.setPushAddressDetails(mDetails);
            Util.StartHomeActivity(this);
            finish();
        }
    }

    private void getDestinationAddress() {
        double[] newlatlng = Util.setup(mLocationManager, this);
        mProfile.setLatANdLong(newlatlng);
        // flag is a static index shared by all instances and selects which trip gets the drop-off
        // point and time. Index 0 of the location array is latitude and index 1 is longitude.
        tempAddressDetails.get(flag).setDropLat(newlatlng[0]);
        tempAddressDetails.get(flag).setDropLng(newlatlng[1]);
        tempAddressDetails.get(flag).setDropOff_time(Util.currentTime());
        tempAddressDetails.get(flag).setCurrentdropOffDateTime(Util.currentDateTimeForNewTrip());
        Logout(13);
    }


    private void saveReport(int position) {
        if (mLoadDialog != null)
            if (mLoadDialog.isShowing())
                mLoadDialog.dismiss();
    }


    private void startFetchingAllFare(Boolean showLoader,int title) {
        try {
            // Fetching is silently skipped until the sync service is bound and connected. Errors
            // are only logged.
            if (mSyncEngine != null && isAIDLServiceConnected) {
                //showing Loader
                if(showLoader) {
                    refreshing.setVisibility(View.VISIBLE);
                    progressBar1.setVisibility(View.VISIBLE);
                }
                else {
                    refreshing.setVisibility(View.GONE);
                    progressBar1.setVisibility(View.GONE);
                }
                // -1 means no trip row is expanded after the list is reloaded.
                mCurrentCollapsePos = -1;
                mProfile.fleetOwnedDriverID = Util.getDefaultFleetOwneddriverId(this);
                Util.fetchAllTrip(mProfile.getSettings().uniqueId, mProfile.fleetOwnedDriverID, mSyncEngine, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    void startAcceptingAllTrips(String json_Array) {
        mLoadDialog = new Dialog(this);
        mLoadDialog.setContentView(R.layout.dialog_layout_login);
        TextView mCancel = (TextView) mLoadDialog.findViewById(R.id.cancel);
        mCancel.setVisibility(View.VISIBLE);
        mLoadDialog.setTitle(R.string.accepting_all_trips_);
        // Back cancels the dialog and the server task, while touches outside the dialog do not.
        mLoadDialog.setCancelable(true);
        mLoadDialog.setCanceledOnTouchOutside(false);
        // Any earlier task is cancelled before a new accept-all starts, so only one runs at a
        // time.
        canceltask();
        setProgressTiming(this);

        mLoadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    handled = true;
                    // mRouteTaskId is read when the key is pressed, so this targets the task
                    // started at the end of this method.
                    if (mRouteTaskId != null)
                        Util.cacelTask(mSyncEngine, mRouteTaskId);
                    dialog.cancel();
                }
                return handled;
            }
        });
        if (!mLoadDialog.isShowing())
            mLoadDialog.show();

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "Cancel the task" + mRouteTaskId);
                if (mRouteTaskId != null)
                    Util.cacelTask(mSyncEngine,
                            mRouteTaskId);

                mLoadDialog.cancel();
            }
        });

        // The task id is kept so the cancel button, the back key and onBackPressed can cancel this
        // request.
        mRouteTaskId = Util.accept_alltrips(mSyncEngine,
                json_Array, this);
    }

    public void setBackGroundStatus() {
        // Any status other than busy, compared case-insensitively, shows the free indicator.
        if (mProfile.getDriver_status().equalsIgnoreCase("busy"))
            mCurrentTripStatus.setBackgroundResource(R.drawable.red_uncheck);
        else
            mCurrentTripStatus.setBackgroundResource(R.drawable.check);
    }

    private void checkbgdriverstatus() {
        for (PushAddressDetails mPuDetails : mDetails) {
            // Status 5, 1 or 4 on any trip marks the driver busy, and the first match is enough.
            if (mPuDetails.getStatus().equalsIgnoreCase("5") || mPuDetails.getStatus().equalsIgnoreCase("1") || mPuDetails.getStatus().equalsIgnoreCase("4")) {
                mCurrentTripStatus.setBackgroundResource(R.drawable.red_uncheck);
                break;
            }
        }
        // An empty list resets the indicator only when the driver is free. In every other case it
        // is left as it was.
        if (mDetails.size() == 0) {
            if (mProfile.getDriver_status().equalsIgnoreCase("free")) {
                mCurrentTripStatus.setBackgroundResource(R.drawable.check);
            }
        }
    }

	/*
	 * PTT
	 */

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPref, String key) {

    }

    @Override
    public void doUserAdd(ServerComm source, UserBean user, boolean tx) {

    }

    @Override
    public void doUserDel(ServerComm source, String callSign) {

    }

    @Override
    public void doErrorMessage(ServerComm source) {
        setUiStatusBar("Error Message");
    }

    @Override
    public void doUserTx(ServerComm source, String callSign) {
        ServerCommRunnable sc = (ServerCommRunnable) source;
        String talkGroup = sc.config.talkGroup;
        // Hearing our own call sign keeps our own talking colours, while any other speaker turns
        // the buttons gray. Playback starts in both cases.
        if (sc.config.callSign.equals(callSign)) {
            playStatus = "";
            setUiStatusBar("You are speaking");
        } else {
            playStatus = "playstart";
            setUiStatusBar(callSign + " speaking");
        }

        try {
            mProfile.soundIo.playBegin(talkGroup);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void doSound(ServerComm source, byte[] gsmSound) {
        try {
            // Failing to keep the screen on does not stop the audio from playing.
            Util.keepScreenOn(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerCommRunnable sc = (ServerCommRunnable) source;
        String talkGroup = sc.config.talkGroup;

        try {
            mProfile.soundIo.playSound(talkGroup, gsmSound);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void doUserRx(ServerComm source, String callSign) {
        // The end of a transmission always switches to the green idle colours.
        playStatus = "playend";
        setUiStatusBar("");
        ServerCommRunnable sc = (ServerCommRunnable) source;
        String talkGroup = sc.config.talkGroup;

        try {

            mProfile.soundIo.playEnd(talkGroup);
        } catch (IOException e) {
            setUiStatusBar("Error occured");
            e.printStackTrace();
        } catch (Exception e) {
            setUiStatusBar("Error::");
            e.printStackTrace();
        }


    }

    @Override
    public void doTextMessage(ServerComm ServerComm, String msg) {
        setUiStatusBar("Text Message");
    }

    @Override
    public void serverCommConnecting() {
        setUiStatusBar("Connecting...");
    }

    @Override
    public void serverCommConnected() {
        setUiStatusBar("Connected");
    }

    @Override
    public void serverCommConnectionError(ServerCommRunnable.ConnectError error) {
        setUiStatusBar("" + error);
    }

    private void setUiStatusBar(final String text) {

        // ServerComm callbacks may come off the UI thread, so view updates are posted to it.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String msg = text;
                // Both spellings of a network error are shortened to "NE" to fit the status line.
                if (msg.toLowerCase().equalsIgnoreCase("network error") || msg.toLowerCase().equalsIgnoreCase("network_error")) {
                    msg = "NE";
                }
                edt.setText(getString(R.string.trip_log) + ": " + msg);
                // playStatus picks the colours: "playstart" is gray while another user talks, an
                // empty value shows this device's own talking colours, and anything else is green.
                if (playStatus.equalsIgnoreCase("playstart")) {
                    playstartColor();
                } else if (playStatus.equalsIgnoreCase("")) {
                    setSelfPTTColor();
                } else {
                    playendcolor();
                }


            }
        });

    }

    private void setUiTalking(final boolean talking) {
        this.talking = talking;

        // 1 is sent when the button is pressed and 2 when it is released.
        int status = 0;
        if (talking) {
            status = 1;

            mProfile.PTTPressed = true;

        } else {
            status = 2;

            mProfile.PTTPressed = false;

        }
        setSelfPTTColor();
        WSRequest request = new WSRequest(
                Const.WS_URLS.NOTIFY_WEB_RADIO, 30, 36);
        try {
            // When offline, the driver sees an alert and the notification is dropped rather than
            // queued.
            if (!Util.isOnline(FareCalculatorActivity.this)) {
                Util.showAlert_Network_not_available(FareCalculatorActivity.this);
            } else {
                mSyncEngine.save_radio_notification(
                        request, mProfile.getSettings().uniqueId, status + "",
                        Util.currentDateTime());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Both PTT buttons and the landscape background always show the same colour.
     */
    private void setSelfPTTColor() {

        pushToTalkButton
                .setBackgroundColor(talking ? mProfile.COLOR_TALKING
                        : mProfile.COLOR_TALKING_NOT);

        pushToTalkButton_land
                .setBackgroundColor(talking ? mProfile.COLOR_TALKING
                        : mProfile.COLOR_TALKING_NOT);

        pttland_bg_layout
                .setBackgroundColor(talking ? mProfile.COLOR_TALKING
                        : mProfile.COLOR_TALKING_NOT);

    }

    Button pushToTalkButton;
    TextView pushToTalkButton_land;

    @Override
    public void doSoundWatchEnd() {

    }

    @Override
    public void doSoundWatchBegin() {
    }

    protected void playstartColor() {
        pushToTalkButton.setBackgroundColor(Color.GRAY);
        pushToTalkButton_land.setBackgroundColor(Color.GRAY);
        pttland_bg_layout.setBackgroundColor(Color.GRAY);
    }

    protected void playendcolor() {
        pushToTalkButton.setBackgroundColor(Color.GREEN);
        pushToTalkButton_land.setBackgroundColor(Color.GREEN);
        pttland_bg_layout.setBackgroundColor(Color.GREEN);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mProfile.setSoundIO(soundIO);
        // Radio settings that are missing, or that have an empty server, both lead to a background
        // fetch instead of PTT. Only a non-empty server enables talking.
        if (mProfile.getRadioSettings() == null) {
            fetchPreviousdetails();
            Toast.makeText(this, "Fetching Radio Details in background.", Toast.LENGTH_SHORT).show();
            Util.getRadioSettingStatus(mProfile.getSettings().uniqueId, mSyncEngine, this);
        } else if (!mProfile.getRadioSettings().getServer().equals("")) {
            radioSettings(true);
            if (v == pushToTalkButton || v == pushToTalkButton_land || v == pttland_bg_layout) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        boolean handled = false;
                        // Without the record lock the press is not handled and nothing is recorded
                        // or sent.
                        if (mProfile.soundIo.obtainRecordLock()) {

                            int rotation = getWindowManager()
                                    .getDefaultDisplay().getRotation();
                            int defaultOrientation = Util.getDeviceDefaultOrientation(this);
                            Log.e("ROTATION", Util.getDeviceDefaultOrientation(this) + "  "
                                    + rotation);

                            // lock the screen to its current orientation while talking
                            switch (rotation) {
                                case Surface.ROTATION_0:
                                    if (defaultOrientation == Configuration.ORIENTATION_PORTRAIT)
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    else
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                    break;
                                case Surface.ROTATION_90:
                                    if (defaultOrientation == Configuration.ORIENTATION_PORTRAIT)
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                    else
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                                    break;
                                case Surface.ROTATION_180:
                                    if (defaultOrientation == Configuration.ORIENTATION_PORTRAIT)
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                                    else
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                                    break;
                                case Surface.ROTATION_270:
                                    if (defaultOrientation == Configuration.ORIENTATION_PORTRAIT)
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                                    else
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    break;
                            }


                            setUiTalking(true);
                            checkPTTCommunication(this);
                            boolean result = mProfile.soundIo.recordBegin_Unblocking();
                            // When recording cannot start, the shared sound and server objects are
                            // cleared, including the static socket, so a later press builds them
                            // again.
                            if (!result) {
                                stopPTT();
                                mProfile.serverCommTask = null;
                                ServerCommRunnable.socket = null;
                                mProfile.soundIo = null;
                                mProfile.soundIoThread = null;
                            }

                            handled = true;
                        }
                        return handled;
                    }
                    case MotionEvent.ACTION_UP: {
                        try {
                            // Releasing the button unlocks the orientation before recording stops.
                            // The catch also absorbs a missing soundIo after a failed start.
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            mProfile.soundIo.recordEnd();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setUiTalking(false);
                        playStatus = "playend";
                        setUiStatusBar("");
                    }
                    return true;
                }
            }
        } else {
            fetchPreviousdetails();
            Toast.makeText(this, "Fetching Radio Details in background.", Toast.LENGTH_SHORT).show();
            Util.getRadioSettingStatus(mProfile.getSettings().uniqueId, mSyncEngine, this);

        }
        // Every touch on a PTT view is consumed here, including moves and presses that fetch
        // settings.
        return true;
    }

    /**
     * Gives the loading dialog ten seconds. If it is still up then, it is closed and, when
     * restartFetching is set, the trip log is fetched once more without the loader.
     */
    public void setProgressTiming(Context mContext) {
        try {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {


                    if (mLoadDialog != null) {
                        if (mLoadDialog.isShowing()) {
                            mLoadDialog.dismiss();

                            if (restartFetching) {
                                // Cleared before refetching so each set flag allows only one
                                // retry.
                                restartFetching = false;
                                startFetchingAllFare(false, R.string.server_is_slow_re_trying_to_fetch_trip_log);
                            }
                        }
                    }

                }
            }, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updatePTT(newConfig);
        super.onConfigurationChanged(newConfig);
    }


    public void hideVisibility() {
        refreshing.setVisibility(View.INVISIBLE);
        progressBar1.setVisibility(View.INVISIBLE);
    }

    /**
     * Fifteen seconds after a press, runs a short record start and stop to check the PTT path. It
     * recreates soundIo if it was cleared in the meantime.
     */
    public void checkPTTCommunication(Context mContext) {
        try {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {

                        if (mProfile.soundIo == null) {
                            mProfile.soundIo = new SoundIo_AndroidSound(soundIO, null);
                        }

                        if (mProfile.soundIo.obtainRecordLock()) {
                            setUiTalking(true);
                            boolean result = mProfile.soundIo.recordBegin_Unblocking();
                            if (!result) {
                                stopPTT();
                                mProfile.serverCommTask = null;
                                ServerCommRunnable.socket = null;
                                mProfile.soundIo = null;
                                mProfile.soundIoThread = null;
                            }
                        }
                        // Recording is ended and the talking state cleared whether or not the lock
                        // was obtained.
                        mProfile.soundIo.recordEnd();
                        setUiTalking(false);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 15000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Receives one ETA result per pending push trip. It fills in the ETA and distance on that
     * trip, collects trips close enough to offer, and on the last index publishes the filtered
     * list and opens the push notification screen.
     */
    @Override
    public void FetchETA(String response, int position, String tripIds, String pickup_lat, String pickup_lng, String pickup_address, String pickup_time, String dropoff_address, String details, String car_no, String id, String amt_of_passengers, String pickup_date, String price, String telephone, String message_type, String message_for_device, String voucher_no, String account_no, String passenger_name, String wait_time, String stops, String misc, String toll, String tip, String fare, String sub_total_amountsub_total_amount, String pickupCrossStreet, String paymentStatus, String show_dropoff_address, String show_telephone, String dispatcher_company, String distance, String pickup_address_truncate, String dropoff_address_truncate, String parent_stn_threshold, String max_award_threshold) {
        String s = Util.convertTimeInMinutes(response);

        // Callbacks for positions past the end of the current push list are ignored for ETA and
        // filtering, but can still trigger the wrap-up below.
        if (position < mProfile.getPushNotificationAddressDetails().size()) {


            // An ETA that rounds to 0 minutes is shown and compared as 1.
            if (s.equals("0")) {
                s = "1";
            }


            if (position < mProfile.getPushNotificationAddressDetails().size()) {
                mProfile.getPushNotificationAddressDetails().get(position).setETATime(s);
                mProfile.getPushNotificationAddressDetails().get(position).setDistance(distance);

                // A fare is kept when its ETA in minutes is within the driver's threshold, or is
                // exactly 1, which also catches any ETA of 0 raised above. With a threshold of 5,
                // ETAs of 1, 4 and 5 pass and 6 does not. Both values go through Integer.parseInt,
                // so a non-numeric ETA or threshold throws here.
                if (Integer.parseInt(s) <= Integer.parseInt(mProfile.getSettings().stathreshold) || Integer.parseInt(s) == 1) {
                    mAvailableFareList.add(mProfile.getPushNotificationAddressDetails().get(position));
                }
            }

        }

        // Wrap-up runs only on the callback for the last index, not after every position has
        // reported. Fares whose callbacks arrive later are not in the filtered list at the moment
        // it is handed to the profile.
        if (position == mProfile.getPushNotificationAddressDetails().size() - 1) {
            hideVisibility();

            if (mLoadDialog != null) {
                mLoadDialog.dismiss();
            }
            mProfile.setPendingTripOrNot("");

            mProfile.setPushAddressDetails(mAvailableFareList);
            mProfile.updatePusNotificationAddressDetails(mAvailableFareList);

            Util.StartPushNotification(this);
        }

    }

}
