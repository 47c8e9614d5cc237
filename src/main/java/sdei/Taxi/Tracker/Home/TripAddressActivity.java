/*
 * Shows the driver's trip sheet as an expandable list of trip addresses fetched through the bound
 * SyncService. onCreate registers a receiver for sync broadcasts and binds the service. Once the
 * binder arrives and the profile holds a uniqueId, startTracker opens a progress dialog and asks
 * the sync engine for the trip log. The trip-log broadcast starts ParseTask, which checks the JSON
 * off the main thread, closes the dialog and builds the list from the trips kept in the
 * TaxiTrackerProfile singleton. A quick-action menu starts a driver profile update or opens
 * settings, and SyncReceiver hands those results to DataParseTask.
 */
package sdei.Taxi.Tracker.Home;

import android.app.Activity;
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
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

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
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.service.sync.map.model.TripList;
import sdei.Taxi.Tracker.service.sync.ws.WSPushAddressActivity;
import sdei.Taxi.Tracker.service.sync.ws.WSRequest;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.ActionItem;
import sdei.Taxi.Tracker.widget.DataParseResult;
import sdei.Taxi.Tracker.widget.DataParseTask;
import sdei.Taxi.Tracker.widget.QuickAction;

public class TripAddressActivity extends Activity implements TripAddressAdapter.TripAddressAdapterCallback {

