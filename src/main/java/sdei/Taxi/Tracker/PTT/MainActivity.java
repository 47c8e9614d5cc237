/*
 * Push-to-talk screen that drives a shared radio connection and sound engine kept in the
 * TaxiTrackerProfile singleton. The first instance builds the sound engine, its thread and a
 * ServerCommRunnable run on an AsyncTask. Later instances reuse those objects and only re-point
 * their listeners to themselves. Server callbacks update the status bar and pass received GSM
 * audio to the sound engine. Pressing the button takes the record lock, records, and reports the
 * talking state through the bound SyncService. A broadcast receiver passes the service's reply to
 * DataParseTask.
 */
package sdei.Taxi.Tracker.PTT;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;

import sdei.Taxi.Tracker.PTT.server.CommListener;
import sdei.Taxi.Tracker.PTT.server.ServerComm;
import sdei.Taxi.Tracker.PTT.server.ServerCommConnectionListener;
import sdei.Taxi.Tracker.PTT.server.ServerCommRunnable;
import sdei.Taxi.Tracker.PTT.server.ServerConfig;
import sdei.Taxi.Tracker.PTT.server.SoundIoListener;
import sdei.Taxi.Tracker.PTT.server.SoundWatchInterface;
import sdei.Taxi.Tracker.PTT.server.UserBean;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.ws.WSRequest;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.DataParseTask;
import sdei.Taxi.Tracker.widget.Setting;

