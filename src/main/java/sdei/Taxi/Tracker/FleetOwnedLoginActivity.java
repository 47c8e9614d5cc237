/*
 * Shows a driver-id entry screen for fleet-owned drivers and sends the id to the sync service for
 * confirmation. onCreate binds to SyncService to get an ISyncEngine and registers one receiver for
 * the login-result, network-error and finish-all broadcasts; once the engine connects, a stored
 * driver id is placed in the text field. A login tap or Done/Enter checks the text, shows a
 * cancellable progress dialog and calls booking_check, keeping the returned task id so Back can
 * cancel it. The result broadcast hands the response and dialog to a DataParseTask, and a pending
 * logout flag finishes the screen.
 */
package sdei.Taxi.Tracker;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.ws.WSRequest;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.DataParseTask;

public class FleetOwnedLoginActivity extends Activity {

    private Button mLoginBtn;
    /**
     * mProfile, mSyncEngine, mUniqueId and mLoadDialog are static, so they are shared across
     * instances of this activity, and a newer instance overwrites what an older one stored.
     */
    private static TaxiTrackerProfile mProfile;
    public static final String TAG = FleetOwnedLoginActivity.class.getSimpleName();
    private static ISyncEngine mSyncEngine;
    /**
     * Holds the id returned by booking_check, which the dialog's Back handler passes to
     * Util.cacelTask; it is null until the first request is sent.
     */
    private String mLoginTaskId;
    /**
     * Set only after bindService in onCreate, so an instance finished early by the logout flag
     * does not try to unbind in onDestroy.
     */
    private boolean mIsBound;
    public static EditText mUniqueId;
    InputMethodManager imm;
    public static final String ACTION = "sdei.Taxi.Tracker.LoginActivity";
    public static Dialog mLoadDialog;
    // SharedPreferences objects
    SharedPreferences msharedPreferences;