	/**
	 * Used as the log tag by SyncReceiver when a response arrives.
	 */
	public static final String TAG = TripAddressActivity.class.getSimpleName();
	public static final String ACTION = Const.ACTIVITY_NAME.TRIP_ADDRESS_ACTIVITY;
	private TaxiTrackerProfile mProfile;
	private Dialog mLoadDialog;
	private TripAddressAdapter mAdapter;
	private ExpandableListView mList;
	private View mMenuButton;
	/**
	 * Null until onServiceConnected runs and again after an unexpected disconnect; loginMethod
	 * checks it before calling, and the back-key handlers pass it to Util.cacelTask as it is.
	 */
	private ISyncEngine mSyncEngine;
	/**
	 * Holds the result of bindService so that doUnbindService only unbinds a connection that was
	 * actually bound.
	 */
	private boolean mIsBound;
	private SyncReceiver mSyncReceiver = new SyncReceiver();
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d("TEST", "Service has connected");
			// Turns the raw binder into the AIDL proxy used for every remote call in this
			// activity.
			mSyncEngine = ISyncEngine.Stub.asInterface(service);
			// The trip log is requested only here, because the engine cannot be called before
			// binding completes; with no uniqueId in the profile nothing is requested and no
			// dialog appears.
			String uniqueId = mProfile.getSettings().uniqueId;
			if (uniqueId != null) {
				startTracker(uniqueId);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.d("TEST", "Service has unexpectedly disconnected");
			// With the engine cleared, loginMethod skips the remote call instead of using a dead
			// proxy.
			mSyncEngine = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mProfile = TaxiTrackerProfile.getInstance();
		setContentView(R.layout.activity_credit_card_setting_screen_trip);
		mProfile.setContext(getApplicationContext());
		// Register the logout, profile update, trip log and network error
		// actions sent by the sync engine
		IntentFilter filter = new IntentFilter(
				"sdei.Taxi.Tracker.service.sync.WS_LOGOUT_SUCCESS");
		filter.addAction("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_UPDATE_SUCESS");
		filter.addAction(Const.WS_RESPONSE_ACTIONS.WS_GET_TRIP_LOG_SUCESS);
		filter.addAction(Const.WS_RESPONSE_ACTIONS.WS_HOME_NETWORK_ERROR);
		// From API 33 the receiver is registered as not exported, so it takes broadcasts only from
		// within the app; older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mSyncReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mSyncReceiver, filter);
		}
		Intent taxitracerservice = new Intent(this, SyncService.class);
		// Bind the sync service
		mIsBound = bindService(taxitracerservice, mConnection, Context.BIND_AUTO_CREATE);
		final ActionItem mChangePassword = new ActionItem(
				0,
				getResources().getString(R.string.taxi_tracker_user_profile),
				getResources().getDrawable(R.drawable.ic_launcher));
		final ActionItem mSetting = new ActionItem(
				1,
				getResources().getString(R.string.taxi_tracker_setting),
				getResources().getDrawable(R.drawable.ic_launcher));
		final QuickAction quickAction = new QuickAction(this, QuickAction.VERTICAL);
		quickAction.addActionItem(mChangePassword);
		quickAction.addActionItem(mSetting);
		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						quickAction.getActionItem(pos);
						// The switch uses the item position, not actionId, so the order of the
						// addActionItem calls above decides which action each row runs.
						switch (pos) {
						case 0:
							// Driver profile update
							Logout(6);
							break;
						case 1:
							sdei.Taxi.Tracker.util.Util
									.GoToSetting(TripAddressActivity.this);
							break;
						default:
							break;
						}
					}
				});
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
				Toast.makeText(getApplicationContext(), "Dismissed",
						Toast.LENGTH_SHORT).show();
			}
		});
		mMenuButton = (Button) findViewById(R.id.nfc_transaction_menu);
		mMenuButton.setVisibility(View.VISIBLE);
		mMenuButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				quickAction.show(v);
			}
		});
		// Fills mTripLists with ten entries; the visible list is built by getAddress from server
		// data, not from these entries.
		getTripList();
		findViewById(R.id.creditcardsetting).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Finishing leads to onDestroy, which unbinds the service and unregisters
						// the receiver.
						TripAddressActivity.this.finish();
					}
				});
		((TextView) findViewById(R.id.title)).setText(R.string.trip_sheet);
		// The list view is looked up last; getAddress uses it only after a trip-log broadcast,
		// which arrives after onCreate has returned.
		mList = (ExpandableListView) findViewById(R.id.wallpaper_list);
	}

	// Shows the progress dialog and requests the trip log
	private void startTracker(String uniqueId) {
		this.mLoadDialog = new Dialog(this);
		/** setting custom layout to dialog box **/
		this.mLoadDialog.setContentView(R.layout.dialog_layout_login);
		// 1000 * 25 gives 25000 ms, the timing handed to Util.setProgressTiming.
		Util.setProgressTiming(this.mLoadDialog, 1000 * 25);
		this.mLoadDialog.setTitle(R.string.login_);
		this.mLoadDialog.setCancelable(true);
		this.mLoadDialog.setCanceledOnTouchOutside(false);
		this.mLoadDialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {
				boolean isDismiss = false;
				if ((keyCode == KeyEvent.KEYCODE_BACK)) {
					// mLoginTaskId is still null if back is pressed before getTripLog has returned
					// a task id.
					sdei.Taxi.Tracker.util.Util.cacelTask(mSyncEngine,
							mLoginTaskId);
					arg0.cancel();
					isDismiss = true;
				}
				return isDismiss;
			}
		});
		this.mLoadDialog.show();
		loginMethod(uniqueId, this);
	}

	/**
	 * Sends the trip-log request only when the device is online and the engine is bound;
	 * getTripLog returns a task id, which is kept for cancelling, and the reply comes later as a
	 * broadcast.
	 */
	private void loginMethod(String uniqueId, Context context) {
		if (sdei.Taxi.Tracker.util.Util.isOnline(context)) {
			WSRequest login_request = new WSRequest(Const.WS_URLS.WS_SERVICE_DETAIL_TRIP, 30, 11);
			try {
				if (mSyncEngine != null)
					mLoginTaskId = mSyncEngine
							.getTripLog(login_request, uniqueId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			// Offline, only a centered toast is shown and no request is made.
			Util.setCustomToast(
					context.getResources().getString(
							R.string.network_not_available), context,
					Gravity.CENTER, 70, 0);
		}
	}

	@Override
	public void onDestroy() {
		// The service is unbound before the receiver is unregistered; both were set up in
		// onCreate.
		super.onDestroy();
		doUnbindService();
		unregisterReceiver(mSyncReceiver);
	}

	private void doUnbindService() {
		// The flag blocks a second unbindService call, which throws IllegalArgumentException for a
		// connection that is no longer registered.
		if (mIsBound) {
			unbindService(this.mConnection);
			mIsBound = false;
		}
	}

	// 3 = logout, 6 = driver profile update
	private void Logout(int driverProfileUpdate) {
		this.mLoadDialog = new Dialog(this);
		this.mLoadDialog.setContentView(R.layout.dialog_layout_login);
		Util.setProgressTiming(this.mLoadDialog, 1000 * 25);
		switch (driverProfileUpdate) {
		case 3:
			mLoadDialog.setTitle(getResources().getString(
					R.string.logout));
			break;
		case 6:
			mLoadDialog.setTitle(getResources().getString(
					R.string.driver_profile));
			break;
		default:
			break;
		}
		this.mLoadDialog.setCancelable(true);
		this.mLoadDialog.setCanceledOnTouchOutside(false);
		this.mLoadDialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {
				boolean isDismiss = false;
				if ((keyCode == KeyEvent.KEYCODE_BACK)) {
					// Back cancels the task stored in mRouteTaskId, then closes the dialog.
					sdei.Taxi.Tracker.util.Util.cacelTask(mSyncEngine,
							mRouteTaskId);
					arg0.cancel();
					isDismiss = true;
				}
				return isDismiss;
			}
		});
		this.mLoadDialog.show();
		// The uniqueId is read from the profile singleton at call time, not kept from onCreate.
		String uniqueId = TaxiTrackerProfile.getInstance().getSettings().uniqueId;
		switch (driverProfileUpdate) {
		case 3:
			// The logout result comes back under this action string, which SyncReceiver handles
			// with DataParseTask code 3.
			Util.LogoutTask(uniqueId, mSyncEngine,
					"sdei.Taxi.Tracker.service.sync.WS_LOGOUT_SUCCESS", this);
			break;
		case 6:
			Util.DriverProfile(this, mSyncEngine, uniqueId,
					"sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_UPDATE_SUCESS",
					this);
			break;
		default:
			break;
		}
	}

	/** Placeholder trip list **/
	private List<TripList> mTripLists = new ArrayList<TripList>();

	public void getTripList() {
		for (int i = 0; i < 10; i++) {
			TripList mList = new TripList("Address :" + i, "Time :" + i, false);
			this.mTripLists.add(mList);
		}
	}

	/** Shows the trip addresses received from the server **/
	public void getAddress(List<PushAddressDetails> mTripLists) {
		// A non-empty list builds a new adapter on each call, and the activity registers as its
		// callback; an empty list shows the no-trip alert instead.
		if (mTripLists.size() > 0) {
			mAdapter = createTransactionAdapter(mTripLists);
			// The adapter is its own view binder.
			mAdapter.setViewBinder(mAdapter);
			mAdapter.setPropertyCallback(this);
			mList.setAdapter(mAdapter);
			mList.setGroupIndicator(null);
			mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					// Returning true consumes group clicks, so the list never expands or collapses
					// on its own; expansion happens only through collapseOtherGroup.
					return true;
				}
			});
			// A fresh adapter starts with every group collapsed, so toggling the remembered
			// position opens it again; for example, with 2 stored, group 2 is expanded and
			// selected.
			if (mCurrentCollapsePos != -1) {
				collapseOtherGroup(mCurrentCollapsePos);
			}
		} else {
			Util.showAlert(this,
					getResources().getString(R.string.message),
					getResources().getString(R.string.np_trip));
		}
	}

	/**
	 * -1 means no group is expanded.
	 */
	private int mCurrentCollapsePos = -1;

	/**
	 * Keeps at most one group open: it collapses every other expanded group, then toggles
	 * groupPos. With group 1 open and groupPos 3, group 1 closes, group 3 opens and is selected,
	 * and 3 is stored; calling again with 3 closes it and stores -1.
	 */
	public void collapseOtherGroup(int groupPos) {
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			if ((i != groupPos) && (mList.isGroupExpanded(i)))
				mList.collapseGroup(i);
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

	// The trip sheet only shows the trips; acting on them is the trip log's (FareCalculatorActivity).
	public void startTracker(View view, String status, String pickup_add, String dropoff_add, String time, String tripId) {
	}

	public void setRelativeLayoutPostion(int groupPos, TripList arrayGroup) {
	}

	public void DroffOffMethod(int groupPos, PushAddressDetails mCurrentDetails) {
	}

	public void StartNavigation(PushAddressDetails mCurrentDetails, int groupPos) {
	}

	public void CancelAndAcceptButton(int groupPos, View view, PushAddressDetails mCurrentDetails) {
	}

	public void StartPaymentTask(View view, int groupPos, PushAddressDetails mCurrentDetails) {
	}

	public void noShowButtonClicked(int groupPos, PushAddressDetails mCurrentDetails) {
	}

	/**
	 * Creating group of view for each PushAddressDetails info like (date,
	 * address, top)
	 **/
	private List<Map<String, ?>> createGroupData(
			List<PushAddressDetails> mTripLists) {
		// Builds one map per trip under the keys in group_from; "top" holds the whole
		// PushAddressDetails object, and a null pickup date shows as "Date : N/A".
		List<Map<String, ?>> group_list = new ArrayList<Map<String, ?>>();
		for (PushAddressDetails mTrlist : mTripLists) {
			Map<String, Object> data_map = new HashMap<String, Object>();
			data_map.put("trip_address", mTrlist.getPickup_address());
			data_map.put("trip_time", "Date : "
					+ ((mTrlist.getPickup_date() != null) ? mTrlist
							.getPickup_date() : "N/A"));
			data_map.put("top", mTrlist);
			group_list.add(data_map);
		}
		return group_list;
	}

	/**
	 * Creating child data of view for each PushAddressDetails info like
	 * (drop off address, voucher, account, telephone, pick up time,
	 * passengers, price, details, status)
	 **/
	private List<List<Map<String, ?>>> createChildData(
			List<PushAddressDetails> mTripLists) {
		List<List<Map<String, ?>>> child_list = new ArrayList<List<Map<String, ?>>>();
		int i = 0;
		// The inner loop adds a map only when i == j, so each trip gets exactly one child map of
		// its own fields; three trips give three lists of one map each after nine comparisons.
		for (PushAddressDetails details : mTripLists) {
			List<Map<String, ?>> child_detail_list = new ArrayList<Map<String, ?>>();
			int j = 0;
			for (PushAddressDetails mTrlist : mTripLists) {
				if (i == j) {
					Map<String, Object> data_map = new HashMap<String, Object>();
					// The drop-off address is not null-checked, so string concatenation gives
					// "Drop Off Address : null" for a missing value.
					data_map.put("dropoff_address", "Drop Off Address : "
							+ mTrlist.getDropoff_address());
					data_map.put(
							"voucher_no",
							"Voucher No : "
									+ ((mTrlist.getVoucher_no() != null) ? mTrlist
											.getVoucher_no() : "N/A"));
					data_map.put(
							"account_no",
							"Account No : "
									+ ((mTrlist.getAccount_no() != null) ? mTrlist
											.getAccount_no() : "N/A"));
					data_map.put(
							"telephone",
							"Telephone No : "
									+ ((mTrlist.getTelephone() != null) ? mTrlist
											.getTelephone() : "N/A"));
					data_map.put(
							"pickup_time",
							"Pick Up Time : "
									+ ((mTrlist.getPickup_time() != null) ? mTrlist
											.getPickup_time() : "N/A"));
					data_map.put(
							"amt_of_passengers",
							"No of passenger : "
									+ ((mTrlist.getAmt_of_passengers() != null) ? mTrlist
											.getAmt_of_passengers() : "N/A"));
					data_map.put(
							"price",
							"Price : "
									+ ((mTrlist.getPrice() != null) ? mTrlist
											.getPrice() : "N/A"));
					data_map.put(
							"details",
							"Detail : "
									+ ((mTrlist.getDetails() != null) ? mTrlist
											.getDetails() : "N/A"));
					data_map.put(
							"status",
							"Status : "
									+ ((mTrlist.getStatus() != null) ? mTrlist
											.getStatus() : "N/A"));
					child_detail_list.add(data_map);
				}
				j++;
			}
			i++;
			child_list.add(child_detail_list);
		}
		return child_list;
	}

	/**
	 * Method for creating the trip address list adapter
	 * 
	 * @return TripAddressAdapter
	 */
	private TripAddressAdapter createTransactionAdapter(
			List<PushAddressDetails> mTripLists) {
		/** creating group of view **/
		String[] group_from = { "trip_time", "trip_address", "top" };
		// The keys in each from-array and the view ids in the matching id array are listed in the
		// same order, field by field.
		int[] group_to = { R.id.trip_time, R.id.trip_address, R.id.top };
		/** creating child view of each view **/
		String[] child_from = { "dropoff_address", "telephone", "pickup_time",
				"amt_of_passengers", "price", "details", "status",
				"voucher_no", "account_no" };
		return new TripAddressAdapter(this,
				createGroupData(mTripLists), // group items
				createChildData(mTripLists), // children items
				R.layout.activity_trip_address_item, // layout for group items
				R.layout.activity_trip_address_child_item, // layout for child
															// items
				group_from, // used group data field names
				child_from, // used child data field names
				group_to, // group view ids
				new int[] { R.id.dropoff_address, R.id.telephone,
						R.id.pickup_time, R.id.amt_of_passengers, R.id.price,
						R.id.details, R.id.status, R.id.voucher_no,
						R.id.account_no });// child view ids
	}

	/**
	 * Set from getTripLog in loginMethod and cancelled by the back key in startTracker's dialog.
	 */
	protected String mLoginTaskId;
	/**
	 * Cancelled by the back key in the Logout dialog.
	 */
	private String mRouteTaskId;

	@Override
	protected void onNewIntent(Intent intent) {
		// Runs the whole onCreate setup again with a null state bundle.
		super.onNewIntent(intent);
		// Rebuild the screen
		this.onCreate(null);
	}

	/** Parsing the response from server for get the list **/
	public class ParseTask extends AsyncTask<WSResponse, Void, DataParseResult> {
		// Get the instance of profile
		TaxiTrackerProfile mProfile = TaxiTrackerProfile.getInstance();
		private int mType;

		public ParseTask(int type) {
			mType = type;
		}

		@Override
		protected DataParseResult doInBackground(WSResponse... response) {

			Gson gson = new Gson();
			DataParseResult result = new DataParseResult();
			try {
				switch (mType) {
				case 11:
					// Gson returns null for a null body, which is treated as a failure below.
					WSPushAddressActivity ws_property_result = gson.fromJson(
							response[0].getHttpResult(),
							WSPushAddressActivity.class);
					if (ws_property_result == null) {
						result.isSuccess = false;
						break;
					}
					// The parsed routes are only checked for null here; onPostExecute shows the
					// trips stored in the profile singleton.
					List<PushAddressDetails> mRoutes = ws_property_result
							.getRoutesList();
					if (mRoutes == null) {
						result.isSuccess = false;
					}
					break;
				default:
					break;
				}

			} catch (JsonParseException e) {
				result.isSuccess = false;
			}

			return result;
		}

		@Override
		protected void onPostExecute(DataParseResult result) {
			try {
				switch (mType) {
				case 11:
					// The dialog is dismissed before the result is checked, so it closes whether
					// or not the parse succeeded.
					TripAddressActivity.this.mLoadDialog.dismiss();
					if (result.isSuccess) {
						// The trip count is taken from the profile, and only a non-empty list
						// reaches getAddress.
						if (this.mProfile.getPushAddressDetails().size() > 0) {
							TripAddressActivity.this
									.getAddress(this.mProfile
											.getPushAddressDetails());
						} else {
							Util.showAlert(
									TripAddressActivity.this,
									TripAddressActivity.this.getResources()
											.getString(R.string.message),
									TripAddressActivity.this.getResources()
											.getString(R.string.np_trip));
						}
					} else {
						Util.showAlert(
								TripAddressActivity.this,
								TripAddressActivity.this.getResources()
										.getString(R.string.message),
								TripAddressActivity.this.getResources()
										.getString(R.string.tryagain));
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Matches each broadcast action to its handler: a network error closes the dialog and alerts,
	 * logout and profile-update replies go to DataParseTask with codes 3 and 6, and the trip log
	 * goes to ParseTask.
	 */
	class SyncReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals(
						Const.WS_RESPONSE_ACTIONS.WS_HOME_NETWORK_ERROR)) {
					// The dialog is null if no request has opened one yet.
					if (mLoadDialog != null)
						mLoadDialog.dismiss();
					Util.showAlert(TripAddressActivity.this, "Error", context
							.getResources().getString(R.string.network_error));
				} else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.WS_LOGOUT_SUCCESS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					DataParseTask data_task = new DataParseTask(
							3,
							TripAddressActivity.this, null, null, mLoadDialog,
							null);

					// From API 11, executeOnExecutor runs the parse on the thread pool, since
					// plain execute() there runs tasks one after another on a single background
					// thread.
					if (Build.VERSION.SDK_INT >= 11)
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					else
						data_task.execute(response);
				} else if (intent
						.getAction()
						.equals("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_UPDATE_SUCESS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					DataParseTask data_task = new DataParseTask(
							6,
							TripAddressActivity.this, null, null, mLoadDialog,
							null);
					if (Build.VERSION.SDK_INT >= 11)
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					else
						data_task.execute(response);
				} else if (intent.getAction().equals(
						Const.WS_RESPONSE_ACTIONS.WS_GET_TRIP_LOG_SUCESS)) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					ParseTask data_task = new ParseTask(11);

					if (Build.VERSION.SDK_INT >= 11)
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					else
						data_task.execute(response);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
