/*
 * Shows the driver's past trips as an expandable list with a running fare total, and lets each
 * trip be printed, edited, texted as a receipt or broken down by price. Startup registers a
 * broadcast receiver and binds SyncService. Once the binding connects, a progress dialog opens and
 * FareHistoryTask runs. Its result reaches DataParseTask type 26, either through the
 * getFareHistory callback or the FARE_HISTORY broadcast; the task parses it with Gson, stores the
 * list in the TaxiTrackerProfile singleton, and then UpdateListData rebuilds the adapter and
 * total. The shared progress dialog mSaveDialog is replaced by each request and dismissed by
 * whichever task or receiver finishes.
 */
package sdei.Taxi.Tracker.Home;

import android.annotation.SuppressLint;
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
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdei.Taxi.Tracker.Home.CreditCard.BtPrinterDemo;
import sdei.Taxi.Tracker.Interface.FareHistoryCallback;
import sdei.Taxi.Tracker.PTT.RadioVolumeSettings;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.map.model.CurrentLocationName;
import sdei.Taxi.Tracker.service.sync.map.model.DNewProfile;
import sdei.Taxi.Tracker.service.sync.map.model.FareHistoryDetails;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.service.sync.map.model.TripList;
import sdei.Taxi.Tracker.service.sync.map.model.WSLoginActivity;
import sdei.Taxi.Tracker.service.sync.ws.FareHistoryTask;
import sdei.Taxi.Tracker.service.sync.ws.WSFareHistoryActivity;
import sdei.Taxi.Tracker.service.sync.ws.WSLogoutActivity;
import sdei.Taxi.Tracker.service.sync.ws.WSRequest;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.service.sync.ws.WSSendMessageThroughTwilio;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.ActionItem;
import sdei.Taxi.Tracker.widget.DataParseResult;
import sdei.Taxi.Tracker.widget.QuickAction;
import sdei.Taxi.Tracker.widget.Setting;

/**
 * The adapter and FareHistoryTask call back into this activity through the two callback
 * interfaces, so row buttons (print, edit, text, more) and fetched results all land in the methods
 * below.
 */
