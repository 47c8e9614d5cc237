/*
 * Runs the credit-card login screen. It fills in and auto-submits stored credentials, checks
 * manual entry, and starts an authorization task while a progress dialog held in mLoadDialog is
 * showing. While the screen is in the foreground (onResume to onPause) it registers a broadcast
 * receiver for sync replies and binds SyncService. The service's ISyncEngine handle is passed to
 * the Util calls for the driver profile, logout and card settings. A successful verification
 * callback requests the card settings, and replies that arrive as broadcasts go to DataParseTask
 * together with the current dialog.
 */
package sdei.Taxi.Tracker.Home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import sdei.Taxi.Tracker.Interface.TaxipassVerifyCallback;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.ws.CreditCardAuthorizedTask;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.ActionItem;
import sdei.Taxi.Tracker.widget.CreditCardCredential;
import sdei.Taxi.Tracker.widget.DataParseTask;
import sdei.Taxi.Tracker.widget.QuickAction;

/**
 * NewApi lint is suppressed for the whole class; the code checks SDK levels itself where it uses
 * newer calls (the registerReceiver flag and executeOnExecutor).
 */
@SuppressLint("NewApi")
public class CreditCardActivity extends Activity implements TaxipassVerifyCallback{
	public static final String TAG = CreditCardActivity.class.getSimpleName();
	public static final String ACTION = Const.ACTIVITY_NAME.CREDIT_CARD_ACTIVITY;
	private TaxiTrackerProfile mProfile;
	private EditText m_username;
	private EditText m_password;
	private TextView m_usernameLabel;
	private TextView m_passwordLabel;
	private Button m_loginButton;
	private EditText m_results;
	/**
	 * Set and cleared by mConnection together with mSyncEngine, so it is true exactly while an
	 * engine handle is held.
	 */
	boolean isServiceConnected = false;
	/**
	 * Shared by every flow: loginClicked, Logout and startLoader each replace it with a new
	 * dialog, and the timer, the offline path and the receiver dismiss whichever dialog it holds
	 * at that moment.
	 */
	private Dialog mLoadDialog;
	private SyncReceiver mSyncReceiver = new SyncReceiver();
	/**
	 * Null until onServiceConnected runs after the bind in onResume, and reset to null on
	 * disconnect, so Util calls made before binding completes receive null.
	 */
	private ISyncEngine mSyncEngine;
	/**
	 * True only when bindService returned true; doUnbindService checks it so unbindService runs
	 * once per successful bind.
	 */
	private boolean mIsBound;
	private AudioManager audioManager;
	/**
	 * Set to true in onCreate; setProgressTiming clears it the first time its timer finds a
	 * showing dialog, so that timer retries the login at most once per onCreate.
	 */
	private Boolean restartFetching;