    String bluetoothaddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Const.isLogout is a one-shot flag that is cleared before finishing, so the next launch
        // proceeds normally; this branch registers no receiver and binds no service.
        if (Const.isLogout) {
            Const.isLogout = false;
            finish();
        } else {
            mProfile = TaxiTrackerProfile.getInstance();
            SetContentView();
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mProfile.setContext(getApplicationContext());
            // The saved driver id is loaded before binding so that onServiceConnected can copy it
            // into the text field.
            mProfile.fleetOwnedDriverID = Util.getDefaultFleetOwneddriverId(FleetOwnedLoginActivity.this);
            IntentFilter iFilter = new IntentFilter("sdei.Taxi.Tracker.service.sync.WS_FLEETOWNED_LOGIN");
            iFilter.addAction("sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR");
            iFilter.addAction("sdei.Taxi.Tracker.service.sync.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION");
            mProfile.fleetOwnedDriverID = Util.getDefaultFleetOwneddriverId(FleetOwnedLoginActivity.this);
            // From API 33 an export flag can be given at registration; RECEIVER_NOT_EXPORTED keeps
            // the receiver from getting these actions from other apps.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(mSyncReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mSyncReceiver, iFilter);
            }
            // BIND_AUTO_CREATE starts SyncService if needed, but the engine arrives later in
            // mConnection, so mSyncEngine can still be null when the user taps login.
            bindService(new Intent(this, SyncService.class), mConnection, Context.BIND_AUTO_CREATE);
            mIsBound = true;
        }
    }

    /**
     * Inflates the layout and wires both login triggers to loginClicked(), which catches its own
     * exceptions.
     */
    private void SetContentView(){
        setContentView(R.layout.activity_login_level2);
        mUniqueId = (EditText) findViewById(R.id.login_edit_txt_driverId);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    loginClicked();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mUniqueId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Returning false for any other action lets the text view apply its default
                // handling.
                boolean handled = false;
                // event is read only when it is non-null, since IME actions can deliver a null
                // event.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    loginClicked();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /*
     * Set fleet driver Id in Edittext
     * */
    private void setFleetIDInEditText() {
        try {
            mUniqueId.setText(mProfile.fleetOwnedDriverID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Trims the entered text before checking it, so an id of only spaces, such as "  ", trims to
     * length 0 and shows an alert instead of sending anything.
     */
    private void loginClicked() {
        try {
            String uniqueId = mUniqueId.getText().toString().trim();
            if (uniqueId.length() > 0) {
                loginClicked(uniqueId);
            } else {
               Util.showAlert_Payment(FleetOwnedLoginActivity.this, getString(R.string.message),getString(R.string.please_enter_a_unique_id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the device is online. It builds a new progress dialog for each attempt and
     * keeps it in the static mLoadDialog so the receiver and DataParseTask can close it.
     */
    private void loginClicked(String uniqueId) {

        if (Util.isOnline(FleetOwnedLoginActivity.this)) {
            mLoadDialog = new Dialog(this);
            mLoadDialog.setContentView(R.layout.dialog_layout_login);
            mLoadDialog.setTitle(R.string.confirming_driver_id);
            // Outside touches do not dismiss the dialog; the key listener handles Back so the
            // pending sync task is cancelled along with the dialog.
            mLoadDialog.setCancelable(true);
            mLoadDialog.setCanceledOnTouchOutside(false);
            mLoadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    boolean flag = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Util.cacelTask(mSyncEngine, mLoginTaskId);
                        dialog.cancel();
                        flag = true;
                    }
                    return flag;
                }
            });
            mLoadDialog.show();

            loginMethod(uniqueId);

        } else {
            Util.showAlert_Network_not_available(FleetOwnedLoginActivity.this);
        }
    }

    // Sends the fleet-owned driver login request with car number, driver id and device id
    private void loginMethod(String uniqueId) {
        // The two numbers are passed to WSRequest as they stand; 35 is also the code given to
        // DataParseTask when the login response arrives.
        WSRequest request = new WSRequest(
                Const.WS_URLS.WS_SERVICE_BASE_FLEETOWNED_LOGIN_URL,
                30, 35);
        try {
            // The id is stored in the profile before the engine check, so it is kept even when no
            // request goes out.
            mProfile.fleetOwnedDriverID = uniqueId;
            // If the service is not connected yet or has disconnected, the dialog is closed here,
            // since no result broadcast would follow.
            if (mSyncEngine == null) {
                if (mLoadDialog != null) {
                    mLoadDialog.dismiss();
                }
                return;
            }
            // Sends the car number, the entered driver id and the device unique id from settings;
            // the returned task id is what Back cancels.
            mLoginTaskId = mSyncEngine.booking_check(request,
                    mProfile.getSettings().carNo,
                    uniqueId,
                    mProfile.getSettings().uniqueId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked again on start and resume because the flag can be set while this activity sits
        // in the back stack, not only before it is created.
        if (Const.isLogout) {
            Const.isLogout = false;
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Const.isLogout) {
            Const.isLogout = false;
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds before unregistering; the catch absorbs the exception unregisterReceiver throws
        // when onCreate took the logout branch and never registered.
        try {
            doUnbindService();
            unregisterReceiver(mSyncReceiver);
        } catch (Exception e) {

        }
    }

    private void doUnbindService() {
        // unbindService is only called when this instance called bindService in onCreate.
        if (mIsBound) {
            mIsBound = false;
            unbindService(mConnection);
        }
    }

    /**
     * Left empty so the Back key does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }

    class SyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("on receive is called >>",
                    "" + intent.getAction() + " < >");
            try {
                if (intent.getAction().equals(
                        "sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR")) {
                    // The progress dialog is closed first so that the error alert is not left
                    // behind it.
                    if (mLoadDialog != null) {
                        mLoadDialog.dismiss();
                    }
                    Util.showAlert_Payment(FleetOwnedLoginActivity.this, context
                            .getString(R.string.error), context
                            .getString(R.string.couldn_t_connect_to_the_server_please_check_your_network_settings));
                } else if (intent.getAction().equals(
                        "sdei.Taxi.Tracker.service.sync.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION")) {
                    finish();
                } else if (intent.getAction().equals(
                        "sdei.Taxi.Tracker.service.sync.WS_FLEETOWNED_LOGIN")) {
                    // The response parcel is parsed by DataParseTask, which also gets the shared
                    // engine and the open dialog; from API 11 it runs on the thread pool instead
                    // of the serial executor.
                    WSResponse response = intent
                            .getParcelableExtra("response");
                    DataParseTask data_task = new DataParseTask(
                            35,
                            FleetOwnedLoginActivity.this,
                            mSyncEngine,
                            null,
                            mLoadDialog,
                            null);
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
     * Created once with the instance, so registration in onCreate and unregistration in onDestroy
     * use the same receiver object.
     */
    private SyncReceiver mSyncReceiver = new SyncReceiver();

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Turns the binder into the AIDL proxy; login requests can be sent only from this
            // point on.
            mSyncEngine = ISyncEngine.Stub.asInterface(service);
            String fleetId;
            // An empty saved id leaves the field untouched, while a non-empty one is shown so the
            // driver can confirm it.
            if (!mProfile.fleetOwnedDriverID.equalsIgnoreCase("")) {
                fleetId = mProfile.fleetOwnedDriverID;
                setFleetIDInEditText();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            mSyncEngine = null;
        }
    };

}
