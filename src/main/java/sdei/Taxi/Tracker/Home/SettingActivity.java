/*
 * Settings screen for a driver: it loads saved preferences and the shared TaxiTrackerProfile into
 * its widgets, and writes most choices back as soon as they change (sound frequency, auto-launch,
 * navigation app, notification tone). The fare amounts are stored only when the save button is
 * tapped, through parseAmount and Util.savePreference. onCreate registers SyncReceiver and binds
 * SyncService, and onDestroy undoes both, so the two must stay paired. The quick-action menu's
 * second item calls Logout, which shows a dialog and requests the driver profile through
 * mSyncEngine. The reply arrives as a broadcast that SyncReceiver hands, together with the dialog,
 * to DataParseTask.
 */
package sdei.Taxi.Tracker.Home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.sharedpreferences.PreferenceConnector;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.ActionItem;
import sdei.Taxi.Tracker.widget.DataParseTask;
import sdei.Taxi.Tracker.widget.QuickAction;
import sdei.Taxi.Tracker.widget.Setting;

public class SettingActivity extends Activity {
	public static final String TAG = SettingActivity.class.getSimpleName();
	public static final String ACTION = Const.ACTIVITY_NAME.SETTING_ACTIVITY;

	/**
	 * Created with the activity, so the same instance is registered in onCreate and unregistered
	 * in onDestroy.
	 */
	private SyncReceiver mSyncReceiver = new SyncReceiver();
	private TaxiTrackerProfile mProfile;
	private SeekBar mSoundFrequency;
	private TextView mCurrentFrequency;
	private CheckBox mAutoLaunchCheck;
	/**
	 * Stays null until onServiceConnected runs, and again after an unexpected disconnect; Logout
	 * and the back-key handler pass whatever it holds at that moment.
	 */
	private ISyncEngine mSyncEngine;
	/**
	 * Set as soon as bindService is called, not when the connection arrives, so doUnbindService
	 * pairs every bind with one unbind.
	 */
	private boolean mIsBound;
	private Dialog mLoadDialog;
	/**
	 * Passed to Util.cacelTask when the profile dialog is closed with the back key.
	 */
	protected String mRouteTaskId;
	InputMethodManager imm;
	private EditText mAmountPerPassenger, mAmountPerStop, mAmountPerVehicleRequest, mAmountPerWaitTime, mCarNumber;

	private LinearLayout ll_selectedSoundNotification;
	private TextView tv_selected_sound_hint;
	/**
	 * Request code that onActivityResult matches to recognise the audio picker's reply.
	 */
	private final int REQUEST_CODE_SELCTED_SOUND = 1111;
	private Uri selectedSoundURI = null;
	/**
	 * Index into the four items of the tone dialog (0 default, 1 tone1, 2 tone2, 3 device file);
	 * it is also the dialog's preselected item.
	 */
	private int selectedSoundOption = 0;

	private RadioButton rb_google_nav;
	private RadioButton rb_waze_nav;
	private RadioGroup rg_navigation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		mProfile = TaxiTrackerProfile.getInstance();
		setContentView(R.layout.activity_setting);