	/**
	 * Lets the activity finish first, then turns the speaker back on through Util.enableSpeaker.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Util.enableSpeaker(this);
	}
	/**
	 * Loads the stored card credential into the shared profile, clears saved receipt data and
	 * builds the menu. When both the stored username and password are non-empty, it locks the
	 * fields and schedules an automatic login.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_card);
		mProfile = TaxiTrackerProfile.getInstance();
		audioManager	= ((AudioManager)getSystemService(Context.AUDIO_SERVICE));
		mProfile.setContext(this.getApplicationContext());
		CreditCardCredential mCardCredential = Util.loadcreditCardPreference(getApplicationContext());
		Util.clearReceiptDataPreference(this);
		mProfile.setCreditCardCredential(mCardCredential);
		restartFetching=true;
		final ActionItem mHomeScreen = new ActionItem(0, getResources().getString(R.string.taxi_tracker_home_screen), getResources().getDrawable(R.drawable.ic_launcher));
		final ActionItem mChangePassword = new ActionItem(1, getResources().getString(R.string.taxi_tracker_user_profile), getResources().getDrawable(R.drawable.ic_launcher));
		final ActionItem mSetting = new ActionItem(2, getResources().getString(R.string.taxi_tracker_setting), getResources().getDrawable(R.drawable.ic_launcher));
		new ActionItem(4, getResources().getString(R.string.taxi_tracker_logout ), getResources().getDrawable(R.drawable.ic_launcher));
		final QuickAction quickAction = new QuickAction(this, QuickAction.VERTICAL);
		quickAction.addActionItem(mHomeScreen);
		quickAction.addActionItem(mChangePassword);
		quickAction.addActionItem(mSetting);

		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			public void onItemClick(QuickAction source, int pos,int actionId) {

				quickAction.getActionItem(pos);
				// The switch uses the item's position, not actionId; with three items added in
				// order, position 1 is the profile entry, which sends the driver-profile request
				// through Logout(6).
				switch (pos) {
				case 0:

					Util.GoToHome(CreditCardActivity.this);

					break;

				case 1:
					Logout(6);
					break;
				case 2:

					Util.GoToSetting(CreditCardActivity.this);
						break;
				}
			}
		});

		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {

			@Override
			public void onDismiss() {
				Toast.makeText(getApplicationContext(), R.string.dismissed,
						Toast.LENGTH_SHORT).show();
			}
		});
		findViewById(R.id.nfc_transaction_menu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				quickAction.show(v);
			}
		});



		m_usernameLabel = (TextView)findViewById(R.id.usernameLabel);
		m_passwordLabel = (TextView)findViewById(R.id.passwordLabel);

		m_username = (EditText)findViewById(R.id.usernameEditText);
		m_password = (EditText)findViewById(R.id.passwordEditText);

		m_loginButton = (Button)findViewById(R.id.loginButton);


		// Initialize the UI state
		this.setLoggedInState(false);

		// Auto login with the stored credentials
		if(!mProfile.getCreditCardCredential().username.equalsIgnoreCase("") && !mProfile.getCreditCardCredential().password.equalsIgnoreCase("")){
			m_username.setText(mProfile.getCreditCardCredential().username);
			m_password.setText(mProfile.getCreditCardCredential().password);
			// These fields are disabled after setLoggedInState(false) has enabled them, so the
			// stored values cannot be edited before the delayed login fires.
			m_username.setEnabled(false);
			m_password.setEnabled(false);
			Handler handler = new Handler();
			// Waits 2000 ms before the automatic login, unless the driver has left the screen by then.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isFinishing())
						return;
					loginClicked(mProfile.getCreditCardCredential().username, mProfile.getCreditCardCredential().password);

				}
			}, 2000);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();



	}
	/**
	 * The argument chooses the request: 3 sets the logout title and calls Util.LogoutTask, while 6
	 * sets the driver-profile title and calls Util.DriverProfile. Any other value shows an
	 * untitled dialog and sends nothing. Each request carries a broadcast action that setReciever
	 * listens for. Without a unique ID, no dialog is shown and only a toast appears.
	 */
	private void Logout(int driverProfileUpdate) {

		mLoadDialog = new Dialog(this);
		mLoadDialog.setContentView(R.layout.dialog_layout_login);

		TextView c=(TextView)mLoadDialog.findViewById(R.id.cancel);

		switch(driverProfileUpdate){

		case 3:
			mLoadDialog.setTitle(R.string.logout_);
			break;

		case 6:
			mLoadDialog.setTitle(R.string.driver_profile_);
			break;

		default:
			break;
		}

		mLoadDialog.setCancelable(true);
		mLoadDialog.setCanceledOnTouchOutside(false);
		String mUniqueID = TaxiTrackerProfile.getInstance().getSettings().uniqueId;
		if(mUniqueID!=null){
			mLoadDialog.show();

			switch(driverProfileUpdate){

			case 3:

				Util.LogoutTask(mUniqueID , mSyncEngine,"sdei.Taxi.Tracker.service.sync.WS_FARE_LOGOUT_SUCCESS",this);

				break;
			case 6:
				Util.DriverProfile(this, mSyncEngine,mUniqueID, "sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_FARE_UPDATE_SUCESS", this);
				break;
			default:
				break;
			}

		}else{
			/* Unique ID is currently unavaiable */
			String msg = getString(R.string.unique_id_is_not_available);
			Util.setToastMessage(msg,this);

		}
	}