public class MainActivity extends Activity implements CommListener,
        ServerCommConnectionListener, SoundIoListener, SoundWatchInterface,
        View.OnTouchListener, SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String THIS_NAME = MainActivity.class.getSimpleName();
    /**
     * AIDL proxy set in onServiceConnected and cleared on disconnect; it stays null until binding
     * completes, so setUiTalking checks it before every call.
     */
    private ISyncEngine mSyncEngine;
    TextView statusBarView;
    Button pushToTalkButton;
    TaxiTrackerProfile mProfile;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only lives as long as this
     * screen.
     */
    private SyncReceiver mSyncReceiver = new SyncReceiver();
    /**
     * True from bindService until doUnbindService runs, so unbindService is called at most once.
     */
    private boolean mIsBound;
    // Defines callbacks for service binding, passed to bindService()
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d("TEST", "Service has connected");
            // Binding is asynchronous, so a button press right after onCreate can still find the
            // engine null.
            mSyncEngine = ISyncEngine.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d("TEST", "Service has unexpectedly disconnected");
            mSyncEngine = null;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The profile outlives this activity and owns serverComm, soundIo and serverCommTask, so
        // every screen instance shares one connection.
        mProfile = TaxiTrackerProfile.getInstance();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Lets the connection restart when server, password, port or talk group change.
        sharedPref.registerOnSharedPreferenceChangeListener(this);

        setContentView(R.layout.activity_main);

        // Set on the static field before the ServerConfig below is built, so the new config can
        // see it.
        ServerConfig.defaultCallSign= TaxiTrackerProfile.getInstance().getDefaultPTTUserName() ;

        statusBarView = (TextView) findViewById(R.id.statusBarView);
        pushToTalkButton = (Button) findViewById(R.id.pushToTalkButton);
        pushToTalkButton.setOnTouchListener(this);
        // Starts in the not-talking colour; setUiTalking switches it on press and release.
        pushToTalkButton.setBackgroundColor(mProfile.COLOR_TALKING_NOT);

        // Only the first creation builds the connection and sound engine; a recreated screen skips
        // this block and reuses what the profile holds.
        if (mProfile.serverCommTask == null) {

            mProfile.serverCommTask = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    Log.e("doInBackground ofserverCommTask ",
                            "doInBackground ofserverCommTask ");
                    // Reads mProfile.serverComm when the task runs, not when it is built, which is
                    // why the assignment below can come after this code but must come before
                    // execute.
                    mProfile.serverComm.run();
                    return null;
                }
            };

            // The sound engine reports back to this activity; no sound-watch runnable is given.
            mProfile.soundIo = new SoundIo_AndroidSound(MainActivity.this,
                    null);

            mProfile.soundIoThread = new Thread(mProfile.soundIo);

            mProfile.serverComm = new ServerCommRunnable(
                    new ServerConfig(TaxiTrackerProfile.ARGS));
            // Hands the stored preferences and the new config to the profile before the task
            // starts, so the connection uses the saved server settings.
            mProfile.copy(sharedPref, mProfile.serverComm.config);

            // On API 11 and later, execute() uses a serial executor, so the thread pool keeps this
            // long-running task from blocking other AsyncTasks.
            if( Build.VERSION.SDK_INT >= 11){

                mProfile. serverCommTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                mProfile.serverCommTask.execute();
            }

            mProfile.soundIoThread.start();

        }
        // Re-pointed on every creation so server callbacks reach the current screen rather than a
        // destroyed one.
        mProfile.serverComm.setCommListener(this);
        mProfile.serverComm.setConnectionListener(this);
        // The sound engine a radio screen made calls back this screen, not the one it replaces.
        if (mProfile.soundIo != null && mProfile.soundIo.getIoListener() instanceof MainActivity) {
            // Only a MainActivity listener is replaced; a listener of any other type is left as it
            // is.
            mProfile.soundIo.setIoListener(this);
        }

        // Bind to SyncService
        {
            // Setup receiver
            IntentFilter filter = new IntentFilter("sdei.Taxi.Tracker.service.sync.NOTIFY_WEBRADIO");

            // The export flag overload exists from API 33; RECEIVER_NOT_EXPORTED keeps other apps
            // from sending to this receiver.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(mSyncReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mSyncReceiver, filter);
            }
        }
        // Bind to the Service
        Intent intent = new Intent(this, SyncService.class);
        // BIND_AUTO_CREATE starts SyncService if needed; mIsBound is set at once, though
        // mSyncEngine arrives later in onServiceConnected.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds before unregistering the receiver; the mIsBound guard keeps a second call
        // harmless.
        doUnbindService();
        // unregister receivers
        unregisterReceiver(mSyncReceiver);

    }

    private void doUnbindService() {
        if (mIsBound) {
            unbindService(mConnection);
            mIsBound = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    // this callback is called as a result of using android build in sharedpref
    // on change listener
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPref, final String key) {

        Log.d("pref", "update servercomm " + key);
        // Only these four keys change the connection; any other key is logged and ignored.
        if (key.equals("server")
                || key.equals("serverPassword") || key.equals("port")
                || key.equals("talkGroup")) {


            // A new restart task is built only when the profile holds no task.
            if (mProfile.serverCommTask == null) {

                mProfile.serverCommTask = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // A failed shutdown is only printed, so the new settings are still
                            // copied below.
                            mProfile.serverComm.shutdown();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mProfile.copy(sharedPref, mProfile.serverComm.config);
                        // Runs again only once the old connection reports it is shut down, so two
                        // loops never share one object.
                        if (mProfile.serverComm.isShutdown()) {
                            mProfile.serverComm.run();
                        }
                        return null;
                    }
                };

                if( Build.VERSION.SDK_INT >= 11){

                    mProfile.serverCommTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    mProfile.serverCommTask.execute();
                }
            }


        }
    }

    // *****************************************************//
    // ServerComms Callbacks

    // User zz has joined
    @Override
    public void doUserAdd(ServerComm source, UserBean user, boolean tx) {
    }

    // User zz has left
    @Override
    public void doUserDel(ServerComm source, String callSign) {
    }

    // User zz is now speaking
    @Override
    public void doUserTx(ServerComm source, String callSign) {
        // Assumes the source is a ServerCommRunnable; any other ServerComm would throw
        // ClassCastException here.
        ServerCommRunnable sc = (ServerCommRunnable) source;
        String talkGroup = sc.config.talkGroup;

        // Compares with our own call sign: our own transmission shows "You are speaking", while
        // another user "X" shows "X speaking".
        if (sc.config.callSign.equals(callSign))
            setUiStatusBar("You are speaking");
        else
            setUiStatusBar(callSign + " speaking");

        try {
            // Tells the sound engine to start playback for the configured talk group; an
            // IOException is printed and the callback returns normally.
            mProfile.soundIo.playBegin(talkGroup);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // User zz is no longer speaking
    @Override
    public void doUserRx(ServerComm source, String callSign) {
        // Clears the speaker text before playback for the talk group is ended.
        setUiStatusBar("");
        ServerCommRunnable sc = (ServerCommRunnable) source;
        String talkGroup = sc.config.talkGroup;

        try {
            mProfile.soundIo.playEnd(talkGroup);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // User zz sent data
    @Override
    public void doSound(ServerComm source, byte[] gsmSound) {

        ServerCommRunnable sc = (ServerCommRunnable) source;
        String talkGroup = sc.config.talkGroup;
        try {
            // Each received GSM packet goes straight to the sound engine for the current talk
            // group.
            mProfile.soundIo.playSound(talkGroup, gsmSound);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doTextMessage(ServerComm ServerComm, String msg) {
    }

    @Override
    public void doErrorMessage(ServerComm ServerComm) {
    }

    // *****************************************************//
    // ServerComm Connection Callbacks

    @Override
    public void serverCommConnecting() {
        setUiStatusBar(getString(R.string.connecting_));
    }

    @Override
    public void serverCommConnected() {
        setUiStatusBar(getString(R.string.connected_));
    }

    @Override
    public void serverCommConnectionError(ServerCommRunnable.ConnectError error) {
        setUiStatusBar("Error: " + error);
    }

    // *****************************************************//
    // User Interface

    // run code in the UI thread
    private void setUiStatusBar(final String text) {
        // Server callbacks arrive on a background thread, so the view is only touched on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusBarView.setText(text);
            }
        });
    }

    // updates the button colour and notifies the server of the PTT state
    private void setUiTalking(boolean talking) {

        // Status 1 means pressed and 2 means released; it is sent to the service as a string and
        // mirrored in mProfile.PTTPressed.
        int status = 2;
        if (talking) {
            mProfile.PTTPressed = true;
            status = 1;
        } else {
            mProfile.PTTPressed = false;
            status = 2;
        }
        pushToTalkButton
                .setBackgroundColor(talking ? mProfile.COLOR_TALKING
                        : mProfile.COLOR_TALKING_NOT);

        // A new request is built on every press and every release.
        WSRequest request = new WSRequest(Const.WS_URLS.NOTIFY_WEB_RADIO,
                30, 36);
        try {
            Log.e("mSyncEngine", mSyncEngine + "<>");
            Log.e("request", request + "<>");
            Log.e("mProfile.getSettings().uniqueId", (mProfile.getSettings() != null
                    ? mProfile.getSettings().uniqueId : null) + "<>");
            Log.e("status", status + "<>");
            Log.e("Util.currentDateTime()", Util.currentDateTime() + "<>");

            Setting mSettings = mProfile.getSettings();
            // Falls back to the stored unique preference when the profile has no settings yet.
            if (mSettings == null) {
                mSettings = Util.loadUniquePreference(this);
            }
            // When offline, an alert is shown and nothing is sent; when online but not yet bound,
            // the notification is skipped without notice.
            if (Util.isOnline(MainActivity.this)) {
                if (mSyncEngine != null) {
                    mSyncEngine.save_radio_notification(request,
                            mSettings.uniqueId, ""
                                    + status, Util.currentDateTime());
                }
            } else
                Util.showAlert_Network_not_available(MainActivity.this);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // *****************************************************//
    // Sound
    public void doSoundWatchEnd() {
    }

    public void doSoundWatchBegin() {
    }


    public void doRecordedGsmSound(byte[] gsmSound) throws IOException {
        // Sends each recorded GSM buffer to the server in full, from offset 0 to its length.
        mProfile.serverComm.talk(gsmSound, 0, gsmSound.length);
    }

    public void doRecordEnd() throws IOException {
        // Called when recording ends, so the server learns that this user stopped talking.
        mProfile.serverComm.talkEnd();
    }


    public void doPlayBegin(String talkGroup) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Turns gray while incoming audio plays and green after it ends; these fixed
                // colours differ from the profile's talking colours.
                pushToTalkButton.setBackgroundColor(Color.GRAY);

            }
        });

    }


    public void doPlayEnd(String talkGroup) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pushToTalkButton.setBackgroundColor(Color.GREEN);
            }
        });


    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == pushToTalkButton)
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    // If the lock is refused, returning false on ACTION_DOWN means Android sends
                    // no further events of this gesture, so no release tries to end a recording
                    // that never started.
                    if(mProfile.soundIo.obtainRecordLock()){

                        setUiTalking(true);
                        mProfile.soundIo.recordBegin_Unblocking();
                        return true;
                    }
                    return false;

                }
                // CANCEL is handled like UP, so a gesture stolen by the system still ends
                // recording and reports status 2.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    try {
                        // A failing recordEnd is printed and setUiTalking(false) still runs, so
                        // the button colour and server status are reset.
                        mProfile.soundIo.recordEnd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setUiTalking(false);
                }
                break;
                default:
                    break;
            }

        // Returns true for other actions such as MOVE, and also for touches on any other view.
        return true;
    }

    public static void stopPTT() {
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        // Swallows the back key, so this screen cannot be closed with it.
        return;

    }


    @Override
    protected void onStop() {
        super.onStop();

    }

    class SyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // This action is checked, but the filter registered in onCreate only lists
                // NOTIFY_WEBRADIO.
                if (intent.getAction().equals("sdei.Taxi.Tracker.service.sync.WS_FARE_NETWORK_ERROR")) {
                    Util.showAlert_Payment(MainActivity.this, context
                                    .getString(R.string.error),
                            context.getString(R.string.couldn_t_connect_to_the_server_please_check_your_network_settings));
                } else if (intent.getAction().equals(
                        "sdei.Taxi.Tracker.service.sync.NOTIFY_WEBRADIO")) {
                    // Takes the service reply from the "response" extra and parses it off the UI
                    // thread with DataParseTask.
                    WSResponse response = (WSResponse) intent
                            .getParcelableExtra("response");
                    Log.d("MAinActivity",
                            "get the get NOTIFY_WEBRADIO status  response from server"
                                    + response);
                    // Uses the same 36 that setUiTalking passes to WSRequest, and passes the bound
                    // engine, which may be null.
                    DataParseTask data_task = new DataParseTask(
                            36, context, mSyncEngine,
                            null, null, null);
                    data_task.execute(response);
                }
            } catch (Exception e) {
                // Catches everything, including a null action, so a bad broadcast never crashes
                // the screen.
                e.printStackTrace();
            }
        }
    }
}
