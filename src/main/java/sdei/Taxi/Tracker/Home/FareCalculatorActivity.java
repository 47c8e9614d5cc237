/*
 * Runs the driver's trip-log screen. It lists the current trips in an expandable list, moves each
 * trip through its status codes as the driver taps buttons, saves fares and payments through a
 * bound sync service, and drives a push-to-talk radio link. Requests go out through Util helpers
 * that use the ISyncEngine stub received in mConnection, and the service answers with broadcasts
 * that SyncReceiver routes by action to a ParseTask or DataParseTask, whose onPostExecute updates
 * the lists and the header. Trip data is kept in three places that must stay in step: the static
 * mDetails, the profile singleton's push address list, and tempAddressDetails, which is mDetails
 * reversed for display. The static flag and tripId mark the trip being worked on; many later
 * callbacks read them, so they must be set before any request whose reply touches
 * tempAddressDetails.get(flag).
 */
package sdei.Taxi.Tracker.Home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.android.gms.location.LocationRequest;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import org.json.JSONArray;
import sdei.Taxi.Tracker.Geofence.SimpleGeofenceStore;
import sdei.Taxi.Tracker.Interface.DropoffGoogleResultCallback;
import sdei.Taxi.Tracker.Interface.FetchETA;
import sdei.Taxi.Tracker.Interface.NoShowResultCallback;
import sdei.Taxi.Tracker.PTT.server.CommListener;
import sdei.Taxi.Tracker.PTT.server.ServerCommConnectionListener;
import sdei.Taxi.Tracker.PTT.server.SoundIoListener;
import sdei.Taxi.Tracker.PTT.server.SoundWatchInterface;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.map.model.FareCalculatorAllTripDetails;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.widget.AdditionalSettings;
import sdei.Taxi.Tracker.widget.Setting;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;
import sdei.Taxi.Tracker.Geofence.LocationClientGeofenceService;
import sdei.Taxi.Tracker.Geofence.SimpleGeofence;
import sdei.Taxi.Tracker.GlobalDialogActivity;
import sdei.Taxi.Tracker.PTT.RadioVolumeSettings;
import sdei.Taxi.Tracker.PTT.server.ServerConfig;
import sdei.Taxi.Tracker.TaxiTrackerApplication;
import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.ActionItem;
import sdei.Taxi.Tracker.widget.QuickAction;
import android.content.res.Configuration;
import sdei.Taxi.Tracker.Printer.DeviceListActivity;
import sdei.Taxi.Tracker.service.sync.map.model.RadioSettingsDetails;
import sdei.Taxi.Tracker.service.sync.map.model.WaitStopRateDataModel;
import android.os.AsyncTask;
import android.os.Build;
import sdei.Taxi.Tracker.PTT.server.ServerCommRunnable;
import sdei.Taxi.Tracker.util.GoogleDistanceAtDropoff;
import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import sdei.Taxi.Tracker.Home.Payment.Payment_method;
import sdei.Taxi.Tracker.service.sync.map.model.TripList;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.Surface;
import sdei.Taxi.Tracker.PTT.SoundIo_AndroidSound;
import sdei.Taxi.Tracker.PTT.server.ServerComm;
import sdei.Taxi.Tracker.PTT.server.UserBean;
import sdei.Taxi.Tracker.service.sync.ws.WSRequest;
import android.location.Address;
import com.google.gson.Gson;
import sdei.Taxi.Tracker.service.sync.map.model.CurrentLocationName;
import sdei.Taxi.Tracker.service.sync.map.model.DropoffGoogleData;
import sdei.Taxi.Tracker.service.sync.ws.NoShowAsyncTask;
import sdei.Taxi.Tracker.service.sync.ws.WSLocationName;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.widget.DataParseResult;
import android.location.Location;
import com.google.gson.JsonParseException;
import sdei.Taxi.Tracker.db.DatabaseHelper;
import sdei.Taxi.Tracker.service.sync.map.model.Rows;
import sdei.Taxi.Tracker.service.sync.ws.WSDistanceActivity;
import sdei.Taxi.Tracker.service.sync.ws.WSFareCalculatorAllTaskActivity;
import sdei.Taxi.Tracker.service.sync.ws.WSFetchAllAvailableTaskActivity;
import sdei.Taxi.Tracker.service.sync.ws.WSLogoutActivity;
import sdei.Taxi.Tracker.service.sync.ws.WSRadioSettingTask;
import sdei.Taxi.Tracker.service.sync.ws.WSSaveDriverStatus;
import sdei.Taxi.Tracker.service.sync.ws.WSSaveFair;
import sdei.Taxi.Tracker.util.GetDistanceAndDuration;
import sdei.Taxi.Tracker.service.sync.map.model.BreadcrumbLocationModel;
import sdei.Taxi.Tracker.service.sync.map.model.Element;
import sdei.Taxi.Tracker.service.sync.map.model.KarhooVendorModel;
import sdei.Taxi.Tracker.service.sync.map.model.LocationInfoObj;
import sdei.Taxi.Tracker.service.sync.ws.ReorderLineOnTripCancel;
import sdei.Taxi.Tracker.widget.AlarmManagerBroadcastReceiver;
import sdei.Taxi.Tracker.widget.DataParseTask;

/**
 * Implements the adapter, radio, sound, ETA, no-show and drop-off callback interfaces so that each
 * of those collaborators reports straight back to this activity, which then updates the shared
 * trip lists and the screen from one place.
 */