	/**
	 * Login and the "cash sale" state are opposites here: true shows the "Already Login" toast and
	 * disables the login fields, while false enables the fields and shows no toast.
	 */
	private void setLoggedInState(boolean isLoggedIn) {
		this.enableCashSaleControls(isLoggedIn);
		this.enableLoginControls(!isLoggedIn);
	}

	private void enableLoginControls(boolean isEnabled) {
		m_usernameLabel.setEnabled(isEnabled);
		m_passwordLabel.setEnabled(isEnabled);

		m_username.setEnabled(isEnabled);
		m_password.setEnabled(isEnabled);

	}

	private void enableCashSaleControls(boolean isEnabled) {
		

		if(isEnabled){
			Toast.makeText(this, "Already Login",Toast.LENGTH_SHORT).show();
		}


	}
	/**
	 * Each call creates a fresh dialog and stores it in the shared field. The key listener makes
	 * Back cancel only the dialog, and the login request starts right after the dialog is shown.
	 */
	private void loginClicked(String mUserName, String mPassword){
		mLoadDialog = new Dialog(this);
		mLoadDialog.setContentView(R.layout.dialog_layout_login);
		mLoadDialog.setTitle(R.string.login_);
		mLoadDialog.setCancelable(true);
		mLoadDialog.setCanceledOnTouchOutside(false);
		mLoadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.cancel();
					return true;
				} else {
					return false;
				}
			}
		});

		mLoadDialog.show();
		loginFunction(mUserName, mPassword);
	}
	/**
	 * After 6000 ms, if the shared dialog is still showing, it is dismissed. Only on the first
	 * such timeout since onCreate is the login retried with the stored credentials. The try covers
	 * only the scheduling; an exception inside run is not caught here.
	 */
	public void setProgressTiming(final Context mContext){

		try
		{
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {


					if (mLoadDialog != null && mLoadDialog.isShowing())

					{
						mLoadDialog.dismiss();
						if(restartFetching){
							restartFetching=false;
							loginFunction(mProfile.getCreditCardCredential().username, mProfile.getCreditCardCredential().password);
						}
					}
				}
			}, 6000);
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * For example, a username of three spaces with password "abc" trims to empty and gets the
	 * username-only alert. Only when both trimmed values are non-empty are the untrimmed values
	 * written into the shared credential and the login started.
	 */
	public void onLoginClicked(View v){
		final String mUserName = m_username.getText().toString();
		final String mPassword = m_password.getText().toString();

		
		if (mUserName.trim().equals("") && mPassword.trim().equals("")) {

			Util.showAlert(this, getString(R.string.message), getString(R.string.please_enter_your_username_and_password));
		}

		else if (mUserName.trim().equals("")) {
			Util.showAlert(this, getString(R.string.message), getString(R.string.please_enter_your_username));

		} else if (mPassword.trim().equals("")) {

			Util.showAlert(this, getString(R.string.message), getString(R.string.please_enter_your_password));

		}
		else {

			mProfile.getCreditCardCredential().username= mUserName;
			mProfile.getCreditCardCredential().password= mPassword;
			mProfile.getCreditCardCredential().loginState = getString(R.string.login);

			// The credential is written to preferences only when remember is set; the other fields
			// are reassigned to themselves, so the saved copy keeps their current values.
			if(mProfile.getCreditCardCredential().remember){
				mProfile.getCreditCardCredential().username= mUserName;
				mProfile.getCreditCardCredential().password= mPassword;
				mProfile.getCreditCardCredential().remember= mProfile.getCreditCardCredential().remember;
				mProfile.getCreditCardCredential().advance_security= mProfile.getCreditCardCredential().advance_security;
				mProfile.getCreditCardCredential().pinPassword= mProfile.getCreditCardCredential().pinPassword;
				Util.saveCreditCardPreference(this, mProfile.getCreditCardCredential());
			}
			loginClicked(mUserName, mPassword);
		}

	}
	/**
	 * The task receives the trimmed text of the two fields rather than the parameters; on the
	 * auto-login path the fields hold the stored credentials, so the two agree there. When
	 * offline, the caller's dialog is dismissed and a centered custom toast reports the missing
	 * network, so this path needs mLoadDialog to be non-null.
	 */
	private void loginFunction(String mUserName, String mPassword){
		
		if(Util.isOnline(this)){
			Toast.makeText(this, getString(R.string.loginWait),Toast.LENGTH_SHORT).show();
			new CreditCardAuthorizedTask(CreditCardActivity.this,CreditCardActivity.this,m_username.getText().toString().trim(), m_password.getText().toString().trim()).execute();
			
		}else{
						
			mLoadDialog.dismiss();
			Util.setCustomToast(getResources().getString(R.string.network_not_available),CreditCardActivity.this, Gravity.CENTER,30,1);
		}
	}

	/**
	 * Reruns onCreate with no saved state on the same instance, which rebuilds the layout, menu
	 * and views and schedules the auto-login again when stored credentials exist.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		onCreate(null);
	}

	/**
	 * Works like loginClicked's dialog but with the cancel view hidden and any title text; it only
	 * shows the dialog and starts no request.
	 */
	public void startLoader(String mtitle){

		mLoadDialog = new Dialog(this);
		mLoadDialog.setContentView(R.layout.dialog_layout_login);
		mLoadDialog.setTitle(mtitle);
		TextView c=(TextView)mLoadDialog.findViewById(R.id.cancel);
		c.setVisibility(View.GONE);
		mLoadDialog.setCancelable(true);
		mLoadDialog.setCanceledOnTouchOutside(false);
		mLoadDialog.show();

	}




	@Override
	protected void onResume() {
		super.onResume();
		// Registers here only, paired with onPause; a second registration would parse each reply
		// twice.
		setReciever();
	}


	/**
	 * The filter covers the actions named by Logout and the sync replies. On Android 13 and newer
	 * a runtime receiver must say whether it is exported, and RECEIVER_NOT_EXPORTED limits it to
	 * broadcasts from this app and the system. After that, the profile's own receivers are
	 * registered and SyncService is bound, with BIND_AUTO_CREATE creating it on demand.
	 */
	private void setReciever() {


		/** Register broadcast reciever **/
		IntentFilter filter = new IntentFilter("sdei.Taxi.Tracker.service.sync.WS_FARE_LOGOUT_SUCCESS");
		filter.addAction("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_FARE_UPDATE_SUCESS");
		filter.addAction("sdei.Taxi.Tracker.service.sync.CREDITCARD_SETTINGS");
		filter.addAction("sdei.Taxi.Tracker.service.sync.SAVE_PAYMENT_DATA");
		filter.addAction("sdei.Taxi.Tracker.service.sync.WS_FARE_NETWORK_ERROR");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(mSyncReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(mSyncReceiver, filter);
		}

		/** Register service reciever **/
		mProfile.register_credit_Receiver();
		mProfile.register_Credit_cardentry();

		mIsBound = bindService(new Intent(this, SyncService.class), mConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * Undoes setReciever: it unbinds the service and unregisters this receiver and the profile's
	 * receivers, so replies sent while the screen is paused are not handled here.
	 */
	@Override
	public void onPause() {
		super.onPause();
		this.doUnbindService();
		// Unregistering must pair with the registration made in onResume.
		this.unregisterReceiver(mSyncReceiver);

		/** Unregister service reciever **/
		mProfile.unregistercredit_Receiver();
		mProfile.unregisterr_Credit_card();
		TaxiTrackerProfile.getInstance().setWidgetNotWorking(false);
	}

	private void doUnbindService() {

		// Unbinds whenever the bind in onResume succeeded, whether or not the service connected.
		if (mIsBound) {
			unbindService(mConnection);
			mIsBound = false;
		}
	}
	/**
	 * Sends PACKAGE_FIRST_LAUNCH through the context stored in the profile, which onCreate set to
	 * the application context, so the broadcast does not depend on this stopping activity.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Intent resp_intent = new Intent();
		resp_intent.setAction("sdei.Taxi.Tracker.service.sync.PACKAGE_FIRST_LAUNCH");
		TaxiTrackerProfile.getInstance().getContext()
		.sendBroadcast(resp_intent);
	}
	/**
	 * Routes audio to the speaker unless a headset route is active. If the profile's Bluetooth
	 * flag is set and the device has an adapter that is on, the adapter is switched off; if it is
	 * already off, only a log line is written.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		TaxiTrackerProfile.getInstance().setWidgetNotWorking(false);

		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		AudioManager aud	= ((AudioManager)getSystemService(Context.AUDIO_SERVICE));
		if(Util.isRoutingHeadset(this)) {
			Log.e(TAG, "Speaker off onstart");
		}else{

			Log.e(TAG, "Speaker on onStart");
			Util.routeToSpeaker(aud);
		}

		if(mProfile.getBluetoothStatus() && mBluetoothAdapter != null){
			if (!mBluetoothAdapter.isEnabled()) {
				Log.e("check bluetooth enable if1 ","" + (!mBluetoothAdapter.isEnabled() ? true
						: false) + " < >");

			} else {
				Log.d(TAG,aud.isBluetoothScoAvailableOffCall()+"bluetooth new:: Wired HeadSet : "+ aud.isWiredHeadsetOn() + ":: bluetooth "+ aud.isBluetoothA2dpOn());
				mBluetoothAdapter.disable();


			}
		}


	}

	/**
	 * On success, requests the card settings for the device's unique ID through the current
	 * engine, which is null if the service has not connected yet. On failure, only a toast is
	 * shown.
	 */
	@Override
	public void onResultTaxipassVerifed(boolean isSuccess) {
		if (isSuccess){
			Util.getCreditCardSettingStatus(mProfile.getSettings().uniqueId, mSyncEngine, this);
		}else{
	  	Toast.makeText(this, getString(R.string.invalid_taxipass_credential_message), Toast.LENGTH_SHORT).show();
	  }
		
	}

	/**
	 * Handles three of the five registered actions; logout-success and SAVE_PAYMENT_DATA
	 * broadcasts match no branch and are ignored. Both reply branches pass the parcelable
	 * "response" to a DataParseTask, along with a type code (6, the same code Logout uses for the
	 * profile, or 34) and the shared dialog. On API 11 and newer, execute runs tasks one at a
	 * time, so the thread pool lets these parses run in parallel. Any exception, including one
	 * from a null action, is caught and printed.
	 */
	class SyncReceiver extends BroadcastReceiver {
		@SuppressWarnings("unchecked")
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals("sdei.Taxi.Tracker.service.sync.WS_FARE_NETWORK_ERROR")) {

					// Dismisses whichever dialog is current before alerting, so the alert does not
					// appear behind a progress dialog.
					if (mLoadDialog != null)
						mLoadDialog.dismiss();
					Util.showAlert(CreditCardActivity.this,
							context.getString(R.string.error),
							context.getString(R.string.couldn_t_connect_to_the_server_please_check_your_network_settings));

				} else if (intent.getAction().equals("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_FARE_UPDATE_SUCESS")) {

					WSResponse response = intent.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server"  + response);

					DataParseTask data_task = new DataParseTask(6,CreditCardActivity.this,null,null,mLoadDialog,null);
					if(Build.VERSION.SDK_INT >= 11){
						data_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
					}else{
						data_task.execute(response);
					}


				}  else if (intent.getAction().equals("sdei.Taxi.Tracker.service.sync.CREDITCARD_SETTINGS")) {

					WSResponse response = intent.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server"  + response);
					DataParseTask data_task = new DataParseTask(34,CreditCardActivity.this,null,null,mLoadDialog,null);
					if(Build.VERSION.SDK_INT >= 11){
						data_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
					}else{
						data_task.execute(response);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * Both callbacks run on the main thread, so the handlers and the receiver see the updated
	 * mSyncEngine without extra synchronization.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className,IBinder service) {
			Log.d("TEST", "Service has connected");
			mSyncEngine = ISyncEngine.Stub.asInterface(service);
			isServiceConnected = true;
		}

		public void onServiceDisconnected(ComponentName className) {

			Log.d("TEST", "Service has unexpectedly disconnected");
			mSyncEngine = null;
			isServiceConnected = false;
		}
	};



}
