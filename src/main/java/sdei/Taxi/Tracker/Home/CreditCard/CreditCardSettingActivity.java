/*
 * Shows the credit card transaction settings as a list of labelled rows with on/off toggles, and
 * keeps the shared profile's settings in step with them. onCreate registers a receiver for
 * settings responses and network errors, then binds SyncService. Once the binding connects, a
 * loading dialog opens and the settings are requested. SyncReceiver hands the reply to
 * DataParseTask, which parses the JSON on a worker thread into the profile's transaction setting
 * and then rebuilds the rows and adapter on the UI thread. Toggle changes come back through
 * statusChange, which updates the row model and mTransactionSettings and saves the profile's
 * transaction setting.
 */
package sdei.Taxi.Tracker.Home.CreditCard;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.map.model.CurrentLocationName;
import sdei.Taxi.Tracker.service.sync.map.model.Legs;
import sdei.Taxi.Tracker.service.sync.map.model.RoamTransactionSettingData;
import sdei.Taxi.Tracker.service.sync.map.model.TransactionSetting;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.service.sync.ws.WSeCreditCardSettingStatus;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.DataParseResult;

/**
 * This is used to schedule the Transaction settings screen with their
 * components.
 */
public class CreditCardSettingActivity extends Activity implements
		CreditCardSettingAdapter.CreditCardSettingAdapterCallback {
	/**
	 * Log tag, used when the settings response arrives.
	 */
	public static final String TAG = CreditCardSettingActivity.class
			.getSimpleName();
	/**
	 * Replaced with a new instance on every getListAndGridViewData call; statusChange feeds new
	 * data into whichever instance is current.
	 */
	private CreditCardSettingAdapter mAdapter;
	/**
	 * Set only in onPostExecute, from mProfile.getTransactionSetting(). TransactionSettingList
	 * reads it and statusChange writes it, so both need a finished fetch first.
	 */
	private TransactionSetting mTransactionSettings;
	/**
	 * Created in startFetchingCCSettings; dismissed either by the receiver on a network error or
	 * by DataParseTask after parsing.
	 */
	private Dialog mLoadDialog;
	private TaxiTrackerProfile mProfile;
	/**
	 * Row labels from Const.AddTransactionSettingValue. Their order sets the row order that the
	 * item click switch depends on.
	 */
	private ArrayList<String> addSetting;
	private BluetoothAdapter mBluetoothAdapter;
	private ListView mList;
	private View mFooterView;
	/**
	 * Null until onServiceConnected and again after a disconnect; passed to the settings request
	 * and to DataParseTask.
	 */
	private ISyncEngine mSyncEngine;
	/**
	 * True only when bindService reported success, so doUnbindService never unbinds a connection
	 * that was never made.
	 */
	private boolean mIsBound;
	/**
	 * Created with the activity, so the same instance is registered in onCreate and unregistered
	 * in onDestroy.
	 */
	private SyncReceiver mSyncReceiver = new SyncReceiver();
	public static final String ACTION = Const.ACTIVITY_NAME.CREDIT_CARD_SETTING_ACTIVITY;

	/**
	 * Row models behind the list; the index given to statusChange is a position in this list.
	 */
	List<RoamTransactionSettingData> mRoamTransactionSettingDatas = new ArrayList<RoamTransactionSettingData>();

	/**
	 * Each time the activity stops, broadcasts the PACKAGE_FIRST_LAUNCH action through the
	 * profile's context.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Intent resp_intent = new Intent();
		resp_intent.setAction("sdei.Taxi.Tracker.service.sync.PACKAGE_FIRST_LAUNCH");
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
	}

	@Override
	protected void onStart(){
		super.onStart();
		if (!TaxiTrackerProfile.getInstance().getBluetoothStatus() ) {
			TaxiTrackerProfile.getInstance().setBluetoothStatus(true);
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// getDefaultAdapter returns null on devices without Bluetooth, so the alert is offered
			// only when an adapter exists and is on.
			if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
				Util.showBluetoothDisableAlert(CreditCardSettingActivity.this,
						getString(R.string.message),
						getString(R.string.do_you_want_to_disable_the_bluetooth_),
						mBluetoothAdapter);

			}
			// When a headset takes the audio nothing changes; otherwise the audio manager is
			// routed to the speaker.
			if (Util.isRoutingHeadset(CreditCardSettingActivity.this)) {
				Log.e("", "Speaker off");
			} else {
				Log.e("", "Speaker on");
				AudioManager m_amAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				Util.routeToSpeaker(m_amAudioManager);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_card_setting_screen_new);

		mProfile = TaxiTrackerProfile.getInstance();
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; getListAndGridViewData attaches it to the list later, once
		// only.
		mFooterView = mInflater.inflate(R.layout.transaction_setting_footer,
				null);
		mFooterView.findViewById(R.id.credit_card_saveButton)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears the Bluetooth flag so the next onStart runs its checks again,
						// blanks the remembered credit card login, saves it, and then opens the
						// credit card activity.
						mProfile.setBluetoothStatus(false);
						mProfile.getCreditCardCredential().remember = false;
						mProfile.getCreditCardCredential().loginState = "";
						mProfile.getCreditCardCredential().username = "";
						mProfile.getCreditCardCredential().password = "";
						Util.saveCreditCardPreference(
								CreditCardSettingActivity.this,
								mProfile.getCreditCardCredential());

						Util.StartCreditCardACtivity(CreditCardSettingActivity.this);
					}
				});
		mList = (ListView) findViewById(R.id.wallpaper_list);
		mRoamTransactionSettingDatas.clear();

		// One receiver handles both the settings reply and the home network error.
		IntentFilter filter = new IntentFilter("sdei.Taxi.Tracker.service.sync.CREDITCARD_SETTINGS");
		filter.addAction(Const.WS_RESPONSE_ACTIONS.WS_HOME_NETWORK_ERROR);
		// From API 33 a flag can be given to runtime receivers; RECEIVER_NOT_EXPORTED keeps
		// broadcasts from other apps out of this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mSyncReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mSyncReceiver,filter);
		}

		// BIND_AUTO_CREATE starts the service if it isn't running. The fetch waits for
		// onServiceConnected because the request needs mSyncEngine.
		mIsBound = bindService(new Intent(this, SyncService.class), mConnection, Context.BIND_AUTO_CREATE);

		findViewById(R.id.creditcardsetting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Maps fixed row positions to screens, so the positions must match the row order built by
		// TransactionSettingList. Positions 5, 6 and 9 do nothing. Tax and discount pass request
		// codes 10 and 30, which onActivityResult handles to rebuild the rows.
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					Util.StartCreditCardMerchantActivity(CreditCardSettingActivity.this);
					break;
				case 1:
					Util.StartCreditCardTransactionHistory(CreditCardSettingActivity.this);
					break;
				case 2:
					Util.StartConvenienceFee(CreditCardSettingActivity.this);
					break;
				case 3:
					Util.StartCreditCardReviewOrderTaxHistory(
							CreditCardSettingActivity.this,
							10);
					break;
				case 4:

					Util.StartCreditCardReviewOrderDiscountHistory(
							CreditCardSettingActivity.this,
							30);
					break;
				case 7:
					Util.StartAdvanceSecurityActivity(CreditCardSettingActivity.this);
					break;
				case 8:
					Util.StartChangeApplicationPinActivity(CreditCardSettingActivity.this);
					break;
				case 10:
					Util.StartCreditCardChangePassword(CreditCardSettingActivity.this);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Shows the loading dialog and requests the credit card settings.
	 */
	private void startFetchingCCSettings() {
		// A new dialog each fetch, with its cancel view hidden. The back key can close it, but a
		// touch outside cannot.
		mLoadDialog = new Dialog(CreditCardSettingActivity.this);
		mLoadDialog.setContentView(R.layout.dialog_layout_login);
		mLoadDialog.setTitle(R.string.fetching_credit_card_settings_);
		TextView cancel = (TextView) mLoadDialog.findViewById(R.id.cancel);
		cancel.setVisibility(View.GONE);
		mLoadDialog.setCancelable(true);
		mLoadDialog.setCanceledOnTouchOutside(false);
		mLoadDialog.show();


		// Sends the request through the bound engine for the profile's uniqueId. The reply arrives
		// later as a CREDITCARD_SETTINGS broadcast.
		Util.getCreditCardSettingStatus(mProfile.getSettings().uniqueId, mSyncEngine, CreditCardSettingActivity.this);
	}

	/**
	 * Appends one row per label and never clears mRoamTransactionSettingDatas, so every caller
	 * clears it first. Tax and Discount rows take the formatted strings from mTransactionSettings
	 * as their names, for example "Tax(5%)" instead of "Tax", which is why statusChange matches
	 * them with contains.
	 */
	private void TransactionSettingList(ArrayList<String> addSetting) {
		String Tax = mTransactionSettings.Tax;
		String Discount = mTransactionSettings.Discount;
		boolean TaxStatus = mTransactionSettings.TaxStatus;
		boolean DiscountStatus = mTransactionSettings.DiscountStatus;
		boolean TipStatus = mTransactionSettings.TipStatus;
		boolean SignatureCaptureStatus = mTransactionSettings.SignatureCaptureStatus;
		boolean ApplicationPinStatus = mTransactionSettings.ApplicationPinStatus;
		boolean StayOfflineStatus = mTransactionSettings.StayOfflineStatus;
		for (String mString : addSetting) {
			// Any label outside the seven known ones becomes a plain row built with (name, true,
			// false, false); the toggle rows get the matching status from mTransactionSettings.
			if (!mString.equals("Tax") && !mString.equals("Discount")
					&& !mString.equals("Tip")
					&& !mString.equals("Signature Capture")
					&& !mString.equals("Application Pin")
					&& !mString.equals("Stay Offline")
					&& !mString.equals("Convenience Fee")) {
				RoamTransactionSettingData mRoamTransactionSettingData = new RoamTransactionSettingData(
						mString, true, false, false);
				mRoamTransactionSettingDatas.add(mRoamTransactionSettingData);
			} else if (mString.equals("Tip")) {
				RoamTransactionSettingData mRoamTransactionSettingData = new RoamTransactionSettingData(
						mString, false, TipStatus, true);
				mRoamTransactionSettingDatas.add(mRoamTransactionSettingData);
			} else if (mString.equals("Signature Capture")) {
				RoamTransactionSettingData mRoamTransactionSettingData = new RoamTransactionSettingData(
						mString, false, SignatureCaptureStatus, true);
				mRoamTransactionSettingDatas.add(mRoamTransactionSettingData);
			} else if (mString.equals("Stay Offline")) {
				RoamTransactionSettingData mRoamTransactionSettingData = new RoamTransactionSettingData(
						mString, false, StayOfflineStatus, true);
				mRoamTransactionSettingDatas.add(mRoamTransactionSettingData);
			} else if (mString.equals("Tax")) {
				RoamTransactionSettingData mRoamTransactionSettingData = new RoamTransactionSettingData(
						Tax, true, TaxStatus, true);
				mRoamTransactionSettingDatas.add(mRoamTransactionSettingData);
			} else if (mString.equals("Discount")) {
				RoamTransactionSettingData mRoamTransactionSettingData = new RoamTransactionSettingData(
						Discount, true, DiscountStatus, true);
				mRoamTransactionSettingDatas.add(mRoamTransactionSettingData);
			} else if (mString.equals("Application Pin")) {
				RoamTransactionSettingData mRoamTransactionSettingData = new RoamTransactionSettingData(
						mString, true, ApplicationPinStatus, true);
				// The convenience fee label adds no row, so every later row sits one position
				// higher than its index in addSetting.
				mRoamTransactionSettingDatas.add(mRoamTransactionSettingData);
			} else if (mString.equals("Convenience Fee")) {
				// Convenience Fee gets no row in this list
			}
		}
	}
	/**
	 * Each call adds the footer if the list has none yet, and sets a new adapter. It is called after every settings fetch
	 * and every handled activity result.
	 */
	private void getListAndGridViewData(
			List<RoamTransactionSettingData> arrlist) {
		// A ListView keeps its footer across adapter changes, so the count check stops the
		// save-button footer from being added again on each rebuild.
		if (mList.getFooterViewsCount() == 0)
			mList.addFooterView(mFooterView);
		// for adding data into list
		mAdapter = createTransactionAdapter(arrlist);
		// The adapter acts as its own view binder, and statusChange is registered as its callback
		// so toggles reach this activity.
		mAdapter.setViewBinder(mAdapter);
		mAdapter.setPropertyCallback(CreditCardSettingActivity.this);
		mList.setAdapter(mAdapter);
	}

	// for creating list view
	private CreditCardSettingAdapter createTransactionAdapter(
			List<RoamTransactionSettingData> arrlist) {

			// Keys match those written by createData; each key is paired by index with the view id
			// in the same slot of the int array.
			String[] from = {"setting_name", "setting_right_navig",
					"setting_on_offbtn"};
			return new CreditCardSettingAdapter(
					CreditCardSettingActivity.this,
					createData(arrlist),
					R.layout.activity_credit_card_setting_screen_new_item,
					from,
					new int[]{R.id.setting_name,
							R.id.setting_right_navig, R.id.setting_on_offbtn});

	}

	/**
	 * Turns each row model into one map keyed as in the adapter's from array. The toggle key holds
	 * a nested map so the binder gets both values for one view. For example, a Tip row that is
	 * visible and on becomes {setting_name=Tip, setting_right_navig=…,
	 * setting_on_offbtn={visibility=true, status=true}}.
	 */
	private List<? extends Map<String, ?>> createData(
			List<RoamTransactionSettingData> arrlist) {
		List<Map<String, ?>> data = new ArrayList<Map<String, ?>>();
		for (RoamTransactionSettingData mTrlist : arrlist) {
			Map data_map = new HashMap<String, Object>();
			// add the name to the data_map
			data_map.put("setting_name", mTrlist.getName());
			// add the arrow flag to the data_map
			data_map.put("setting_right_navig", mTrlist.getStatus());
			// add the nested data_map to toggle button and its flag
			Map _data = new HashMap<String, Object>();
			_data.put("visibility", mTrlist.getIsVisible());
			_data.put("status", mTrlist.getToogleBtn());
			data_map.put("setting_on_offbtn", _data);
			// add each data_map to the data list
			data.add(data_map);

		}
		return data;
	}

	@Override
	public void statusChange(int index, boolean b) {
		String mString = mRoamTransactionSettingDatas.get(index).getName().trim();
		if (mString.contains("Tax") || mString.contains("Discount")
				|| mString.equals("Tip")
				|| mString.equals("Signature Capture")
				|| mString.equals("Application Pin")
				|| mString.equals("Stay Offline")) {
			// The row model is updated before the branch chosen below, so the refreshed list shows
			// the new toggle state.
			mRoamTransactionSettingDatas.get(index).setToogleBtn(b);
			// In each branch only the field for the toggled row takes b; every other assignment
			// keeps its field's current value before the save.
			if (mString.equals("Tip")) {
				mTransactionSettings.Tax = mTransactionSettings.Tax;
				mTransactionSettings.Discount = mTransactionSettings.Discount;
				mTransactionSettings.TaxStatus = mTransactionSettings.TaxStatus;

				mTransactionSettings.DiscountTitle = mTransactionSettings.DiscountTitle;

				mTransactionSettings.DiscountStatus = mTransactionSettings.DiscountStatus;
				mTransactionSettings.TipStatus = b;
				mTransactionSettings.ConvenceFee = mTransactionSettings.ConvenceFee;
				mTransactionSettings.ConvenceFeePer = mTransactionSettings.ConvenceFeePer;
				mTransactionSettings.SignatureCaptureStatus = mTransactionSettings.SignatureCaptureStatus;
				mTransactionSettings.ApplicationPinStatus = mTransactionSettings.ApplicationPinStatus;
				mTransactionSettings.StayOfflineStatus = mTransactionSettings.StayOfflineStatus;
				// Saves mProfile.getTransactionSetting(), the object that mTransactionSettings was
				// read from in onPostExecute.
				Util.saveTransactionHistoryPreference(CreditCardSettingActivity.this, mProfile.getTransactionSetting());

			} else if (mString.equals("Signature Capture")) {
				mTransactionSettings.Tax = mTransactionSettings.Tax;
				mTransactionSettings.Discount = mTransactionSettings.Discount;
				mTransactionSettings.TaxStatus = mTransactionSettings.TaxStatus;

				mTransactionSettings.DiscountTitle = mTransactionSettings.DiscountTitle;


				mTransactionSettings.DiscountStatus = mTransactionSettings.DiscountStatus;
				mTransactionSettings.TipStatus = mTransactionSettings.TipStatus;
				mTransactionSettings.ConvenceFee = mTransactionSettings.ConvenceFee;
				mTransactionSettings.ConvenceFeePer = mTransactionSettings.ConvenceFeePer;
				mTransactionSettings.SignatureCaptureStatus = b;
				mTransactionSettings.ApplicationPinStatus = mTransactionSettings.ApplicationPinStatus;
				mTransactionSettings.StayOfflineStatus = mTransactionSettings.StayOfflineStatus;
				Util.saveTransactionHistoryPreference(CreditCardSettingActivity.this, mProfile.getTransactionSetting());

			} else if (mString.equals("Stay Offline")) {
				mTransactionSettings.Tax = mTransactionSettings.Tax;
				mTransactionSettings.Discount = mTransactionSettings.Discount;
				mTransactionSettings.TaxStatus = mTransactionSettings.TaxStatus;

				mTransactionSettings.DiscountTitle = mTransactionSettings.DiscountTitle;


				mTransactionSettings.DiscountStatus = mTransactionSettings.DiscountStatus;
				mTransactionSettings.TipStatus = mTransactionSettings.TipStatus;
				mTransactionSettings.ConvenceFee = mTransactionSettings.ConvenceFee;
				mTransactionSettings.ConvenceFeePer = mTransactionSettings.ConvenceFeePer;
				mTransactionSettings.SignatureCaptureStatus = mTransactionSettings.SignatureCaptureStatus;
				mTransactionSettings.ApplicationPinStatus = mTransactionSettings.ApplicationPinStatus;
				mTransactionSettings.StayOfflineStatus = b;
				Util.saveTransactionHistoryPreference(CreditCardSettingActivity.this, mProfile.getTransactionSetting());

			} else if (mString.contains("Tax")) {
				mTransactionSettings.Tax = mTransactionSettings.Tax;
				mTransactionSettings.Discount = mTransactionSettings.Discount;
				mTransactionSettings.TaxStatus = b;

				mTransactionSettings.DiscountTitle = mTransactionSettings.DiscountTitle;


				mTransactionSettings.DiscountStatus = mTransactionSettings.DiscountStatus;
				mTransactionSettings.TipStatus = mTransactionSettings.TipStatus;
				mTransactionSettings.ConvenceFee = mTransactionSettings.ConvenceFee;
				mTransactionSettings.ConvenceFeePer = mTransactionSettings.ConvenceFeePer;
				mTransactionSettings.SignatureCaptureStatus = mTransactionSettings.SignatureCaptureStatus;
				mTransactionSettings.ApplicationPinStatus = mTransactionSettings.ApplicationPinStatus;
				mTransactionSettings.StayOfflineStatus = mTransactionSettings.StayOfflineStatus;
				Util.saveTransactionHistoryPreference(CreditCardSettingActivity.this, mProfile.getTransactionSetting());

			} else if (mString.contains("Discount")) {
				mTransactionSettings.Tax = mTransactionSettings.Tax;
				mTransactionSettings.Discount = mTransactionSettings.Discount;
				mTransactionSettings.DiscountTitle = mTransactionSettings.DiscountTitle;
				mTransactionSettings.TaxStatus = mTransactionSettings.TaxStatus;
				mTransactionSettings.DiscountStatus = b;
				mTransactionSettings.TipStatus = mTransactionSettings.TipStatus;
				mTransactionSettings.ConvenceFee = mTransactionSettings.ConvenceFee;
				mTransactionSettings.ConvenceFeePer = mTransactionSettings.ConvenceFeePer;
				mTransactionSettings.SignatureCaptureStatus = mTransactionSettings.SignatureCaptureStatus;
				mTransactionSettings.ApplicationPinStatus = mTransactionSettings.ApplicationPinStatus;
				mTransactionSettings.StayOfflineStatus = mTransactionSettings.StayOfflineStatus;
				Util.saveTransactionHistoryPreference(CreditCardSettingActivity.this, mProfile.getTransactionSetting());

			} else if (mString.equals("Application Pin")) {
				mTransactionSettings.Tax = mTransactionSettings.Tax;
				mTransactionSettings.Discount = mTransactionSettings.Discount;
				mTransactionSettings.TaxStatus = mTransactionSettings.TaxStatus;
				mTransactionSettings.DiscountTitle = mTransactionSettings.DiscountTitle;

				mTransactionSettings.DiscountStatus = mTransactionSettings.DiscountStatus;
				mTransactionSettings.TipStatus = mTransactionSettings.TipStatus;
				mTransactionSettings.ConvenceFee = mTransactionSettings.ConvenceFee;
				mTransactionSettings.ConvenceFeePer = mTransactionSettings.ConvenceFeePer;
				mTransactionSettings.SignatureCaptureStatus = mTransactionSettings.SignatureCaptureStatus;
				mTransactionSettings.ApplicationPinStatus = b;
				mTransactionSettings.StayOfflineStatus = mTransactionSettings.StayOfflineStatus;
				Util.saveTransactionHistoryPreference(CreditCardSettingActivity.this, mProfile.getTransactionSetting());

			}
			// Rebuilds the map list from the row models on the existing adapter, so the toggles
			// redraw without the list being replaced.
			mAdapter.setData(createData(mRoamTransactionSettingDatas));
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 10 and 30 are the request codes used by the tax and discount rows; 40 follows the
		// same path. All three rebuild the rows from the current mTransactionSettings, whatever
		// the resultCode.
		switch (requestCode) {
		case 10:
			mRoamTransactionSettingDatas.clear();
			addSetting = Const.AddTransactionSettingValue(mProfile.getContext());
			TransactionSettingList(addSetting);
			getListAndGridViewData(mRoamTransactionSettingDatas);
			break;
		case 30:
			mRoamTransactionSettingDatas.clear();
			addSetting = Const.AddTransactionSettingValue(mProfile.getContext());
			TransactionSettingList(addSetting);
			getListAndGridViewData(mRoamTransactionSettingDatas);
			break;
		case 40:
			mRoamTransactionSettingDatas.clear();
			addSetting = Const.AddTransactionSettingValue(mProfile.getContext());
			TransactionSettingList(addSetting);
			getListAndGridViewData(mRoamTransactionSettingDatas);
			break;
			default:break;
		}

	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Runs the whole onCreate setup again with a null saved state.
		onCreate(null);
	}

	@Override
	public void onDestroy() {
		// Undoes the binding and the receiver registration made in onCreate.
		super.onDestroy();
		doUnbindService();
		unregisterReceiver(mSyncReceiver);
	}

	/**
	 * Unbinds while the binding made in onCreate is still held.
	 */
	private void doUnbindService() {
	    if (mIsBound) {
	        unbindService(mConnection);
	        mIsBound = false;
	    }
	}

	/**
	  * Class for interacting with the main interface of the service.
	  */
	   private ServiceConnection mConnection = new ServiceConnection() {
	      // Turns the binder into the engine and only then starts the fetch, because the request
	      // goes through mSyncEngine.
	      public void onServiceConnected(ComponentName className, IBinder service)
	      {


	         Log.d("TEST","Service has connected");
	         // This is called when the connection with the service has been
	         // established, giving us the service object we can use to
	         // interact with the service.
	         mSyncEngine = ISyncEngine.Stub.asInterface(service);

	         startFetchingCCSettings();
	      }

	      public void onServiceDisconnected(ComponentName className)
	      {

	         // Only clears the engine; no new fetch is started until the service connects again.
	         Log.d("TEST","Service has unexpectedly disconnected");

	         // This is called when the connection with the service has been
	         // unexpectedly disconnected -- that is, its process crashed.
	         mSyncEngine = null;
	      }
	   };

	   /**
	    * Inner class, so it can reach the activity's dialog and engine. Any exception, such as an
	    * intent with a null action, is printed and the broadcast is dropped.
	    */
	   class SyncReceiver extends BroadcastReceiver {

		    @Override
		    public void onReceive(Context context, Intent intent) {
		        try {
		        	if (intent.getAction().equals(Const.WS_RESPONSE_ACTIONS.WS_HOME_NETWORK_ERROR)) {
						// The dialog may not exist yet if the error arrives before the service
						// connects.
						if (mLoadDialog != null) {
							mLoadDialog.dismiss();
						}
						Util.showAlert(CreditCardSettingActivity.this,"Error", context.getString(R.string.couldn_t_connect_to_the_server_please_check_your_network_settings));
					}
		        	else if(intent.getAction().equals("sdei.Taxi.Tracker.service.sync.CREDITCARD_SETTINGS"))
		        	{
		        		// The response is read as a parcelable extra under "response" and passed
		        		// on unchanged for parsing.
		        		WSResponse response = intent.getParcelableExtra("response");

						Log.d(TAG,"Got the response from server" + response);
		        		//parse response & update
		        		DataParseTask data_task = new DataParseTask(34,CreditCardSettingActivity.this,mSyncEngine,null,mLoadDialog,null);
		        		// execute this when the downloader must be fired
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							data_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,response);
						else
							data_task.execute(response);
		        	}
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		}


	   /**
	    * Inner class, so onPostExecute can rebuild the activity's rows directly. Its own
	    * mLoadDialog and mProfile fields hide the activity's fields of the same names.
	    */
	   public class DataParseTask extends AsyncTask<WSResponse, Void, DataParseResult> {
			private int mType;
			private Dialog mLoadDialog;
			TaxiTrackerProfile mProfile = TaxiTrackerProfile.getInstance();
			public boolean status = false;
			ISyncEngine mISyncEngine;
			String dest;
			List<CurrentLocationName> mCurrentLocationNames;
			private List<Legs> mLegs;
			GoogleMap mMap;
			// creating constructor
			// type - that comes from the main activity on method call
			// activity - current android  activity
			public DataParseTask(int type, Context activity, ISyncEngine mSyncEngine, GoogleMap mMap,Dialog mLoadDialog,String dest) {
				this.mActivity = activity;
				this.mISyncEngine = mSyncEngine;
				this.mType = type;
				this.dest = dest;
				this.mMap = mMap;
				this.mLoadDialog = mLoadDialog;
			}

			private Context mActivity;

			@Override
			protected DataParseResult doInBackground(WSResponse... response) {
				Log.e(mType + ":::", "Mtype n dataparse i");
				Gson gson = new Gson();
				DataParseResult result = new DataParseResult();
				try {
					switch (mType) {


						case 34:
							WSeCreditCardSettingStatus ws_trip_result = gson
									.fromJson(response[0]
											.getHttpResult(),
										WSeCreditCardSettingStatus.class);

							if (ws_trip_result == null)
								result.isSuccess = false;
							else {
								if (ws_trip_result.getStatus()
										.equalsIgnoreCase("success")) {
									result.isSuccess = true;

									// A tax of "0" gives "Tax(0%)" and "8.5" gives "Tax(8.5%)";
									// Discount below follows the same pattern.
									mProfile.getTransactionSetting().Tax = ws_trip_result
											.getCreditCard_Settings().getTax()
											.equals("0") ? "Tax("
											+ "0%)"
											: "Tax("
											+ ws_trip_result
											.getCreditCard_Settings()
											.getTax() + "%"+ ")";
									mProfile.getTransactionSetting().Discount = ws_trip_result
											.getCreditCard_Settings()
											.getDiscount()
											.equals("0") ? "Discount("
											+ "0%)"
											: "Discount("
											+ ws_trip_result
											.getCreditCard_Settings()
											.getDiscount() + "%"+ ")";
									// Each status string counts as true only if it equals "true"
									// ignoring case, so "TRUE" gives true while "1" or "yes" give
									// false.
									mProfile.getTransactionSetting().TaxStatus = ws_trip_result
											.getCreditCard_Settings()
											.getTaxstatus()
											.equalsIgnoreCase("true");
									mProfile.getTransactionSetting().DiscountStatus = ws_trip_result
											.getCreditCard_Settings()
											.getDiscountstatus()
											.equalsIgnoreCase("true");
									mProfile.getTransactionSetting().TipStatus = ws_trip_result
											.getCreditCard_Settings()
											.getTipstatus()
											.equalsIgnoreCase("true");
									mProfile.getTransactionSetting().SignatureCaptureStatus = ws_trip_result
											.getCreditCard_Settings()
											.getSignature_capturestatus()
											.equalsIgnoreCase("true");
									mProfile.getTransactionSetting().ApplicationPinStatus = ws_trip_result
											.getCreditCard_Settings()
											.getApp_pinstatus()
											.equalsIgnoreCase("true");
									mProfile.getTransactionSetting().StayOfflineStatus = ws_trip_result
											.getCreditCard_Settings()
											.getStay_offlinestatus()
											.equalsIgnoreCase("true") ? true
											: false;
									mProfile.getTransactionSetting().DiscountTitle = ws_trip_result
											.getCreditCard_Settings()
											.getDiscount_title();
									mProfile.getTransactionSetting().ConvenceFee = ws_trip_result
											.getCreditCard_Settings()
											.getConvence_fee();
									// A fee per value of "0" gives "per($0)" and "2" gives
									// "per($2)".
									mProfile.getTransactionSetting().ConvenceFeePer = ws_trip_result
											.getCreditCard_Settings()
											.getConvence_feeper()
											.equals("0") ? "per("
											+ "$0)"
											: "per("
											+ "$"
											+ ws_trip_result
											.getCreditCard_Settings()
											.getConvence_feeper()
											+ ")";

									Log.e("get Credit card settings .getConvence_fee().size()", ws_trip_result
											.getCreditCard_Settings()
											.getConvence_fee().size() + " >");
								} else
									result.isSuccess = false;
							}
							break;

						default:
							break;
					}
				} catch (JsonParseException | NullPointerException e1) {
					result.isSuccess = false;
					e1.printStackTrace();
				}

				return result;
			}

			@Override
			protected void onPostExecute(DataParseResult result) {
				try {
					switch (mType) {
						case 34:
							if (mLoadDialog != null) {
								mLoadDialog.dismiss();
							}
						// The first point where mTransactionSettings gets a value;
						// TransactionSettingList on the next lines depends on it.
						mTransactionSettings = mProfile.getTransactionSetting();
						mRoamTransactionSettingDatas.clear();
						addSetting = Const.AddTransactionSettingValue(mProfile.getContext());
						TransactionSettingList(addSetting);
						getListAndGridViewData(mRoamTransactionSettingDatas);
							break;
						default:
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


		}
}
