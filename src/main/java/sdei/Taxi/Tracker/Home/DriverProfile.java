/*
 * Shows the stored driver profile in editable fields and, on save, offers to send any changed
 * values to the server. onCreate reads the driver profile from the shared TaxiTrackerProfile
 * singleton, fills the fields and the shift radio buttons, binds to SyncService to get an
 * ISyncEngine handle, and registers a receiver for server replies. The save button compares the
 * fields against the values loaded at start. If any differ, a confirmation dialog leads to
 * Logout(5), which shows a loading dialog and submits the update through Util using the engine
 * handle. Replies arrive as broadcasts and are passed to a DataParseTask together with that
 * loading dialog.
 */
package sdei.Taxi.Tracker.Home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.map.model.DNewProfile;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.ActionItem;
import sdei.Taxi.Tracker.widget.DataParseTask;
import sdei.Taxi.Tracker.widget.ImageLoader;
import sdei.Taxi.Tracker.widget.QuickAction;

public class DriverProfile extends Activity{
	public static final String TAG = DriverProfile.class.getSimpleName();
	public static final String ACTION = "sdei.Taxi.Tracker.Home.DriverProfile";
	
	private ImageLoader imageLoader;
	private EditText email,telNo,driverName;
	private RadioButton mShift,nShift;
	private EditText mCarType,mHackLicence,mVIN,mLicencePlateNo;
	DNewProfile dProfile;
	TaxiTrackerProfile mProfile;
	private Dialog mLoadDialog;
	private ISyncEngine mSyncEngine;
	/**
	 * These are the loaded values the save check compares against. shiftString keeps the shift
	 * read at start, while dshiftString follows the radio selection and is the value submitted.
	 */
	private String driverNameString,emailString,telNoString,shiftString,dshiftString,mCarTypedString,mHackLicenceString,mVINString,mLicencePlateNoString;
	/**
	 * Task id handed to Util.cacelTask when the loading dialog is backed out.
	 */
	protected String mRouteTaskId;
	/**
	 * True once bindService has succeeded. It is cleared by doUnbindService, so the service is
	 * unbound at most once.
	 */
	private boolean mIsBound;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_profile);
		// The driver data is read from the process-wide singleton, and nothing on this screen
		// writes back into dProfile.
		mProfile =TaxiTrackerProfile.getInstance();
		dProfile = mProfile.getDriverProfile();
		mProfile.setContext(getApplicationContext());
		
		// Three actions are listened for: network error, logout success and profile-update
		// success. Each is handled in SyncReceiver.
		IntentFilter filter = new IntentFilter(Const.WS_RESPONSE_ACTIONS.WS_DRIVER_LOGOUT_SUCCESS);
		filter.addAction(Const.WS_RESPONSE_ACTIONS.WS_DRIVER_NETWORK_ERROR);
		filter.addAction("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_SUCESS");
		// On API 33 and above the receiver is registered as not exported, so only broadcasts from
		// this app reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mSyncReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mSyncReceiver, filter);
		}
		
		// OR-ing with the previous value keeps mIsBound true when onCreate runs again through
		// onNewIntent.
		mIsBound = bindService(new Intent(DriverProfile.this, SyncService.class), mConnection, Context.BIND_AUTO_CREATE) || mIsBound;
		 final ActionItem mHomeScreen = new ActionItem(0, getResources().getString(R.string.taxi_tracker_home_screen), getResources().getDrawable(R.drawable.ic_launcher));
		 final ActionItem mSetting = new ActionItem(1, getResources().getString(R.string.taxi_tracker_setting), getResources().getDrawable(R.drawable.ic_launcher));
	     new ActionItem(2, getResources().getString(R.string.taxi_tracker_logout), getResources().getDrawable(R.drawable.ic_launcher));
	     // Only the home and settings items are added, so position 0 opens home and position 1
	     // opens settings. The click switch keys on position, not on the item id.
	     final QuickAction quickAction = new QuickAction(DriverProfile.this, QuickAction.VERTICAL);
	     quickAction.addActionItem(mHomeScreen);
	     quickAction.addActionItem(mSetting);
	     
	     quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				quickAction.getActionItem(pos);
				switch (pos) {
				case 0:
			         Util.GoToHome(DriverProfile.this);
					break;
				case 1:
					Util.GoToSetting(DriverProfile.this);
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
	     
	     findViewById(R.id.nfc_transaction_menu).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					quickAction.show(v);
				}
			});
	     
	     final ImageView driverImage = (ImageView) findViewById(R.id.driver_profile_image);
	     email = (EditText) findViewById(R.id.driver_profile_email);
	     telNo = (EditText) findViewById(R.id.driver_profile_tel);
	     driverName = (EditText) findViewById(R.id.driver_profile_name);
	     mCarType = (EditText)findViewById(R.id.driver_profile_car_type);
	     mShift = (RadioButton)findViewById(R.id.driver_profile_morning);
	     nShift = (RadioButton)findViewById(R.id.driver_profile_night);
	     mHackLicence = (EditText)findViewById(R.id.driver_profile_hack);
	     mVIN = (EditText)findViewById(R.id.driver_profile_vin);
	     mLicencePlateNo = (EditText)findViewById(R.id.driver_profile_licence);
	     // dshiftString may be null at this point. The updateRadioButton call below overwrites it
	     // with the non-null shiftString.
	     shiftString = dProfile.getshift();
	     dshiftString = shiftString;
	     // Each null profile value becomes an empty string, so the save check compares text
	     // against text and no equals call runs on null.
	     mCarTypedString = (dProfile.getcab_name() == null) ? "" :dProfile.getcab_name();
	     mHackLicenceString = (dProfile.getcab_id() == null) ? "" :dProfile.getcab_id();
	     mVINString = (dProfile.getvat_number() == null) ? "" :dProfile.getvat_number();;
	     // Both names null gives an empty name. Otherwise a null part becomes empty and trim
	     // removes the joining space, so a first name with no last name shows just the first name.
	     if(dProfile.getfirst_name() == null &&  dProfile.getlast_name() == null)
	    	 driverNameString = "";
	 	else
	 		 driverNameString = (((dProfile.getfirst_name() == null) ? "" : dProfile.getfirst_name())+" "+((dProfile.getlast_name() == null) ? "" : dProfile.getlast_name())).trim();
	     telNoString = (dProfile.getcontact_number() == null) ? "" :dProfile.getcontact_number();
	     emailString = (dProfile.getemail() == null) ? "" :dProfile.getemail();
	     mLicencePlateNoString = (dProfile.getlicence_number() == null) ? "" :dProfile.getlicence_number();
	     if(shiftString == null)
	    	 shiftString = "";
	     
	     // The loaded shift is applied before the listeners are attached, so this initial check
	     // does not pass through them.
	     updateRadioButton(shiftString);
	     // Checking one button calls updateRadioButton, which unchecks the other. That uncheck
	     // fires the other listener with false, which it ignores.
	     mShift.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.d(TAG, ""+isChecked);
				if(isChecked)
				updateRadioButton("M");
			}
		 });
		 
	     nShift.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				updateRadioButton("N");
			}
		 });
	    
	    mCarType.setText(mCarTypedString);
	    mHackLicence.setText(mHackLicenceString);
    	mVIN.setText(mVINString);
	    driverName.setText(driverNameString);
	    telNo.setText(telNoString);
	    email.setText(emailString);
	    mLicencePlateNo.setText(mLicencePlateNoString);
	     
	     imageLoader = new ImageLoader(DriverProfile.this);
	     
	     // A blank photo path shows the launcher icon. Otherwise the path is appended to the image
	     // base URL and loaded through ImageLoader.
	     if(dProfile.getphoto().trim().equals(""))
	    	 driverImage.setBackgroundResource(R.drawable.ic_launcher);
	     else
	     {
	    	String path = Const.WS_URLS.WS_SERVICE_BASE_IMAGE_URL + dProfile.getphoto();
	        imageLoader.DisplayImage(path, driverImage);
	     }
	     
	     findViewById(R.id.driver_profile_save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Email is compared trimmed and the other fields as typed, so trailing spaces
				// count as a change everywhere except email. If nothing differs, the screen simply
				// closes.
				if(!email.getText().toString().trim().equals(emailString) || !telNo.getText().toString().equals(telNoString) || !driverName.getText().toString().equals(driverNameString) ||
						!dshiftString.equals(shiftString) || !mLicencePlateNo.getText().toString().equals(mLicencePlateNoString) || !mVIN.getText().toString().equals(mVINString))
						showAlert(DriverProfile.this,getString(R.string.message), getString(R.string.do_you_want_to_update_));
					else
						finish();
			}
		});
	}
	
	/**
	 * Yes starts the update through Logout(5). No closes the screen without sending anything.
	 */
	private void showAlert(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Logout(5);
					}
				}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).create().show();

	}
	/**
	 * Stores the shift and syncs the buttons. "M" checks morning and unchecks night, "N" does the
	 * reverse, and "" clears both. Any other non-empty value is stored but leaves both buttons as
	 * they were.
	 */
	private void updateRadioButton(String getshift) {
		dshiftString = getshift;
		if(dshiftString.length()>0)
		 {
			 if(getshift.trim().equals("M") )
			 {
				 mShift.setChecked(true);
				 nShift.setChecked(false);
			 }
			 else if(getshift.trim().equals("N"))
			 {
				 nShift.setChecked(true);
				 mShift.setChecked(false);
			 }
		 }
		else
		{
			mShift.setChecked(false);
			nShift.setChecked(false);
		}
	}
	
	/**
	 * mSyncEngine stays null until onServiceConnected runs, and is set back to null on disconnect.
	 * Logout and the back-key handler pass on whatever value it holds.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d("TEST", "Service has connected");
			mSyncEngine = ISyncEngine.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.d("TEST", "Service has unexpectedly disconnected");
			mSyncEngine = null;
		}
	};
	
	private SyncReceiver mSyncReceiver = new SyncReceiver();
	
	/**
	 * Dispatches on the intent action. The two success actions both hand the response parcel to a
	 * DataParseTask and differ only in its mode argument, 3 for logout and 5 for the profile
	 * update.
	 */
	class SyncReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Const.WS_RESPONSE_ACTIONS.WS_DRIVER_NETWORK_ERROR)){ // Network error
				
				// mLoadDialog is only created by Logout, so it is null if no update has been
				// started.
				if(mLoadDialog != null)
					mLoadDialog.dismiss();
				
				Util.showAlert(DriverProfile.this, context.getString(R.string.error), context.getString(R.string.couldn_t_connect_to_the_server_please_check_your_network_settings));

			}
			else if(intent.getAction().equals(Const.WS_RESPONSE_ACTIONS.WS_DRIVER_LOGOUT_SUCCESS))
			{
				WSResponse response = (WSResponse) intent.getParcelableExtra("response");
				Log.d(TAG, "Got the response from server" + response);

				DataParseTask data_task = new DataParseTask(3, DriverProfile.this, null, null,mLoadDialog, null);
				// On API 11 and above the parse runs on the shared thread pool executor rather
				// than the default one.
				if (Build.VERSION.SDK_INT >= 11) {
					data_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
				} else {
					data_task.execute(response);
				}
			}
			else if(intent.getAction().equals("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_SUCESS"))
			{
				WSResponse response = (WSResponse) intent.getParcelableExtra("response");
				Log.d(TAG, "Got the response from server" + response);

				DataParseTask data_task = new DataParseTask(5, DriverProfile.this, null, null,mLoadDialog, null);
				if (Build.VERSION.SDK_INT >= 11) {
					data_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
				} else {
					data_task.execute(response);
				}
			}
		}
	}
	
	/**
	 * Unbinds the sync service and unregisters the receiver registered in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		doUnbindService();
		unregisterReceiver(mSyncReceiver);
	}
	
	private void doUnbindService() {
		// Unbinds whenever bindService succeeded, whether or not the service is connected.
		if (mIsBound) {
			unbindService(mConnection);
			mIsBound = false;
		}
	}
	
	/**
	 * The empty body swallows the back key on this screen.
	 */
	@Override
	public void onBackPressed() {
	}
	
	/**
	 * Only 5 is used: it sets the dialog title and sends the profile update. Any other value just
	 * shows an untitled loading dialog.
	 */
	private void Logout(int logout)
	{
		mLoadDialog = new Dialog(DriverProfile.this);
		mLoadDialog.setContentView(R.layout.dialog_layout_login);
		Util.setProgressTiming(mLoadDialog, 25000);
		
		switch (logout) {
		
			case 5:
			mLoadDialog.setTitle(R.string.update_to_server_);
			break;
			default:
			break;
		}
		// Handle the back key event
		mLoadDialog.setCancelable(true);
		// Outside touches do not close the dialog; the back key is handled by the listener below
		// instead.
		mLoadDialog.setCanceledOnTouchOutside(false);
		mLoadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				/*
				 * Back key cancels the running task
				 */
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Returning true consumes the key, so the default cancel handling does not
					// also run.
					Util.cacelTask(mSyncEngine, mRouteTaskId);
					dialog.cancel();
					return true;
				}
				return false;
			}
		});
		mLoadDialog.show();
		
		String uniqueId = mProfile.getSettings().uniqueId;
		switch (logout) {
		case 5:
			// The name field text fills two consecutive arguments. Photo and address come from the
			// stored profile rather than the screen, and the shift sent is the current radio
			// selection.
			Util.UpdateDriverProfile(uniqueId, mSyncEngine,email.getText().toString().trim(),dProfile.getphoto(),driverName.getText().toString(),driverName.getText().toString(),telNo.getText().toString(),dProfile.getaddress(),dshiftString,mVIN.getText().toString(),mLicencePlateNo.getText().toString(),DriverProfile.this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reruns the full setup with a null bundle, reloading every field from the shared profile.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		onCreate(null);
	}

}