public class FareHistory extends Activity implements AdapterView.OnItemClickListener,
		FareHistoryAdapter.FareHistoryAdapterCallback, FareHistoryCallback {

	public final static String TAG = FareHistory.class.getSimpleName();
	public final static String ACTION = Const.ACTIVITY_NAME.FARE_CALCULATOR_ACTIVITY;
	/**
	 * Created with the instance so that setReciever registers, and onDestroy and onBackPressed
	 * unregister, this same receiver object.
	 */
	private SyncReceiver mSyncReceiver = new SyncReceiver();

	private LocationManager mLocationManager;

	private TaxiTrackerProfile mProfile;

	private Dialog mSaveDialog;
	private TextView mTotalFareText;
	private ExpandableListView mList;

	private FareHistoryAdapter mAdapter;
	private ISyncEngine mSyncEngine;
	protected String mRouteTaskId, mLoginTaskId;
	/**
	 * Boxed flag that onResume sets to true and setProgressTiming clears on its first automatic
	 * retry, which allows at most one slow-server retry per resume.
	 */
	private Boolean restartFetching;

	String mDriverProfile;
	/**
	 * Written both by DataParseTask's background thread and by UpdateListData on the main thread;
	 * UpdateListData reloads it from the profile before using it.
	 */
	List<FareHistoryDetails> mfareHistoryDetails;
	private InputMethodManager imm;

	/**
	 * Static, so it is replaced on every onCreate; onStop stops its service.
	 */
	public static BtPrinterDemo btprinter;
	private AlertDialog fareBreakdownDialog;
	private LinearLayout mTotalFareLayout;
	/**
	 * EditTrip stores the tapped group position here; being static, it can be read without an
	 * instance of this activity.
	 */
	public static int flag = 0;
	/**
	 * Holds the last group position passed to collapseOtherGroup, which EditTrip passes on to
	 * Util.EditTripActivity.
	 */
	int groupPosition;
	/**
	 * Position of the group currently expanded, or -1 when none is; getAddress uses it to expand
	 * that group again after the adapter is rebuilt.
	 */
	private int mCurrentCollapsePos = -1;

	/** Called when the activity is first created. */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fare_history);
		mProfile = TaxiTrackerProfile.getInstance();
		// The singleton is given the application context rather than this activity, so the profile
		// does not hold on to a destroyed activity.
		mProfile.setContext(getApplicationContext());
		btprinter = new BtPrinterDemo(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Setting mSettings = Util.loadUniquePreference(this);
		mProfile.fleetOwnedDriverID = Util.getDefaultFleetOwneddriverId(this);
		// setReciever binds the service, but the connection callback that starts the first fetch
		// and reads getSettings().uniqueId runs only after onCreate returns, so the setSettings
		// call on the next line is already in place by then.
		setReciever();
		mProfile.setSettings(mSettings);
		Util.setLoader(this);

		// The cached list is reused only when push address details exist in the profile; the check
		// is on those details, not on the fare list itself, and otherwise an empty list is used.
		if (mProfile.getPushAddressDetails() != null) {
			mfareHistoryDetails = mProfile.getFareHistoryListing();
		} else {
			mfareHistoryDetails = new ArrayList<FareHistoryDetails>();
		}
		// The ids given here (0, 2, 1, 4) are not used by the listener below, which switches on
		// pos, the order in which items are added: home 0, user profile 1, setting 2, radio 3.
		ActionItem mHomeScreen = new ActionItem(0, getResources().getString(
				R.string.taxi_tracker_home_screen), getResources().getDrawable(R.drawable.ic_launcher));
		ActionItem mSetting = new ActionItem(2, getResources().getString(
				R.string.taxi_tracker_setting), getResources().getDrawable(R.drawable.ic_launcher));
		ActionItem mChangePassword = new ActionItem(1, getResources()
				.getString(R.string.taxi_tracker_user_profile), getResources().getDrawable(R.drawable.ic_launcher));
		ActionItem mRadioSettings = new ActionItem(4, getResources()
				.getString(R.string.radio_settings), getResources().getDrawable(R.drawable.ic_launcher));

		final QuickAction quickAction = new QuickAction(this, QuickAction.VERTICAL);

		quickAction.addActionItem(mHomeScreen);
		quickAction.addActionItem(mChangePassword);
		quickAction.addActionItem(mSetting);
		quickAction.addActionItem(mRadioSettings);
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				switch (pos) {
				case 0:
					Util.GoToHome(FareHistory.this);
					break;
				case 1:
					// The user profile item runs Logout with code 6, which requests the driver
					// profile; the answer arrives as the WS_DRIVER_PROFILE_SETTING_UPDATE_SUCESS
					// broadcast and is handled by DataParseTask type 6.
					Logout(6);
					break;
				case 2:
					Util.GoToSetting(FareHistory.this);
					break;
				case 3:
					startActivity(new Intent(FareHistory.this, RadioVolumeSettings.class));
					break;
				default:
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

		// The menu button anchors the quick action popup at the tapped view.
		findViewById(R.id.nfc_transaction_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quickAction.show(v);
			}
		});
		mTotalFareText = (TextView) findViewById(R.id.total_fare_text);
		mTotalFareLayout = (LinearLayout) findViewById(R.id.total_fare_layout);
		mList = (ExpandableListView) findViewById(R.id.fare_history_list);
		TaxiTrackerProfile.getInstance().setWidgetNotWorking(false);
		mProfile.setGoogleNavigationNotWorking(false);
	}

	/**
	 * Shows a cancelable progress dialog titled with the given string resource, then runs
	 * FareHistoryTask for this device's unique id and fleet driver id. Either the back key or the
	 * Cancel text cancels the sync engine task whose id is in mRouteTaskId, when there is one, and
	 * closes the dialog. The fetched data comes back through getFareHistory, because this activity
	 * is passed in as the callback.
	 */
	private void startFetchingFareHistory(int message) {
		mSaveDialog = new Dialog(FareHistory.this);
		mSaveDialog.setContentView(R.layout.dialog_layout_login);
		mSaveDialog.setTitle(message);
		TextView mCancel = (TextView) mSaveDialog.findViewById(R.id.cancel);
		mCancel.setVisibility(View.VISIBLE);
		mSaveDialog.setCancelable(true);
		mSaveDialog.setCanceledOnTouchOutside(false);
		mSaveDialog.show();
		mSaveDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes the back key so the dialog does not handle it a second
				// time; other keys return false and take their normal path.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mRouteTaskId != null) {
						Util.cacelTask(mSyncEngine, mRouteTaskId);
					}
					dialog.cancel();
					return true;
				}
				return false;
			}
		});

		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "Cancel the task" + mRouteTaskId);
				if (mRouteTaskId != null) {
					Util.cacelTask(mSyncEngine, mRouteTaskId);
				}
				mSaveDialog.cancel();
			}
		});
		WSRequest params = new WSRequest(Const.WS_URLS.FARE_HISTORY, 30, 0);
		FareHistoryTask fareHistoryTask = new FareHistoryTask(FareHistory.this, mProfile.getSettings().uniqueId,
				mProfile.fleetOwnedDriverID, this);
		// From API 11 on, plain execute runs tasks one at a time on a serial executor; the thread
		// pool lets this fetch run alongside the other AsyncTasks in this class.
		if (Build.VERSION.SDK_INT >= 11) {
			fareHistoryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			fareHistoryTask.execute(params);
		}
	}

	/**
	 * Despite its name, this method runs one of several sync requests chosen by the code. Codes 2
	 * and 13 call Util.setUpMap, with true and false respectively, and keep the returned task id
	 * so Cancel can stop it. Code 6 requests the driver profile, and code 9 only sets a title. The
	 * Cancel text is shown only for codes 2 and 13. Nothing is shown or sent when the unique id is
	 * null; a toast appears instead.
	 */
	private void Logout(int driverProfileUpdate) {

		mSaveDialog = new Dialog(this);
		mSaveDialog.setContentView(R.layout.dialog_layout_login);
		TextView mCancel = (TextView) mSaveDialog.findViewById(R.id.cancel);
		switch (driverProfileUpdate) {
		case 2:
		case 13:
			mCancel.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "Cancel the task" + mRouteTaskId);
				if (mRouteTaskId != null) {
					Util.cacelTask(mSyncEngine, mRouteTaskId);
				}
				mSaveDialog.cancel();
			}
		});
		switch (driverProfileUpdate) {
		case 2:
		case 13:
			mSaveDialog.setTitle(R.string.update_value_);
			break;

		case 9:
			mSaveDialog.setTitle(R.string.save_data_to_excel_);
			break;
		default:
			break;
		}
		mSaveDialog.setCancelable(true);
		mSaveDialog.setCanceledOnTouchOutside(false);
		// Unlike the Cancel click handler, the back key here passes mRouteTaskId to Util.cacelTask
		// even when it is null.
		mSaveDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Util.cacelTask(mSyncEngine, mRouteTaskId);
					dialog.cancel();
					return true;
				}
				return false;
			}
		});

		String uniqueId = TaxiTrackerProfile.getInstance().getSettings().uniqueId;
		if (uniqueId != null) {
			mSaveDialog.show();
			if (mSyncEngine == null) // Bind the service again only if it is not
										// bound
				bindService(new Intent(this, SyncService.class), mConnection, Context.BIND_AUTO_CREATE);
			switch (driverProfileUpdate) {
			case 2:
				mRouteTaskId = null;
				if (mLocationManager == null)
					mLocationManager = getLocationManager();
				mRouteTaskId = Util.setUpMap(mLocationManager, FareHistory.this, mSyncEngine, true);
				break;
			case 6:
				Util.DriverProfile(FareHistory.this, mSyncEngine, uniqueId,"sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_SETTING_UPDATE_SUCESS", this);
				break;
			case 13:
				mRouteTaskId = null;
				if (mLocationManager == null)
					mLocationManager = getLocationManager();
				mRouteTaskId = Util.setUpMap(mLocationManager, FareHistory.this, mSyncEngine, false);
				break;

			default:
				break;
			}
		} else {
			Util.setToastMessage(getString(R.string.unique_id_is_not_available), this);
		}

	}

	private LocationManager getLocationManager() {
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (mLocationManager == null)
			getLocationManager();
		return mLocationManager;
	}

	/**
	 * Reads the new trip values from the profile and passes their start coordinates, pickup time,
	 * id and address, together with the car number, to Util.saveNewTripTask along with the current
	 * sync engine.
	 */
	public void startNewTripGenerator() {
		PushAddressDetails mAddressDetails = mProfile.getNewTripValues();
		Util.saveNewTripTask(mAddressDetails.getStartLat(), mAddressDetails.getStartLng(), mSyncEngine, this,
				mAddressDetails.getCurrentPickupDateTime(), mAddressDetails.getId(),
				mAddressDetails.getPickup_address(), mProfile.getSettings().carNo, this);
	}

	/**
	 * Each release sits in its own try block, so a failure in one, for example because
	 * onBackPressed already unregistered the receiver, does not skip the others.
	 */
	@Override
	public void onDestroy() {
		doUnbindService();
		try {
			unregisterReceiver(mSyncReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mProfile.unregisterfareHistory_Receiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void doUnbindService() {
		try {
			if (mConnection != null) {
				unbindService(mConnection);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStop relies on this field being set here, because it removes Util.listener from the
		// same manager.
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	@Override
	protected void onStop() {
		super.onStop();
		btprinter.stopService();
		mLocationManager.removeUpdates(Util.listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the single automatic retry that setProgressTiming may perform.
		restartFetching = true;
	}

	/**
	 * Registers for the four sync actions this screen handles and then binds SyncService; the
	 * binding's connection callback triggers the first fare history fetch.
	 */
	private void setReciever() {
		IntentFilter filter = new IntentFilter("sdei.Taxi.Tracker.service.sync.FARE_HISTORY");
		filter.addAction("sdei.Taxi.Tracker.service.sync.WS_FARE_NETWORK_ERROR");
		filter.addAction("sdei.Taxi.Tracker.service.sync.UPDATE_TRIP_STATUS");
		filter.addAction("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_SETTING_UPDATE_SUCESS");
		// From API 33 on, a runtime receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mSyncReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mSyncReceiver, filter);
		}
		mProfile.register_fareHistory_Receiver();
		bindService(new Intent(this, SyncService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Does nothing when the profile's list is null or empty, so the previous rows and total stay
	 * on screen. Otherwise it rebinds the adapter to the profile's list and recomputes the total
	 * from each trip's fare, wait time and stops.
	 */
	private void UpdateListData() {
		if (mProfile.getFareHistoryListing() != null && mProfile.getFareHistoryListing().size() > 0) {
			mfareHistoryDetails = mProfile.getFareHistoryListing();
			setAdapter(mfareHistoryDetails);
			double totalPriceOfList = 0.0;
			for (FareHistoryDetails fareListItem : mfareHistoryDetails) {
				String farePriceStr = null;
				if (fareListItem.getFare() != null) {
					if (fareListItem.getFare().equalsIgnoreCase("null")) {
						farePriceStr = "0.0";
					} else {
						farePriceStr = fareListItem.getFare();
					}
				} else {
					farePriceStr = "0.0";
				}
				String waitPriceStr = null;
				if (fareListItem.getWait_time() != null) {
					if (fareListItem.getWait_time().equalsIgnoreCase("null")) {
						waitPriceStr = "0.0";
					} else {
						waitPriceStr = fareListItem.getWait_time();
					}
				} else {
					waitPriceStr = "0.0";
				}
				String stopsPriceStr = null;
				if (fareListItem.getStops() != null) {
					if (fareListItem.getStops().equalsIgnoreCase("null")) {
						stopsPriceStr = "0.0";
					} else {
						stopsPriceStr = fareListItem.getStops();
					}
				} else {
					stopsPriceStr = "0.0";
				}

				// Each trip adds its fare, wait time and stops to the total, and a null or literal
				// "null" part counts as 0.0. Example: fare "12.50", wait "2" and stops "1.5" add
				// 16.0. Any other non-numeric part, including an empty string, also counts as 0.0.
				totalPriceOfList = parsePriceOrZero(farePriceStr) + totalPriceOfList
						+ parsePriceOrZero(waitPriceStr) + parsePriceOrZero(stopsPriceStr);
			}

			// The sum is shown with a "$" prefix after Util.TwoDecimalPlaces formats it.
			mTotalFareText.setText("$" + Util.TwoDecimalPlaces(totalPriceOfList));
		}
	}

	/**
	 * Double.parseDouble throws NumberFormatException for empty or non-numeric text, which becomes
	 * 0.0 here; callers already replace null with "0.0" before calling.
	 */
	private double parsePriceOrZero(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}

	/**
	 * After the first load, the existing adapter keeps its view binder and callbacks and only gets
	 * new group and child data; the first call builds the adapter through getAddress.
	 */
	private void setAdapter(List<FareHistoryDetails> tempAddressDetails2) {
		if (mAdapter != null) {
			this.mAdapter.setData(createGroupData(tempAddressDetails2), createChildData(tempAddressDetails2));
			this.mAdapter.notifyDataSetChanged();
		} else {
			getAddress(tempAddressDetails2);
		}
	}

	/**
	 * Builds the adapter, makes it its own view binder, and registers this activity for row
	 * callbacks. The group click listener returns true, which consumes the tap so the list never
	 * expands or collapses a group by itself; expansion happens only through collapseOtherGroup.
	 */
	public void getAddress(List<FareHistoryDetails> mTripLists) {

		mAdapter = (FareHistoryAdapter) createTransactionAdapter(mTripLists);
		mAdapter.setViewBinder(mAdapter);
		mAdapter.setPropertyCallback(this);
		mList.setAdapter(mAdapter);
		mList.setGroupIndicator(null);
		mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				return true;
			}
		});
		if (mCurrentCollapsePos != -1) {
			collapseOtherGroup(mCurrentCollapsePos);
		}
	}

	/**
	 * Set by PrintTrip to the group whose receipt is being printed.
	 */
	int currentListposition;

	/**
	 * Keeps at most one group open, like an accordion. Example: group 2 is open and groupPos is 5,
	 * so group 2 collapses, 5 expands and is scrolled to, and 5 is stored. A second call with 5
	 * finds it open, collapses it and stores -1.
	 */
	@Override
	public void collapseOtherGroup(int groupPos) {
		groupPosition = groupPos;
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			if (i != groupPos) {
				if (mList.isGroupExpanded(i)) {
					mList.collapseGroup(i);
				}
			}
		}
		if (mList.isGroupExpanded(groupPos)) {
			mList.collapseGroup(groupPos);
			mCurrentCollapsePos = -1;
		} else {
			mList.expandGroup(groupPos);
			mList.setSelection(groupPos);
			mCurrentCollapsePos = groupPos;
		}
	}

	/**
	 * Builds one map per trip. The "trip_time" and "top" views each get the whole trip object, and
	 * "trip_address" gets a nested map with the trip and the total trip count, so the adapter's
	 * binder can work from full objects instead of strings.
	 */
	private List<Map<String, ?>> createGroupData(List<FareHistoryDetails> mTripLists) {
		List<Map<String, ?>> group_list = new ArrayList<Map<String, ?>>();
		for (FareHistoryDetails mTrlist : mTripLists) {
			Map data_map = new HashMap<String, Object>();
			Map data_size = new HashMap<String, Object>();
			data_size.put("trip_address_list", mTrlist);
			data_size.put("size", mTripLists.size());
			data_map.put("trip_address", data_size);
			data_map.put("trip_time", mTrlist);
			data_map.put("top", mTrlist);

			group_list.add(data_map);
		}
		return group_list;
	}

	/**
	 * Returns a new list in reverse order and leaves the input unchanged; an empty input gives an
	 * empty list.
	 */
	public static List<FareHistoryDetails> reverseList(List<FareHistoryDetails> mDetails) {
		List<FareHistoryDetails> tempAddressDetails = new ArrayList<FareHistoryDetails>();
		for (int j = mDetails.size() - 1; j >= 0; j--) {
			tempAddressDetails.add(mDetails.get(j));
		}
		return tempAddressDetails;
	}

	List<FareHistoryDetails> tempAddressDetails = new ArrayList<FareHistoryDetails>();

	/**
	 * For trip i, the inner loop matches only j == i, so every group gets a list with exactly one
	 * child map describing its own trip. Example: 3 trips give 3 lists of one map each, and list k
	 * describes trip k. Text fields carry their label prefix, and most fall back to "N/A" when
	 * null.
	 */
	private List<List<Map<String, ?>>> createChildData(List<FareHistoryDetails> mTripLists) {
		List<List<Map<String, ?>>> child_list = new ArrayList<List<Map<String, ?>>>();
		int i = 0;
		for (FareHistoryDetails details : mTripLists) {

			List<Map<String, ?>> child_detail_list = new ArrayList<Map<String, ?>>();
			int j = 0;
			for (FareHistoryDetails mTrlist : mTripLists) {
				if (i == j) {

					Map data_map = new HashMap<String, Object>();
					data_map.put("actual_pickup_address",
							"Actual Pick Up Address : "+(mTrlist.getActive_pickup_address() != null ? mTrlist.getActive_pickup_address() : "N/A"));
					data_map.put("dropoff_address", "Drop Off Address : "+mTrlist.getActual_dropoff_address());

					data_map.put("voucher_no", "Voucher No : "+ (mTrlist.getVoucher_no() != null ? mTrlist.getVoucher_no() : "N/A"));
					data_map.put("account_no", "Account No : "+(mTrlist.getAccount_no() != null ? mTrlist.getAccount_no() : "N/A"));
					// The telephone key is added only when show_telephone is exactly "1";
					// otherwise the telephone view gets no data.
					if (mTrlist.getShow_telephone().equals("1")) {
						data_map.put("telephone", "Telephone No : "+(mTrlist.getTelephone() != null ? mTrlist.getTelephone() : "N/A"));
					}
					data_map.put("pickup_time", "Pick Up Time : "+(mTrlist.getPickup_time() != null ? mTrlist.getPickup_time() : "N/A"));
					data_map.put("amt_of_passengers", "Cross Street : "+(mTrlist.getPickup_cross_street() != null ? mTrlist.getPickup_cross_street() : "N/A"));
					// The price line uses the total paid amount, passed through Util.scaleDecimal,
					// not the fare sum computed in UpdateListData.
					data_map.put("price", "Price : $"+(mTrlist.getTotal_paid_amount() != null ? Util.scaleDecimal(mTrlist.getTotal_paid_amount()) : "N/A"));
					data_map.put("details", "Detail : "+(mTrlist.getDetails() != null ? mTrlist.getDetails() : "N/A"));
					data_map.put("status", "Date : "+(mTrlist.getPickup_date() != null ? mTrlist.getPickup_date() : "N/A"));
					// These keys carry the whole trip object rather than text, so the adapter's
					// binder can attach the edit, print, text and more buttons to the right trip.
					data_map.put("trip_edit", mTrlist);
					data_map.put("button_layout", mTrlist);
					data_map.put("property_cell_child", mTrlist);

					data_map.put("trip_text", mTrlist);
					data_map.put("trip_print", mTrlist);

					// These three fields fall back to an empty string rather than "N/A".
					data_map.put("passengername", "Passenger Name : "+(mTrlist.getPassenger_name() != null ? mTrlist.getPassenger_name() : ""));
					data_map.put("Payment_Method", "Payment_Method : "+(mTrlist.getPayment_method() != null ? Util.initCaps(mTrlist.getPayment_method()) : ""));
					data_map.put("CrediCard_Number", "CrediCard_Number : "+(mTrlist.getCcard_no() != null ? mTrlist.getCcard_no(): ""));
					// The auth code line is left out when the value is null or the literal text
					// "null" in any letter case.
					if (mTrlist.getAuthCode() != null) {
						if (!mTrlist.getAuthCode().toLowerCase().equals("null"))
							data_map.put("auth_Code", "Auth Code : " + mTrlist.getAuthCode());
					}
					data_map.put("more_txt", mTrlist);
					child_detail_list.add(data_map);
				}
				j++;
			}

			child_list.add(child_detail_list);
			i++;
		}
		return child_list;
	}

	private FareHistoryAdapter createTransactionAdapter(List<FareHistoryDetails> mTripLists) {
		// The three group keys pair by index with the three group view ids, in the same way as the
		// child arrays below.
		String[] group_from = new String[] { "trip_time", "trip_address", "top" };
		int[] group_to = new int[] { R.id.trip_time, R.id.trip_address, R.id.top };
		// These keys pair by index with child_to, so both arrays must keep the same length (20)
		// and the same order. Each key must also match a key put in createChildData, or that view
		// gets no data.
		String[] child_from = new String[] { "dropoff_address", "telephone", "pickup_time", "amt_of_passengers",
				"price", "details", "status", "trip_edit", "button_layout", "actual_pickup_address",
				"property_cell_child", "voucher_no", "account_no", 
				"trip_text", "passengername", "Payment_Method",
				"CrediCard_Number", "auth_Code","more_txt", "trip_print"};

		int[] child_to = new int[] { R.id.dropoff_address, R.id.telephone, R.id.pickup_time, R.id.amt_of_passengers,
				R.id.price, R.id.details, R.id.status, R.id.trip_edit, R.id.button_layout, R.id.actual_pickup_address,
				R.id.property_cell_child, R.id.voucher_no, R.id.account_no, R.id.trip_text,
				R.id.passengername, R.id.Payment_Method, R.id.CrediCard_Number, R.id.auth_Code,
				R.id.more_txt, R.id.trip_print };

		return new FareHistoryAdapter(this, createGroupData(mTripLists), createChildData(mTripLists),
				R.layout.activity_fare_history_item, R.layout.activity_fare_history_child_item, group_from, child_from,
				group_to, child_to);
	}

	/**
	 * Empty body; the interface requires the method, and rows here are handled through the adapter
	 * callbacks.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void setRelativeLayoutPostion(int position, TripList mTripList) {

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.context_menu_accept_cancel, menu);
	}

	/**
	 * Prints only when a Bluetooth address has been saved and the stored value is not the "have
	 * been paired" message text. The receipt gets the car number, the current date and time, and
	 * the trip's pickup and drop-off times, price, technology fee, tip, tax, discount and total;
	 * otherwise a toast asks the user to pick a device.
	 */
	@Override
	public void PrintTrip(FareHistoryDetails pushADetails, int groupPositioin) {
		String bluetoothaddress = Util.getBluetoothPreferences(FareHistory.this);
		if (!bluetoothaddress.equalsIgnoreCase("") && !bluetoothaddress.contains("have been paired")) {
			currentListposition = groupPositioin;
			btprinter.print("fare", mProfile.getSettings().carNo, Util.currentDateTime(),
					pushADetails.getPickup_time(), pushADetails.getDropOff_time(), pushADetails.getPrice(),
					pushADetails.getTechnology_fee(), pushADetails.getTip(), pushADetails.getTax(),
					pushADetails.getDiscount(), pushADetails.getTotal());
		} else {
			Util.setCustomToast(getString(R.string.please_select_bluetooth_device), this, 80, 25,
					mProfile.ToastDuration);
		}
	}

	public void showAlert(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Stores the tapped position in the static flag, then opens the edit screen with the
	 * groupPosition field and the trip.
	 */
	@Override
	public void EditTrip(int groupPositioin, FareHistoryDetails pushADetails) {
		flag = groupPositioin;
		Util.EditTripActivity(this, groupPosition, pushADetails);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Receivers and the service binding are released here and in onDestroy. Unbinding or unregistering
		// something that is not bound or registered throws IllegalArgumentException, which is
		// caught.
		try {
			doUnbindService();
			if (mSyncReceiver != null) {
				unregisterReceiver(mSyncReceiver);
			}
			mProfile.unregisterfareHistory_Receiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only request code 21 is handled, and a null Intent is ignored. A PaymentType of "Credit", in
	 * any letter case, opens the credit card screen and finishes this one; any other value fetches
	 * the fare history again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 21:
		   if (data == null) break;
		   if(data.getStringExtra("PaymentType").equalsIgnoreCase("Credit")){
			 Util.StartCreditCardACtivity(FareHistory.this);
			 finish();
		   break;
		   }else{
			   startFetchingFareHistory(R.string.fetching_fare_history);
		   }
		 break;
		  
		}
	}

	@Override
	public void MailTrip(int groupPositioin, FareHistoryDetails pushADetails) {
		// Only logs; no mail is sent.
		Log.e("check text trip ?? ", " <MailTrip > ");
	}

	@Override
	public void TextTrip(int groupPositioin, final FareHistoryDetails pushADetails) {

		showAlert_forText(this, "", pushADetails);

	}

	/**
	 * Reuses the cash price layout as a phone number prompt, hiding the amount field and dollar
	 * sign and showing the phone field. After OK is pressed with a non-empty number, a "sending"
	 * progress dialog shows. Then, after 5000 ms, a receipt text is built and posted through
	 * Util.postData, and ParseTask checks the reply.
	 */
	@SuppressWarnings("deprecation")
	public void showAlert_forText(final Context context, final String title, final FareHistoryDetails pushADetails) {
		final Dialog mLoginDlg = new Dialog(this, R.style.CustomDialogTheme);
		mLoginDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLoginDlg.setContentView(R.layout.cash_price_layout);
		final TextView mMessageText, mDollarSign;

		mMessageText = (TextView) mLoginDlg.findViewById(R.id.cash_Text);
		mDollarSign = (TextView) mLoginDlg.findViewById(R.id.dollarsign);
		final EditText msend_message = (EditText) mLoginDlg.findViewById(R.id.cash_price);
		final EditText phone = (EditText) mLoginDlg.findViewById(R.id.phone);
		msend_message.setVisibility(View.GONE);
		phone.setVisibility(View.VISIBLE);
		mDollarSign.setVisibility(View.GONE);
		Button mYesBtn = (Button) mLoginDlg.findViewById(R.id.ok);
		Button mNoBtn = (Button) mLoginDlg.findViewById(R.id.cancel);
		mYesBtn.setText(R.string.ok);
		mNoBtn.setText(R.string.cancel);
		phone.setVisibility(View.VISIBLE);

		String summary = "<html><body><MARQUEE>"
				+ getResources().getString(R.string.phone_number_with_country_code_19403232100_) + "</MARQUEE></body></html>";
		mMessageText.setText(Html.fromHtml(summary));
		mMessageText.setSelected(true);
		mMessageText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A limit of -1 makes the hint scroll forever; setSelected(true) above is what starts the
		// marquee.
		mMessageText.setMarqueeRepeatLimit(-1);
		mMessageText.setFocusable(true);
		// The phone field takes focus only by touch, so the marquee text keeps focus, and keeps
		// scrolling, until the user taps the field.
		phone.setFocusable(false);
		phone.setFocusableInTouchMode(true);
		mMessageText.requestFocus();
		mYesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(phone.getApplicationWindowToken(), 0);
				if (!phone.getText().toString().equalsIgnoreCase("")) {

					mLoginDlg.dismiss();
					mSaveDialog = new Dialog(FareHistory.this);
					mSaveDialog.setContentView(R.layout.dialog_layout_login);
					mSaveDialog.setTitle(R.string.sending_text);
					mSaveDialog.setCancelable(true);
					mSaveDialog.setCanceledOnTouchOutside(false);
					mSaveDialog.show();
					final Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The receipt holds the dispatcher's business name, the car number,
							// the trip total with a "$" prefix and the current date.
							String message = String.format(" Sample Taxi Receipt \n %s\n Car #%s\n %s\n Date: %s",
									Util.getDispacherPreferences(context).businessName, mProfile.getSettings().carNo,
									"$" + pushADetails.getTotal(), Util.currentDateAsString());
							Log.e("message for phone<< ", message + " < >");
							String phoneNumber = phone.getText().toString().trim();
							// The string that Util.postData returns is what ParseTask parses as
							// JSON to decide whether the text was sent.
							String data = Util.postData(phoneNumber.trim(), message);
							Log.e("data for phone<< ", data + " < >");
							ParseTask data_task = new ParseTask(Const.WS_REQUEST_TYPES.UPDATE_FARE_TRIP_STATUS, null);
							if (Build.VERSION.SDK_INT >= 11) {
								data_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
							} else {
								data_task.execute(data);
							}
						}
					}, 5000);
				} else {
					Util.setToastMessage(getString(R.string.please_enter_phone_number), context);
				}

			}
		});

		mNoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(phone.getApplicationWindowToken(), 0);
				mLoginDlg.dismiss();
			}
		});

		mLoginDlg.show();

	}

	/**
	 * Handles the connection to the sync service
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		// Besides the first connection from setReciever, this runs again whenever Logout rebinds
		// after a disconnect, and each time it starts a new fare history fetch.
		public void onServiceConnected(ComponentName className, IBinder service) {
			mSyncEngine = ISyncEngine.Stub.asInterface(service);
			startFetchingFareHistory(R.string.fetching_fare_history);
		}

		public void onServiceDisconnected(ComponentName className) {
			// Called when the connection to the service has been
			// unexpectedly lost
			Log.d("TEST", "Service has unexpectedly disconnected");
			// Clearing the engine makes Logout bind the service again the next time it runs.
			mSyncEngine = null;
		}
	};

	/**
	 * Dispatches on the broadcast action. A network error closes the progress dialog and shows an
	 * alert. Fare history, trip status and driver profile responses are each parsed off the main
	 * thread by DataParseTask with types 26, 12 and 6. The whole body sits in one try block, so a
	 * missing action or extra is logged instead of crashing the receiver.
	 */
	class SyncReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				Log.e("On receive is called of fare history", intent.getAction() + "on receive ");
				if (intent.getAction().equals("sdei.Taxi.Tracker.service.sync.WS_FARE_NETWORK_ERROR")) {
					if (mSaveDialog != null) {
						mSaveDialog.dismiss();
					}
					Util.showAlert(FareHistory.this, context.getString(R.string.error),
							context.getString(R.string.couldn_t_connect_to_the_server_please_check_your_network_settings));
					return;
				}
				if (intent.getAction().equals("sdei.Taxi.Tracker.service.sync.FARE_HISTORY")) {
					WSResponse response = intent.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					// The task receives the dialog that mSaveDialog holds right now, so a dialog
					// created later by another request is not the one it closes.
					DataParseTask data_task = new DataParseTask(26, FareHistory.this, null, null,
							mSaveDialog, null);
					if (Build.VERSION.SDK_INT >= 11) {
						data_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}

					return;
				}

				if (intent.getAction().equals("sdei.Taxi.Tracker.service.sync.UPDATE_TRIP_STATUS")) {
					WSResponse response = intent.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					DataParseTask data_task = new DataParseTask(12, FareHistory.this, null, null,
							mSaveDialog, null);
					if (Build.VERSION.SDK_INT >= 11) {
						data_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}
					return;
				}
				
				if(intent.getAction().equals("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_SETTING_UPDATE_SUCESS")){
					Log.e("check intent.getAction in Syncreceiver ", "check");
					WSResponse response = intent.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					DataParseTask data_task = new DataParseTask(6, FareHistory.this, null, null,
							mSaveDialog, null);
					if (Build.VERSION.SDK_INT >= 11) {
						data_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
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
	 * Ten seconds after the call, a progress dialog that is still showing is closed. If
	 * restartFetching is still true, it is cleared and the fetch starts again under a "server is
	 * slow" title, so each resume allows one automatic retry.
	 */
	public void setProgressTiming(final Context mContext) {
		try {
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mSaveDialog != null && mSaveDialog.isShowing()) {
						mSaveDialog.dismiss();
						if (restartFetching) {
							restartFetching = false;
							startFetchingFareHistory(R.string.server_is_slow_re_trying_to_fetch_fareHistory);
						}
					}
				}
			}, 10000L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * FareHistoryTask is given this activity as its FareHistoryCallback; this path parses the
	 * response exactly as the FARE_HISTORY broadcast does.
	 */
	@Override
	public void getFareHistory(WSResponse response) {
		try {
			DataParseTask data_task = new DataParseTask(26, this, null, null,
					mSaveDialog, null);
			if (Build.VERSION.SDK_INT >= 11) {
				data_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
			} else {
				data_task.execute(response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A new breakdown dialog is built only when none is showing, so repeated taps do not stack
	 * dialogs. Its view is sized to at least 90% of the visible window frame; for example, a 1080
	 * by 1920 frame gives a minimum of 972 by 1728. Each price goes through checkPriceValidation.
	 */
	@Override
	public void moreOptionSelected(int groupPositioin, FareHistoryDetails pushADetails) {
		try {
			if (fareBreakdownDialog == null || !fareBreakdownDialog.isShowing()) {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
				LayoutInflater inflater = getLayoutInflater();
				View dialogView = inflater.inflate(R.layout.dialog_fare_breakdown, null);
				Rect displayRectangle = new Rect();
				Window window = getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

				dialogView.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
				dialogView.setMinimumHeight((int) (displayRectangle.height() * 0.9f));
				dialogBuilder.setView(dialogView);
				dialogBuilder.setCancelable(true);
				dialogBuilder.setTitle("Fare Breakdown");

				TextView fareText = (TextView) dialogView.findViewById(R.id.tv_fare_price);
				fareText.setText(checkPriceValidation(pushADetails.getFare()));

				TextView tipText = (TextView) dialogView.findViewById(R.id.tv_tip_price);
				tipText.setText(checkPriceValidation(pushADetails.getTip()));

				TextView tollsText = (TextView) dialogView.findViewById(R.id.tv_toll_price);
				tollsText.setText(checkPriceValidation(pushADetails.getToll()));

				TextView stopsText = (TextView) dialogView.findViewById(R.id.tv_stops_price);
				stopsText.setText(checkPriceValidation(pushADetails.getStops()));

				TextView waitTimeText = (TextView) dialogView.findViewById(R.id.tv_wait_time_price);
				waitTimeText.setText(checkPriceValidation(pushADetails.getWait_time()));

				TextView miscText = (TextView) dialogView.findViewById(R.id.tv_misc_price);
				miscText.setText(checkPriceValidation(pushADetails.getMisc()));

				TextView techfeeText = (TextView) dialogView.findViewById(R.id.tv_technology_fee_price);
				techfeeText.setText(checkPriceValidation(pushADetails.getTechnology_fee()));

				TextView totalText = (TextView) dialogView.findViewById(R.id.tv_total_price);
				totalText.setText(checkPriceValidation(pushADetails.getTotal()));

				Button okBtn = (Button) dialogView.findViewById(R.id.ok);
				okBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							// fareBreakdownDialog is assigned before the dialog is shown, so by
							// the time OK can be tapped it refers to this dialog.
							fareBreakdownDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				fareBreakdownDialog = dialogBuilder.create();
				fareBreakdownDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null or empty becomes "0.0"; any other text, including the literal "null", is shown as is,
	 * unlike UpdateListData, which counts "null" as zero.
	 */
	private String checkPriceValidation(String price) {
		return (price == null || (price != null && price.equals(""))) ? "0.0" : price;
	}

	/**
	 * Parses the raw string returned for the text receipt request; only the
	 * UPDATE_FARE_TRIP_STATUS type is handled. isSuccess is only ever set to false here, so a
	 * success depends on DataParseResult's initial value.
	 */
	class ParseTask extends AsyncTask<String, Void, DataParseResult> {
		private int mType;
		WSResponse[] wsResponse;

		public ParseTask(int type, WSResponse... response) {
			this.mType = type;
			this.wsResponse = response;
		}

		@Override
		protected DataParseResult doInBackground(String... response) {
			Gson gson = new Gson();
			DataParseResult result = new DataParseResult();
			try {
				if (mType == Const.WS_REQUEST_TYPES.UPDATE_FARE_TRIP_STATUS) {
					WSSendMessageThroughTwilio ws_logout_result =
							gson.fromJson(response[0], WSSendMessageThroughTwilio.class);
					if (ws_logout_result == null) {
						result.isSuccess = false;
					} else {
						String mDriverProfile = ws_logout_result.getDriverInfo();
						if (mDriverProfile == null) {
							result.isSuccess = false;
						} else {
							// The reply's driver info string is stored as the profile's logout
							// message, and onPostExecute reads it back to choose the outcome.
							mProfile.setLogoutMessage(mDriverProfile);
						}
					}
				}

			} catch (JsonParseException e) {
				result.isSuccess = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(DataParseResult result) {
			try {
				if (mType == Const.WS_REQUEST_TYPES.UPDATE_FARE_TRIP_STATUS) {
					if (mSaveDialog != null) {
						mSaveDialog.dismiss();
					}
					if (result.isSuccess) {
						// "queued" counts as sent: the transaction is marked complete, its details
						// are cleared and the user stays on this screen. "400" shows the 160
						// character alert, and anything else shows a not-sent alert.
						if (mProfile.getLogoutMessage().trim().equalsIgnoreCase("queued")) {
							mProfile.setTransactionCompleteStatus(true);
							Toast.makeText(FareHistory.this, R.string.sucessfully_sent, Toast.LENGTH_SHORT).show();
							mProfile.setTransaction_details(null);
							return;
						} else if (mProfile.getLogoutMessage().trim().equalsIgnoreCase("400")) {
							Util.showAlert_Payment(FareHistory.this, "Message",
									"The message body exceeds the 160 character limit");
						} else {
							Util.showAlert(FareHistory.this, "Message", "Message not send");
						}
					} else {
						Util.showAlert(FareHistory.this, "Message", "Please try again!");
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses sync responses off the main thread by type code: 26 fare history, 12 trip status,
	 * UPDATE_FARE_TRIP_STATUS text receipt, 6 driver profile. Its own mSaveDialog and mProfile
	 * fields hide the activity's fields with the same names, so the dialog it dismisses is the one
	 * passed in at construction.
	 */
	public class DataParseTask extends AsyncTask<WSResponse, Void, DataParseResult> {
		private Context mActivity;
		ISyncEngine mISyncEngine;
		private int mType;
		private Dialog mSaveDialog;
		TaxiTrackerProfile mProfile = TaxiTrackerProfile.getInstance();
		List<CurrentLocationName> mCurrentLocationNames;
		GoogleMap mMap;
		String dest;

		public DataParseTask(int i, Context mActivity, ISyncEngine mISyncEngine, GoogleMap mMap, Dialog mSaveDialog,
				String string) {
			this.mActivity = mActivity;
			this.mISyncEngine = mISyncEngine;
			this.mType = i;
			this.dest = string;
			this.mMap = mMap;
			this.mSaveDialog = mSaveDialog;
		}

		@Override
		protected DataParseResult doInBackground(WSResponse... response) {
			Gson gson = new Gson();
			DataParseResult result = new DataParseResult();
			try {
				if (mType == 26) {
					WSFareHistoryActivity ws_trip_result = gson.fromJson(response[0].getHttpResult(),
							WSFareHistoryActivity.class);
					if (ws_trip_result == null) {
						result.isSuccess = false;
					} else if ("success".equalsIgnoreCase(ws_trip_result.getStatus())) {
						result.isSuccess = true;
						mProfile.setFareHistoryListing(ws_trip_result.getFareHistoryList());
						mfareHistoryDetails = ws_trip_result.getFareHistoryList();
					} else {
						result.isSuccess = false;
					}

				} else if (mType == 12) {
					WSLogoutActivity ws_logout_result = gson.fromJson(response[0].getHttpResult(),
							WSLogoutActivity.class);
					if (ws_logout_result == null) {
						result.isSuccess = false;
					} else {
						mDriverProfile = ws_logout_result.getDriverInfo();
						if (mDriverProfile == null) {
							result.isSuccess = false;
						}
					}
				} else if (mType == Const.WS_REQUEST_TYPES.UPDATE_FARE_TRIP_STATUS) {
					WSSendMessageThroughTwilio ws_logout_result =
							gson.fromJson(response[0].getHttpResult(), WSSendMessageThroughTwilio.class);
					if (ws_logout_result == null) {
						result.isSuccess = false;
					} else {
						Log.e("ws_logout_result >> ", ws_logout_result + " <> ");
						String mDriverProfile = ws_logout_result.getDriverInfo();
						if (mDriverProfile == null) {
							result.isSuccess = false;
						} else {
							mProfile.setLogoutMessage(mDriverProfile);
						}
					}
				}else if(mType==6){
					Log.e("Driver profile update ", "drivre profile update");
					WSLoginActivity ws_login_result =
							gson.fromJson(response[0].getHttpResult(), WSLoginActivity.class);
					if (ws_login_result == null) {
						result.isSuccess = false;
					}else{
						DNewProfile mDriverProfile = ws_login_result.getDriverInfo();
						if(mDriverProfile == null || mDriverProfile.getcab_id()==null){
							result.isSuccess=false;
						}else{
							mProfile.setDriverProfile(mDriverProfile);
						}
					}
				}
			} catch (JsonParseException e) {
				result.isSuccess = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(DataParseResult result) {
			try {
				// The dialog is closed whether the fetch worked or not; a null reply or a
				// non-success status shows the "no trip available" toast.
				if (mType == 26) {
					if (mSaveDialog != null) {
						mSaveDialog.dismiss();
					}
					if (result.isSuccess) {
						UpdateListData();
					} else {
						Util.setToastMessage(mActivity.getString(R.string.no_trip_available), mActivity);
					}
				}

				else if (mType == Const.WS_REQUEST_TYPES.UPDATE_FARE_TRIP_STATUS) {
					if (mSaveDialog != null) {
						mSaveDialog.dismiss();
					}
					if (result.isSuccess) {
						// Unlike ParseTask, a "queued" reply here also closes this screen and
						// opens the fare trip screen.
						if (mProfile.getLogoutMessage().trim().equalsIgnoreCase("queued")) {
							mProfile.setTransactionCompleteStatus(true);
							Toast.makeText(FareHistory.this, R.string.sucessfully_sent, Toast.LENGTH_SHORT).show();
							mProfile.setTransaction_details(null);
							finish();
							Util.startFareTripActivity(FareHistory.this);
							return;
						} else if (mProfile.getLogoutMessage().trim().equalsIgnoreCase("400")) {
							Util.showAlert_Payment(FareHistory.this, mActivity.getString(R.string.message),
									mActivity.getString(R.string.the_message_body_exceeds_the_160_character_limit));
						} else {
							Util.showAlert(FareHistory.this, mActivity.getString(R.string.message),
									mActivity.getString(R.string.message_not_send));
						}
					} else {
						Util.showAlert(FareHistory.this, mActivity.getString(R.string.message),
								mActivity.getString(R.string.please_try_again_));
					}
				}else if(mType==6){
					if (mSaveDialog != null) {
						mSaveDialog.dismiss();
					}
					// On success, Util.DisplayDriverProfile shows the profile that doInBackground
					// stored in the singleton.
					if(result.isSuccess){
						Util.DisplayDriverProfile(mActivity);
					}else{
						Util.showAlert(FareHistory.this, mActivity.getString(R.string.message),
								mActivity.getString(R.string.please_try_again_));
					}
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}

	}
}
