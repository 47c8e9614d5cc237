/*
 * Shows a window over the lock screen where the user types a message and sends it through the
 * bound SyncService. onCreate registers SyncReceiver for two actions and binds the service, and
 * the connection callback later stores the engine in mSyncEngine. onClick passes that engine, the
 * profile's uniqueId and the text to Util.broadcast_message while a progress dialog is shown.
 * SyncReceiver either dismisses that dialog and shows a network error, or hands the server's
 * WSResponse and the dialog to a DataParseTask. onDestroy unbinds and unregisters, which relies on
 * onCreate having done both.
 */
package sdei.Taxi.Tracker.Home;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.DataParseTask;

public class BroadCastMessage extends Activity implements View.OnClickListener {

    public static final String TAG = BroadCastMessage.class.getSimpleName();

    private TextView mMessageText;
    private EditText msend_message;
    private Button mYesBtn;
    private Button mNoBtn;
    SharedPreferences.Editor medit;
    SharedPreferences mPreferences;
    private Window wind;
    private Dialog mLoadDialog;
    private TaxiTrackerProfile mProfile;
    private ISyncEngine mSyncEngine;
    private boolean mIsBound;
    private SyncReceiver mSyncReceiver = new SyncReceiver();
    InputMethodManager imm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wind = this.getWindow();
        // These flags let the window appear over the lock screen, dismiss the keyguard, turn the
        // screen on and keep it on while this screen is visible.
        wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.upgrade_alert_layout);

        // The filter covers exactly the two action strings that SyncReceiver compares against, so
        // every intent it receives falls into one of its branches.
        IntentFilter mFilter = new IntentFilter(Const.WS_RESPONSE_ACTIONS.WS_HOME_NETWORK_ERROR);
        mFilter.addAction("sdei.Taxi.Tracker.service.sync.BROADCAST_MESSAGE_STATUS");
        // From API 33 the export flag can be given at registration; RECEIVER_NOT_EXPORTED keeps
        // broadcasts sent by other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mSyncReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mSyncReceiver, mFilter);
        }

        Intent intent = new Intent(BroadCastMessage.this, SyncService.class);
        // The bind result is kept so doUnbindService unbinds only when binding succeeded;
        // mSyncEngine is not set here but later, in onServiceConnected.
        mIsBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mProfile = TaxiTrackerProfile.getInstance();
        mProfile.setContext(getApplicationContext());

        mMessageText = (TextView) findViewById(R.id.MessageText);
        msend_message = (EditText) findViewById(R.id.send_message);
        mYesBtn = (Button) findViewById(R.id.YesBtn);
        mNoBtn = (Button) findViewById(R.id.NoBtn);

        mYesBtn.setText(R.string.send);
        mNoBtn.setText(R.string.cancel);
        msend_message.setVisibility(View.VISIBLE);
        mMessageText.setText(R.string.enter_message);
        mYesBtn.setOnClickListener(this);
        mNoBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View mView) {

        switch (mView.getId()) {

            case R.id.YesBtn:
                // A new dialog is built on each tap, and mLoadDialog always points to the latest
                // one, which SyncReceiver and DataParseTask are given.
                mLoadDialog = new Dialog(BroadCastMessage.this);
                mLoadDialog.setTitle(R.string.sending_message);
                mLoadDialog.setContentView(R.layout.dialog_layout_login);
                mLoadDialog.setCancelable(true);
                mLoadDialog.setCanceledOnTouchOutside(false);
                Util.setProgressTiming(mLoadDialog, 25000);
                mLoadDialog.show();
                String message = msend_message.getText().toString();
                // getText().toString() yields a string, so the empty comparison decides: ""
                // dismisses the dialog and shows an error alert, while " " is not equal to "" and
                // is sent.
                if (message != null && !message.equalsIgnoreCase("")) {
                    // No result comes back from this call; the outcome is handled by SyncReceiver
                    // when the status action is broadcast.
                    Util.broadcast_message(mProfile.getSettings().uniqueId, message, mSyncEngine, BroadCastMessage.this);
                } else {
                    mLoadDialog.dismiss();
                    Util.showAlert_Payment(BroadCastMessage.this, getString(R.string.error), getString(R.string.please_enter_message));
                }
                break;
            case R.id.NoBtn:
                // The keyboard is hidden before finish so it does not stay up after the window
                // closes.
                imm.hideSoftInputFromWindow(msend_message.getApplicationWindowToken(), 0);
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Both calls undo onCreate; unregisterReceiver throws IllegalArgumentException if the
        // receiver was never registered.
        super.onDestroy();
        doUnbindService();
        unregisterReceiver(mSyncReceiver);
    }

    private void doUnbindService() {
        // mSyncEngine is null before the connection callback and after an unexpected disconnect,
        // but the binding still exists then, so unbinding depends on the bind result instead.
        if (mIsBound) {
            unbindService(mConnection);
            mIsBound = false;
        }
    }

    /**
     * Connection callback from service
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d("TEST", "Service has connected");
            // asInterface wraps the binder in the AIDL proxy, or returns the local object when the
            // service runs in the same process.
            mSyncEngine = ISyncEngine.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d("TEST", "Service has unexpectedly disconnected");
            // Only an unexpected loss of the service calls this; a normal unbindService does not.
            mSyncEngine = null;
        }
    };


    class SyncReceiver extends BroadcastReceiver {
        /**
         * Runs on the main thread; a null action makes equals throw, and the catch below prints
         * that instead of crashing the activity.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(Const.WS_RESPONSE_ACTIONS.WS_HOME_NETWORK_ERROR)) {
                    // mLoadDialog is null until Send has been tapped once, hence the check.
                    if (mLoadDialog != null)
                        mLoadDialog.dismiss();
                    Util.showAlert(BroadCastMessage.this, "Error", context.getString(R.string.couldn_t_connect_to_the_server_please_check_your_network_settings));
                } else if (intent.getAction().equals("sdei.Taxi.Tracker.service.sync.BROADCAST_MESSAGE_STATUS")) {
                    WSResponse response = intent.getParcelableExtra("response");
                    Log.d(TAG, "Got the response from server" + response);
                    // The task gets the code 20 and the current progress dialog; how 20 is handled
                    // is decided inside DataParseTask.
                    DataParseTask data_task = new DataParseTask(20, BroadCastMessage.this, null, null, mLoadDialog, null);
                    // Before API 11 execute is the only option; from API 11 on, execute queues on
                    // a serial executor, so the thread pool lets this task run alongside other
                    // AsyncTasks.
                    if (Build.VERSION.SDK_INT >= 11)
                        data_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
                    else
                        data_task.execute(response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
