package sdei.Taxi.Tracker.Home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.LocationRequest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import sdei.Taxi.Tracker.Geofence.LocationClientGeofenceService;
import sdei.Taxi.Tracker.Geofence.SimpleGeofence;
import sdei.Taxi.Tracker.Geofence.SimpleGeofenceStore;
import sdei.Taxi.Tracker.GlobalDialogActivity;
import sdei.Taxi.Tracker.Interface.DropoffGoogleResultCallback;
import sdei.Taxi.Tracker.Interface.FetchETA;
import sdei.Taxi.Tracker.Interface.NoShowResultCallback;
import sdei.Taxi.Tracker.PTT.RadioVolumeSettings;
import sdei.Taxi.Tracker.PTT.server.CommListener;
import sdei.Taxi.Tracker.PTT.server.ServerCommConnectionListener;
import sdei.Taxi.Tracker.PTT.server.ServerConfig;
import sdei.Taxi.Tracker.PTT.server.SoundWatchInterface;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerApplication;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.ActionItem;
import sdei.Taxi.Tracker.widget.QuickAction;
import sdei.Taxi.Tracker.widget.Setting;

@SuppressLint("NewApi")
public class FareCalculatorActivity extends FragmentActivity implements AdapterView.OnItemClickListener,
        TripAddressAdapter.TripAddressAdapterCallback, CommListener, ServerCommConnectionListener,
        SoundWatchInterface, View.OnTouchListener, SharedPreferences.OnSharedPreferenceChangeListener, FetchETA, NoShowResultCallback, DropoffGoogleResultCallback {
    static List<PushAddressDetails> mDetails;
    private TaxiTrackerProfile mProfile;
    private ISyncEngine mSyncEngine;
    private ExpandableListView mList;
    private LinearLayout mBarLinearLayout = null;
    TextView edt;
    private TextView mFarePrice, mTripStartTime, mTripStatus, mTripLogTitle, mLineOrderText;
    private Dialog mLoadDialog;
    private Button mCurrentTripStatus;
    Button btn_acceptall;
    Button available_fares;
    protected String mRouteTaskId;
    private InputMethodManager imm;
    AudioManager audiomanager;
    Setting mSettings;
    protected boolean newTripStatus;
    private boolean droppOffStatus;
    TextView lineSettingsText;
    public static  boolean mIsGeofenceDialogShowOnce =false;
    SimpleGeofenceStore geofencePref;
    private TextView refreshing;
    ProgressBar progressBar1;
    LocationRequest mLocationRequest;
    boolean mUpdatesRequested = false;
    String bluetoothaddress = "";
    JSONArray mjsonArray = new JSONArray();
    BroadcastReceiver lineNumberBroadcastReceiver;
    BroadcastReceiver localBroadcastReciever;
    BroadcastReceiver ringtoneBroadcastReceiver;
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.activity_fare_calculator_new);
        mProfile = TaxiTrackerProfile.getInstance();
        mProfile.setSoundIO(soundIO);
        mProfile.setContext(getApplicationContext());
        mProfile.fleetOwnedDriverID = Util.getDefaultFleetOwneddriverId(this);
        // The PTT default call sign is a static value taken from the profile at each creation.
        ServerConfig.defaultCallSign = mProfile.getDefaultPTTUserName();
        audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mLoadDialog = new Dialog(FareCalculatorActivity.this);
        mSettings = Util.loadUniquePreference(FareCalculatorActivity.this);
        mProfile.setSettings(mSettings);
        bluetoothaddress = Util.getBluetoothPreferences(FareCalculatorActivity.this);
        // A loader failure is only logged, and setup continues.
        try {
            Util.setLoader(FareCalculatorActivity.this);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        mLocationRequest = LocationRequest.create();
        mUpdatesRequested = true;
        // Each creation starts with an empty push-address list on the shared profile.
        mProfile.updatePusNotificationAddressDetails(new ArrayList<PushAddressDetails>());
        // The default preferences are kept in a static field and this activity is registered as
        // their change listener.
        TaxiTrackerApplication.sharedPref = PreferenceManager.getDefaultSharedPreferences(FareCalculatorActivity.this);
        TaxiTrackerApplication.sharedPref.registerOnSharedPreferenceChangeListener(this);
        ActionItem mNewTrip = new ActionItem(0, getResources().getString(R.string.new_trip), getResources().getDrawable(R.drawable.ic_launcher));
        ActionItem mHomeScreen = new ActionItem(1, getResources().getString(R.string.taxi_tracker_home_screen), getResources().getDrawable(R.drawable.ic_launcher));
        ActionItem mSetting = new ActionItem(3, getResources().getString(R.string.taxi_tracker_setting), getResources().getDrawable(R.drawable.ic_launcher));
        ActionItem mChangePassword = new ActionItem(2, getResources().getString(R.string.taxi_tracker_user_profile), getResources().getDrawable(R.drawable.ic_launcher));
        ActionItem mAddToLineSettings = new ActionItem(4, getResources().getString(R.string.add_to_line_btn), getResources().getDrawable(R.drawable.ic_launcher));
        ActionItem mLog = new ActionItem(5, getResources().getString(R.string.log), getResources().getDrawable(R.drawable.ic_launcher));
        ActionItem mbluetoothSettings = new ActionItem(6, getResources().getString(R.string.bluetooth_settings), getResources().getDrawable(R.drawable.ic_launcher));
        ActionItem mRadioSettings = new ActionItem(7, getResources().getString(R.string.radio_settings), getResources().getDrawable(R.drawable.ic_launcher));
        ActionItem mLogoutApp = new ActionItem(8, getResources().getString(R.string.logout), getResources().getDrawable(R.drawable.ic_launcher));
        final QuickAction quickAction = new QuickAction(FareCalculatorActivity.this, 1);
        quickAction.addActionItem(mNewTrip);
        quickAction.addActionItem(mHomeScreen);
        quickAction.addActionItem(mChangePassword);
        quickAction.addActionItem(mSetting);
        geofencePref = new SimpleGeofenceStore(this);
        // The line item is added only when geofencing is enabled from the web. This decides
        // whether later positions shift.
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
                    if (pos >= 4) {
                        pos += 1;
                    }
                }
                switch (pos) {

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
                        Logout(6);
                        break;
                    case 3:
                        Util.GoToSetting(FareCalculatorActivity.this);
                        break;
                    case 4:
                        if (geofencePref.getIsGeofenceEnabledFromWeb()) {
                            // Both locals shadow the fields and are re-read from preferences, so
                            // this check uses the stored values, not those loaded in onCreate.
                            SimpleGeofenceStore geofencePref = new SimpleGeofenceStore(FareCalculatorActivity.this);
                            Setting mSettings = Util.loadUniquePreference(FareCalculatorActivity.this);
                            String linetext = mSettings.lineOrder;
                            // The dialog opens only when the driver is inside the zone, has status
                            // "free" and holds no line order yet. Otherwise the toasts report the
                            // first failing condition in that order.
                            if (geofencePref.getIsDriverInGeofenceArea() && mProfile.getDriver_status().equalsIgnoreCase("free") && linetext.equals("")) {
                                // The shared once-only flag is cleared before this manual request
                                // opens the dialog.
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

                        // The device picker opens only when no address is stored or the stored
                        // text contains "have been paired". Any other stored value counts as an
                        // existing pairing.
                        if (bluetoothaddress.equalsIgnoreCase("") || bluetoothaddress.contains("have been paired")) {
                            startdeviceSelectionActivity();

                        } else {
                            Util.setCustomToast("Already paired with bluetooth", FareCalculatorActivity.this, Gravity.BOTTOM, 25, mProfile.ToastDuration);

                        }
                        break;
                    case 7:
                        // This local Intent shadows the Setting field of the same name. The field
                        // is left untouched.
                        Intent mSettings = new Intent(FareCalculatorActivity.this, RadioVolumeSettings.class);
                        startActivity(mSettings);
                        break;
                    case 8:
                        // Server logout and local logout are in separate try blocks, so a failure
                        // in the first still lets the app log out locally and finish.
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
        // Posted so it runs after layout, when getY() holds the bar's real position. For example,
        // a bar at y=120 sends 123 to SyncService and saves 130 as the icon position. Any failure
        // here is silently ignored.
        mBarLinearLayout.post(new Runnable() {
            @Override
            public void run() {
                float barLocation = mBarLinearLayout.getY();
                barLocation += 3;
                try {
                    SyncService.updateView(barLocation);
                    Util.saveShortIconPosition(FareCalculatorActivity.this, barLocation + 7);
                } catch (Exception e) {

                }
            }
        });
        lineSettingsText = (TextView) findViewById(R.id.line_setting_txt);
        // This local shadows the field for the rest of onCreate.
        SimpleGeofenceStore geofencePref = new SimpleGeofenceStore(this);
        if (geofencePref.getIsGeofenceEnabledFromWeb() && geofencePref.getTotalGeofence() > 0) {
            lineSettingsText.setVisibility(View.VISIBLE);
            final QuickAction lineSettingsQuickAction = new QuickAction(this, 1);
            // Geofences are looked up by the decimal string of their index ("0", "1", …). Each
            // item's action id equals its position, so pos maps directly to a geofence index.
            for (int i = 0; i < geofencePref.getTotalGeofence(); i++) {
                SimpleGeofence simpleGeofence = geofencePref.getGeofence(i + "");
                ActionItem lineQuickAction = new ActionItem(i, simpleGeofence.getmLocationName(), getResources().getDrawable(R.drawable.ic_launcher));
                lineSettingsQuickAction.addActionItem(lineQuickAction);
                // The currently selected geofence is marked when the menu is built. The mark is
                // not refreshed after a later selection.
                if (geofencePref.getGeofenceSelected() == i) {
                    lineQuickAction.setSelected(true);
                }
            }
            lineSettingsQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                @Override
                public void onItemClick(QuickAction source, int pos, int actionId) {
                    SimpleGeofenceStore geofencePref = new SimpleGeofenceStore(FareCalculatorActivity.this);
                    // A new line can be picked only when it differs from the current one and the
                    // driver status is "free". Being busy or repeating the same choice only shows
                    // a toast.
                    if (pos != geofencePref.getGeofenceSelected() && mProfile.getDriver_status().equalsIgnoreCase("free")) {
                        // The geofence service is stopped before the selection changes and started
                        // only after the settings are saved, so it restarts with the new line and
                        // the cleared line order.
                        FareCalculatorActivity.this.stopService(new Intent(FareCalculatorActivity.this, LocationClientGeofenceService.class));
                        geofencePref.setGeofenceSelected(pos);
                        // The driver counts as outside any area until the restarted service
                        // reports otherwise, and the old queue position is dropped.
                        geofencePref.setIsDriverInGeofenceArea(false);
                        Setting mSettings = Util.loadUniquePreference(FareCalculatorActivity.this);
                        mSettings.lineOrder = "";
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
                        // The flags are checked again on every tap because they may have changed
                        // since the menu was built.
                        if (geofencePref.getIsGeofenceEnabledFromWeb() && geofencePref.getTotalGeofence() > 0) {
                            lineSettingsQuickAction.show(v);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // INVISIBLE keeps the text's space in the layout, so the header does not shift.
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
                // A dialog that is already showing is reused rather than stacked. The fetch
                // request is still sent on every tap.
                if (!mLoadDialog.isShowing()) {
                    mLoadDialog = new Dialog(FareCalculatorActivity.this);
                    mLoadDialog.setContentView(R.layout.dialog_layout_login);
                    mProfile.available_fare_clicked = true;
                    mLoadDialog.setTitle(R.string.fetching_all_available_trips_);
                    setProgressTiming(FareCalculatorActivity.this);
                    mLoadDialog.setCancelable(true);
                    mLoadDialog.setCanceledOnTouchOutside(false);
                    mLoadDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {
                            // Back cancels the pending task under mRouteTaskId before closing the
                            // dialog. Returning true consumes the key so the activity does not
                            // also handle it.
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
                // The toast shows only when the array is null. An empty array still serializes as
                // "[]" and is passed on.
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
                // The status can change only when there are no trip details, either null or empty.
                // If any trip is listed, the tap does nothing.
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
                            // As with the fare dialog, Back cancels the task and consumes the key.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                Util.cacelTask(mSyncEngine, mRouteTaskId);
                                dialog.cancel();
                                return true;
                            }
                            return false;
                        }
                    });
                    mLoadDialog.show();
                    Util.setDriverStatus(mProfile.getSettings().uniqueId,
                            mProfile.getSettings().carNo,
                            mProfile.setStatus(), mSyncEngine, FareCalculatorActivity.this);
                }
            }
        });
        lineNumberBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // With no pending trips (empty or null array) the line number is shown. Otherwise
                // the accept-all button replaces the line-order text.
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
        localBroadcastReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Exceptions are caught so a failing refresh cannot crash the receiver.
                try {
                    callResumefeature();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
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
}