		final IntentFilter filter = new IntentFilter(
				Const.WS_RESPONSE_ACTIONS.WS_SETTING_LOGOUT_SUCCESS);
		filter.addAction(Const.WS_RESPONSE_ACTIONS.WS_SETTING_NETWORK_ERROR);
		filter.addAction("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_SETTING_UPDATE_SUCESS");
		// From API 33 the flag form is used, so other apps cannot deliver these actions to the
		// receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mSyncReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mSyncReceiver, filter);
		}
		// Binding creates SyncService if needed; the engine is handed over later, in
		// mConnection.onServiceConnected.
		bindService(new Intent(this, SyncService.class), mConnection, BIND_AUTO_CREATE);
		mIsBound = true;

		ActionItem mHomeScreen = new ActionItem(0,getResources().getString(R.string.taxi_tracker_home_screen), getResources().getDrawable(R.drawable.ic_launcher));
		ActionItem mChangePassword = new ActionItem(1, getResources().getString(R.string.taxi_tracker_user_profile), getResources().getDrawable(R.drawable.ic_launcher));


		final QuickAction quickAction = new QuickAction(this, QuickAction.VERTICAL);
		quickAction.addActionItem(mHomeScreen);
		quickAction.addActionItem(mChangePassword);

		//setup the action item click listener
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos,int actionId) {
				quickAction.getActionItem(pos);

				// Switches on the item's position, not its action id; the two match here because
				// the items were added with ids 0 and 1 in that order.
				switch (pos) {
					case 0:
						Util.GoToHome(SettingActivity.this);
						break;
					case 1:
						// The second item requests the driver profile through Logout with the
						// value 6, the only value Logout acts on.
						Logout(6);
						break;

					default:
						break;
				}
			}
		});

		//set listener for the dismiss event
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
		findViewById(R.id.im_setting_save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				overridePendingTransition(R.anim.push_up_out, R.anim.push_up_in);
				finish();
			}
		});


		// The profile is given the application context, not the activity, before its settings are
		// read below.
		mProfile.setContext(getApplicationContext());
		mCarNumber = (EditText) findViewById(R.id.car_number);
		mCarNumber.setText(mProfile.getSettings().carNo);

		ll_selectedSoundNotification = (LinearLayout) findViewById(R.id.selected_notification_layout);
		ll_selectedSoundNotification.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialogForSelectSound();
			}
		});

		tv_selected_sound_hint = (TextView) findViewById(R.id.select_notification_hint);
		if(Util.getNotificationSoundURISetting(this).toString().endsWith("/" + R.raw.tone)){
			selectedSoundOption = 0;
			tv_selected_sound_hint.setText(R.string.default_tone_selected_msg);
		} else if(Util.getNotificationSoundURISetting(this).toString().endsWith("/" + R.raw.tone1)){
			selectedSoundOption = 1;
			tv_selected_sound_hint.setText(R.string.tone1_selected_msg);
		} else if(Util.getNotificationSoundURISetting(this).toString().endsWith("/" + R.raw.tone2)){
			selectedSoundOption = 2;
			tv_selected_sound_hint.setText(R.string.tone2_selected_msg);
		} else {
			selectedSoundOption = 3;
			tv_selected_sound_hint.setText(R.string.user_tone_selected_msg);
		}

		//Bind frequency of ringing option
		mCurrentFrequency = (TextView) findViewById(R.id.current_frequency);
		mSoundFrequency = (SeekBar) findViewById(R.id.sound_frequency);
		mSoundFrequency
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
												  int progress, boolean fromUser) {
						// Every progress change, whether from the user or from code, is saved at
						// once; the frequency has no separate save step.
						Util.saveSoundFrequencySetting(SettingActivity.this,
								progress);
						mCurrentFrequency.setText("" + progress);
					}
				});

		final int saveFrequency = Util
				.getSoundFrequencySetting(SettingActivity.this);
		// The listener is already attached, so when this call changes the bar's progress it also
		// fills the label and writes the same value back.
		mSoundFrequency.setProgress(saveFrequency);

		// Auto enable
		mAutoLaunchCheck = (CheckBox) findViewById(R.id.auto_launch);

		Setting setting = Util.loadUniquePreference(SettingActivity.this);
		// With vehicle_ownership "2" the checkbox is hidden and its checked state is not loaded
		// from preferences.
		if (setting.vehicle_ownership.equals("2")) {
			mAutoLaunchCheck.setVisibility(View.GONE);
		} else {
			mAutoLaunchCheck.setVisibility(View.VISIBLE);
			final SharedPreferences sp1 = getSharedPreferences(getResources()
					.getString(R.string.taxitack_unique), Context.MODE_PRIVATE);
			boolean isChecked = sp1.getBoolean("isAutoLaunch", false);
			mAutoLaunchCheck.setChecked(isChecked);
		}
		mAutoLaunchCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {

						// Stored under the key "isAutoLaunch", which
						// ToggleHeadsetBroadcastReceiver reads after a reboot; commit writes it
						// synchronously.
						final SharedPreferences sp = getSharedPreferences(
								getResources().getString(
										R.string.taxitack_unique),
								Context.MODE_PRIVATE);
						final SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("isAutoLaunch", isChecked);
						editor.commit();
					}
				});

		// Each field shows the stored amount through String.valueOf, so a stored 0 shows as "0.0"
		// and 2.5 as "2.5".
		mAmountPerPassenger = (EditText) findViewById(R.id.amount_per_extra_passenger);
		mAmountPerPassenger.setText(String.valueOf(mProfile.getDriverSettings().amount_per_extra_passenger));
		mAmountPerStop = (EditText) findViewById(R.id.amount_per_stop);
		mAmountPerStop.setText(String.valueOf(mProfile.getDriverSettings().amount_per_stop));
		mAmountPerVehicleRequest = (EditText) findViewById(R.id.amount_per_vehicle_request);
		mAmountPerVehicleRequest.setText(String.valueOf(mProfile.getDriverSettings().amount_per_vehicle_request));
		mAmountPerWaitTime = (EditText) findViewById(R.id.amount_per_hrs_wait_time);
		mAmountPerWaitTime.setText(String.valueOf(mProfile.getDriverSettings().amount_per_hrs_wait_time));

		findViewById(R.id.im_setting_save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard before the fields are read and the screen closes.
				imm.hideSoftInputFromWindow(mAmountPerPassenger.getApplicationWindowToken(), 0);
				// An empty or unparseable field stores 0.0; otherwise the trimmed text is parsed,
				// e.g. " 2.5" gives 2.5f.
				mProfile.getDriverSettings().amount_per_extra_passenger = parseAmount(mAmountPerPassenger);
				mProfile.getDriverSettings().amount_per_stop = parseAmount(mAmountPerStop);
				mProfile.getDriverSettings().amount_per_vehicle_request = parseAmount(mAmountPerVehicleRequest);
				mProfile.getDriverSettings().amount_per_hrs_wait_time = parseAmount(mAmountPerWaitTime);
				// The in-memory settings are updated first, so this one call saves all four
				// amounts together.
				Util.savePreference(SettingActivity.this, mProfile.getDriverSettings());
				finish();
			}
		});

		//Select navigation
		rg_navigation = (RadioGroup) findViewById(R.id.rg_navigation);
		rg_navigation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the Google button, including -1 when the group is
				// cleared, stores Waze as enabled.
				if (checkedId == R.id.rb_google_nav) {
					PreferenceConnector.writeBoolean(SettingActivity.this, "IS_WAZE_NAV_ENABLED", false);
				} else {
					PreferenceConnector.writeBoolean(SettingActivity.this, "IS_WAZE_NAV_ENABLED", true);
				}
			}
		});
		rb_google_nav = (RadioButton) findViewById(R.id.rb_google_nav);
		rb_waze_nav = (RadioButton) findViewById(R.id.rb_waze_nav);

		boolean isWazeNav = PreferenceConnector.readBoolean(SettingActivity.this, "IS_WAZE_NAV_ENABLED", false);
		// Only the Waze button is set from the stored flag; because the group listener is already
		// attached, checking it writes the same true value back.
		rb_waze_nav.setChecked(isWazeNav);



	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases what onCreate set up; unregisterReceiver throws if the receiver is not
		// currently registered.
		doUnbindService();
		unregisterReceiver(mSyncReceiver);
	}

	/**
	 * Unbinds whenever bindService was called, whether or not the service has connected.
	 */
	private void doUnbindService() {
		if (mIsBound) {
			unbindService(mConnection);
			mIsBound = false;
		}
	}

	/**
	 * Returns the field's value as a float. Blank text after trimming gives 0.0, and text that
	 * Float.parseFloat rejects, such as "abc" or "1,5", also gives 0.0 through the catch. Forms it
	 * accepts, such as "1e2", give 100.0.
	 */
	private float parseAmount(EditText field) {
		final String text = field.getText().toString().trim();
		if (text.length() == 0) {
			return 0.0f;
		}
		try {
			return Float.parseFloat(text);
		} catch (NumberFormatException e) {
			return 0.0f;
		}
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
									   IBinder service) {
			Log.d("TEST", "Service has connected");
			// Turns the binder into the AIDL ISyncEngine proxy that Logout and the back-key
			// handler use.
			mSyncEngine = ISyncEngine.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.d("TEST", "Service has unexpectedly disconnected");
			// Cleared so that later calls see no engine until the system reconnects the bound
			// service.
			mSyncEngine = null;
		}
	};


	private void showDialogForSelectSound() {
		try {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Choose option");

			// Item positions match the selectedSoundOption values, so the dialog opens with the
			// current tone checked.
			String[] types = {"Default Tone", "Tone 1", "Tone 2", "Select sound from device"};
			alertDialog.setSingleChoiceItems(types, selectedSoundOption,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The dialog closes on the first tap, so a choice takes effect without
							// an OK button.
							dialog.dismiss();
							switch (which) {
								case 0:
									// Built-in tones are saved as android.resource URIs ending in
									// the resource id, the form onCreate checks when it restores
									// the hint.
									selectedSoundURI = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.tone);
									Util.saveNotificationSoundURISetting(SettingActivity.this, selectedSoundURI.toString());
									selectedSoundOption = 0;
									tv_selected_sound_hint.setText(R.string.default_tone_selected_msg);
									break;

								case 1:
									selectedSoundURI = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.tone1);
									Util.saveNotificationSoundURISetting(SettingActivity.this, selectedSoundURI.toString());
									selectedSoundOption = 1;
									tv_selected_sound_hint.setText(R.string.tone1_selected_msg);
									break;

								case 2:
									selectedSoundURI = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.tone2);
									Util.saveNotificationSoundURISetting(SettingActivity.this, selectedSoundURI.toString());
									selectedSoundOption = 2;
									tv_selected_sound_hint.setText(R.string.tone2_selected_msg);
									break;


								case 3:
									// The option moves to 3 at once, but the stored URI changes
									// only when onActivityResult receives a picked file.
									selectedSoundOption = 3;
									try{
										Intent intent_upload = new Intent();
										intent_upload.setType("audio/*");
										intent_upload.setAction(Intent.ACTION_GET_CONTENT);
										intent_upload.addCategory(Intent.CATEGORY_OPENABLE);
										startActivityForResult(intent_upload,REQUEST_CODE_SELCTED_SOUND);
									} catch (ActivityNotFoundException anfe) {
										// Shown when no installed app can handle
										// ACTION_GET_CONTENT for audio.
										Toast.makeText(SettingActivity.this, "Please install any File Manager app from google playstore.", Toast.LENGTH_SHORT).show();
									}catch (Exception e){
										e.printStackTrace();
									}
									break;

								default:
									break;
							}
						}
					});

			alertDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// shows the progress dialog and sends the driver profile request
	private void Logout(int logout) {

		// A new dialog is made on each call and kept in mLoadDialog, so SyncReceiver can dismiss
		// it or pass it to DataParseTask.
		mLoadDialog = new Dialog(SettingActivity.this);
		mLoadDialog.setContentView(R.layout.dialog_layout_login);

		switch (logout) {
			case 6:
				mLoadDialog.setTitle("Driver Profile ..");
				break;
			default:
				break;
		}

		mLoadDialog.setCancelable(true);
		// Touching outside does not close it, but back does: the key listener cancels the pending
		// task through Util.cacelTask before cancelling the dialog.
		mLoadDialog.setCanceledOnTouchOutside(false);
		mLoadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				// Returns true only for the back key, so other keys keep their normal handling.
				boolean bRet = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Util.cacelTask(mSyncEngine, mRouteTaskId);
					dialog.cancel();
					bRet = true;
				}
				return bRet;
			}
		});

		mLoadDialog.show();

		// Read from the shared profile's settings and sent with the profile request.
		final String uniqueId = TaxiTrackerProfile.getInstance().getSettings().uniqueId;

		switch (logout) {
			case 6:
				// The reply is expected as a broadcast with this action, which onCreate added to
				// the receiver's filter.
				Util.DriverProfile(SettingActivity.this, mSyncEngine, uniqueId, "sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_SETTING_UPDATE_SUCESS", SettingActivity.this);
				break;
			default:
				break;
		}

	}

	class SyncReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each branch compares getAction() with equals, so at most one runs; only the
			// network-error branch closes the dialog here, while the others hand it to
			// DataParseTask.
			if (intent.getAction().equals(Const.WS_RESPONSE_ACTIONS.WS_SETTING_NETWORK_ERROR)) {
				if (mLoadDialog != null)
					mLoadDialog.dismiss();
				Util.showAlert(SettingActivity.this, "Error", "Couldn't connect to the server. Please check your network settings");
			} else if (intent.getAction().equals(Const.WS_RESPONSE_ACTIONS.WS_SETTING_LOGOUT_SUCCESS)) {

				// The server reply is read from the "response" parcelable extra and passed to the
				// task as its single parameter.
				final WSResponse response = intent.getParcelableExtra("response");
				Log.d(TAG, "Got the response from server" + response);

				final DataParseTask data_task = new DataParseTask(3,
						SettingActivity.this,null,null,mLoadDialog,null);
				// From Honeycomb, execute runs AsyncTasks one at a time, so the thread pool is
				// used to let this parse run alongside other tasks.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					data_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
				else
					data_task.execute(response);

			}

			else if (intent.getAction().equals("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_SETTING_UPDATE_SUCESS")) {

				final WSResponse response = intent.getParcelableExtra("response");
				Log.d(TAG, "Got the response from server" + response);

				final DataParseTask data_task = new DataParseTask(6,
						SettingActivity.this,null,null,mLoadDialog,null);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					data_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
				else
					data_task.execute(response);

			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads every widget from stored settings by running onCreate again with no saved state.
		this.onCreate(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful reply from the audio picker is handled; a cancelled pick leaves the
		// stored URI unchanged.
		if(	requestCode == REQUEST_CODE_SELCTED_SOUND && resultCode ==  RESULT_OK){
			try {
				// A null data intent throws here and is caught, which leaves the setting as it
				// was.
				Uri uri = data.getData();
				if (uri != null) {
					selectedSoundURI = uri;
					Util.saveNotificationSoundURISetting(SettingActivity.this, selectedSoundURI.toString());
					selectedSoundOption = 3;
					tv_selected_sound_hint.setText(R.string.user_tone_selected_msg);
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}


}
