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

/**
 * Only silences lint for APIs above the minimum SDK. It adds no runtime version check.
 */
@SuppressLint("NewApi")
public class FareCalculatorActivity extends FragmentActivity implements
        AdapterView.OnItemClickListener, TripAddressAdapter.TripAddressAdapterCallback, CommListener,
        ServerCommConnectionListener, SoundWatchInterface, View.OnTouchListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        FetchETA, NoShowResultCallback, DropoffGoogleResultCallback {

    private static final int REQUEST_CONNECT_DEVICE = 1111;
    /**
     * Static, so the list outlives a single activity instance and is shared with any other
     * instance.
     */
    static List<PushAddressDetails> mDetails;
    private static PushAddressDetails pushDetail;
    public static final String TAG = FareCalculatorActivity.class.getSimpleName();
    public static final String ACTION = Const.ACTIVITY_NAME.FARE_CALCULATOR_ACTIVITY;
    /**
     * Index into tempAddressDetails used when the service reconnects. It is static, so it is
     * shared by every instance of this activity.
     */
    public static int flag = 0;
    private static String tripId = "";
    public static boolean mIsGeofenceDialogShowOnce = false;

    protected String mRouteTaskId;
    private LinearLayout mBarLinearLayout = null;
    private AdditionalSettings additionalSettings;
    private InputMethodManager imm;
    private ISyncEngine mSyncEngine;
    public boolean isAIDLServiceConnected = false;
    private SyncReceiver mSyncReceiver = new SyncReceiver();
    private ExpandableListView mList;
    TextView edt;
    private LocationManager mLocationManager;
    LocationRequest mLocationRequest;
    private TaxiTrackerProfile mProfile;
    Setting mSettings;
    private String profiledata;
    List<FareCalculatorAllTripDetails> mfareDetails;
    private boolean droppOffStatus;
    private Dialog mLoginDlg;
    private String message;
    private ArrayList<PushAddressDetails> mAvailableFareList = new ArrayList<PushAddressDetails>();
    private TripAddressAdapter mAdapter;
    private PushAddressDetails mPushDetail;
    private TextView mTripStartTime;
    private TextView mTripLogTitle;
    private Button mCurrentTripStatus;
    private TextView refreshing;
    private Boolean restartFetching;

    private Dialog mLoadDialog;
    private AlertDialog passengerPaymentDoneDialog;
    private TextView mTripStatus, mLineOrderText;

    TextView pushToTalkButton_land, lineSettingsText;
    Button pushToTalkButton;

    BroadcastReceiver localBroadcastReciever, ringtoneBroadcastReceiver, lineNumberBroadcastReceiver;

    AudioManager audiomanager;
    Timer timer;
    ProgressBar progressBar1;

    SimpleGeofenceStore geofencePref;
    int groupPosition;

    protected boolean newTripStatus;
    private TextView mFarePrice; //UI Text for price

    LinearLayout pttland_bg_layout;

    boolean mUpdatesRequested = false;
    boolean talking = false;
    String bluetoothaddress = "";
    List<PushAddressDetails> mPushAddressDetails = new ArrayList<PushAddressDetails>();
    int count_screenbrightness = 0;
    String playStatus = "";
    private double[] latlng = {0.0, 0.0};

    SoundIoListener soundIO = new SoundIoListener() {

        @Override
        public void doRecordedGsmSound(byte[] gsmSound) throws IOException {
            // Sends the whole recorded buffer, from offset 0 for its full length.
            mProfile.serverComm.talk(gsmSound, 0, gsmSound.length);
        }

        @Override
        public void doRecordEnd() throws IOException {
            mProfile.serverComm.talkEnd();
        }

        @Override
        public void doPlayEnd(String talkgroup) {
            // Posts to the UI thread so playStatus and the button colours change on the main
            // thread whatever thread reports the playback event.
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
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            Log.d("TEST", "Service has connected");
            // Marked connected and the engine bound before any fetch below, so code reached from
            // startFetchingAllFare finds mSyncEngine set.
            isAIDLServiceConnected = true;
            mSyncEngine = ISyncEngine.Stub.asInterface(service);

            // Fetch only when the load dialog exists but is not already showing, so a reconnect
            // during a running fetch does not start a second one.
            if (mLoadDialog != null && !mLoadDialog.isShowing()) {
                if (!Const.isWaitStopActivityFinish) {
                    // Set on the shared profile before the fetch starts, so other readers of the
                    // singleton see that a trip log fetch is in progress.
                    TaxiTrackerProfile.getInstance().FetchingTripLog = true;
                    startFetchingAllFare(true, R.string.fetching_trip_log);
                    Log.e("SERVICE CONNEcted ?? ", "FETCHING TRIP LOG");
                } else {
                    // One-shot flag: it is cleared here so the next connection fetches the trip
                    // log again instead of reusing the cached status.
                    Const.isWaitStopActivityFinish = false;
                    // Expects tempAddressDetails to hold an entry at index flag. An empty list or
                    // a stale index throws IndexOutOfBoundsException.
                    updateTripStatus(flag,
                            tempAddressDetails.get(flag).isTripStatus());
                }
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d("TEST", "Service has unexpectedly disconnected");
            // Cleared on disconnect, so callers must check for null or isAIDLServiceConnected
            // before using the engine.
            mSyncEngine = null;
            isAIDLServiceConnected = false;
        }
    };

    /**
     * Up to two decimals with trailing zeros dropped: 10.126 gives "10.13", 12.5 gives "12.5" and
     * 3.0 gives "3".
     */
    DecimalFormat twoDForm = new DecimalFormat("#.##");
    /**
     * -1 means no group is currently expanded.
     */
    private int mCurrentCollapsePos = -1;

    JSONArray mjsonArray = new JSONArray();

    List<PushAddressDetails> tempAddressDetails = new ArrayList<PushAddressDetails>();

    Boolean fetchAvialbleTrip = false;
    private boolean serverDroppStatus = false;
    private int positionOfSelectedGroup = 0;

    boolean isAutoCompleteMessage = false;
    boolean isWaitTimeEnteredByDriver = false;

    Button btn_acceptall, available_fares;
}
