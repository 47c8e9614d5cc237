/*
 * Binds to SyncService for its sync engine, registers one receiver for the service's broadcasts,
 * and starts an app-version check as the screen is created. The login button requires a non-empty
 * id, a network and a bound engine. It then shows a blocking dialog and sends two requests through
 * the engine. Each matching broadcast's WSResponse goes to a DataParseTask under a parse type,
 * with the load dialog passed along only for the login reply. A network error during login
 * restores the form. onDestroy releases the receiver and the binding.
 */
package sdei.Taxi.Tracker;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import sdei.Taxi.Tracker.Interface.CheckVersionCallback;
import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.ws.CheckAppVersionAsyncTask;
import sdei.Taxi.Tracker.service.sync.ws.WSRequest;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.DataParseTask;
import sdei.Taxi.Tracker.widget.SuperDialog;

/**
 * The launcher: the driver logs in with the device's unique id. It stays under the trip sheet and receives the
 * replies that only it handles: the login, the periodic position report, the completed trips and the app version.
 */
public class LoginActivity extends Activity implements CheckVersionCallback {

	public static final String TAG = LoginActivity.class.getSimpleName();
	public static EditText mUniqueId;
	public static LocationManager mLocationManager;
	/**
	 * Null until the service connects and again after it disconnects; a login tap does nothing in
	 * that window.
	 */
	private ISyncEngine mSyncEngine;
	private Dialog mLoadDialog;
	private boolean mBound;
	private TaxiTrackerProfile mProfile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mProfile = TaxiTrackerProfile.getInstance();
		mProfile.setContext(getApplicationContext());
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// A logout has closed the screens it was meant for once this one is back: the next fleet login must show.
		Const.isLogout = false;
		mUniqueId = (EditText) findViewById(R.id.login_edit_txt);
		// Prefills the id last saved in the unique preferences.
		mUniqueId.setText(Util.loadUniquePreference(this).uniqueId);
		Button loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginClicked();
			}
		});

		IntentFilter filter = new IntentFilter("sdei.Taxi.Tracker.service.sync.WS_LOGIN_SUCCESS");
		filter.addAction("sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR");
		filter.addAction("sdei.Taxi.Tracker.service.sync.GET_TRIP_AUTOCOMPLETE_DATA");
		filter.addAction("sdei.Taxi.Tracker.service.WS_TAXITRACKER_SUCESS");
		filter.addAction("sdei.Taxi.Tracker.service.WS_TAXITRACKER_UPDATE_SUCESS");
		// From API 33 registration takes an export flag; not exported keeps broadcasts from other
		// apps out of this receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mSyncReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mSyncReceiver, filter);
		}
		// Kept so onDestroy unbinds only a binding that actually succeeded.
		mBound = bindService(new Intent(this, SyncService.class), mConnection, Context.BIND_AUTO_CREATE);

		// Runs on the thread pool; its answer comes back through checkVersionResult.
		new CheckAppVersionAsyncTask(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void loginClicked() {
		String uniqueId = mUniqueId.getText().toString().trim();
		// The id is trimmed first, so one made only of spaces counts as empty.
		if (uniqueId.length() == 0) {
			Util.showAlert_Payment(this, getString(R.string.message), getString(R.string.please_enter_a_unique_id));
		} else if (!Util.isOnline(this)) {
			Util.showAlert_Network_not_available(this);
		} else if (mSyncEngine != null) {
			mLoadDialog = new Dialog(this);
			mLoadDialog.setContentView(R.layout.dialog_layout_login);
			mLoadDialog.setTitle(R.string.confirming_driver_id);
			mLoadDialog.setCanceledOnTouchOutside(false);
			mLoadDialog.show();
			// The field stays disabled until a network error or a failed remote call enables it
			// again.
			mUniqueId.setEnabled(false);
			// Stored in the profile settings before either request is sent.
			mProfile.getSettings().uniqueId = uniqueId;
			try {
				// The completed trips are asked for first, so the login's parse finds them.
				mSyncEngine.getauto_complete_trip(new WSRequest(Const.WS_URLS.WS_SERVICE_AUTOCOMPLETE_TRIP_URL, 30, 19), uniqueId);
				mSyncEngine.login(new WSRequest(Const.WS_URLS.WS_SERVICE_BASE_LOGIN_URL, 30, 0), uniqueId);
			} catch (RemoteException e) {
				e.printStackTrace();
				mLoadDialog.dismiss();
				mUniqueId.setEnabled(true);
			}
		}
	}

	private void parse(int type, Intent intent, Dialog dialog) {
		WSResponse response = intent.getParcelableExtra("response");
		// Each parse runs on the thread pool so several replies can be parsed at once; the type is
		// the same number the matching WSRequest carried last.
		new DataParseTask(type, this, mSyncEngine, null, dialog, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
	}

	private BroadcastReceiver mSyncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.e(TAG, "on receive " + action);
			if (action.equals("sdei.Taxi.Tracker.service.sync.WS_LOGIN_SUCCESS")) {
				parse(0, intent, mLoadDialog);
			} else if (action.equals("sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR")) {
				// With no login dialog showing, a network error is dropped without any alert.
				if (mLoadDialog != null && mLoadDialog.isShowing()) {
					mLoadDialog.dismiss();
					mUniqueId.setEnabled(true);
					Util.showAlert_Payment(LoginActivity.this, getString(R.string.error),
							getString(R.string.couldn_t_connect_to_the_server_please_check_your_network_settings));
				}
			} else if (action.equals("sdei.Taxi.Tracker.service.sync.GET_TRIP_AUTOCOMPLETE_DATA")) {
				parse(19, intent, null);
			} else if (action.equals("sdei.Taxi.Tracker.service.WS_TAXITRACKER_SUCESS")) {
				parse(4, intent, null);
			} else if (action.equals("sdei.Taxi.Tracker.service.WS_TAXITRACKER_UPDATE_SUCESS")) {
				// This reply carries nothing to parse; it only calls the location tracking helper
				// with the bound engine.
				Util.StartTrackCUrrentLocation(mLocationManager, LoginActivity.this, mSyncEngine, false);
			}
		}
	};

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mSyncEngine = ISyncEngine.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mSyncEngine = null;
		}
	};

	/**
	 * A newer version on the back office opens the upgrade prompt, until the driver has answered it.
	 */
	@Override
	public void checkVersionResult(boolean newVersionExist, String msg) {
		// Both must hold: a newer version exists and the profile still says this is the first
		// upgrade prompt.
		if (newVersionExist && mProfile.isUpgradeFirstTime()) {
			try {
				// SuperDialog downloads from here; before the first login nothing else has filled it.
				mProfile.getSettings().appVersion = new JSONObject(msg).getString("url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(new Intent(this, SuperDialog.class));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mSyncReceiver);
		if (mBound) {
			unbindService(mConnection);
		}
	}
}