@SuppressLint("NewApi")
public class FareCalculatorActivity extends FragmentActivity implements
        AdapterView.OnItemClickListener, TripAddressAdapter.TripAddressAdapterCallback, CommListener,
        ServerCommConnectionListener, SoundWatchInterface, View.OnTouchListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        FetchETA, NoShowResultCallback, DropoffGoogleResultCallback {

    /**
     * Request code for the device picker, matched in onActivityResult to read the chosen address.
     * It shares that switch with the payment codes 21 and 23, so it must stay different from both.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1111;
    /**
     * Static trip list in server order, shared by every instance of this activity.
     * tempAddressDetails holds the same objects in reverse order, so index i here is index
     * size-1-i there, and code that edits one list must rebuild the other.
     */
    static List<PushAddressDetails> mDetails;
    /**
     * Trip last chosen for payment or drop-off. StartPaymentTask and DroffOffMethod set it
     * together with flag, and the payment, fare estimate and save-trip parsing code read it.
     */
    private static PushAddressDetails pushDetail;
    public static final String TAG = FareCalculatorActivity.class.getSimpleName();
    public static final String ACTION = Const.ACTIVITY_NAME.FARE_CALCULATOR_ACTIVITY;
    /**
     * Index into tempAddressDetails of the trip being worked on. It is public and static, so a
     * reply that arrives later, or another screen, reads whatever value the last tap set.
     */
    public static int flag = 0;
    /**
     * Id of the trip whose button was last tapped; setDistance finds the mDetails entry by this id
     * rather than by flag.
     */
    private static String tripId = "";
    /**
     * showAddMeLineDialog opens the join-line prompt only while this is false; every place in this
     * file that touches it resets it to false just before asking for the prompt.
     */
    public static boolean mIsGeofenceDialogShowOnce = false;

    /**
     * Handle of the last request started through Util, kept so the cancel link, the Back key or
     * canceltask can abort it; null when nothing is pending or the id was dropped.
     */
    protected String mRouteTaskId;
    private LinearLayout mBarLinearLayout = null;
    private AdditionalSettings additionalSettings;
    private InputMethodManager imm;
    private ISyncEngine mSyncEngine;
    /**
     * True once bindService has returned true; doUnbindService checks it so unbindService is only
     * called for a binding that exists.
     */
    private boolean mIsBound;
    /**
     * Set when the service connects and cleared when it drops; startFetchingAllFare sends nothing
     * unless this and mSyncEngine are both set.
     */
    public boolean isAIDLServiceConnected = false;
    /**
     * Receiver for the sync service's replies. setReciever registers it on every resume and
     * onPause unregisters it, so the two calls must stay paired.
     */
    private SyncReceiver mSyncReceiver = new SyncReceiver();
    private ExpandableListView mList;
    TextView edt;
    private LocationManager mLocationManager;
    LocationRequest mLocationRequest;
    private TaxiTrackerProfile mProfile;
    Setting mSettings;
    private String profiledata;
    List<FareCalculatorAllTripDetails> mfareDetails;
    /**
     * Chooses the drop-off text in updateTripStatus: true uses the looked-up current-location
     * address, false stores the drop-off coordinates joined by a comma.
     */
    private boolean droppOffStatus;
    private Dialog mLoginDlg;
    private String message;
    /**
     * Available trips whose ETA passes the threshold in FetchETA; the type-31 parser clears it
     * before starting a new batch of ETA requests.
     */
    private ArrayList<PushAddressDetails> mAvailableFareList = new ArrayList<PushAddressDetails>();
    private TripAddressAdapter mAdapter;
    private PushAddressDetails mPushDetail;
    private TextView mTripStartTime;
    private TextView mTripLogTitle;
    private Button mCurrentTripStatus;
    private TextView refreshing;
    /**
     * A Boolean object, so it may be null; setProgressTiming compares it with Boolean.TRUE, which
     * treats null as false. When true, a loader timeout retries the trip-log fetch once and clears
     * it.
     */
    private Boolean restartFetching;

    /**
     * Progress dialog reused across requests. Most request starters replace it with a new Dialog
     * before showing it, and reply handlers dismiss whatever dialog the field holds when the reply
     * arrives.
     */
    private Dialog mLoadDialog;
    private AlertDialog passengerPaymentDoneDialog;
    private TextView mTripStatus, mLineOrderText;

    /**
     * Push-to-talk views; callResumefeature looks them up, not onCreate, so they stay null until
     * the first resume has run.
     */
    TextView pushToTalkButton_land, lineSettingsText;
    Button pushToTalkButton;

    /**
     * Created in onCreate. The two local receivers are registered in onStart and released in
     * onStop; the line-number receiver is registered in onResume and released in onPause.
     */
    BroadcastReceiver localBroadcastReciever, ringtoneBroadcastReceiver, lineNumberBroadcastReceiver;

    AudioManager audiomanager;
    Timer timer;
    ProgressBar progressBar1;

    SimpleGeofenceStore geofencePref;
    int groupPosition;

    /**
     * True while the driver is starting a trip from the menu; together with serverDroppStatus it
     * decides which parser type handles the current-location name reply.
     */
    protected boolean newTripStatus;
    private TextView mFarePrice; //UI Text for price

    LinearLayout pttland_bg_layout;

    boolean mUpdatesRequested = false;
    /**
     * Whether this device is transmitting; setSelfPTTColor picks the talking or not-talking colour
     * from it.
     */
    boolean talking = false;
    String bluetoothaddress = "";
    List<PushAddressDetails> mPushAddressDetails = new ArrayList<PushAddressDetails>();
    int count_screenbrightness = 0;
    /**
     * Radio playback state as text: "playstart" while another user's audio plays, "playend" after
     * it, and empty while this device talks. setUiStatusBar picks the button colour from it.
     */
    String playStatus = "";
    private double[] latlng = {0.0, 0.0};

    /**
     * Bridge from the sound layer: recorded audio goes to the radio server connection, and
     * playback start and end recolour the push-to-talk views. The play callbacks pass their view
     * work to runOnUiThread, so they work whichever thread calls them.
     */
    SoundIoListener soundIO = new SoundIoListener() {

        @Override
        public void doRecordedGsmSound(byte[] gsmSound) throws IOException {
            // Sends the whole encoded buffer, from offset 0 for its full length, to the radio
            // server connection held by the profile.
            mProfile.serverComm.talk(gsmSound, 0, gsmSound.length);
        }

        @Override
        public void doRecordEnd() throws IOException {
            mProfile.serverComm.talkEnd();
        }

        @Override
        public void doPlayEnd(String talkgroup) {
            runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  playStatus = "playend";
                                  playendcolor();
                              }
                          }

            );
        }

        @Override
        public void doPlayBegin(String talkgroup) {
            runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  playStatus = "playstart";

                                  playstartColor();
                              }
                          }

            );
        }
    };

    /**
     * Class for interacting with the main interface of the service.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        // Keeps the engine stub and, when a dialog exists but is not showing, either starts the
        // trip-log fetch or, after coming back from the wait/stop screen, finishes the pending
        // status update for the trip at flag.
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            Log.d("TEST", "Service has connected");
            isAIDLServiceConnected = true;
            mSyncEngine = ISyncEngine.Stub.asInterface(service);

            // A visible loader means a request is already running, so nothing more is started;
            // with no dialog at all nothing runs either.
            if (mLoadDialog != null && !mLoadDialog.isShowing()) {
                if (!Const.isWaitStopActivityFinish) {
                    TaxiTrackerProfile.getInstance().FetchingTripLog = true;
                    startFetchingAllFare(true, R.string.fetching_trip_log);
                    Log.e("SERVICE CONNEcted ?? ", "FETCHING TRIP LOG");
                } else {
                    // The one-shot flag is cleared first so the next connection fetches normally;
                    // updateTripStatus then needs tempAddressDetails to still hold an entry at
                    // flag.
                    Const.isWaitStopActivityFinish = false;
                    updateTripStatus(flag,
                            tempAddressDetails.get(flag).isTripStatus());
                }
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d("TEST", "Service has unexpectedly disconnected");
            // Dropping the stub makes later requests see no engine, and Logout binds again when it
            // finds mSyncEngine null.
            mSyncEngine = null;
            isAIDLServiceConnected = false;
        }
    };

    /**
     * Formats distances with at most two decimals and no trailing zeros: 3.456 gives "3.46", 2.0
     * gives "2", and 0.004 gives "0".
     */
    DecimalFormat twoDForm = new DecimalFormat("#.##");
    /**
     * Position of the expanded group, or -1 when none is expanded; getAddress expands a group
     * again only when this is not -1.
     */
    private int mCurrentCollapsePos = -1;

    /**
     * Trips with status "0", built by createChildData for the accept-all request. It is rebuilt on
     * every list refresh and set to null after a successful accept-all reply.
     */
    JSONArray mjsonArray = new JSONArray();

    /**
     * Display copy of mDetails in reverse order, so the last trip in mDetails is shown first;
     * adapter group positions and flag index into this list.
     */
    List<PushAddressDetails> tempAddressDetails = new ArrayList<PushAddressDetails>();

    /**
     * When true, the next UpdateListData that finds no trips starts an available-trip fetch and
     * clears this flag, so one refresh asks only once.
     */
    Boolean fetchAvialbleTrip = false;
    /**
     * Set by DroffOffMethod before the location lookup for a server trip that has not started; the
     * type-2 reply handler then sends status "4" for that trip instead of building a new trip, and
     * clears it.
     */
    private boolean serverDroppStatus = false;
    /**
     * Group that getAddress expands when the adapter is rebuilt; startTracker sets it to 1.
     */
    private int positionOfSelectedGroup = 0;

    boolean isAutoCompleteMessage = false;
    /**
     * Raised when a trip received non-zero wait, stop or toll amounts from the additional-fees
     * list; updateTripStatusIcon adds those amounts to the shown price once and clears it.
     */
    boolean isWaitTimeEnteredByDriver = false;

    Button btn_acceptall, available_fares;

    /**
     * Builds the screen, the overflow menu and the line picker, and creates the broadcast
     * receivers. Receiver registration and service binding happen later, in onStart, onResume and
     * callResumefeature, so nothing here depends on the service.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.activity_fare_calculator_new);
        // The profile singleton holds state shared with other screens and the service. It receives
        // the application context rather than the activity, so the singleton holds no reference to
        // this screen.
        mProfile = TaxiTrackerProfile.getInstance();
        mProfile.setSoundIO(soundIO);
        mProfile.setContext(getApplicationContext());
        mProfile.fleetOwnedDriverID = Util.getDefaultFleetOwneddriverId(this);
        ServerConfig.defaultCallSign = mProfile.getDefaultPTTUserName();
        audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mLoadDialog = new Dialog(FareCalculatorActivity.this);
        mSettings = Util.loadUniquePreference(FareCalculatorActivity.this);
        mProfile.setSettings(mSettings);
        bluetoothaddress = Util.getBluetoothPreferences(FareCalculatorActivity.this);
        try {
            Util.setLoader(FareCalculatorActivity.this);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        mLocationRequest = LocationRequest.create();
        mUpdatesRequested = true;
        // Each visit starts with an empty available-trip list in the profile, so trips from an
        // earlier batch are not shown again.
        mProfile.updatePusNotificationAddressDetails(new ArrayList<PushAddressDetails>());
        // The default preferences are kept in a static field on the application class and this
        // activity is registered as their change listener.
        TaxiTrackerApplication.sharedPref = PreferenceManager.getDefaultSharedPreferences(FareCalculatorActivity.this);
        TaxiTrackerApplication.sharedPref.registerOnSharedPreferenceChangeListener(this);
        // The first argument is the action id. When the line entry is present the ids equal the
        // positions at which the items are added below, which is the numbering the click handler
        // switches on.
        ActionItem mNewTrip = new ActionItem(0, getResources().getString(R.string.new_trip), getResources().getDrawable(R.drawable.ic_launcher));
        ActionItem mHomeScreen = new ActionItem(1, getResources().getString(R.string.taxi_tracker_home_screen), getResources().getDrawable(R.drawable.ic_launcher));
        ActionItem mSetting = new ActionItem(3, getResources().getString(R.string.taxi_tracker_setting), getResources().getDrawable(R.drawable.ic_launcher));
        ActionItem mChangePassword = new ActionItem(2, getResources().getString(R.string.taxi_tracker_user_profile), getResources().getDrawable(R.drawable.ic_launcher));
        ActionItem mAddToLineSettings = new ActionItem(4, getResources().getString(R.string.add_to_line_btn), getResources().getDrawable(R.drawable.ic_launcher));
        ActionItem mLog = new ActionItem(5, getResources().getString(R.string.log), getResources().getDrawable(R.drawable.ic_launcher));
        ActionItem mbluetoothSettings = new ActionItem(6, getResources().getString(R.string.bluetooth_settings), getResources().getDrawable(R.drawable.ic_launcher));
        ActionItem mRadioSettings = new ActionItem(7, getResources().getString(R.string.radio_settings), getResources().getDrawable(R.drawable.ic_launcher));
        ActionItem mLogoutApp = new ActionItem(8, getResources().getString(R.string.logout), getResources().getDrawable(R.drawable.ic_launcher));
        final QuickAction quickAction = new QuickAction(FareCalculatorActivity.this, QuickAction.VERTICAL);
        quickAction.addActionItem(mNewTrip);
        quickAction.addActionItem(mHomeScreen);
        quickAction.addActionItem(mChangePassword);
        quickAction.addActionItem(mSetting);
        // The add-to-line entry is added only when the server has turned geofencing on, which is
        // why positions after it can shift.
        geofencePref = new SimpleGeofenceStore(this);
        if (geofencePref.getIsGeofenceEnabledFromWeb()) {
            quickAction.addActionItem(mAddToLineSettings);
        }
        quickAction.addActionItem(mLog);
        quickAction.addActionItem(mbluetoothSettings);
        quickAction.addActionItem(mRadioSettings);
        quickAction.addActionItem(mLogoutApp);
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                quickAction.getActionItem(pos);
                // Without the line item the later positions shift down by one
                if (!geofencePref.getIsGeofenceEnabledFromWeb()) {
                    // Example: with the line entry absent, the log item sits at position 4 and
                    // becomes 5, so every case below uses the full nine-item numbering.
                    if (pos >= 4) {
                        pos += 1;
                    }
                }
                switch (pos) {

                    // With newTripStatus true, the WS_CURRENT_NAME_SUCESS reply that follows
                    // Logout(2) is parsed as type 2, which builds the new trip and sends it to the
                    // server.
                    case 0: {
                        newTripStatus = true;
                        droppOffStatus = false;
                        Logout(2);
                        break;
                    }
                    case 1:
                        Util.GoToHome(FareCalculatorActivity.this);
                        break;
                    case 2:
                        // Logout(6) requests the driver profile; its reply arrives as
                        // WS_DRIVER_PROFILE_FARE_UPDATE_SUCESS and is parsed by DataParseTask type
                        // 6.
                        Logout(6);
                        break;
                    case 3:
                        Util.GoToSetting(FareCalculatorActivity.this);
                        break;
                    case 4:
                        // The setting is checked again because it may have changed since the menu
                        // was built.
                        if (geofencePref.getIsGeofenceEnabledFromWeb()) {
                            // Fresh store and settings objects are loaded so the decision uses the
                            // current stored values, not the copies read in onCreate.
                            SimpleGeofenceStore geofencePref = new SimpleGeofenceStore(FareCalculatorActivity.this);
                            Setting mSettings = Util.loadUniquePreference(FareCalculatorActivity.this);
                            String linetext = mSettings.lineOrder;
                            // All three must hold to show the join-line prompt: the driver is
                            // inside the zone, the status is free, and no line position is stored.
                            // Otherwise the toast names the first failing condition in that order.
                            if (geofencePref.getIsDriverInGeofenceArea() && mProfile.getDriver_status().equalsIgnoreCase("free") && linetext.equals("")) {
                                mIsGeofenceDialogShowOnce=false;
                                Intent intent = new Intent(FareCalculatorActivity.this, GlobalDialogActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                if (!geofencePref.getIsDriverInGeofenceArea()) {
                                    Toast.makeText(FareCalculatorActivity.this, R.string.out_of_zone, Toast.LENGTH_SHORT).show();
                                } else if (!mProfile.getDriver_status().equalsIgnoreCase("free")) {
                                    Toast.makeText(FareCalculatorActivity.this, R.string.driver_is_busy_msg, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(FareCalculatorActivity.this, R.string.already_added_in_line, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;

                    case 5:
                        Util.systemLogs(FareCalculatorActivity.this, mProfile.getSettings().uniqueId,
                                mSyncEngine);
                        break;
                    case 6:

                        // An empty saved address, or one holding the already-paired message text,
                        // counts as not paired and opens the device picker.
                        if (bluetoothaddress.equalsIgnoreCase("") || bluetoothaddress.contains("have been paired")) {
                            startdeviceSelectionActivity();

                        } else {
                            Util.setCustomToast("Already paired with bluetooth", FareCalculatorActivity.this, Gravity.BOTTOM, 25, mProfile.ToastDuration);

                        }
                        break;
                    case 7:
                        Intent mSettings = new Intent(FareCalculatorActivity.this, RadioVolumeSettings.class);
                        startActivity(mSettings);
                        break;
                    case 8:
                        // Clears the radio settings, cancels the alarm and sends the logout
                        // request. A failure here is caught so the local logout in the next block
                        // still runs.
                        try {
                            if (mProfile != null) {
                                Util.clearRadioSettingsInPreferneces(FareCalculatorActivity.this);
                                mProfile.setCancelTimer(TaxiTrackerApplication.alarm);
                                Util.LogoutTask(mProfile.getSettings().uniqueId,
                                        mSyncEngine, "sdei.Taxi.Tracker.service.sync.WS_LOGOUT_SUCCESS", FareCalculatorActivity.this);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            Log.e("Device is logout from FareCalculator screen", "******Device is logout from FareCalculator screen***");

                            // Kept in its own try block, so the local logout and finish happen
                            // even when the server request above threw.
                            Util.logoutFomApp(FareCalculatorActivity.this);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
        quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
                Toast.makeText(getApplicationContext(), "Dismissed", Toast.LENGTH_SHORT).show();
            }
        });
        mBarLinearLayout = (LinearLayout) findViewById(R.id.trip_log_title_lay);
        // Posted so it runs after layout, when getY returns the bar's real position; before the
        // first layout pass getY returns 0.
        mBarLinearLayout.post(new Runnable() {
            @Override
            public void run() {
                float barLocation = mBarLinearLayout.getY();
                // Example: a bar at y = 120 passes 123 to the service's floating view and saves
                // 130 as the icon position.
                barLocation += 3;
                try {
                    SyncService.updateView(barLocation);
                    Util.saveShortIconPosition(FareCalculatorActivity.this, barLocation + 7);
                } catch (Exception e) {

                }
            }
        });
        lineSettingsText = (TextView) findViewById(R.id.line_setting_txt);
        SimpleGeofenceStore geofencePref = new SimpleGeofenceStore(this);
        // The line picker appears only when geofencing is on and at least one zone is stored;
        // otherwise its label is hidden but keeps its space.
        if (geofencePref.getIsGeofenceEnabledFromWeb() && geofencePref.getTotalGeofence() > 0) {
            lineSettingsText.setVisibility(View.VISIBLE);
            final QuickAction lineSettingsQuickAction = new QuickAction(this, QuickAction.VERTICAL);
            // Zones are stored under the keys "0", "1" and so on. Each action id equals its zone
            // index and items are added in that order, so a tapped position is also the zone
            // index.
            for (int i = 0; i < geofencePref.getTotalGeofence(); i++) {
                SimpleGeofence simpleGeofence = geofencePref.getGeofence(i + "");
                ActionItem lineQuickAction = new ActionItem(i, simpleGeofence.getmLocationName(), getResources().getDrawable(R.drawable.ic_launcher));
                lineSettingsQuickAction.addActionItem(lineQuickAction);
                // Marks the currently selected zone so the picker shows which one is active.
                if (geofencePref.getGeofenceSelected() == i) {
                    lineQuickAction.setSelected(true);
                }
            }
            lineSettingsQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                @Override
                public void onItemClick(QuickAction source, int pos, int actionId) {
                    SimpleGeofenceStore geofencePref = new SimpleGeofenceStore(FareCalculatorActivity.this);
                    // A new zone is accepted only when it differs from the current one and the
                    // driver is free; choosing the current zone or being busy gives a toast
                    // instead.
                    if (pos != geofencePref.getGeofenceSelected() && mProfile.getDriver_status().equalsIgnoreCase("free")) {
                        // The geofence service is stopped before the selection changes and started
                        // again after it, so it restarts with the new zone. In between the driver
                        // is marked outside any zone and the stored line position is cleared.
                        FareCalculatorActivity.this.stopService(new Intent(FareCalculatorActivity.this, LocationClientGeofenceService.class));
                        geofencePref.setGeofenceSelected(pos);
                        geofencePref.setIsDriverInGeofenceArea(false);
                        Setting mSettings = Util.loadUniquePreference(FareCalculatorActivity.this);
                        mSettings.lineOrder = "";
                        // The line broadcast makes lineNumberBroadcastReceiver refresh the label
                        // that shows the line position.
                        Intent intent = new Intent(
                                "sdei.Taxi.Tracker.LineBroadcast");
                        FareCalculatorActivity.this.sendBroadcast(intent);
                        Util.saveUniquePreference(FareCalculatorActivity.this, mSettings);
                        FareCalculatorActivity.this.startService(new Intent(FareCalculatorActivity.this, LocationClientGeofenceService.class));
                    } else if (pos == geofencePref.getGeofenceSelected()) {
                        Toast.makeText(getApplicationContext(), R.string.you_already_selected_line_msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.free_selected_line_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            lineSettingsQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            lineSettingsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SimpleGeofenceStore geofencePref = new SimpleGeofenceStore(FareCalculatorActivity.this);
                        // Checked again on each tap because the stored zones may have changed
                        // since onCreate built the picker.
                        if (geofencePref.getIsGeofenceEnabledFromWeb() && geofencePref.getTotalGeofence() > 0) {
                            lineSettingsQuickAction.show(v);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            lineSettingsText.setVisibility(View.INVISIBLE);
        }
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        refreshing = (TextView) findViewById(R.id.Refreshing);
        findViewById(R.id.nfc_transaction_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.show(v);
            }
        });
        available_fares = (Button) findViewById(R.id.nfc_addition_fees_menu);
        available_fares.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A new loader is built only when none is showing; the fetch request below is sent
                // in both cases.
                if (!mLoadDialog.isShowing()) {
                    mLoadDialog = new Dialog(FareCalculatorActivity.this);
                    mLoadDialog.setContentView(R.layout.dialog_layout_login);
                    // Tells the type-31 reply handler that the driver pressed the button, so an
                    // empty result shows the no-fares alert.
                    mProfile.available_fare_clicked = true;
                    mLoadDialog.setTitle(R.string.fetching_all_available_trips_);
                    // Arms the 10-second timeout that closes this loader if it is still showing by
                    // then.
                    setProgressTiming(FareCalculatorActivity.this);
                    mLoadDialog.setCancelable(true);
                    mLoadDialog.setCanceledOnTouchOutside(false);
                    // Back aborts the pending request and cancels the dialog; any other key falls
                    // through to the default handling.
                    mLoadDialog.setOnKeyListener(new Dialog.OnKeyListener() {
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
                    mLoadDialog.show();
                }
                Util.fetchAvailableTrip(
                        mProfile.getSettings().uniqueId, mSyncEngine, FareCalculatorActivity.this);
            }
        });
        findViewById(R.id.fare_history_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FareCalculatorActivity.this, FareHistory.class));
            }
        });
        mCurrentTripStatus = (Button) findViewById(R.id.status);
        mList = (ExpandableListView) findViewById(R.id.wallpaper_list);
        edt = (TextView) findViewById(R.id.trip_log_title);
        mFarePrice = (TextView) findViewById(R.id.fareprize);
        mTripStartTime = (TextView) findViewById(R.id.trip_start);
        mTripStatus = (TextView) findViewById(R.id.trip_status);
        mTripLogTitle = (TextView) findViewById(R.id.trip_log_title);
        btn_acceptall = (Button) findViewById(R.id.btn_acceptall);
        btn_acceptall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null array shows the no-trips toast. An empty array still prints as "[]",
                // which is not blank, so it is sent.
                if (mjsonArray != null) {
                    if (!mjsonArray.toString().trim().equals(""))
                        startAcceptingAllTrips(mjsonArray.toString());
                } else {
                    Toast.makeText(FareCalculatorActivity.this, R.string.no_trips_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        mLineOrderText = (TextView) findViewById(R.id.line_no_text);
        mProfile.setGoogleNavigationNotWorking(false);
        mCurrentTripStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status toggle works only when mDetails is null or empty; while any trip is
                // listed the tap does nothing.
                boolean isDetailsEmpty = false;
                if (mDetails != null && mDetails.isEmpty()) {
                    isDetailsEmpty = true;
                }
                if (mDetails == null || isDetailsEmpty) {
                    mLoadDialog = new Dialog(FareCalculatorActivity.this);
                    mLoadDialog.setContentView(R.layout.dialog_layout_login);
                    mLoadDialog.setTitle(R.string.update_driver_status_);
                    setProgressTiming(FareCalculatorActivity.this);
                    mLoadDialog.setCancelable(true);
                    mLoadDialog.setCanceledOnTouchOutside(false);
                    mLoadDialog.setOnKeyListener(new Dialog.OnKeyListener() {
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
                    mLoadDialog.show();
                    // mProfile.setStatus() supplies the status value that is sent; the reply is
                    // parsed as type 32, whose handler recolours the button from the profile
                    // status.
                    Util.setDriverStatus(mProfile.getSettings().uniqueId,
                            mProfile.getSettings().carNo,
                            mProfile.setStatus(), mSyncEngine, FareCalculatorActivity.this);
                }
            }
        });
        // Shows the accept-all button while trips wait for acceptance; otherwise showLineNumber
        // shows the driver's line position.
        lineNumberBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mjsonArray != null) {
                    if (mjsonArray.length() == 0) {
                        showLineNumber();
                    } else {
                        btn_acceptall.setVisibility(View.VISIBLE);
                        mLineOrderText.setVisibility(View.GONE);
                    }
                } else {
                    showLineNumber();
                }
            }
        };
        // A local broadcast reruns the resume work, so other components can make this screen
        // reload its data without it being paused and resumed.
        localBroadcastReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    callResumefeature();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Plays the notification sound on request; a failure is logged so the receiver never
        // throws.
        ringtoneBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    Util.playDefaultNotificationSound(FareCalculatorActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }


	/**
	 * REQUEST_CONNECT_DEVICE is the request code matched in onActivityResult to read the chosen device address.
	 */
	protected void startdeviceSelectionActivity(){
		Intent serverIntent = new Intent(this, DeviceListActivity.class);
		startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
	}


	/**
	 * Restores the radio settings saved in preferences into the profile, so the radio can be set
	 * up before fresh settings come from the server.
	 */
	private void fetchPreviousdetails() {
		RadioSettingsDetails radio = Util.loadRadioDetalsFromPreferences(this);
		mProfile.setRadioSettings(radio);
	}


	/*
	 * Will set Tab Layout pushButton based on orientation
	 */
	private void updatePTT(Configuration newConfig) {
		// Landscape uses the wide bar and its text button, portrait the single button. Each branch
		// binds this activity as the touch listener and resets the visible views to the
		// not-talking colour.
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



	/**
	 * Handles results from the payment screen (codes 21 and 23) and the device picker. Any result
	 * other than RESULT_OK is ignored, and tempAddressDetails is rebuilt from the profile before
	 * any case runs, so positions in the result match the current list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			tempAddressDetails = reverseList(mProfile.getPushAddressDetails());
			PushAddressDetails pushADetails;
			switch(requestCode)	{
			// Code 21: a credit payment marks the trip completed and opens the card screen; any
			// other method only refreshes the price label and the list.
			case 21:
				String payment_method = data.getStringExtra("PaymentType");
				pushADetails = data.getParcelableExtra("pushDetail");
				if(payment_method.equalsIgnoreCase("Credit")){
					updateGeneralList(pushADetails, true, "3",-2);					
					Util.StartCreditCardACtivity(this);
				}else{
					// -2 is the default when the result has no group position; in that case the
					// price label is left as it was.
					int position =data.getIntExtra("GroupPosition", -2);
					if (position!=-2) {
						mFarePrice.setText("$ "+Util.scaleDecimal(Util.TwoDecimalPlaces(Float.parseFloat(tempAddressDetails.get(position).getPrice()))));
					}
					mProfile.isCurrentProcessinginProcess = true;
					setAdapter(tempAddressDetails);
				}
				break;

				// Code 23 is the main payment path. The whole case runs in one try block, so a
				// missing extra or a bad index only logs and leaves the list as it was.
				case 23:
					//				payment
					try {					
						mProfile.isCurrentProcessinginProcess = true;
						payment_method = data.getStringExtra("PaymentType");
						pushADetails = data.getParcelableExtra("pushDetail");
						int positionForOnlyPayByDriver = -2;
						// A pay-by-driver result carries its amounts in static Const fields. They
						// are copied onto the trip and then cleared, so a later payment cannot
						// pick up old values.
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
							
							 // Looks for the paid trip in the list by id. If it is missing it is
							 // appended and its new index used; example: a list of 3 without the
							 // trip gets it at index 3.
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
						
						// The pay-by-driver flag is cleared before the credit path so the next
						// result is not treated as pay-by-driver.
						if(payment_method.equalsIgnoreCase("Credit")){
							Const.isPayByDriver = false;
							updateGeneralList(pushADetails, true, "3",-2);					
							Util.StartCreditCardACtivity(this);
						}else if(payment_method.equalsIgnoreCase("Cash")){
							String price = data.getStringExtra("Price");
							// groupPosition keeps the position from the payment screen, while the
							// local position may be replaced by the pay-by-driver index.
							int position =data.getIntExtra("GroupPosition", -2);
							groupPosition = position;
							if (Const.isPayByDriver) {
								position = positionForOnlyPayByDriver;
								Const.isPayByDriver = false;
							}
							if (position!=-2) {
								mFarePrice.setText("$ "+Util.scaleDecimal(Util.TwoDecimalPlaces(Float.parseFloat(tempAddressDetails.get(position).getPrice()))));
							}

							// The loader stays up until the save-payment reply, parsed as type 18,
							// dismisses it, or the 10-second timeout does.
							mLoadDialog = new Dialog(this);
							mLoadDialog.setTitle(R.string.sending_message);
							setProgressTiming(this);
							mLoadDialog.setContentView(R.layout.dialog_layout_login);
							mLoadDialog.setCancelable(true);
							mLoadDialog.setCanceledOnTouchOutside(false);
							mLoadDialog.show();

							String input_method ="cash";
							// Server trips send their id in the first id argument and local trips
							// in the second, with the other left empty; all other arguments match.
							// The Price extra is sent in both amount positions.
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
							// Makes the next trip-log reply offer the join-line prompt after this
							// voucher payment.
							Const.isPaymentDoneByCreditCardAndVoucher =true;

							// A prefilled voucher is saved straight away with the stored total;
							// otherwise nothing is saved here and the trip log is fetched again
							// instead.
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
				// Saves the chosen device address so the bluetooth menu item treats the device as
				// paired next time.
				case REQUEST_CONNECT_DEVICE:
					if (resultCode == RESULT_OK){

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
	 * Copies the vehicle request and extra passenger count from additionalSettings onto the trip
	 * at the given position, found in mDetails by id, then republishes the list and redraws. If
	 * the id is not found only the failure toast is shown.
	 */
	private void upDateAdditionalFee(int mCurrentCollapsePos) {
		String pushId = tempAddressDetails.get(mCurrentCollapsePos).getId();
		int i = 0;
		boolean flagStatus = false;
		// Linear search by id. i ends at the match when flagStatus is true and equals the list
		// size otherwise, which is why i is used only after the flag check.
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
	 * Applies a status change for the trip at position flag in tempAddressDetails to the mDetails
	 * entry with the same id. With status true the trip is closed: drop-off data, price and
	 * additional fees are copied and its status set to "3". With false its start point is copied
	 * and it is marked started. Both paths publish mDetails and rebuild the reversed list, so any
	 * index into the old tempAddressDetails is stale afterwards. The flag parameter hides the
	 * static field of the same name.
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
				// Example of the fallback: drop-off coordinates 40.7 and -74.0 are stored as the
				// text "40.7,-74.0".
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
				// The price is parsed as a float, so an empty or non-numeric price throws
				// NumberFormatException out of this method.
				mDetails.get(i).setPrice(Util.scaleDecimal(Util.TwoDecimalPlaces(Float.parseFloat(price))));
				mDetails.get(i).setTripStatus(false);
				mDetails.get(i).setStatus("3");
				mDetails.get(i).setPickup_cross_street(tempAddressDetails.get(flag).getPickup_cross_street());
				setBackGroundStatus();
				
				 // Folds in any wait, stop and toll amounts recorded for this trip, then puts the
				 // same object back into both lists.
				 PushAddressDetails  pushAddressDetailsObj = setWaitAndStopTimeFromAdditionalFees(mDetails.get(i));
				mDetails.set(i, pushAddressDetailsObj);
				tempAddressDetails.set(flag, pushAddressDetailsObj);
				// Reset so the next closing stores coordinates unless a new address lookup sets it
				// again.
				droppOffStatus = false;
				updateTripStatusIcon(flag);
				mProfile.setPushAddressDetails(mDetails);
				tempAddressDetails = reverseList(mDetails);
				setAdapter(tempAddressDetails);
			}else{
				mDetails.get(i).setStartLat(tempAddressDetails.get(flag).getStartLat());
				mDetails.get(i).setStartLng(tempAddressDetails.get(flag).getStartLng());
				// A trip with status "5" is not marked started here; any other status is.
				if (!mDetails.get(i).getStatus().equals("5"))
					mDetails.get(i).setTripStatus(true);
				// red_uncheck is the background this file uses whenever the driver has an active
				// trip.
				mCurrentTripStatus.setBackgroundResource(R.drawable.red_uncheck);
				updateTripStatusIcon(flag);
				mProfile.setPushAddressDetails(mDetails);
				tempAddressDetails = reverseList(mDetails);
				setAdapter(tempAddressDetails);
			}
		}
	}

	
	/**
	 * Looks up the trip by id in the static wait/stop rate list and copies any non-zero wait, stop
	 * and toll totals onto it, each passed through Util.TwoDecimalPlaces. It returns the object it
	 * was given, changed in place. With no matching entry it is returned unchanged; an exception
	 * stops further copying and is logged. Setting any amount raises isWaitTimeEnteredByDriver,
	 * which updateTripStatusIcon consumes.
	 */
	private PushAddressDetails setWaitAndStopTimeFromAdditionalFees(PushAddressDetails mTempPushAddressDetails){
		PushAddressDetails  mPushAddressDetail = mTempPushAddressDetails;

		try {
			for (int i = 0; i < Const.sWaitStopRateList.size(); i++) {
				WaitStopRateDataModel mWaitStopRateDataModel = Const.sWaitStopRateList.get(i);
				// The trip's id is trimmed before comparing; the rate entry's id is used as
				// stored.
				if (mPushAddressDetail.getId().trim().equals(Const.sWaitStopRateList.get(i).getTrip_id())) {
					
					double  totalWaitAmount = 0.0, totalStopAmount = 0.0, totalTollAmount = 0.0;
					// Empty strings count as zero and only filled amounts are parsed. Example:
					// wait "", stops "2.50" and toll "0" give only a stop amount of 2.5.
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
					// Only the first matching rate entry is used.
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mPushAddressDetail;
	}

	
	/**
	 * True resets and shows the summary header through clearTopStatus; false hides it, as
	 * UpdateListData does when there are no trips.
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


    /**
     * Runs one of several server requests behind a progress dialog, chosen by driverProfileUpdate:
     * 6 requests the driver profile, 2 starts the Util.setUpMap request used for a new trip or a
     * server-trip pickup, and 13 starts the drop-off distance task for the trip at flag. Codes 2
     * and 13 hide the cancel link and arm the 10-second timeout; 9 only sets a title and sends
     * nothing.
     */
    private void Logout(int driverProfileUpdate) {
        mLoadDialog = new Dialog(this);
        mLoadDialog.setContentView(R.layout.dialog_layout_login);
        TextView mCancel = (TextView) mLoadDialog
                .findViewById(R.id.cancel);
        switch (driverProfileUpdate) {
            case 2:
            case 13:
                mCancel.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        // Where the cancel link is visible, it aborts the pending request through canceltask.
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

        // Nothing is sent without a device id; the toast at the end covers that case.
        String uniqueId = TaxiTrackerProfile.getInstance().getSettings().uniqueId;
        if (uniqueId != null) {

            if (!mLoadDialog.isShowing()) {
                mLoadDialog.show();
            }

            // Binding is asynchronous: mSyncEngine stays null until onServiceConnected runs, which
            // happens after this method returns.
            if (mSyncEngine == null) {
                mIsBound = bindService(new Intent(FareCalculatorActivity.this,
                        SyncService.class), mConnection, Context.BIND_AUTO_CREATE);
            }
            switch (driverProfileUpdate) {
                case 6:
                    Util.DriverProfile(this, mSyncEngine, uniqueId,
                            "sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_FARE_UPDATE_SUCESS", this);
                    break;
                case 2:
                    // The location manager is fetched once and reused. Any earlier pending request
                    // is cancelled before the new one replaces mRouteTaskId.
                    if (mLocationManager == null)
                        mLocationManager = getLocationManager();
                    if (mRouteTaskId != null)
                        Util.cacelTask(mSyncEngine, mRouteTaskId);
                    mRouteTaskId = Util.setUpMap(mLocationManager, this,
                            mSyncEngine, true);
                    break;
                case 13:
                    if (mLocationManager == null)
                        mLocationManager = getLocationManager();

                    if (mRouteTaskId != null)
                        Util.cacelTask(mSyncEngine, mRouteTaskId);
                    // The distance task keeps no request id, so the cancel link and Back key have
                    // nothing to abort while it runs.
                    mRouteTaskId = null;
                    try {
                        // The pickup point stored on the trip is the start of the distance;
                        // checkDestinationLatLong first fills a missing drop-off from the device
                        // position.
                        double actual_picklat = tempAddressDetails.get(flag).getStartLat();
                        double actual_picklng = tempAddressDetails.get(flag).getStartLng();
                        checkDestinationLatLong();
                        GoogleDistanceAtDropoff googleTask = new GoogleDistanceAtDropoff(this, this, actual_picklat, actual_picklng,
                                tempAddressDetails.get(flag).getDropLat(), tempAddressDetails.get(flag).getDropLng());
                        // From API 11 AsyncTask.execute runs tasks one at a time, so the thread
                        // pool is used to run this beside other tasks.
                        if (Build.VERSION.SDK_INT >= 11) {
                            googleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else
                            googleTask.execute();
                    } catch (Exception e) {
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
     * Aborts the pending request if there is one, forgets its id and cancels the loader.
     * mLoadDialog must not be null; onCreate creates one, so that holds after creation.
     */
    protected void canceltask() {
        if (mRouteTaskId != null) {
            Util.cacelTask(mSyncEngine, mRouteTaskId);
        }
        mRouteTaskId = null;
        mLoadDialog.cancel();
    }


    /**
     * Reads the system location service into the field and returns it.
     */
    private LocationManager getLocationManager() {
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager == null) {
            getLocationManager();
        }
        return mLocationManager;
    }


    /**
     * Adds the profile's prepared new trip to mDetails unless isPushData is set, publishes the
     * list and redraws. Without push data it then runs updateTripStatus on position 0 of the
     * reversed list, which is the trip just appended. Any exception ends the method without a
     * message.
     */
    private void newTripStart(boolean status, boolean isPushData) {

        // flag is reset to 0 first so later callbacks act on the newly added trip, which is first
        // in the reversed list.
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


    /**
     * Sends the card payment kept in the profile again, field by field, to the save-payment
     * request. The trip-log reply handler calls it while a transaction id is still stored, and the
     * type-9 and type-18 handlers clear those details after a success.
     */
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


    /**
     * Shows the summary header with its texts emptied; any exception is logged.
     */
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
     * Makes sure radio settings exist and, when allowed, connects the radio. With no settings, or
     * settings whose server is empty, it asks the service for them. With a server it connects when
     * asked or on the first attempt after new settings arrived, clearing that one-time flag. Last,
     * it sets this activity as the radio connection's listeners so its events update this screen.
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
     * When the trip at flag has both a zero drop-off latitude and a zero drop-off longitude, fills
     * both from Util.setup's device position, if location services are available and a position is
     * returned. A trip with only one zero coordinate is left as it is.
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



    /**
     * Sends the prepared new trip's start point, pickup time, id and pickup address, with the car
     * number, to the save-new-trip request. A WS_SAVE_NEW_TRIP_SUCESS reply is parsed as type 16,
     * whose handler calls newTripStart.
     */
    public void startNewTripGenerator() {
        PushAddressDetails mAddressDetails = mProfile.getNewTripValues();
        Util.saveNewTripTask(mAddressDetails.getStartLat(), mAddressDetails.getStartLng(), mSyncEngine, this,
                mAddressDetails.getCurrentPickupDateTime(), mAddressDetails.getId(), mAddressDetails.getPickup_address(), mProfile.getSettings().carNo, this);
    }


    /**
     * Runs once a fare is known for the trip at flag while its status is "5" or "4": stores the
     * total as its price, may close it, then picks the payment step from the trip type. Bookings
     * paid in cash open the payment screen; kiosk trips stop here; other trips send a voucher
     * payment for one account number, show the server's fare estimate first, or open the payment
     * screen. Example: a booking not paid in cash does nothing after the price is stored.
     */
    public void CalculatedPrice(int flag, String Total, boolean status) {
        if (tempAddressDetails.size() > 0 && (tempAddressDetails.get(flag).getStatus().equals("5")
                || tempAddressDetails.get(flag).getStatus().equals("4"))) {
            checkbgdriverstatus();
            droppOffStatus = true;
            String Tota = Total;
            Log.e(TAG, Tota + "::total and tripStatus" + tempAddressDetails.get(flag).isTripStatus() + ":<status> " + status);
            tempAddressDetails.get(flag).setPrice(Tota);
            // With status false the trip is closed here; with true only the price is stored.
            if (!status)
                updateTripStatus(flag, tempAddressDetails.get(flag).isTripStatus());
            setBackGroundStatus();
            String type_of_trip = tempAddressDetails.get(flag).getprocess_type();
            String passenger_payment_method = tempAddressDetails.get(flag).getPassenger_payemnt_method();
            // The payment screen is opened with code 23, the code onActivityResult handles as a
            // payment result.
            if (type_of_trip.equalsIgnoreCase("booking")) {
                if (passenger_payment_method.equalsIgnoreCase("cash")) {
                    Util.startPaymentActivity(this, groupPosition, pushDetail, 23);
                }

            } else if (!type_of_trip.equalsIgnoreCase("kiosk")) {
                // pushDetail is set together with flag by StartPaymentTask and DroffOffMethod, so
                // it normally refers to the same trip as tempAddressDetails at flag.
                if (pushDetail.getAccount_no().equalsIgnoreCase("karhoo")) {
                    sendVoucherRequestForKarhoo();
                } else {
                    // An estimate text from the save-trip reply is shown first and the payment
                    // screen opens when the driver taps OK; null and empty both skip the estimate.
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


    /**
     * Shows the server's fare estimate in a dialog that can't be cancelled, so OK is the only way
     * on; OK opens the payment screen for groupPosition with code 23.
     */
    private void showDialogHowfareCalculated() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.fare_estimate_title);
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
     * Stores a distance on the trip at flag in tempAddressDetails and on the mDetails entry whose
     * id equals tripId, then publishes mDetails. The two lists share trip objects, so both writes
     * usually reach the same trip. If no id matches neither list is changed, but the profile is
     * still updated.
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
     * Computes the distance from the trip's start point to the given drop-off with Util.distance
     * using the "K" unit code, stores it, warns when it rounds to zero, and sends the save-trip
     * request. For bookings the additional fees are folded in first, so the saved wait and stop
     * values include them.
     */
    public void CalculateDistanceWithLatLng(double destLat, double destLng) {
        Log.e(TAG, tempAddressDetails.get(flag).getStartLat() + "::" + tempAddressDetails.get(flag).getStartLng() + ":::" + destLat + "::::" + destLng);
        checkDestinationLatLong();
        double distance = Util.distance(tempAddressDetails.get(flag).getStartLat(), tempAddressDetails.get(flag).getStartLng(), destLat, destLng, "K");
        Log.e(TAG, ":::" + distance);
        setDistance("" + twoDForm.format(distance));
        String newdistance = twoDForm.format(distance);
        // twoDForm turns any distance under 0.005 into "0", which is what triggers the warning;
        // the trip is still saved afterwards.
        if (newdistance.equalsIgnoreCase("0.00") || newdistance.equals("0")) {
            Util.showAlert_Payment(this, getString(R.string.message), "No Distance found!");
        }
        // Aborts any earlier request and closes the loader before the save request replaces
        // mRouteTaskId.
        canceltask();
        if (tempAddressDetails.get(flag).getprocess_type().toLowerCase().equals("booking")) {
            tempAddressDetails.set(flag, setWaitAndStopTimeFromAdditionalFees(tempAddressDetails.get(flag)));
        }
        // Server trips pass their id in the second id slot together with the active pickup
        // address; local trips pass their id in the first slot together with the original pickup
        // address.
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


    /**
     * Adapter callback that sends a trip status update behind a cancellable loader, passing cancel
     * where DroffOffMethod passes a status code. It marks a process as running, which the cancel
     * link and Back clear, and sets positionOfSelectedGroup to 1 so the next adapter rebuild
     * expands group 1.
     */
    @Override
    public void startTracker(View v, String cancel, String pickUpAddress, String dropOffAddress, String pickUpTime, String trip_id) {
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
        // The returned handle is kept so the cancel link and Back can abort this update.
        mRouteTaskId = Util.updaterTripStatusTask(mSyncEngine, trip_id, cancel, true, pickUpAddress, dropOffAddress
                , "", pickUpTime, mProfile.getSettings().carNo, mProfile.getPendingTripOrNot(), "", "", this);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }


    /**
     * Undoes what onResume and callResumefeature set up: the line receiver, the service binding,
     * the sync receiver and the profile's receiver. Each unregister here needs a matching register
     * from the last resume, since unregistering a receiver that is not registered throws.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(lineNumberBroadcastReceiver);
        // mDetails is saved to the profile first so other screens see the latest list.
        if (mDetails != null)
            mProfile.setPushAddressDetails(mDetails);
        doUnbindService();
        unregisterReceiver(mSyncReceiver);
        mProfile.unregisterReceiver();

        TaxiTrackerProfile.getInstance().setWidgetNotWorking(false);

    }


    /**
     * Shuts down sound and the radio connection and cancels its task. Any exception, such as from
     * a missing connection, is logged and skips the remaining steps.
     */
    public void stopPTT() {

        try {
            if (mProfile.soundIo != null)
                mProfile.soundIo.shutdown();
            mProfile.serverComm.shutdown();
            mProfile.serverCommTask.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void doUnbindService() {
        // Unbinds whenever a bind succeeded, whether or not the service connected. Unbinding when
        // not bound would throw.
        if (mIsBound) {
            unbindService(mConnection);
            mIsBound = false;
        }
    }


    /**
     * Registers the two local receivers and, unless the app is locked, prompts to turn on GPS when
     * it is off, clears the profile's bluetooth flag and routes audio to the earpiece. A locked
     * app goes to the lock screen instead.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(localBroadcastReciever, new IntentFilter("sdei.Taxi.Tracker.LocalBroadcast"));
        LocalBroadcastManager.getInstance(this).registerReceiver(ringtoneBroadcastReceiver, new IntentFilter("sdei.Taxi.Tracker.RingtoneFor1to1"));
        // The lock status is the text "1" when locked; any other value counts as unlocked.
        if (mProfile.getAppLockStatus().equalsIgnoreCase("1")) {
            Util.Lock_UnlockActivity(FareCalculatorActivity.this);
        } else {
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = mLocationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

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


    /**
     * Releases the local receivers registered in onStart and stops the location listener kept in
     * Util.listener.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReciever);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ringtoneBroadcastReceiver);
        if (mLocationManager != null)
            mLocationManager.removeUpdates(Util.listener);
    }


    /**
     * From API 33 a receiver registered at run time must state whether other apps may send to it;
     * this one is not exported, so only this app's broadcasts reach it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(lineNumberBroadcastReceiver, new IntentFilter("sdei.Taxi.Tracker.LineBroadcast"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(lineNumberBroadcastReceiver, new IntentFilter("sdei.Taxi.Tracker.LineBroadcast"));
        }
        // callResumefeature registers the sync receiver and binds the service; onPause undoes
        // both.
        callResumefeature();

    }


    /**
     * Registers mSyncReceiver for the reply actions the sync service sends to this screen, plus
     * power and shutdown actions, then binds the service. The engine can only be used after
     * onServiceConnected, which then starts the trip-log fetch.
     */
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
        FareFilter.addAction("android.intent.action.ACTION_SHUTDOWN");
        FareFilter.addAction("android.intent.action.REBOOT");
        FareFilter.addAction("sdei.Taxi.Tracker.service.sync.ACCEPT_ALL_TRIP");
        FareFilter.addAction("sdei.Taxi.Tracker.service.sync.UPDATE_TRIP_STATUS");
        FareFilter.addAction("sdei.Taxi.Tracker.service.sync.GET_DRIVER_STATUS");
        FareFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        FareFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        FareFilter.addAction("FinishDialog");
        FareFilter.addAction("sdei.Taxi.Tracker.service.sync.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION");
        // Not exported on API 33 and later, as for the line receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mSyncReceiver, FareFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mSyncReceiver, FareFilter);
        }
        mProfile.registerReceiver();
        additionalSettings = mProfile.getAdditionalSetting();
        // Binding on every resume pairs with doUnbindService in onPause.
        mIsBound = bindService(new Intent(FareCalculatorActivity.this,
                SyncService.class), mConnection, Context.BIND_AUTO_CREATE);
    }



    /**
     * Reloads the list from the profile and redraws it. With trips present the status button is
     * checked against them; with none the header is hidden, and if fetchAvialbleTrip is set an
     * available-trip fetch starts once and the flag is cleared.
     */
    private void UpdateListData() {

        mDetails = mProfile.getPushAddressDetails();
        tempAddressDetails = reverseList(mDetails);
        setAdapter(tempAddressDetails);
        if (mDetails != null && mDetails.size() != 0) {
            checkbgdriverstatus();
        } else {
            TripItemVisibility(false);
            setBackGroundStatus();

            // The loader is built only when none is showing, but the fetch below is sent in both
            // cases.
            if (fetchAvialbleTrip) {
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


    /**
     * The first call builds the adapter and attaches it through getAddress; later calls only give
     * the existing adapter new group and child data and notify it.
     */
    private void setAdapter(List<PushAddressDetails> tempAddressDetails) {

        if (mAdapter != null) {
            mAdapter.setData(createGroupData(tempAddressDetails),
                    createChildData(tempAddressDetails));
            mAdapter.notifyDataSetChanged();
        } else {
            getAddress(tempAddressDetails);
        }
    }


    /**
     * Creates the adapter for the given trips, sets this activity as its property callback and
     * attaches it. Group clicks are consumed so a tap does not toggle a group; expansion is
     * changed through collapseOtherGroup.
     */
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

        // A group is expanded again only when one was expanded before, and it uses
        // positionOfSelectedGroup, not the stored position.
        if (mCurrentCollapsePos != -1)

            collapseOtherGroup(positionOfSelectedGroup);

    }


    /**
     * Adapter callback for a tapped trip: refreshes the header for it, records it as
     * groupPosition, collapses every other group, then toggles this one. Collapsing an expanded
     * group sets mCurrentCollapsePos to -1; expanding scrolls to it and records its position.
     */
    @Override
    public void collapseOtherGroup(int groupPos) {

        try {
            updateTripStatusIcon(groupPos);
            groupPosition = groupPos;
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {

                if (i != groupPos) {

                    if (mList.isGroupExpanded(i))
                        mList.collapseGroup(i);
                }
            }

            // Tapping the open group again closes it, so the header keeps the tapped trip while no
            // group is expanded.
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



    /**
     * Builds one map per trip for the group rows. Every key holds the trip object itself, and
     * "trip_address" also carries the list size. The no-show key is added only when that setting
     * is "1", so groups have no data for that view otherwise.
     */
    private List<Map<String, ?>> createGroupData(List<PushAddressDetails> mTripLists) {
        List<Map<String, ?>> group_list = new ArrayList<Map<String, ?>>();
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

            // The setting is trimmed before comparing, so " 1" also turns the no-show view on.
            if (mSettings.no_show_button_enable.trim().equals("1"))
                data_map.put("no_show_btn", mTrlist);

            group_list.add(data_map);
        }
        return group_list;
    }


    /**
     * Returns a new list with the same objects in reverse order and leaves the input unchanged.
     * Example: [A, B, C] gives [C, B, A], so index i maps to size-1-i. A null input throws
     * NullPointerException.
     */
    public static List<PushAddressDetails> reverseList(List<PushAddressDetails> mDetails) {

        List<PushAddressDetails> tempAddressDetails = new ArrayList<>();
        for (int j = mDetails.size() - 1; j >= 0; j--) {

            tempAddressDetails.add(mDetails.get(j));

        }
        return tempAddressDetails;
    }


    /**
     * Builds one child row per trip and, as side effects, rebuilds the profile's comma-joined id
     * list and mjsonArray of trips awaiting acceptance, then shows either the accept-all button or
     * the line label. Each optional label is added only when its value is not blank, so the
     * adapter gets no data for missing rows.
     */
    private List<List<Map<String, ?>>> createChildData(List<PushAddressDetails> mTripLists) {

        List<List<Map<String, ?>>> child_list = new ArrayList<List<Map<String, ?>>>();
        int i = 0;
        mProfile.setOneToOneIDs("");
        mjsonArray = new JSONArray();
        for (PushAddressDetails mTrlists : mTripLists) {
            List<Map<String, ?>> child_detail_list = new ArrayList<Map<String, ?>>();

            // The inner loop visits every trip but acts only when j equals i, so each trip gets
            // exactly one map, built from itself.
            int j = 0;
            String tripIDs = mProfile.getOneToOneIDs();
            for (PushAddressDetails mTrlist : mTripLists) {
                if (i == j) {

                    Map<String, Object> data_map = new HashMap<String, Object>();

                    // Ids are appended with a leading comma; example: trips 7 and 9 give ",7,9"
                    // after the reset to "" above.
                    mProfile.setOneToOneIDs(tripIDs + "," + mTrlist.getId());

                    // Trips with status "0" go into the accept-all request with the device id and
                    // car number added to their own fields.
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


                    // The drop-off stays hidden for a status "0" trip of order type "1" unless the
                    // setting to show it for those trips is on.
                    if (isNeedToShowLabel(mTrlist.getDropoff_address())) {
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


                    // The telephone row also needs the trip's show-telephone flag to be "1".
                    if (mTrlist.getShow_telephone().equals("1")) {
                        if (isNeedToShowLabel(mTrlist.getTelephone())) {
                            data_map.put("telephone", "Telephone No : " + (!mTrlist.getTelephone().equalsIgnoreCase("") ? mTrlist.getTelephone() : "N/A"));
                        }
                    }


                    // Pickup time is always shown, with "N/A" for an empty time.
                    data_map.put("pickup_time", "P/U " + getString(R.string.time_label) + " : " + (!mTrlist.getPickup_time().equalsIgnoreCase("") ? mTrlist.getPickup_time() : "N/A"));
                    int i1 = Integer.parseInt(!mTrlist.getAmt_of_passengers().trim().equalsIgnoreCase("") ? mTrlist.getAmt_of_passengers() : "0");
                    i1 += mTrlist.getExtraPassenger();


                    Log.e("Geting cross street Jordan >>> ", mTrlist.getPickup_cross_street() + ":::");


                    if (isNeedToShowLabel(mTrlist.getPickup_cross_street())) {
                        // The outer loop's trip is the same object as the inner one here, because
                        // this block only runs when j equals i.
                        data_map.put("cross_street", "C/S : " + mTrlists.getPickup_cross_street());
                    }


                    String price_value;
                    // An empty price shows as "0.00"; any other value is parsed with
                    // Float.parseFloat, so a non-numeric price throws.
                    if (!mTrlist.getPrice().equalsIgnoreCase(""))
                        price_value = Util.scaleDecimal(Util.TwoDecimalPlaces(Float.parseFloat(mTrlist.getPrice())));
                    else
                        price_value = "0.00";
                    data_map.put("price", getString(R.string.price_label) + " : $" + price_value);

                    if (isNeedToShowLabel(mTrlist.getDetails())) {
                        data_map.put("details", getString(R.string.detail_label) + " : " + (!mTrlist.getDetails().equalsIgnoreCase("") ? mTrlist.getDetails() : "N/A"));
                    }

                    // These keys carry the trip object itself rather than text, for the child's
                    // button views.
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

        // After every rebuild the toolbar shows accept-all if any trip awaits acceptance, and the
        // line label otherwise.
        if (mjsonArray.length() > 0) {
            btn_acceptall.setVisibility(View.VISIBLE);
            mLineOrderText.setVisibility(View.GONE);
        } else {
            showLineNumber();
        }


        return child_list;
    }


    /**
     * True only for a non-null string with some non-whitespace text. Example: null, "" and "  "
     * give false; " a" gives true.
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


	/**
	 * Maps each data key to a view id in the row layouts; the from and to arrays pair by index, so
	 * their orders must match.
	 */
	private TripAddressAdapter createTransactionAdapter(
			List<PushAddressDetails> mTripLists) {

		String[] groupFrom = { "trip_time", "trip_address",
				"top", "no_show_btn" };
		int[] groupTo = { R.id.trip_time,
				R.id.trip_address, R.id.top, R.id.no_show_btn };
		// button_layout, trip_accept and trip_cancel pair with the trip_accept, trip_cancel and
		// button_layout views, so each of those views gets the trip object, since all three keys
		// hold it.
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


	/**
	 * Adapter callback for the accept/cancel button: records the trip and its position, then opens
	 * the context menu on that view, but only when that position still holds the same trip.
	 */
	@Override
	public void CancelAndAcceptButton(int group, View view,
			final PushAddressDetails pushADetails) {
		tripId = pushADetails.getId();
		flag = group;
		if (tripId.equals(tempAddressDetails.get(group).getId())) {

			registerForContextMenu(view);
			// Choices from this menu reach onContextItemSelected, which passes them to the default
			// handling.
			openContextMenu(view);

		}

	}


	@Override
	public void setRelativeLayoutPostion(int group, TripList mTripList) {

	}


	/** When the Group get Edited and Update to the database in Trip List */
	public void updateGeneralList(PushAddressDetails taskId,
			boolean canceledStatus, String status, int groupPosition) {
		// Looks up the trip in mDetails by id, then either sets the given status on it or removes
		// it, and publishes the result.
		int i = 0;
		String pushId = taskId.getId();
		// This local flag hides the static flag field inside this method.
		boolean flag = false;
		for (PushAddressDetails mPuDetails : mDetails) {
			
			// The status button is recoloured for each trip visited, so it ends up reflecting the
			// matched trip or, with no match, the last trip.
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

		// A completed card or voucher payment offers the join-line prompt once here and the flag
		// is cleared.
		if (Const.isPaymentDoneByCreditCardAndVoucher) {
			Const.isPaymentDoneByCreditCardAndVoucher = false;
			mIsGeofenceDialogShowOnce = false;
			showAddMeLineDialog();
		}

		if (mDetails == null) {
			setBackGroundStatus();
		}
		
		// canceledStatus true sets the given status on the trip; false removes it from mDetails,
		// as the payment replies do for a paid trip.
		if (flag) {
			if (canceledStatus) {
				mDetails.get(i).setStatus(status);
			} else {
				mDetails.remove(i);
			}
		}

		// The reversed copy and the profile list are both rebuilt from mDetails so all three agree
		// before the redraw.
		tempAddressDetails = reverseList(mDetails);
		mProfile.setPushAddressDetails(mDetails);
		setAdapter(tempAddressDetails);
	}


	@Override
	public void StartNavigation(PushAddressDetails pushADetails,
			int groupPositioin) {
		
		String pickup_address = pushADetails.getPickup_address();
		String dropoff_address = pushADetails.getDropoff_address();
		
		// A drop-off of exactly "NA" marks navigation unusable for this trip and opens the default
		// navigation; any other drop-off lets the driver pick a destination in a dialog.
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


	/**
	 * Dialog with three choices: the cash_paymet view navigates to the pickup, credit_payment to
	 * the drop-off, and credit_cancel closes it. startAddress and endAddress are only logged; the
	 * destinations are read from the trip.
	 */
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
				
				// A started trip goes to its active pickup address; otherwise the active pickup
				// address is used when it is longer than one character, else the original pickup
				// address.
				if (pushADetails.isTripStatus()) {
					Util.startFareNavigationActivity(pushADetails.getActive_pickup_address(), FareCalculatorActivity.this);
				}else{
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
				// A drop-off of one character or less, or "NA" in any case, falls back to the
				// default navigation and marks navigation unusable for this trip.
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

		if (!mLoginDlg.isShowing()) {
			mLoginDlg.show();
		}

	}


	/**
	 * On OK, the trip at flag is given status "3" through updateGeneralList and the dialog closes.
	 */
	public void showAlert(Context cntct, String title,
			String msg) {
		new AlertDialog.Builder(cntct).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.ok_btn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								updateGeneralList(
										tempAddressDetails.get(flag), true,
										"3", -2);
								tempAddressDetails.get(flag).setStatus("3");
								dialog.dismiss();
							}

						})
				.create().show();
	}


	/**
	 * Adapter callback for the payment button. It records the trip as the current one, then acts
	 * by status: "3" opens payment unless already paid, "1" once started or "4" goes through
	 * DroffOffMethod, and anything else shows that payment needs a pickup first. Nothing happens
	 * if that position no longer holds the trip.
	 */
	@Override
	public void StartPaymentTask(View v, int groupPositioin,
			PushAddressDetails pushADetails) {
		mProfile.setTransaction_details(getResources().getString(
				R.string.trip_log));
		groupPosition = groupPositioin;
		tripId = pushADetails.getId();
		flag = groupPositioin;

		pushDetail = pushADetails;
		if (tripId.equals(tempAddressDetails.get(flag).getId())) {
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

		// Status "0": the status becomes "1" locally and the push notification screen opens;
		// nothing is sent to the server here.
		if (tempAddressDetails.size() > 0
				&& tempAddressDetails.get(flag).getStatus().equals("0")) {
			// Set status to 1
			tempAddressDetails.get(groupPosition).setStatus("1");
			Util.StartPushNotification(FareCalculatorActivity.this);
		} else if (tempAddressDetails.size() > 0
				&& tempAddressDetails.get(flag).getStatus().equals("1")) {
				// Status "1": shows a loader without a cancel link, texts a kiosk passenger when a
				// phone number is present, and sends status "5" to the server. The local status
				// stays "1" until the reply and the refetch that follows.
				mLoadDialog = new Dialog( FareCalculatorActivity.this );
				mLoadDialog.setContentView( R.layout.dialog_layout_login );
				  
				  TextView mCancel = (TextView)mLoadDialog.findViewById(R.id.cancel);
				  mCancel.setVisibility(View.INVISIBLE);
				  
				  setProgressTiming(this);
				  mLoadDialog.setTitle(R.string.sending_info_to_passenger_msg);
				 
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
			
			
				// The arrival text carries the car number and driver name and goes to
				// Util.postData with the trimmed phone number; the returned data is only logged.
				if(tempAddressDetails.get(groupPositioin).getprocess_type().equalsIgnoreCase("KIOSK") && 
						!tempAddressDetails.get(groupPositioin).getTelephone().equals("")){
					String message = String.format("Your vehicle has arrived. It is car# "+mProfile.getSettings().carNo+
							". Driver's name is "+mProfile.getSettings().driver_name+". Please come outside.");
					Log.e("message for phone<< ", message+" < >");
					String Phone_No = tempAddressDetails.get(groupPositioin).getTelephone().toString().trim();
					String data = Util.postData(Phone_No.trim(), message);
					
					Log.e("data for phone<< ", data+" < >");
					
				}
				
			Util.updaterTripStatusTask(mSyncEngine, tripId, "5", false,
					tempAddressDetails.get(flag).getPickup_address(),
					tempAddressDetails.get(flag).getDropoff_address(), "",
					tempAddressDetails.get(flag).getPickup_time(),
					mProfile.getSettings().carNo, mProfile.getPendingTripOrNot(), "","",
					 FareCalculatorActivity.this);

		}

		else if (tempAddressDetails.size() > 0 &&( tempAddressDetails
				.get(flag).getStatus().equals("5") || tempAddressDetails.get(flag).getStatus().equals("4"))) {

			// Status "5" or "4". A server trip not yet started records the device position as its
			// start and runs Logout(2) with serverDroppStatus set, so the location-name reply
			// sends status "4". A started server trip, or any local trip, captures the drop-off
			// and computes the distance instead.
			if (tempAddressDetails.get(flag).isComingFromServer()) {

				
				// A status "4" server trip is treated as started, so it goes straight to the
				// drop-off step.
				if (tempAddressDetails.get(flag).getStatus().equals("4")) {
					tempAddressDetails.get(flag).setTripStatus(true);
				}
				
				if (!tempAddressDetails.get(flag).isTripStatus()) {

					// Without a position the array is empty and the start is stored as 0.0, 0.0;
					// Const keeps the position as text, with "0.0" for a zero coordinate.
					double[] newlatlng = Util.setup(mLocationManager,
							FareCalculatorActivity.this);
					if (newlatlng == null)
						newlatlng = new double[0];

					Log.e("Dropoff method : lat/lng", newlatlng.length + "");

					serverDroppStatus = true;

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
					// Started server trips and all local trips take the drop-off path.
					getDestinationAddress();
					
				}

			} else {

				getDestinationAddress();

			}
		}
	}


	/**
	 * Refreshes the header for the trip at the given position. The price shown is the stored price
	 * or, when that is empty or zero, fare plus tax, time fee, black car fee and tip; wait, stop
	 * and toll are added only when the fees lookup just set them. Any exception, such as an index
	 * out of range, is logged and may leave the header partly updated.
	 */
	private void updateTripStatusIcon(int groupPositioin) {
		try {
			
			boolean staus = false;
			for (PushAddressDetails mPuDetails : mDetails) {
				
				// The status button turns red if any trip in mDetails has status "5", "3", "1" or
				// "4".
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
				
				 // Additional fees are applied to the list entry first, which may raise
				 // isWaitTimeEnteredByDriver for the sum below.
				 PushAddressDetails pushAddressDetailsObj = setWaitAndStopTimeFromAdditionalFees(tempAddressDetails.get(groupPositioin));
				 tempAddressDetails.set(groupPositioin, pushAddressDetailsObj);
				 
				 double waitAmount = 0.0, stopAmount = 0.0, tollAmount = 0.0, taxAmount = 0.0, timeFee = 0.0, blackcarFee = 0.0, tip = 0.0, tempPrice;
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

				// Example: price "" with fare 10, tax 0.8 and tip 2 gives 12.8 before formatting;
				// a stored price of 15 with a wait of 3 just entered gives 18.
				if(tempAddressDetails.get(groupPositioin).getPrice().equals("") || Util.scaleDecimal(tempAddressDetails.get(groupPositioin).getPrice()).equals("0.00")){
					tempPrice = Double.parseDouble(tempAddressDetails.get(groupPositioin).getFare())+taxAmount+timeFee+blackcarFee+tip;
				}else{
					tempPrice = Double.parseDouble(tempAddressDetails.get(groupPositioin).getPrice().equals("") ? "0" : tempAddressDetails.get(groupPositioin).getPrice());
				}
				
				// The flag is cleared here so the extra amounts are added only once.
				if (isWaitTimeEnteredByDriver) {
					tempPrice = tempPrice + waitAmount + stopAmount + tollAmount;
					isWaitTimeEnteredByDriver = false;
				}
			mFarePrice.setText("$ "+ Util.scaleDecimal(Util.TwoDecimalPlaces(tempPrice)));
			
			mTripStartTime.setText(getString(R.string.pick_up_time) +": "+ tempAddressDetails.get(groupPositioin).getPickup_time());
			
			String status = tempAddressDetails.get(groupPositioin).getStatus();
			
			// Statuses "5", "1", "4" and "0" show as in progress; "3" shows as completed, with the
			// drop-off time replacing the pickup time; any other code is shown as its raw text.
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


	/**
	 * Inflates the accept/cancel menu that CancelAndAcceptButton opens.
	 */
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



    /**
     * With a loader showing, Back aborts the pending request and fetches the trip log again,
     * staying on this screen; otherwise it saves the list to the profile, opens the home screen
     * and finishes.
     */
    @Override
    public void onBackPressed() {
        if (mLoadDialog.isShowing()) {
            canceltask();
            startFetchingAllFare(true,R.string.fetching_trip_log);
        } else {
            mProfile.setPushAddressDetails(mDetails);
            Util.StartHomeActivity(this);
            finish();
        }
    }


    /**
     * Captures the device position and the current time as the drop-off of the trip at flag, using
     * 0.0, 0.0 without a position, stores the position in the profile, then runs Logout(13) to
     * compute the distance.
     */
    private void getDestinationAddress() {
        double[] newlatlng = Util.setup(mLocationManager, this);
        if (newlatlng == null)
            newlatlng = new double[]{0.0, 0.0};
        mProfile.setLatANdLong(newlatlng);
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



    /**
     * Requests the full trip list only when the service is connected; otherwise nothing is sent.
     * showLoader toggles the inline refresh indicator. A FETCH_ALL_TRIP reply is parsed as type
     * 28.
     */
    private void startFetchingAllFare(Boolean showLoader,int title) {
        try {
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
                // Reset so the rebuilt list opens with no group expanded.
                mCurrentCollapsePos = -1;
                mProfile.fleetOwnedDriverID = Util.getDefaultFleetOwneddriverId(this);
                Util.fetchAllTrip(mProfile.getSettings().uniqueId, mProfile.fleetOwnedDriverID, mSyncEngine, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Sends the JSON array of trips awaiting acceptance to the accept-all request behind a
     * cancellable loader. An ACCEPT_ALL_TRIP reply is parsed as type 27.
     */
    void startAcceptingAllTrips(String json_Array) {
        mLoadDialog = new Dialog(this);
        mLoadDialog.setContentView(R.layout.dialog_layout_login);
        TextView mCancel = (TextView) mLoadDialog.findViewById(R.id.cancel);
        mCancel.setVisibility(View.VISIBLE);
        mLoadDialog.setTitle(R.string.accepting_all_trips_);
        mLoadDialog.setCancelable(true);
        mLoadDialog.setCanceledOnTouchOutside(false);
        // canceltask aborts any earlier request before this one starts; at this point it acts on
        // the new dialog, which is not showing yet.
        canceltask();
        setProgressTiming(this);

        mLoadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    handled = true;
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

        // The handle is kept so the cancel link and Back can abort the request.
        mRouteTaskId = Util.accept_alltrips(mSyncEngine,
                json_Array, this);
    }


    /**
     * Colours the status button from the profile's driver status alone: red for "busy" in any
     * case, the check mark for anything else.
     */
    public void setBackGroundStatus() {
        if (mProfile.getDriver_status().equalsIgnoreCase("busy"))
            mCurrentTripStatus.setBackgroundResource(R.drawable.red_uncheck);
        else
            mCurrentTripStatus.setBackgroundResource(R.drawable.check);
    }


    /**
     * Turns the button red if any trip has status "5", "1" or "4"; with no trips and a free driver
     * it shows the check mark. In any other case the button keeps its previous background.
     */
    private void checkbgdriverstatus() {
        for (PushAddressDetails mPuDetails : mDetails) {
            if (mPuDetails.getStatus().equalsIgnoreCase("5") || mPuDetails.getStatus().equalsIgnoreCase("1") || mPuDetails.getStatus().equalsIgnoreCase("4")) {
                mCurrentTripStatus.setBackgroundResource(R.drawable.red_uncheck);
                break;
            }
        }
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


    /**
     * Radio callback when someone starts talking. The call sign is compared with this device's own
     * to label the bar and set playStatus, then playback starts for the talk group. The source
     * must be a ServerCommRunnable, as the cast requires.
     */
    @Override
    public void doUserTx(ServerComm source, String callSign) {
        ServerCommRunnable sc = (ServerCommRunnable) source;
        String talkGroup = sc.config.talkGroup;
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


    /**
     * Keeps the screen on while audio arrives and plays each packet for the sender's talk group; a
     * failure is logged.
     */
    @Override
    public void doSound(ServerComm source, byte[] gsmSound) {
        try {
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


    /**
     * Talking ended: marks playback ended, clears the bar and stops playback for the talk group; a
     * failure is shown on the bar.
     */
    @Override
    public void doUserRx(ServerComm source, String callSign) {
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


    /**
     * Connection progress callbacks only show their state on the bar.
     */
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


    /**
     * Posts to the UI thread so callers on any thread can use it. It writes the trip-log title
     * with the status text and recolours the push-to-talk views from playStatus: grey while
     * playing, the talking colours when empty, green otherwise.
     */
    private void setUiStatusBar(final String text) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String msg = text;
                // Example: "NETWORK_ERROR" shows as the trip-log caption followed by ": NE".
                if (msg.toLowerCase().equalsIgnoreCase("network error") || msg.toLowerCase().equalsIgnoreCase("network_error")) {
                    msg = "NE";
                }
                edt.setText(getString(R.string.trip_log) + ": " + msg);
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


    /**
     * Records the talking state in the activity and the profile, recolours the buttons, and tells
     * the server that talking started (status 1) or stopped (status 2). When offline it shows the
     * network alert and sends nothing. Only RemoteException is caught, so a null mSyncEngine
     * throws out of this method.
     */
    private void setUiTalking(final boolean talking) {
        this.talking = talking;

        int status = 0;
        if (talking) {
            status = 1;

            mProfile.PTTPressed = true;

        } else {
            status = 2;

            mProfile.PTTPressed = false;

        }
        setSelfPTTColor();
        // The last two constructor values are passed as they stand; the request goes to the
        // web-radio notification address.
        WSRequest request = new WSRequest(
                Const.WS_URLS.NOTIFY_WEB_RADIO, 30, 36);
        try {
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
     * Applies the talking or not-talking colour to all three push-to-talk views, whichever of them
     * is visible.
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


    @Override
    public void doSoundWatchEnd() {

    }


    @Override
    public void doSoundWatchBegin() {
    }


    /**
     * Grey on all three views while another user's audio plays.
     */
    protected void playstartColor() {
        pushToTalkButton.setBackgroundColor(Color.GRAY);
        pushToTalkButton_land.setBackgroundColor(Color.GRAY);
        pttland_bg_layout.setBackgroundColor(Color.GRAY);
    }


    /**
     * Green on all three views once playback has ended.
     */
    protected void playendcolor() {
        pushToTalkButton.setBackgroundColor(Color.GREEN);
        pushToTalkButton_land.setBackgroundColor(Color.GREEN);
        pttland_bg_layout.setBackgroundColor(Color.GREEN);

    }


    /**
     * Touch handler for the push-to-talk views. Without radio settings, or with an empty server,
     * it loads saved settings, asks the server for fresh ones and consumes the touch. With
     * settings it makes sure the radio is connected; press starts recording and release or cancel
     * stops it. It returns true on every path except a press that cannot get the record lock.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The sound callback is set again on each touch so recorded audio goes through this
        // activity's soundIO.
        mProfile.setSoundIO(soundIO);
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
                        // Recording starts only if the sound layer grants its record lock; without
                        // it the press is reported as not handled.
                        if (mProfile.soundIo.obtainRecordLock()) {

                            int rotation = getWindowManager()
                                    .getDefaultDisplay().getRotation();
                            // Rotation is measured from the device's natural orientation, so one
                            // rotation maps to different fixed orientations. Example: natural
                            // portrait at 90 degrees locks landscape; natural landscape at 90
                            // degrees locks reverse portrait.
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
                            // Schedules the 15-second recording check alongside this press.
                            checkPTTCommunication(this);
                            // If recording can't start, the radio is shut down and the profile's
                            // sound and connection objects are cleared, so later code sees no
                            // radio objects.
                            boolean result = mProfile.soundIo.recordBegin_Unblocking();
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
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        try {
                            // Release or cancel: unlocks the orientation and stops recording, then
                            // resets the talking colours and the bar.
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
        return true;
    }


    /**
     * Arms a 10-second timer that dismisses mLoadDialog if it is still showing, whichever dialog
     * the field holds by then. If restartFetching is set, it is cleared and the trip log is
     * fetched once more without the inline indicator. The no-argument Handler binds to the calling
     * thread's looper, so this must be called on the UI thread.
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

                            // Boolean.TRUE.equals treats a null field as false.
                            if (Boolean.TRUE.equals(restartFetching)) {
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


    /**
     * This is called instead of recreating the activity only for changes the manifest declares;
     * the push-to-talk layout is switched before the superclass call.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updatePTT(newConfig);
        super.onConfigurationChanged(newConfig);
    }



    /**
     * Hides the inline refresh indicator; INVISIBLE keeps its space in the layout.
     */
    public void hideVisibility() {
        refreshing.setVisibility(View.INVISIBLE);
        progressBar1.setVisibility(View.INVISIBLE);
    }


    /**
     * After 15 seconds, tries the recording path once: creates the sound layer if missing, starts
     * recording if the lock is free, then ends recording and resets the talking state. As in
     * onTouch, a failed start clears the radio objects. Any exception is logged.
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
     * Receives an ETA for the available trip at position. It converts the response to minutes,
     * treats 0 as 1, stores ETA and distance on that trip, and keeps the trip if its minutes are
     * within the profile's threshold. When the last index reports, it closes the loader and
     * replaces both profile lists with the kept trips. Example: with threshold 10, an ETA of 12 is
     * dropped and an ETA of 0 becomes 1 and is kept.
     */
    @Override
    public void FetchETA(String response, int position, String tripIds, String pickup_lat, String pickup_lng, String pickup_address, String pickup_time, String dropoff_address, String details, String car_no, String id, String amt_of_passengers, String pickup_date, String price, String telephone, String message_type, String message_for_device, String voucher_no, String account_no, String passenger_name, String wait_time, String stops, String misc, String toll, String tip, String fare, String sub_total_amountsub_total_amount, String pickupCrossStreet, String paymentStatus, String show_dropoff_address, String show_telephone, String dispatcher_company, String distance, String pickup_address_truncate, String dropoff_address_truncate, String parent_stn_threshold, String max_award_threshold) {
        String s = Util.convertTimeInMinutes(response);

        // A position beyond the current list, from a batch that has been replaced, is not stored.
        if (position < mProfile.getPushNotificationAddressDetails().size()) {


            if (s.equals("0")) {
                s = "1";
            }


            if (position < mProfile.getPushNotificationAddressDetails().size()) {
                mProfile.getPushNotificationAddressDetails().get(position).setETATime(s);
                mProfile.getPushNotificationAddressDetails().get(position).setDistance(distance);

                // Integer.parseInt needs the minutes and the threshold setting to be whole-number
                // text; other text throws out of this callback.
                if (Integer.parseInt(s) <= Integer.parseInt(mProfile.getSettings().stathreshold) || Integer.parseInt(s) == 1) {
                    mAvailableFareList.add(mProfile.getPushNotificationAddressDetails().get(position));
                }
            }

        }

        // Only the report for the last index finishes the batch, whatever order the reports arrive
        // in.
        if (position == mProfile.getPushNotificationAddressDetails().size() - 1) {
            hideVisibility();

            if (mLoadDialog != null) {
                mLoadDialog.dismiss();
            }
            mProfile.setPendingTripOrNot("");

            // Both profile lists get the kept trips before the push notification screen opens to
            // show them.
            mProfile.setPushAddressDetails(mAvailableFareList);
            mProfile.updatePusNotificationAddressDetails(mAvailableFareList);

            Util.StartPushNotification(this);
        }

    }


	
	/**
	 * Reloads settings and shows "Line N" when a line position is stored, hiding accept-all. With
	 * no position, the text "null" included, both are hidden, accept-all as INVISIBLE so it keeps
	 * its space.
	 */
	private void showLineNumber() {

		try {

			mSettings = Util.loadUniquePreference(this);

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


	/**
	 * Sends the no-show request for the trip on a background task, with this activity passed as
	 * its callback; onResult receives the outcome.
	 */
	@Override
	public void noShowButtonClicked(int groupPositioin,
			PushAddressDetails pushADetails) {

		try {
			
			NoShowAsyncTask noShowAsyncTask = new NoShowAsyncTask(
					Const.WS_URLS.WS_SERVICE_BASE_NO_SHOW_URL, pushADetails.getId(),this, this);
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


	/**
	 * A successful no-show refreshes the trip log; a failure shows the too-far-from-pickup toast.
	 */
	@Override
	public void onResult(boolean isResponseSuccess) {

		if (isResponseSuccess) {

			startFetchingAllFare(true, R.string.fetching_trip_log);

		} else {
			Toast.makeText(this,
					"It seems that you are too far from Pickup location.",
					Toast.LENGTH_SHORT).show();
		}
		
	}


	/**
	 * Opens the join-line prompt only when it is not marked as shown, geofencing is on and the
	 * driver is logged in, and also the driver is inside the zone, free, and has no line position
	 * stored.
	 */
	public void showAddMeLineDialog() {

		try {

			SimpleGeofenceStore geofencePref = new SimpleGeofenceStore(this);

			if (mProfile != null && !(mIsGeofenceDialogShowOnce)
					&& geofencePref.getIsGeofenceEnabledFromWeb()
					&& geofencePref.getIsDriverInLogin()) {

				Setting mSettings = Util.loadUniquePreference(this);

				String linetext = mSettings.lineOrder;

				// The free check already rules out an empty status, so all four conditions come
				// down to zone, free and no line position.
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
	 * Shared resume work, run from onResume and the local broadcast. In order: restore the
	 * floating view if logged in, reload radio settings, open a pending pay-by-driver payment,
	 * find the push-to-talk views, register receivers and bind the service, then either show a
	 * pending passenger message and stop, restore a saved trip, or fetch the trip log, and finally
	 * check the radio and a pending background task. The early returns skip the fetch, the radio
	 * check and the background step.
	 */
	private void callResumefeature() {

		try {

			count_screenbrightness = 0;
			mProfile.isCurrentProcessinginProcess = false;

			try {

				// The floating view is added again only when it exists, is not shown and the
				// driver is logged in.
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

			// The flag is cleared after starting the payment so it opens only once.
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
			// Sets up the push-to-talk views for the current orientation, now that they have been
			// found.
			updatePTT(getResources().getConfiguration());
			// Must run before the fetch below, so the reply has a registered receiver. On the
			// first resume mSyncEngine is still null, so that fetch sends nothing and
			// onServiceConnected does it instead.
			setReciever();

			Boolean status = false;
			// Any loader left from before the pause is closed.
			if (mLoadDialog.isShowing())
				mLoadDialog.dismiss();
			// A non-empty auto-complete status means a passenger message is pending; its message
			// type picks the dialog.
			if (!mProfile.getAutoCompleteStatus().equalsIgnoreCase(""))
				status = true;

			if (status) {

				if (mProfile.getAutoCompleteStatus() != null
						&& mProfile.getMessageType().equalsIgnoreCase(
								"payment_done")

				) {

					mProfile.setMessageType("");

					// payment_done: the message type is cleared so the dialog shows once, and its
					// OK refreshes the trip log.
					showConfirmationDialogForPassenger(
							mProfile.getAutoCompleteStatus(), true);

					return;
				} else if (mProfile.getAutoCompleteStatus() != null
						&& mProfile.getMessageType().equalsIgnoreCase(
								"hail_payment_declined")

				) {

					// hail_payment_declined: OK only closes the dialog, and the auto-complete
					// status is left for the next trip-log reply to show and clear.
					showConfirmationDialogForPassenger(
							mProfile.getAutoCompleteStatus(), false);

					mProfile.setMessageType("");

					return;
				}

			}

			// The saved-trip flag lives in the "taxitack_unique" preferences. When set, the last
			// trip saved as JSON is restored as the pending push trip instead of fetching the
			// list, and the flag is cleared so this happens once.
			SharedPreferences sp = getSharedPreferences("taxitack_unique",
					MODE_PRIVATE);

			boolean isTripShow = sp
					.getBoolean("isTripFirstTime", false);

			if (isTripShow) {
				Gson gson = new Gson();
				String json = sp.getString("SaveTrip", "");
				// An empty saved string restores nothing but still clears the flag.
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
				// If a loader times out while this is set, the fetch is retried once. The inline
				// indicator shows only when an auto-complete status was pending but matched
				// neither message type.
				restartFetching = true;
				try {
					startFetchingAllFare(status, R.string.fetching_trip_log);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			mPushDetail = mProfile.getPushDetails();
			radioSettings(false);
			// A task marked for the background, including a restored trip, opens the push
			// notification screen now and the mark is cleared.
			if (mProfile.getTaskInBackGroundStatus()) {
				mProfile.isTaskInBackGround(false);
				Util.StartPushNotification(this);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Replaces any showing passenger dialog with a non-cancellable one holding the message. When
	 * isUpdatePaymentStatus is true, OK clears the auto-complete status, marks a completed payment
	 * so the join-line prompt can follow, and fetches the trip log again.
	 */
	private void showConfirmationDialogForPassenger(String message,
			final boolean isUpdatePaymentStatus) {

		try {
			try {
				// The old dialog is dismissed first so two passenger dialogs never stack.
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

										// restartFetching lets a loader timeout retry this fetch
										// once.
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
	 * Receives the result of the distance task that Logout(13) starts, for the trip at flag. It
	 * closes the loader, fills an empty drop-off address from the trip, folds in booking fees,
	 * stamps the pickup time and sends the save-trip request with the result's coordinates and
	 * distance. A null result clears droppOffStatus and shows a toast.
	 */
	@Override
	public void dropoffGoogleResult(DropoffGoogleData dropoffGoogleData) {

		try {

			hideVisibility();
			if (mLoadDialog != null) {
				mLoadDialog.dismiss();
			}

			if (dropoffGoogleData != null) {

				// An empty looked-up address keeps the trip's existing drop-off text.
				if (dropoffGoogleData.dropoffAddress.equals("")) {

					dropoffGoogleData.dropoffAddress = tempAddressDetails.get(
							flag).getDropoff_address();

				}

				droppOffStatus = true;

				// Fees are folded in only for bookings, before the save request reads the wait and
				// stop values.
				if (tempAddressDetails.get(flag).getprocess_type()
						.toLowerCase().equals("booking")) {

					tempAddressDetails.set(flag,
							setWaitAndStopTimeFromAdditionalFees(tempAddressDetails.get(flag)));
				}

				if (tempAddressDetails.get(flag).isComingFromServer()) {

					// Both branches set the current pickup date-time to now; they differ only in
					// the id slot and the pickup address, as in CalculateDistanceWithLatLng.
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
				// droppOffStatus false makes a later updateTripStatus store drop-off coordinates
				// rather than an address.
				droppOffStatus = false;
				Util.setToastMessage("Current Location Name is not Found!", this);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}


	/**
	 * Sums the fare components of the trip at groupPosition and sends them as a voucher payment.
	 * Each component counts as 0 when it is empty, "." or "0", and is otherwise parsed as a float.
	 * Example: fare 20, tip 3, toll 1.5 and the rest empty sum to 24.5. Any exception is logged
	 * and nothing is sent.
	 */
	private void sendVoucherRequestForKarhoo() {

		float tips = 0, tolls = 0, fare = 0, misc = 0, stops = 0, wait_time = 0, blackCarFee = 0, timeFee = 0, tax = 0;
		String account_name = "";

		try {

				PushAddressDetails tripInfo = tempAddressDetails.get(groupPosition);

				if (tripInfo != null) {

					// A value such as "abc" passes these checks and makes Float.parseFloat throw,
					// which ends the method through the catch below.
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

				// The total goes in both amount positions and the fare in the subtotal position,
				// each as the float's text, so 24.5 is sent as "24.5".
				float calculateprice = fare + tips + tolls + wait_time + stops
						+ misc + timeFee + blackCarFee + tax;

				String account_no = tempAddressDetails.get(groupPosition)
						.getAccount_no();

				String passenger_name = tempAddressDetails.get(groupPosition)
						.getPassenger_name();

				String job = tempAddressDetails.get(groupPosition)
						.getVoucher_no();

				// The trip id always goes in the first id slot and the account holder is sent
				// empty.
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


	// Routes each server response, by its intent action, to the matching parse task or handler.
	@SuppressLint("NewApi")
	class SyncReceiver extends BroadcastReceiver {

		/**
		 * onReceive runs on the main thread, so each branch hands parsing to a background task and
		 * returns; the type number given picks the branch in ParseTask or DataParseTask. Any
		 * exception, including a null action, is logged.
		 */
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.WS_FARE_NETWORK_ERROR")) {
					// Stops the inline indicator and loader and shows the connection alert; the
					// failed request is not retried here.
					hideVisibility();
					if (mLoadDialog != null) {
						mLoadDialog.dismiss();
					}
					Util.showAlert_Payment(
							FareCalculatorActivity.this,
							context.getString(R.string.error),
							context.getString(R.string.couldn_t_connect_to_the_server_please_check_your_network_settings));
				}

				else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION")) {
					// Closes this screen when the app asks every activity to finish.
					finish();
				} else if (intent
						.getAction()
						.equals("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_FARE_UPDATE_SUCESS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					// DataParseTask gets the current mLoadDialog, the one showing when the reply
					// arrived.
					DataParseTask data_task = new DataParseTask(6,
							FareCalculatorActivity.this, null, null,
							mLoadDialog, null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}
				} else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.WS_DISTANCE_SUCESS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					DataParseTask data_task = new DataParseTask(7,
							FareCalculatorActivity.this,
							FareCalculatorActivity.this.mSyncEngine, null,
							mLoadDialog, null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}
				} else if (intent
						.getAction()
						.equals("sdei.Taxi.Tracker.service.sync.WS_CALCULATE_DISTANCE_SUCESS")) {

					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					DataParseTask data_task = new DataParseTask(9,
							FareCalculatorActivity.this,
							FareCalculatorActivity.this.mSyncEngine, null,
							mLoadDialog, null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}

				}

				else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.WS_FARE_LOGOUT_SUCCESS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					DataParseTask data_task = new DataParseTask(3,
							FareCalculatorActivity.this, null, null,
							mLoadDialog, null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}
				}

				else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.WS_CURRENT_NAME_SUCESS")) {
					Log.d(TAG, "Got the response from server");
					WSResponse response = intent
							.getParcelableExtra("response");
					// Location-name reply: type 13 for a drop-off lookup; type 2 when starting a
					// new trip or picking up a server trip.
					if (newTripStatus == false && serverDroppStatus == false) {
						ParseTask data_task = new ParseTask(13);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							data_task.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, response);
						} else {
							data_task.execute(response);
						}
					} else {
						ParseTask data_task = new ParseTask(2);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							data_task.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, response);
						} else {
							data_task.execute(response);
						}
					}

				} else if (intent
						.getAction()
						.equals("sdei.Taxi.Tracker.service.sync.WS_CURRENT_LATLNG_SUCESS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					ParseTask data_task = new ParseTask(14);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}
				}

				else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.WS_GPS_DISTANCE_SUCESS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);

				} else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.UPDATE_FARE_TRIP_STATUS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					ParseTask data_task = new ParseTask(
							Const.WS_REQUEST_TYPES.UPDATE_FARE_TRIP_STATUS);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}

				} else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.WS_SAVE_TRIP_SUCESS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					ParseTask data_task = new ParseTask(9);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}
				} else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.WS_SAVE_NEW_TRIP_SUCESS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					ParseTask data_task = new ParseTask(16);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}
				}

				else if (intent
						.getAction()
						.equals("sdei.Taxi.Tracker.service.sync.SAVE_PAYMENT_DATA")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the farecalculator  dave payment response from server"
							+ response);
					ParseTask data_task = new ParseTask(18);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}
				}

				else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.UPDATE_TRIP_LOG_DATA")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG,
							"Got the farecalculator update trip response from server"
									+ response);
					ParseTask data_task = new ParseTask(21);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}

				} else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.FETCH_ALL_TRIP")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG,
							"Got the farecalculator fetch all trip response from server"
									+ response);
					ParseTask data_task = new ParseTask(28);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}

				}

				else if (intent
						.getAction()
						.equals("sdei.Taxi.Tracker.service.sync.UPDATE_TRIP_STATUS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					ParseTask data_task = new ParseTask(12);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}
				} else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.ACCEPT_ALL_TRIP")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					ParseTask data_task = new ParseTask(27);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}

				}

				else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.FETCH_AVAILABLE_TRIP")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "get the available trip   response from server"
							+ response);
					ParseTask data_task = new ParseTask(31);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}

				} else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.GET_DRIVER_STATUS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					ParseTask data_task = new ParseTask(32);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}

				} else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.GET_RADIO_SETTINGS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "get the get radio status  response from server"
							+ response);

					// A "Setting not found" body is ignored entirely, leaving the current radio
					// settings and any loader as they are.
					if (!response.getHttpResult()
							.contains("Setting not found")) {
						Gson gson = new Gson();
						WSRadioSettingTask ws_radiosetting_result = gson
								.fromJson(response.getHttpResult(),
										WSRadioSettingTask.class);
						if (ws_radiosetting_result != null) {
							String checkresult = ws_radiosetting_result
									.getResult();
							Log.e("radio settings details result>> ",
									checkresult + "<>");
							// On success the settings are stored in the profile and in
							// preferences, and Const.isTryToConnectRadioFirstTime lets
							// radioSettings connect once.
							if (checkresult.equalsIgnoreCase("Success")) {
								// keep the locally chosen volumes over the server's values
								if (mProfile.getRadioSettings() != null) {
									ws_radiosetting_result.getRadioDetail()
											.setVOLUME_MIC(""
													+ mProfile
															.getRadioSettings()
															.getVOLUME_MIC());
									ws_radiosetting_result
											.getRadioDetail()
											.setVOLUME_SPEAKER(
													""
															+ mProfile
																	.getRadioSettings()
																	.getVOLUME_SPEAKER());
								}

								// The server's mic and speaker volumes are replaced by the local
								// ones first, per the comment above, so the saved settings keep
								// them.
								mProfile.setRadioSettings(ws_radiosetting_result
										.getRadioDetail());

								Util.saveRadioDetailsInPreferneces(
										ws_radiosetting_result.getRadioDetail(),
										FareCalculatorActivity.this);

								Const.isTryToConnectRadioFirstTime = true;

							}

						}
						try {
							// Connects only when new settings have just set the flag or an earlier
							// attempt left it set.
							if (Const.isTryToConnectRadioFirstTime) {
								radioSettings(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Type 33 then parses the same body again and repeats the save; its
						// onPostExecute only closes the loader.
						ParseTask data_task = new ParseTask(33);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							data_task.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, response);
						} else {
							data_task.execute(response);
						}

					}

				} else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.NOTIFY_WEBRADIO")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "get the get NOTIFY_WEBRADIO status  response from server"
							+ response);

					DataParseTask data_task = new DataParseTask(36, context,
							mSyncEngine, null, mLoadDialog, null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}

				} else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.REPORT_LOGS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					DataParseTask data_task = new DataParseTask(37, context,
							mSyncEngine, null, mLoadDialog, null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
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
     * Parses one sync reply off the main thread and applies it on the main thread. The type chosen
     * by SyncReceiver selects both the doInBackground branch and the onPostExecute branch.
     * doInBackground writes to the profile and to some activity fields directly from the worker
     * thread.
     */
    class ParseTask extends AsyncTask<WSResponse, Void, DataParseResult> {

		private int mType;

		private List<Address> address;

		List<CurrentLocationName> mCurrentLocationNames;


		private WSLocationName ws_location_result;

		private WSFareCalculatorAllTaskActivity mTripResult;


		/**
		 * Type 31 reads the device position at construction, on the thread creating the task, so
		 * distance checks in doInBackground use the position from when the reply arrived; without
		 * a position the previous one stays.
		 */
		public ParseTask(int type) {

			mType = type;

			if (mType == 31) {

				double[] newlatlng = Util.setup(mLocationManager,
						FareCalculatorActivity.this);

				if (newlatlng != null) {
					mProfile.currentLat = newlatlng[0];
					mProfile.currentLong = newlatlng[1];
				}

			}

		}
 

		@Override
		protected DataParseResult doInBackground (WSResponse... reponse) {
			Gson gson = new Gson()	; 
			DataParseResult result = new DataParseResult();
			{
				try {
					
					// Types 2, 13 and 14 all parse a location-name reply; a null result or a null
					// name list fails.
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
						// Type 10 keeps the distance rows; an empty list fails.
						WSDistanceActivity ws_login_result = gson.fromJson(reponse[0].getHttpResult(),WSDistanceActivity.class);
						if ( ws_login_result == null) {
							result.isSuccess = false;
							return result;
						}
						List<Rows> distanceRows = ws_login_result.getRowInfo();
						if (distanceRows.size() >0) {
							mProfile.setDistance(distanceRows);
						} else {
							result.isSuccess = false;
							return result;
						}
					}
					else if (mType == 9) {
						// Type 9, the save-trip reply: local trip rows are deleted from the
						// database first, whatever the reply says, then the fare details are
						// copied onto the current trip in both lists and onto pushDetail.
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
						
						// Null or empty tax and time fee become "0", so later sums can parse them.
						String taxStr = "0";
						if (ws_login_result.getTax() != null && !ws_login_result.getTax().isEmpty() ) {
							taxStr = ws_login_result.getTax();
						}
						
						String timeFeeStr = "0";
						if (ws_login_result.getTime_fee() != null && !ws_login_result.getTime_fee().isEmpty()) {
							timeFeeStr = ws_login_result.getTime_fee();
						}

						// flag indexes tempAddressDetails, the reverse of mDetails; an index outside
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
							// The mDetails index mirrors flag; example: with 5 trips, flag 1 is
							// mDetails index 3.
							mDetails.get(mDetails.size() - 1 - flag).setFare(Util.scaleDecimal(ws_login_result.getFare()));
							mDetails.get(mDetails.size() - 1 - flag).setSignatureRequired(ws_login_result.isSignature_required());
							mDetails.get(mDetails.size() - 1 - flag).setTax(taxStr);
							mDetails.get(mDetails.size() - 1 - flag).setTime_fee(timeFeeStr);
							mDetails.get(mDetails.size() - 1 - flag).setTipAmount(ws_login_result.getTip());
							mDetails.get(mDetails.size() - 1 - flag).setBlackCarFee(ws_login_result.getBlackcarfund());
							mDetails.get(mDetails.size() - 1 - flag).setPassenger_payemnt_method(ws_login_result.getPassenger_payment_method());
						}catch(Exception e){e.printStackTrace();}
						
						
						try{
							
							pushDetail.setPassenger_payemnt_method(ws_login_result.getPassenger_payment_method());
														
							// When the server manages the fare ("1"), its fare is put on
							// pushDetail; otherwise any tag text is kept as the estimate that
							// CalculatedPrice shows before payment.
							if( ws_login_result.getIsManageFareAmount().equals("1") )
							{
								pushDetail.setFare(Util.scaleDecimal(ws_login_result.getFare()));
							}else if(ws_login_result.getTag() != null){
								pushDetail.setEstimatedFeeFromWebInSaveTrip(ws_login_result.getTag());
							}
							
							// A zero fare on the trip also stores the server's fare as
							// pushDetail's estimated fare.
							if( !tempAddressDetails.get(flag).getFare().equals("") && (Util.scaleDecimal(tempAddressDetails.get(flag).getFare()).equals("0.00") || Util.scaleDecimal(tempAddressDetails.get(flag).getFare()).equals("0.0")) ){
								pushDetail.setEstimatedFareFromWebInSaveTrip(Util.scaleDecimal(ws_login_result.getFare()));
							}
							
						}catch(Exception e){e.printStackTrace();}
						
					}
					
					else if (mType == 16) {
						// Type 16, the new-trip reply: stores the device status and keeps the
						// driver info as the message that onPostExecute compares with "success".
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
					
					else if (mType == Const.WS_REQUEST_TYPES.UPDATE_FARE_TRIP_STATUS) {
						// The trip status update reply is read the same way as type 16.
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
						// Type 18, the save-payment reply: succeeds only when the result is
						// "Success" in any case, and then stores the device status.
						WSLogoutActivity ws_saveCashDetail_result = gson.fromJson(reponse[0].getHttpResult(), WSLogoutActivity.class);
						if(ws_saveCashDetail_result == null) {
							result.isSuccess = false;
							return result;
						}
						if(ws_saveCashDetail_result.getResult().equalsIgnoreCase("Success") ) {
							result.isSuccess = true;
							mProfile.setDriver_status(ws_saveCashDetail_result.getDevice_status());
						}else {
							result.isSuccess = false;
						}
					}
					else if(mType == 21) {
						// Type 21, the trip-log update reply: succeeds only on "Success" in any
						// case, storing the device status.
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
						// A null status throws here and is caught by the handler at the end of
						// this branch.
						WSFareCalculatorAllTaskActivity ws_trip_result = gson.fromJson(reponse[0].getHttpResult(), WSFareCalculatorAllTaskActivity.class);
						if ( ws_trip_result == null) {
							result.isSuccess = false;
							return result;
						}
						
						String checkresult = ws_trip_result.getStatus();
						// The result is kept so onPostExecute can replace the shared static
						// mDetails and the profile list on the main thread. Any exception in this
						// branch, including a null status, is logged, and isSuccess is left unset
						// here.
						if( checkresult.equalsIgnoreCase("success")) {
							result.isSuccess = true;
							mTripResult = ws_trip_result;
							
						} else {
							result.isSuccess = false;
							return result;
						}
						
					}catch (Exception e) {
						e.printStackTrace();
					}
					} else if(mType == 12) {

						// Type 12, a trip status reply: the driver info is kept in profiledata for
						// onPostExecute to compare with "success" or "Trip Already Accepted".
						WSLogoutActivity ws_logout_result = gson.fromJson(reponse[0].getHttpResult(), WSLogoutActivity.class);
						if (ws_logout_result== null) {
							result.isSuccess = false;
							return result;
						}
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
						// Type 27, the accept-all reply: keeps the driver info and the server's
						// message for the toast.
						WSLogoutActivity ws_logout_result = gson.fromJson(reponse[0].getHttpResult(), WSLogoutActivity.class);
						if ( ws_logout_result == null) {
							result.isSuccess = false;
							return result;
						}

						profiledata = ws_logout_result.getDriverInfo();
						message = ws_logout_result.getMessage();
						if( profiledata == null )
						{
							result.isSuccess = false;
							return result;
						} 
					}	else 	if(mType == 31) 
					{
						// Type 31, available trips: stores the list in the profile, then starts an
						// ETA task for each trip that passes the distance filter. The loop sleeps
						// 2 seconds per trip on this worker thread, so ten trips take at least 20
						// seconds.
						WSFetchAllAvailableTaskActivity ws_trip_result = gson.fromJson(reponse[0].getHttpResult(), WSFetchAllAvailableTaskActivity.class);
						if ( ws_trip_result == null) {
							result.isSuccess = false;
							return result;
						}						
						String checkresult = ws_trip_result.getStatus();
						if( "success".equalsIgnoreCase(checkresult)) {
							result.isSuccess = true;
							
							boolean isAvailableTripsDisplay = true;
							// While busy, available trips are shown only if every current trip has status "4"
							if(mProfile.getSettings().show_sta.equals("1") && mProfile.getDriver_status().equals("busy")) {
								List<PushAddressDetails> tempList = mProfile.getPushAddressDetails();
								// The loop leaves the flag true only if every trip has status "4";
								// an empty list leaves it true.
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

							
								// The profile list is replaced before filtering; FetchETA later
								// replaces it again with only the trips it kept.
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
											   		totalDistanceMeasuredByGoogle = (double)results[0];
											   		// A zero threshold or a zero measured distance
											   		// leaves the trip shown. Example: a threshold of
											   		// 5000 hides a trip measured at 6200 and shows one
											   		// at 4800.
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
					                    // The pause applies to every trip, including ones that end
					                    // up hidden.
					                    try {
						                	Thread.sleep(2000);
						                }catch(Exception e){}
		                                if(isNeedToShowTrip) {
			                                // Each ETA task gets the trip's index as position, so
			                                // FetchETA can treat the last index as the end of the
			                                // batch.
			                                GetDistanceAndDuration getDistanceAsyncTask = new GetDistanceAndDuration(FareCalculatorActivity.this, mPushAddressDetails.get
						                            (count).getPickup_lat(), mPushAddressDetails.get(count).getPickup_lng(), "" + mProfile.currentLat, "" + mProfile.currentLong, FareCalculatorActivity.this, count,mProfile
						                            .getIDs(), mPushAddressDetails.get(count).getPickup_address(), mPushAddressDetails.get(count).getPickup_time(), mPushAddressDetails.get(count).getDropoff_address(), mPushAddressDetails.get(count).getDetails(),
						                            mPushAddressDetails.get(count).getCar_no(), mPushAddressDetails.get(count).getId(),mPushAddressDetails.get(count).getAmt_of_passengers(),mPushAddressDetails.get(count).getPickup_date(),
						                            mPushAddressDetails.get(count).getPrice(), mPushAddressDetails.get(count).getTelephone(),mPushAddressDetails.get(count).getMessage_type(), mPushAddressDetails.get(count).getMessage_for_device(),mPushAddressDetails.get(count).getVoucher_no(), mPushAddressDetails.get(count).getAccount_no(), mPushAddressDetails.get(count).getPassenger_name(), mPushAddressDetails.get(count).getWaitTime(), mPushAddressDetails.get(count).getStopTime(),
						                            mPushAddressDetails.get(count).getMisc(), mPushAddressDetails.get(count).getToll(),mPushAddressDetails.get(count).getTipAmount(), mPushAddressDetails.get(count).getFare(), mPushAddressDetails.get(count).getSubTotal(),mPushAddressDetails.get(count).getPickup_cross_street(), mPushAddressDetails.get(count).getPayment_status(),
						                            mPushAddressDetails.get(count).getShow_dropoff_address(), mPushAddressDetails.get(count).getShow_telephone(),mPushAddressDetails.get(count).getDispatcher_company(), mPushAddressDetails.get(count).getPickup_address_truncate(),mPushAddressDetails.get(count).getDropoff_address_truncate(),totalDistanceMeasuredByGoogle,"");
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
						// Type 32, the driver status reply: succeeds only when the status is
						// "success" in any case.
						WSSaveDriverStatus ws_trip_result = gson.fromJson(reponse[0].getHttpResult(), WSSaveDriverStatus.class);
						if ( ws_trip_result == null) {
							result.isSuccess = false;
							return result;
						}						
						String checkresult = ws_trip_result.getStatus();
						 if( "success".equalsIgnoreCase(checkresult)) {
							result.isSuccess = true;
					}else
					{
						result.isSuccess = false;
					}

				} 
					
					else if(mType == 33) 
					{
						// Type 33, radio settings: on success keeps the local mic and speaker
						// volumes and stores the settings in the profile and preferences.
						WSRadioSettingTask ws_radiosetting_result = gson.fromJson(reponse[0].getHttpResult(), WSRadioSettingTask.class);
						if ( ws_radiosetting_result == null) {
							result.isSuccess = false;
							return result;
						}
						
						String checkresult = ws_radiosetting_result.getResult();
						Log.e("radio settings details result>> ", checkresult+"<>");
					if( checkresult.equalsIgnoreCase("Success")) {
						result.isSuccess = true;
						
                     if( ( mProfile.getRadioSettings()) != null) {
                    	 
                    	 
                    	ws_radiosetting_result.getRadioDetail().setVOLUME_MIC(""+ mProfile.getRadioSettings().getVOLUME_MIC());
                    	ws_radiosetting_result.getRadioDetail().setVOLUME_SPEAKER(""+mProfile.getRadioSettings().getVOLUME_SPEAKER());
                     }
                     
                      mProfile.setRadioSettings(ws_radiosetting_result.getRadioDetail());
                      
                      Util.saveRadioDetailsInPreferneces(ws_radiosetting_result.getRadioDetail(),FareCalculatorActivity.this);
                        }
                    else {
						result.isSuccess = false;
						}
				}
					
					}  catch (JsonParseException e) {
						// Only JSON parse errors are caught at this level, and they mark the
						// result failed; branches that need more have their own catch blocks.
						e.printStackTrace();
						result.isSuccess = false;
					}
			}
			return result;
		}


        /**
         * Runs on the main thread: clears the in-process mark and the inline indicator, then
         * applies the parsed result by type. Any exception is logged, which skips the rest of that
         * branch.
         */
        @Override
        protected void onPostExecute(DataParseResult result) {
            try {

                mProfile.isCurrentProcessinginProcess = false;
                hideVisibility();

                // Type 2: takes the first location name as the current address, falling back to
                // the trip's pickup address. For a server trip being picked up it sends status "4"
                // with that address and the current time; otherwise it builds a new local trip at
                // the device position and sends it to the server.
                if (mType == 2) {
                    double[] newlatlng = mProfile.getLatANdLong();

                    try {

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

                            // With no name found, the trip at flag supplies the address when the
                            // list has any trip.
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
                            // The flag is cleared before the update so a later reply builds a new
                            // trip again.
                            if (serverDroppStatus) {
                                serverDroppStatus = false;

                                tempAddressDetails.get(flag).setActive_pickup_address(mProfile.getCurrentLocationAddress());
                                tempAddressDetails.get(flag).setCurrentPickupDateTime(Util.currentDateTime());
                                tempAddressDetails.get(flag).setPickup_time(Util.currentTime());
                                Util.updaterTripStatusTask(mSyncEngine, tripId, "4", false, tempAddressDetails.get(flag).getActive_pickup_address(),
                                        tempAddressDetails.get(flag).getDropoff_address(), "", tempAddressDetails.get(flag).getCurrentPickupDateTime(), mProfile.getSettings().carNo, mProfile.getPendingTripOrNot(), "", "",
                                        FareCalculatorActivity.this);
                            } else {
                                // The new trip is built from the current address, the device
                                // position and the current time, stored in the profile, and then
                                // sent by startNewTripGenerator.
                                mProfile.setNewTripValues(new PushAddressDetails("" + tempAddressDetails.size(), mProfile.getCurrentLocationAddress(), Util.currentTime(), "NA", "NA", "", Util.getUUID(),
                                        "1", Util.currentDateAsString(), "0", "NA", false, "5", newlatlng[0], newlatlng[1], 0.00, 0.00, "", mProfile.getCurrentLocationAddress(), Util.currentDateTimeForNewTrip(),
                                        "", "", "", "", "", "", "", "", "",
                                        "", "", "", "", "", "", "", "", "0", "0", "0", "", "", "", ""));

                                //Start the location tracking for breadcrumb location
                                boolean isBreadcrumbEnabled = mProfile.getSettings().isDropoffDistanceBreadcumbEnabled;
                                // The breadcrumb list is cleared and seeded with the start point,
                                // so the trail begins at the pickup.
                                if (isBreadcrumbEnabled) {
                                    Util.clearBreadcrumbList(FareCalculatorActivity.this);
                                    Util.savePickupStartBreadcrumb(FareCalculatorActivity.this, true);

                                    TaxiTrackerProfile.getInstance().getContext().startService(new Intent("sdei.Taxi.Tracker.BREADCRUMB_LOCATION").setPackage(getPackageName()));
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
                        double lat = mProfile.getCurrentLocationName().get(0).getLat();
                        double lng = mProfile.getCurrentLocationName().get(0).getLng();
                        checkDestinationLatLong();
                        double distance = Util.distance(lat, lng, tempAddressDetails.get(flag).getDropLat(), tempAddressDetails.get(flag).getDropLng(), "K");

                        // The raw double is used as text here, not twoDForm, so a zero distance
                        // reads "0.0".
                        String newdistance = "" + distance;
                        setDistance(newdistance);
                        Log.e(TAG, lat + ":::" + lng + ":::" + distance);
                        if (newdistance.equalsIgnoreCase("0.00") || newdistance.equalsIgnoreCase("0.0")) {
                            Util.showAlert_Payment(FareCalculatorActivity.this, "Message", "No Distance found!");
                        }

                        // Aborts the earlier request and closes the loader before the save
                        // replaces mRouteTaskId.
                        canceltask();
                        if (tempAddressDetails.get(flag).getprocess_type().toLowerCase().equals("booking")) {
                            PushAddressDetails pushinfo = setWaitAndStopTimeFromAdditionalFees(tempAddressDetails.get(flag));
                            tempAddressDetails.set(flag, pushinfo);

                        }
                        // Both branches stamp the pickup time before saving; they differ only in
                        // the id slot and the pickup address.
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
                        Util.GetCurrentLatLng(mSyncEngine, tempAddressDetails.get(flag).getPickup_address(), FareCalculatorActivity.this);
                    }
                } else if (mType == 13) {


                    // Type 13, drop-off address lookup: the found name becomes the trip's
                    // drop-off, or the existing drop-off becomes the current address, then the
                    // distance is measured and the trip saved.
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

                        // With an empty name the trip's drop-off is kept and copied to the
                        // profile; otherwise the trip takes the found name.
                        if (tempAddressDetails.size() != 0) {
                            if (mProfile.getCurrentLocationAddress().equals("")) {
                                Log.e("*****Dropoff time CurrentLocationAddress", "");

                                mProfile.setCurrentLocationAddress(tempAddressDetails.get(flag).getDropoff_address());
                            } else {
                                tempAddressDetails.get(flag).setDropoff_address(mProfile.getCurrentLocationAddress());
                            }
                        }

                        droppOffStatus = true;
                    } else {
                        droppOffStatus = false;
                        Util.setToastMessage("Current Location Name is not Found!", FareCalculatorActivity.this);
                    }

                    // Every path below ends in CalculateDistanceWithLatLng; a server trip priced
                    // "0" also shows its drop-off coordinates in a toast and, on an exception,
                    // asks for the pickup position instead.
                    if (tempAddressDetails.get(flag).isComingFromServer() && tempAddressDetails.size() > 0) {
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
                        checkDestinationLatLong();
                        CalculateDistanceWithLatLng(tempAddressDetails.get(flag).getDropLat(), tempAddressDetails.get(flag).getDropLng());
                    }

                } else if (mType == 10) {
                    // Type 10: the distance text loses its unit. Example: "12.3 km" gives "12.3 "
                    // with a trailing space; metres are converted by Util.convertToKm.
                    if (result.isSuccess) {
                        checkDestinationLatLong();
                        if (mProfile.getDistance().size() > 0) {
                            String distance = mProfile.getDistance().get(0).getElement().get(0).getDistance();

                            String str = "km";
                            String trip1 = "m";
                            // The "km" test must come first because "km" also contains "m".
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
                            // Without rows, a status "5" trip is closed with price "0.0".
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
                    // Type 9: a prepaid trip ("1") is finished and removed from the list; a kiosk
                    // trip not prepaid ("0") goes to payment; anything else goes through
                    // CalculatedPrice with the stored price.
                    mLoadDialog.dismiss();
                    if (result.isSuccess) {
                        if (mProfile.getPrepaidPaymentStatusForTrip().equalsIgnoreCase("1")) {
                            mProfile.setPrepaidPaymentStatusForTrip("");
                            mProfile.isCurrentProcessinginProcess = false;
                            if (!mProfile.getCcDetails().transaction_id.equalsIgnoreCase("")) {
                                mProfile.setCcDetails("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                            }

                            // Stored card details are cleared only when a transaction id is
                            // present, so an empty record is not rewritten.
                            fetchAvialbleTrip = true;
                            Util.setToastMessage(getString(R.string.trip_log_sucessfully_updated_),
                                    FareCalculatorActivity.this);
                            // canceledStatus false removes the paid trip from mDetails.
                            updateGeneralList(pushDetail, false, "3", groupPosition);

                        } else if (mProfile.getPrepaidPaymentStatusForTrip().equalsIgnoreCase("0")
                                && tempAddressDetails.get(flag).getprocess_type().equalsIgnoreCase("kiosk")) {
                            Util.startPaymentActivity(FareCalculatorActivity.this, groupPosition, pushDetail, 23);
                        } else {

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
                        // A "success" message starts the new trip locally through newTripStart.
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
                        // On success the trip log is fetched again, with an available-trip fetch
                        // to follow if the list comes back empty.
                        String status = mProfile.getLogoutMessage().trim();
                        if (status.equals("success")) {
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
                    // A saved payment removes the trip from mDetails and marks a completed payment
                    // so the next trip log offers the join-line prompt.
                    if (!result.isSuccess) {
                        Util.showAlert_Payment(FareCalculatorActivity.this, getString(R.string.message), getString(R.string.please_try_again_));
                    } else {// Cash & card Payment case
                        mProfile.isCurrentProcessinginProcess = false;

                        if (!mProfile.getCcDetails().transaction_id.equalsIgnoreCase("")) {
                            mProfile.setCcDetails("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                        }

                        fetchAvialbleTrip = true;
                        Const.isPaymentDoneByCreditCardAndVoucher = true;
                        // The method is recorded on the trip at flag before updateGeneralList
                        // removes the trip paid.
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
                        // An empty profile list also clears the header.
                        if (mProfile.getPushAddressDetails().size() == 0) {
                            clearTopStatus();
                        }
                        fetchAvialbleTrip = true;
                        setAdapter(tempAddressDetails);

                    }

                } else if (mType == 28) {
                    // Type 28, the trip log: replaces the profile list and mDetails with the
                    // server list and driver status, announces a pending auto-complete status when
                    // the driver is free, and for a cancellation also stops tracking services and
                    // timers. It may then offer the join-line prompt, redraws and checks the
                    // radio. A stored card transaction is sent again after every reply, even a
                    // failed one.
                    try {
                        hideVisibility();
                        if (mLoadDialog != null) {
                            mLoadDialog.dismiss();
                        }

                        if (result.isSuccess) {

                            mProfile.setPushAddressDetails(mTripResult.getFareDetailsList());
                            mDetails = mTripResult.getFareDetailsList();
                            mProfile.setDriver_status(mTripResult.getDevice_status());
                            boolean isTripCancelled = false;
                            // The status is shown as "Trip " plus its text only for a free driver,
                            // but it is cleared either way.
                            if (!mProfile.getAutoCompleteStatus().equalsIgnoreCase("")) {
                                if (mProfile.getDriver_status().equalsIgnoreCase("free")) {
                                    Util.setCustomToast("Trip " + mProfile.getAutoCompleteStatus(), FareCalculatorActivity.this, Gravity.BOTTOM, 24, mProfile.ToastDuration);
                                    if (mProfile.getAutoCompleteStatus().contains("cancelled")) {
                                        Util.playDefaultNotificationSound(getApplicationContext());
                                        isTripCancelled = true;

                                        // A cancellation caused by a no-show skips the line
                                        // reorder once and clears its flag.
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

                                        // A cancelled trip ends the vendor and breadcrumb timers,
                                        // clears the saved vendor data and stops both tracking
                                        // services.
                                        AlarmManagerBroadcastReceiver.cancelKarhooTimer(TaxiTrackerProfile.getInstance().getContext());
                                        AlarmManagerBroadcastReceiver.cancelBreadcrumbTimer(TaxiTrackerProfile.getInstance().getContext());
                                        Util.saveVendorDetail(TaxiTrackerProfile.getInstance().getContext(), new KarhooVendorModel());
                                        Util.setKarhooServiceRunning(TaxiTrackerProfile.getInstance().getContext(), false);
                                        stopService(new Intent("sdei.Taxi.Tracker.KARHOO_LOCATION_TRACKING").setPackage(getPackageName()));
                                        stopService(new Intent("sdei.Taxi.Tracker.BREADCRUMB_LOCATION").setPackage(getPackageName()));
                                    }
                                }
                                mProfile.setAutoCompleteStatus("");
                            }

                            SimpleGeofenceStore geofencePref = new SimpleGeofenceStore(FareCalculatorActivity.this);

                            // The join-line prompt follows the first trip log after login, a
                            // cancellation, an auto-completed trip or a completed card or voucher
                            // payment; the stored flags are cleared.
                            if (geofencePref.getIsDriverInLoginFirstTime() || isTripCancelled || Const.isShowTheAutoCompleteTrip || Const.isPaymentDoneByCreditCardAndVoucher) {
                                Const.isShowTheAutoCompleteTrip = false;
                                Const.isPaymentDoneByCreditCardAndVoucher = false;
                                mIsGeofenceDialogShowOnce = false;
                                showAddMeLineDialog();
                                geofencePref.setIsDriverLoginFirstTime(false);
                            }
                            setBackGroundStatus();
                            // UpdateListData reads the profile list just replaced above.
                            UpdateListData();
                            radioSettings(false);
                            if (mProfile.getPushAddressDetails().size() == 0) {
                                clearTopStatus();

                            }
                        }
                    } catch (Exception e) {

                    }
                    // Runs outside the try block, so it is reached even when the branch above
                    // failed.
                    if (!mProfile.getCcDetails().transaction_id.equalsIgnoreCase("")) {

                        sendPreviousCCDetailsOnWeb();
                    }
                } else if (mType == 12) {
                    hideVisibility();
                    mLoadDialog.dismiss();
                    if (result.isSuccess) {
                        String status = profiledata;
                        Log.d("Test", status);
                        // groupPosition is the tapped row in tempAddressDetails; for status "5"
                        // the matching mDetails entry is at the mirrored index.
                        int currentListposition = groupPosition;
                        if (status.equalsIgnoreCase("success")) {
                            try {
                                // An accepted trip in status "1" is copied into mDetails as a new
                                // entry and published; a status "5" trip is marked started in
                                // mDetails.
                                if (tempAddressDetails.get(currentListposition).getStatus().equals("1")) {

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
                                    // The copy is added to mDetails before the trip leaves the
                                    // available list below.
                                    mDetails.add(pushInfoObj);
                                    mProfile.setPushAddressDetails(mDetails);

                                } else if (tempAddressDetails.get(currentListposition).getStatus().equals("5")) {
                                    mDetails.get(mDetails.size() - 1 - currentListposition).setTripStatus(true);
                                }

                                // Removing by index takes the trip out of the available list that
                                // is republished next.
                                tempAddressDetails.remove(currentListposition);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The profile's available list is republished without that trip and
                            // the trip log is fetched again.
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
                        // Success shows the server's message when one is given, clears the
                        // accept-all array and fetches the trip log again.
                        if (status.equalsIgnoreCase("success")) {
                            message = message != null ? message : "";
                            if (message == null || message.equalsIgnoreCase("")) {
                                Util.setCustomToast(getString(R.string.sucessfully_updated), FareCalculatorActivity.this, Gravity.CENTER, 32, mProfile.ToastDuration);

                            } else {
                                Util.setCustomToast(message, FareCalculatorActivity.this, Gravity.CENTER, 32, mProfile.ToastDuration);
                            }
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
                    // Only a failure or an empty list needs work here; otherwise FetchETA finishes
                    // the batch. The no-fares alert shows only when the driver pressed the button,
                    // and that mark is cleared.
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
                    // Either way the button is recoloured from the profile's driver status
                    // afterwards.
                    if (result.isSuccess) {
                        Util.setToastMessage(getString(R.string.sucessfully_updated), FareCalculatorActivity.this);
                    } else {
                        mProfile.setStatus();// Set the previous status
                        Util.setToastMessage(getString(R.string.tryagain), FareCalculatorActivity.this);
                    }
                    setBackGroundStatus();
                } else if (mType == 33) {

                    // Type 33 has already saved the settings in doInBackground, so only the
                    // indicator and loader are closed here.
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
