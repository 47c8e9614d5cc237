/*
 * Runs the driver's home screen: it starts the audio jack service, binds to SyncService for an
 * ISyncEngine, and registers SyncReceiver for sync-result and system broadcasts. A quick-action
 * menu and the home buttons start profile, settings, log, radio, logout and trip screens, passing
 * mSyncEngine to Util helpers that fire web-service requests. Each request names a broadcast
 * action, and SyncReceiver hands the WSResponse in that broadcast to a DataParseTask of the
 * matching type. mLoadDialog is shared: Logout creates it and the receiver passes it on or
 * dismisses it.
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
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.List;

import sdei.Taxi.Tracker.PTT.RadioVolumeSettings;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerApplication;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.ActionItem;
import sdei.Taxi.Tracker.widget.DataParseTask;
import sdei.Taxi.Tracker.widget.QuickAction;

@SuppressLint("NewApi")
public class HomeActivity extends Activity{

	/**
	 * Public action string for starting this activity by intent.
	 */
	public static final String ACTION = "sdei.Taxi.Tracker.Home.HomeActivity";
	public static final String TAG = HomeActivity.class.getSimpleName();
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Set only once the service connects, so it stays null until then and becomes null again on an
	 * unexpected disconnect; menu actions pass whatever value it holds at that moment.
	 */
	private ISyncEngine mSyncEngine;
	/**
	 * Holds the result of bindService, so doUnbindService only unbinds when the bind call
	 * succeeded.
	 */
	private boolean mIsBound;
	private SyncReceiver mSyncReceiver = new SyncReceiver();
	/**
	 * mLoadDialog is created in Logout and later handed to DataParseTask or dismissed by
	 * SyncReceiver; it stays null until Logout first runs.
	 */
	private Dialog  mLoadDialog,mSaveDialog;
	protected static final String mRouteTaskId = null ;
	private TaxiTrackerProfile mProfile;
	private List<PackageInfo> packageInfo;


	// Back button is disabled on the home screen
	@Override
	public void onBackPressed() {}

	/**
	 * Each time the screen becomes visible, the profile's widget flag is reset to false.
	 */
	@Override
	protected void onStart() 
	{
		super.onStart();
		mProfile.setWidgetNotWorking(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The profile singleton must be fetched first, because every later step and callback reads
		// or writes it.
		mProfile=TaxiTrackerProfile.getInstance();
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		startService(new Intent(getApplicationContext(), AudioJackService.class)); //Jack service
		setContentView(R.layout.activity_home);
		mProfile.setContext(getApplicationContext());

		// Registered a BroadCast quires
		IntentFilter filter = new IntentFilter("sdei.Taxi.Tracker.service.sync.WS_LOGOUT_SUCCESS");
		filter.addAction("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_UPDATE_SUCESS");
		filter.addAction(Const.WS_RESPONSE_ACTIONS.WS_HOME_NETWORK_ERROR);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_SHUTDOWN);
		filter.addAction(Intent.ACTION_REBOOT);
		filter.addAction("sdei.Taxi.Tracker.service.sync.PACKAGE_FIRST_LAUNCH");
		filter.addAction("sdei.Taxi.Tracker.service.sync.REPORT_LOGS");
		// On API 33 and above the receiver is registered as not exported, so only broadcasts from
		// this app or the system reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mSyncReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mSyncReceiver, filter);
		}

		//Service
		mIsBound = bindService(new Intent(HomeActivity.this,	SyncService.class), mConnection, Context.BIND_AUTO_CREATE);

		//Action Bar  
		final ActionItem mChangePassword	= new ActionItem(0, getResources().getString(R.string.taxi_tracker_user_profile), getResources().getDrawable(R.drawable.ic_launcher));
		final ActionItem mSetting			= new ActionItem(1, getResources().getString(R.string.taxi_tracker_setting), getResources().getDrawable(R.drawable.ic_launcher));
		final ActionItem mLog				= new ActionItem(2, getResources().getString(R.string.log), getResources().getDrawable(R.drawable.ic_launcher));
		final ActionItem mCCLog				= new ActionItem(3, getString(R.string.credit_card_logs), getResources().getDrawable(R.drawable.ic_launcher));
		final ActionItem mRadioSettings     = new ActionItem(4, getString(R.string.radio_settings), getResources().getDrawable(R.drawable.ic_launcher));
		final ActionItem mLogout			= new ActionItem(5, getString(R.string.logout), getResources().getDrawable(R.drawable.ic_launcher));
		// The items are added in the order of their ids, so the menu position passed to
		// onItemClick is equal to each item's id.
		final QuickAction quickAction	= new QuickAction(this, QuickAction.VERTICAL);
		//Arranged by serial number 
		quickAction.addActionItem(mChangePassword);
		quickAction.addActionItem(mSetting); 
		quickAction.addActionItem(mLog);
		quickAction.addActionItem(mCCLog);  
		quickAction.addActionItem(mRadioSettings);
		quickAction.addActionItem(mLogout);

		/*setup the action item click listener*/
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() 
		{
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) 
			{ 
				// Dispatch uses the menu position, not actionId; position 0 (the user-profile
				// item) opens the driver-profile request through Logout(6).
				switch (pos) 
				{
				case 0:					
					Logout(6);
					break;

				case 1: //setting		
					Util.GoToSetting(HomeActivity.this);
					break;

				case 3:// Send Credit Card Logs
					try 
					{
						// The log file text is prefixed with a label and Base64-encoded from its
						// UTF-8 bytes before sending; when offline, a network alert is shown and
						// nothing is sent.
						String fileData =  Util.ReadLogsfromInternalMemory(HomeActivity.this,Environment.getExternalStorageDirectory(), getResources().getString(R.string.taxitechlogs_txt));
						String data_to_send = "CREDIT CARD ERRROR LOGS >> " +fileData;
						String credit_log_data = Base64.encodeToString(data_to_send.getBytes("UTF-8"), Base64.DEFAULT);
						if(Util.isOnline(HomeActivity.this))
						{
							Util.send_log(mProfile.getSettings().uniqueId, credit_log_data, mSyncEngine);                
						}else
						{
							Util.showAlert_Network_not_available(HomeActivity.this);
						}
					} catch (UnsupportedEncodingException e) 
					{
						e.printStackTrace();
					}
					break;
				case 4:
					startActivity(new Intent(HomeActivity.this, RadioVolumeSettings.class));
					break;
				case 5:	//Logout	
					// The profile's timer is cancelled before the logout request, so it cannot
					// fire after the driver has logged out.
					mProfile.setCancelTimer(TaxiTrackerApplication.alarm);//while logout cancel timmer
					// The logout request names WS_LOGOUT_SUCCESS as its result action, which
					// SyncReceiver turns into a type 3 DataParseTask; logoutFomApp then runs at
					// once, without waiting for that broadcast.
					Util.LogoutTask(mProfile.getSettings().uniqueId, mSyncEngine,"sdei.Taxi.Tracker.service.sync.WS_LOGOUT_SUCCESS", HomeActivity.this);
					Log.e("Device is logout from Home screen", "******Device is logout from Home screen***");
					
					Util.logoutFomApp(HomeActivity.this);
					break;
				}
			}
		});

		/*setup on dismiss listener, show a toast when the menu is dismissed*/
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() 
		{
			@Override
			public void onDismiss() 
			{
				Toast.makeText(getApplicationContext(), R.string.dismissed, Toast.LENGTH_SHORT).show();
			}
		}); 

		//Button event
		findViewById(R.id.nfc_transaction_menu).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {quickAction.show(v);}
		});

		mProfile.setPaidByFareCalculator(false); 
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// If the background-task flag is set, it is cleared and push notifications are restarted,
		// so the restart happens once per flagged return.
		if(mProfile.getTaskInBackGroundStatus())
		{
			mProfile.isTaskInBackGround(false);
			Util.StartPushNotification(HomeActivity.this);

		}

		TaxiTrackerProfile.getInstance().setGoogleNavigationNotWorking(false);
		
		// The installed-package list is read again on every resume, so the profile always holds
		// the current list.
		this.packageInfo =  Util.getApplicationPackageList(this);
		mProfile.setPackageName(packageInfo);
	}

	/** Button Event*/
	public void ButtonOnClick(View v)
	{
		// Handles clicks on the home buttons by view id; ids not listed here do nothing.
		switch (v.getId()) 
		{
		case R.id.home_2_way_radio_button:
			Util.WayRadioButton(HomeActivity.this);
			break;
		case R.id.home_gps_navigation_button:
			// The navigation flag is set before the navigation app is launched; onResume clears it
			// again when the user comes back.
			TaxiTrackerProfile.getInstance().setGoogleNavigationNotWorking(true);
			Util.startDefaultNavigation(this);
			break;

		case R.id.home_credit_card: //Credit Card
			// Any earlier transaction details are cleared and the Bluetooth status is set before
			// the credit-card flow starts.
			mProfile.setTransaction_details(null);
			mProfile.setBluetoothStatus(true);
			Util.StartCreditCardACtivity(HomeActivity.this);
			break;
			
		case R.id.home_fare_calculator:
		{
			Intent faretrip = new Intent(HomeActivity.this, FareCalculatorActivity.class);
			faretrip.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(faretrip);
			break;
		}
		case R.id.home_message_broadcast:// BroadCast
		{
			Intent mIntent = new Intent(HomeActivity.this,BroadCastMessage.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mIntent);
			break;
		}

		case R.id.trip_address_credit_card://Address 
		{
			Intent trip = new Intent();
			// The trip-address screen is started by action name rather than by class;
			// FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the stack.
			trip.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			trip.setAction(Const.ACTIVITY_NAME.TRIP_ADDRESS_ACTIVITY);
			startActivity(trip);
			break;
		}

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		// Only request code 10 is handled, and it restarts the home activity; other codes are
		// ignored.
		case 10:
			Util.StartHomeActivity(HomeActivity.this);            
			break;
		}
	}

	/** Destroy all the activity service and clear resources */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unbinds if the bind in onCreate succeeded. The receiver is always unregistered, matching its
		// registration in onCreate.
		doUnbindService();
		unregisterReceiver(mSyncReceiver);
	}

	/** Application sync Service connection*/
	private ServiceConnection mConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName className,IBinder service)
		{
			Log.d("TEST", "Service has connected");
			// The raw binder is wrapped in the ISyncEngine AIDL proxy that the Util helpers use to
			// issue requests.
			mSyncEngine = ISyncEngine.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName className)
		{
			Log.d("TEST", "Service has unexpectedly disconnected");
			mSyncEngine = null;    					
		}
	};

	/** Disconnect Service */
	private void doUnbindService()
	{
		// The binding holds whether or not the service has connected yet.
		if (mIsBound) 
		{
			unbindService(mConnection);
			mIsBound = false;
		}
	}

	/**
	 * Each sync result goes to a DataParseTask whose first argument picks the parsing path: 3 for
	 * logout, 37 for report logs and 6 for driver profile.
	 */
	class SyncReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			try 
			{				
				// On a network error, the progress dialog is closed if Logout has created it, and
				// an alert is shown.
				if(intent.getAction().equals(Const.WS_RESPONSE_ACTIONS.WS_HOME_NETWORK_ERROR))
				{
					if(mLoadDialog!=null)
					{
						mLoadDialog.dismiss();
					}
					Util.showAlert(HomeActivity.this, "Error", "Couldn't connect to the server. Please check your network settings");	
				}
				else
				{
					if(intent.getAction().equals("sdei.Taxi.Tracker.service.sync.WS_LOGOUT_SUCCESS"))
					{
						WSResponse response = intent.getParcelableExtra("response");
						Log.d(TAG, "Got the response from server" + response);
						
						DataParseTask data_task=new DataParseTask(3, HomeActivity.this,null,null,mLoadDialog,null);
						// On API 11 and above the task runs on the thread pool, so parsing does
						// not queue behind other AsyncTasks on the serial executor.
						if (android.os.Build.VERSION.SDK_INT >= 11) 
						{
							data_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
						} else 
						{
							data_task.execute(response);
						}
					}else if(intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) 
					{
						int level = intent.getIntExtra("level", -1);
					}else if(intent.getAction().equals(Intent.ACTION_SHUTDOWN) || intent.getAction().equals(Intent.ACTION_REBOOT))
					{
						// A shutdown or reboot triggers the same timer cancel and logout request
						// as the menu's logout item, but without logoutFomApp.
						mProfile.setCancelTimer(TaxiTrackerApplication.alarm);//while logout cancel timmer
						Util.LogoutTask(mProfile.getSettings().uniqueId, mSyncEngine,"sdei.Taxi.Tracker.service.sync.WS_LOGOUT_SUCCESS", HomeActivity.this);
					}
					else if(intent.getAction().equals("sdei.Taxi.Tracker.service.sync.REPORT_LOGS"))
					{
						WSResponse response = intent.getParcelableExtra("response");
						Log.d(TAG, "Got the response from server" + response);

						DataParseTask data_task=new DataParseTask(37, HomeActivity.this,null,null,mLoadDialog,null);
						if (android.os.Build.VERSION.SDK_INT >= 11)
						{
							data_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
						} else 
						{
							data_task.execute(response);
						}
					}
					else if (intent.getAction().equals("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_UPDATE_SUCESS")) 
					{
						WSResponse response = intent.getParcelableExtra("response");
						Log.d(TAG, "Got the response from server" + response);
						DataParseTask data_task=new DataParseTask(6, HomeActivity.this,null,null,mLoadDialog,null);
						if (android.os.Build.VERSION.SDK_INT >= 11) 
						{
							data_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
						} else 
						{
							data_task.execute(response);
						}
					}
				}				

				// The Bluetooth status is cleared after every broadcast this receiver gets,
				// whatever its action.
				mProfile.setBluetoothStatus(false);
			}catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}

	/** Shows a progress dialog and requests the driver profile */
	private void Logout(int driverProfileUpdate)
	{
		// A new dialog is built on each call and replaces any earlier one in mLoadDialog.
		mLoadDialog = new Dialog(HomeActivity.this);
		mLoadDialog.setContentView(R.layout.dialog_layout_login);
		mProfile.setUpgradeFirstTime(true);

		// Just Update Driver Profile here
		switch (driverProfileUpdate)
		{
		// Only request type 6 (driver profile) is defined; for any other value the dialog shows
		// with no title and no request is sent.
		case 6:
			mLoadDialog.setTitle("Driver Profile ..");
			break;
		}

		mLoadDialog.setCancelable(true);
		mLoadDialog.setCanceledOnTouchOutside(false);
		mLoadDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
			{
				// The back key cancels the sync task and closes the dialog; it returns true so the
				// event is consumed and goes no further.
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					Util.cacelTask(mSyncEngine, mRouteTaskId);
					dialog.cancel();
					return true;
				}
				return false;
			}
		});
		mLoadDialog.show();
		String uniqueId=TaxiTrackerProfile.getInstance().getSettings().uniqueId;

		// Just Update Driver Profile here
		switch (driverProfileUpdate)
		{
		case 6:
			// The request names WS_DRIVER_PROFILE_UPDATE_SUCESS as its result action, so
			// SyncReceiver passes the reply, with mLoadDialog, to a type 6 DataParseTask.
			Util.DriverProfile(this, mSyncEngine, uniqueId, "sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_UPDATE_SUCESS", HomeActivity.this);
			break;
		}
	}

	//onNewIntent called when any new intent comes from notification
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A new intent from a notification runs all of onCreate again on the same instance,
		// including setContentView, receiver registration and service binding.
		onCreate(null); 
		
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
	}
}
