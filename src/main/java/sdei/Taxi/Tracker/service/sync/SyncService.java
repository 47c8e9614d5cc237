/*
 * Runs a sticky background service that queues web-service requests from bound clients and shows a
 * draggable floating button whose tap opens a four-item quick-action menu. Each binder call wraps
 * its arguments in a WSClientSyncTask, appends it to mSyncTaskList and schedules a MSG_SYNC
 * message. The handler starts only the head of that list, and syncFinished drops the head and
 * schedules the next message, so tasks run one after another in arrival order. The floating button
 * lives in static fields shared by initializeUI, addView, removeView and updateView, and
 * initializeUI must run first, as onCreate does, because the others use the view, window manager
 * and layout params it creates. The menu listener checks login, device, lock and screen state
 * before it opens the navigation, radio, fare or credit card screens.
 */
package sdei.Taxi.Tracker.service.sync;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.List;

import sdei.Taxi.Tracker.Geofence.SimpleGeofenceStore;
import sdei.Taxi.Tracker.PubNubService;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.ws.AcceptAllTripTask;
import sdei.Taxi.Tracker.service.sync.ws.AvailableTripTask;
import sdei.Taxi.Tracker.service.sync.ws.BookingInTask;
import sdei.Taxi.Tracker.service.sync.ws.CreditCardSettingTask;
import sdei.Taxi.Tracker.service.sync.ws.CurrentLocationNameTask;
import sdei.Taxi.Tracker.service.sync.ws.DriverProfileUpdate;
import sdei.Taxi.Tracker.service.sync.ws.DriverStatusTask;
import sdei.Taxi.Tracker.service.sync.ws.DriverUpdateProfileTask;
import sdei.Taxi.Tracker.service.sync.ws.FareCalculatorAlllTripTask;
import sdei.Taxi.Tracker.service.sync.ws.GetDistanceTask;
import sdei.Taxi.Tracker.service.sync.ws.GetPrize;
import sdei.Taxi.Tracker.service.sync.ws.GetTripLogTask;
import sdei.Taxi.Tracker.service.sync.ws.LoginTask;
import sdei.Taxi.Tracker.service.sync.ws.LogoutTask;
import sdei.Taxi.Tracker.service.sync.ws.RadioSettingTask;
import sdei.Taxi.Tracker.service.sync.ws.SendDeviceLogsTask;
import sdei.Taxi.Tracker.service.sync.ws.SendNotificationLogsTask;
import sdei.Taxi.Tracker.service.sync.ws.TaxiTrackertask;
import sdei.Taxi.Tracker.service.sync.ws.UpdateTripStatusTask;
import sdei.Taxi.Tracker.service.sync.ws.UpdateTripTask;
import sdei.Taxi.Tracker.service.sync.ws.WSClientSyncTask;
import sdei.Taxi.Tracker.service.sync.ws.WSRequest;
import sdei.Taxi.Tracker.service.sync.ws.WebRadioNotificationTask;
import sdei.Taxi.Tracker.service.sync.ws.broadcaseMessageTask;
import sdei.Taxi.Tracker.service.sync.ws.creditcardSettingPasswordTask;
import sdei.Taxi.Tracker.service.sync.ws.getAutoCompleteTripDetailsTask;
import sdei.Taxi.Tracker.service.sync.ws.getCurrentLatLngTask;
import sdei.Taxi.Tracker.service.sync.ws.saveCashDetailsTask;
import sdei.Taxi.Tracker.service.sync.ws.saveNewTripTask;
import sdei.Taxi.Tracker.service.sync.ws.saveTripTask;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.ActionItem;
import sdei.Taxi.Tracker.widget.AlarmManagerBroadcastReceiver;
import sdei.Taxi.Tracker.widget.QuickAction;
import sdei.Taxi.Tracker.widget.Setting;

/**
 * The service is also the callback target of every task it queues, because addSyncTask hands
 * itself to each task through setCallback.
 */
@SuppressWarnings("static-access")
public class SyncService extends Service implements WSClientSyncTask.WSClientSyncCallback {
	private static final String tag = SyncService.class.getSimpleName();
	/**
	 * Longest time in milliseconds between finger down and finger up that still counts as a tap
	 * and opens the menu; a longer press only drags the button.
	 */
	private static final int MAX_CLICK_DURATION = 200;
	/**
	 * FIFO queue of pending and running tasks. Index 0 is the task that is running or about to
	 * start, and it stays in the list until syncFinished or cancelSync removes it.
	 */
	private List<WSClientSyncTask> mSyncTaskList;
	private static final int MSG_SYNC = 1000;
	/**
	 * Menu built by initializeUI and shown from the floating button's touch listener; it is static
	 * so the static helpers and the listener can reach it.
	 */
	public static QuickAction quickActionShort;
	/**
	 * Time of the last ACTION_DOWN, compared at ACTION_UP against MAX_CLICK_DURATION.
	 */
	private static long startClickTime;
	/**
	 * The window manager, the inflated button layout and its layout params are all replaced on
	 * each initializeUI call and shared by the static view helpers; params.x and params.y hold the
	 * button's position on screen.
	 */
	public static WindowManager wm;
	public static View myView;
	static WindowManager.LayoutParams params;
	/**
	 * The queue belongs to the instance, so tasks queued before the service is destroyed are not
	 * carried into a recreated instance.
	 */
	public SyncService() {
		mSyncTaskList = new ArrayList<WSClientSyncTask>();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the service, which for
	 * a service started by the platform is the main thread, so queued tasks are started from
	 * there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SYNC:
				Log.d("TEST", "current sync task list");

				// Only the head is considered, so the extra MSG_SYNC messages posted by repeated
				// addSyncTask calls do nothing harmful. For example, three tasks added quickly
				// post three messages: the first starts task A, and the other two find A no longer
				// PENDING and return.
				if (mSyncTaskList.size() > 0) {
					WSClientSyncTask sync_task = mSyncTaskList.get(0);
					// The status check keeps an AsyncTask from being executed twice, which the
					// platform rejects with IllegalStateException.
					if (sync_task.getStatus() == AsyncTask.Status.PENDING) {
						// On API 11 and later the task goes to the thread-pool executor rather
						// than the default serial one, so it does not wait behind unrelated
						// AsyncTasks in the process.
						if (Build.VERSION.SDK_INT >= 11) {
							sync_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sync_task.getRequest());
						} else {
							sync_task.execute(sync_task.getRequest());
						}
					}
				}
				break;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Builds the button and menu with the application context, which outlives any activity.
		// The button is not put on screen here; addView, or the reattach path inside initializeUI,
		// does that.
		initializeUI(getApplicationContext());
	}

	/********
	 * Function to Draw the GPS,RADIO,FARE and CREDIT CARD button on Screen
	 */
	public static void initializeUI(final Context ctx) {
		try {
			// Action ids 0 to 3 are added in the same order as the positions that the click
			// listener switches on: navigation, radio, trip and fare, then credit card.
			ActionItem mGpsNavigation = new ActionItem(0, ctx.getResources().getString(R.string.home_gps), ctx.getResources().getDrawable(R.drawable.gpsicon_actionbar));
			ActionItem mRadio = new ActionItem(1, ctx.getResources().getString(R.string.home_radio), ctx.getResources().getDrawable(R.drawable.radioicon_actionbar));
			ActionItem mTripLog = new ActionItem(2, ctx.getResources().getString(R.string.home_trip), ctx.getResources().getDrawable(R.drawable.calcicon_actionbar));
			ActionItem mCreditCard = new ActionItem(3, ctx.getResources().getString(R.string.home_credit), ctx.getResources().getDrawable(R.drawable.cdtcardicon_actionbar));

			quickActionShort = new QuickAction(ctx, QuickAction.HORIZONTAL);
			quickActionShort.addActionItem(mGpsNavigation);
			quickActionShort.addActionItem(mRadio);
			quickActionShort.addActionItem(mTripLog);
			quickActionShort.addActionItem(mCreditCard);

			quickActionShort.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {
					// Loads the stored settings into the shared profile on every tap, so the
					// car_status check below reads the settings just loaded.
					Setting mSettings = Util.loadUniquePreference(ctx);
					TaxiTrackerProfile mProfile = TaxiTrackerProfile.getInstance();
					ComponentName activityname = Util.fetchCurrentActivity(ctx);
					mProfile.setSettings(mSettings);
					quickActionShort.getActionItem(pos);
					SimpleGeofenceStore geofencePref = new SimpleGeofenceStore(ctx);
					// The guards are checked in this order, and the first that matches shows a
					// toast and stops. The chosen screen opens only when none of them matches. For
					// example, a logged-in driver tapping while the payment screen is in front
					// gets the complete-payment message even if the car is also inactive.
					if (!geofencePref.getIsDriverInLogin()) {
						Util.setToastMessage("User is not logged in", ctx);
					} else if (mProfile.getLogoutMessage().equalsIgnoreCase("Failure")) {
						Util.setToastMessage(ctx.getString(R.string.vehicle_not_assigned_to_device), ctx);
					} else if (mProfile.getLogoutMessage().equalsIgnoreCase("This device is invalid")) {

						Util.setToastMessage("Device is invalid", ctx);
					} else if (TaxiTrackerProfile.getInstance().getAppLockStatus().equals("1")) {

						Util.setToastMessage(ctx.getString(R.string.application_is_locked), ctx);
					}

					else if (Util.fetchCurrentActivity(ctx).getClassName().contains("sdei.Taxi.Tracker.Home.Payment")) {
						Util.setToastMessage(ctx.getString(R.string.please_complete_payment_process), ctx);
					} else if (TaxiTrackerProfile.getInstance().getSettings().car_status.equalsIgnoreCase("Inactive")) {
						Util.setToastMessage(ctx.getString(R.string.device_car_is_deactivated_from_web), ctx);
					}

					else if (activityname.getClassName().equals("sdei.Taxi.Tracker.Home.AirplaneModeAlert")) {
						Util.setToastMessage(ctx.getString(R.string.airplane_mode_is_on_), ctx);
					} else {
						switch (pos) {
						case 0:
							// Positions 0 to 2 each unregister the credit card receiver and enable
							// the speaker before anything else; position 3 does neither.
							TaxiTrackerProfile.getInstance().unregisterr_Credit_card();
							Util.enableSpeaker(mProfile.getContext());
							// When the profile's widget-not-working flag is set, no position opens
							// anything, though for positions 0 to 2 the unregister and speaker
							// steps above have already run.
							if (!TaxiTrackerProfile.getInstance().getWidgetNotWorking()) {
								// A true result from isApplicationBroughtToBackground clears the
								// navigation flag, which lets the block below start navigation
								// again.
								if (isApplicationBroughtToBackground(TaxiTrackerProfile.getInstance()
										.getContext())) {
									TaxiTrackerProfile.getInstance().setGoogleNavigationNotWorking(false);
								}
								// The flag is set to true just before navigation starts, and it is
								// cleared by positions 1 to 3 or by the check above. While it
								// stays true, another tap on this position does not start
								// navigation again.
								if (!TaxiTrackerProfile.getInstance().getGoogleNavigationNotWorking()) {
									try {
										// A failure to keep the screen on is only logged;
										// navigation is still attempted in the next block.
										Util.keepScreenOn(TaxiTrackerProfile.getInstance().getContext());
									} catch (Exception e) {
										e.printStackTrace();
									}
									try {
										// Any exception in this block, including one from starting
										// navigation, shows the map-permission toast.
										TaxiTrackerProfile.getInstance().setGoogleNavigationNotWorking(true);
										TaxiTrackerProfile.getInstance().setBluetoothStatus(false);
										Util.startDefaultNavigation(TaxiTrackerProfile.getInstance()
												.getContext());

									} catch (Exception e) {
										Util.setToastMessage("You don't have permission to use Map", ctx);
										e.printStackTrace();
									}
								}
							}
							break;

						// Radio position: it clears the Bluetooth status and the navigation flag,
						// then opens the activity started by Util.StartPTTACtivity.
						case 1:
							TaxiTrackerProfile.getInstance().unregisterr_Credit_card();
							Util.enableSpeaker(mProfile.getContext());
							if (!TaxiTrackerProfile.getInstance().getWidgetNotWorking()) {
								TaxiTrackerProfile.getInstance().setBluetoothStatus(false);
								mProfile.setGoogleNavigationNotWorking(false);
								Util.StartPTTACtivity(TaxiTrackerProfile.getInstance().getContext());
							}

							break;
						case 2:
							TaxiTrackerProfile.getInstance().unregisterr_Credit_card();
							Util.enableSpeaker(mProfile.getContext());
							if (!TaxiTrackerProfile.getInstance().getWidgetNotWorking()) {
								// The connectivity check runs only when Util.isMyServiceRunning
								// reports that the named service class is not running.
								if (!Util.isMyServiceRunning(PubNubService.class, ctx)) {
									Util.checkPubnubconnectivity(ctx);
								}
								mProfile.setGoogleNavigationNotWorking(false);
								try {
									// A null or empty uniqueId sends the driver to the login
									// screen. Otherwise the fare calculator opens, unless the
									// profile reports its receiver as registered, in which case
									// the tap does nothing.
									if (mProfile.getSettings().uniqueId == null || mProfile.getSettings().uniqueId.equalsIgnoreCase("")) {
										Intent i1 = new Intent();
										// FLAG_ACTIVITY_NEW_TASK is needed because ctx is the
										// application context from onCreate, not an activity, and
										// the platform requires a new task when an activity is
										// started from such a context.
										i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										i1.setAction("sdei.Taxi.Tracker.LoginActivity");
										ctx.startActivity(i1);
									} else {
										if (!mProfile.isReceiverRegistered()) {
											TaxiTrackerProfile.getInstance().setBluetoothStatus(false);
											Intent i1 = new Intent();
											i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											i1.setAction(Const.ACTIVITY_NAME.FARE_CALCULATOR_ACTIVITY);
											ctx.startActivity(i1);
										}
									}

								} catch (Exception e) {
									// Any exception while reading the settings or starting the
									// activity falls back to opening the login screen.
									e.printStackTrace();
									Intent i1 = new Intent();
									i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									i1.setAction("sdei.Taxi.Tracker.LoginActivity");
									ctx.startActivity(i1);
								}

							}

							break;
						// Credit card position: it follows the same uniqueId rule as position 2
						// but checks the credit receiver flag instead. It clears any stored
						// transaction details and sets the Bluetooth status to true before
						// starting the card activity.
						case 3:
							if (!TaxiTrackerProfile.getInstance().getWidgetNotWorking()) {
								mProfile.setGoogleNavigationNotWorking(false);
								try {
									if (mProfile.getSettings().uniqueId == null || mProfile.getSettings().uniqueId.equalsIgnoreCase("")) {
										Intent i1 = new Intent();
										i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										i1.setAction("sdei.Taxi.Tracker.LoginActivity");
										ctx.startActivity(i1);
									} else {
										if (!mProfile.iscredit_ReceiverRegistered()) {
											mProfile.setTransaction_details(null);
											TaxiTrackerProfile.getInstance().setBluetoothStatus(true);
											Intent mCreditIntent = new Intent();
											mCreditIntent.setAction(Const.ACTIVITY_NAME.CREDIT_CARD_ACTIVITY);
											mCreditIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											ctx.startActivity(mCreditIntent);

										}
									}

								} catch (Exception e) {
									e.printStackTrace();
									Intent i1 = new Intent();
									i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									i1.setAction("sdei.Taxi.Tracker.LoginActivity");
									ctx.startActivity(i1);
								}
							}
							break;
						}
					}
				}
			});

			/****************** INITILIZING WINDOW MANAGER **********************/
			params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, 40,
					PixelFormat.TRANSLUCENT);
			// Anchoring to the top-left makes params.x and params.y offsets from the screen's
			// top-left corner, which both the drag code and updateView rely on.
			params.gravity = Gravity.TOP | Gravity.LEFT;
			// This is read before wm and myView are replaced, because an attached old view must be
			// removed through the old window manager. The new view is added back at the end only
			// in that case.
			boolean reattach = myView != null && myView.getParent() != null;
			if (reattach) {
				wm.removeView(myView);
			}
	        wm = (WindowManager) ctx.getSystemService(WINDOW_SERVICE);
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(LAYOUT_INFLATER_SERVICE);
			// The layout is inflated with a null parent because the view is added straight to the
			// window manager rather than to a view hierarchy.
			myView = inflater.inflate(R.layout.activity_button, null);
			Button btn1 = (Button) myView.findViewById(R.id.button1);
			// The listener's fields keep the gesture's start state from ACTION_DOWN so that later
			// events of the same touch can use it.
			btn1.setOnTouchListener(new View.OnTouchListener() {
				private float initialTouchX;
				private float initialTouchY;
				private int initialX, initialY;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						// Masking with ACTION_MASK strips the pointer-index bits, so multi-touch
						// variants map onto the plain action codes.
						switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_DOWN:
							startClickTime = Calendar.getInstance().getTimeInMillis();
							initialX = params.x;
							initialY = params.y;
							initialTouchX = event.getRawX();
							initialTouchY = event.getRawY();
							break;
						// Any up within MAX_CLICK_DURATION of the down opens the menu, even after
						// a short drag. For example, a down at 1000 ms and an up at 1150 ms give
						// 150, which is at most 200, so the menu shows; an up at 1250 gives 250,
						// and the gesture stays a drag only.
						case MotionEvent.ACTION_UP:
							long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
							if (clickDuration <= MAX_CLICK_DURATION) {
								quickActionShort.show(v);
								quickActionShort.setAnimStyle(3);
							}
							break;
						case MotionEvent.ACTION_MOVE:
							// The button follows the finger by the distance moved since the down.
							// For example, params at (0, 50), a down at raw (100, 300) and a move
							// to raw (130, 360) give params (30, 110).
							params.x = initialX + (int) (event.getRawX() - initialTouchX);
							params.y = initialY + (int) (event.getRawY() - initialTouchY);
							wm.updateViewLayout(myView, params);
							break;
						// Other actions, such as ACTION_CANCEL, return false so the event is not
						// consumed; handled actions return true, and any exception also ends in
						// false.
						default:
							return false;
						}
						return true;
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			});
			// Only a view that was on screen before this call is put back; a newly created button
			// stays hidden until addView is called.
			if (reattach) {
				wm.addView(myView, params);
			}
		} catch (Exception e) {
			// A failure while building the resources, menu or view is only logged, and the static
			// fields keep whatever values were set before it.
			e.printStackTrace();
		}
	}

	/*****
	 * Function to update the view on the screen button
	 * 
	 * @param top
	 ***********/
	public static void updateView(float top) {
		try {
			// Pins the button to the left edge at the given vertical offset, and the float is
			// truncated, so 123.8 becomes y = 123.
			params.x = 0;
			params.y = (int) top;
			// If myView is not attached to the window manager, updateViewLayout throws, and the
			// exception is only logged.
			wm.updateViewLayout(myView, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*********
	 * Function to add the floating button to the window when the driver is
	 * logged in
	 **********/
	public static void addView(Context context) {
		try {
			// The view is added only when it is not already shown and the stored login status
			// equals "yes", ignoring case. A null myView or a failed add is caught and logged.
			if ((!myView.isShown())) {
				if (Util.getLoginStatus(context).equalsIgnoreCase("yes")) {

					wm.addView(myView, params);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*********
	 * Function to remove the floating button from the window when the driver is
	 * no longer logged in
	 **********/
	public static void removeView(final Context context) {
		// Mirror of addView: it acts only while the view is shown and the login status is anything
		// other than "yes". There is no try block here, so exceptions reach the caller.
		if (myView.isShown()) {
			if (!Util.getLoginStatus(context).equalsIgnoreCase("yes")) {
				// The removal is posted to the view's message queue, so it runs on the thread that
				// owns the view rather than on the caller's thread.
				myView.post(new Runnable() {
					public void run() {

						wm.removeView(myView);
					};
				});
			}

		}
	}

	/*********
	 * Returns true if the topmost running task is not the Google Maps
	 * navigation screen.
	 *****/
	public static boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Reads up to 20 running tasks, but each loop pass looks only at entry 0, so the result
		// depends on the top task alone. It is true when that task's package name differs from the
		// compared string, and false when the list is empty.
		List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(20);
		for (int i = 0; i < task.size(); i++) {
			if (!task.isEmpty()) {
				/* for getting topmost activity on top of stack */
				final ComponentName topActivity = task.get(0).topActivity;
				if (!topActivity.getPackageName().equalsIgnoreCase("com.google.android.apps.maps/com.google.android.maps.driveabout.app.DestinationActivity")) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, passing a null
		// intent; the intent is never read here.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		try {
			SimpleGeofenceStore geofencePref = new SimpleGeofenceStore(this);
			Log.e("", "Sync service OnDestroy"+geofencePref.getIsDriverInLogin());
			// When the driver is not logged in, the profile's context is set to the application
			// context and the service restarts itself. When the driver is logged in, it is not
			// restarted here.
			if (!geofencePref.getIsDriverInLogin()) {
				new AlarmManagerBroadcastReceiver();
				TaxiTrackerProfile mProfile = TaxiTrackerProfile.getInstance();
				mProfile.setContext(getApplicationContext());

				// Restarting creates a new instance whose onCreate runs initializeUI again, which
				// rebuilds the button and menu.
				startService(new Intent(getApplicationContext(), SyncService.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Every bind receives the same binder object, whatever the intent.
		return m_binder;
	}

	/*********
	 * method that implements ISynEngine.stub() method and receives call from the
	 * client(activity, Service etc)
	 **************/
	private final ISyncEngine.Stub m_binder = new ISyncEngine.Stub() {

		// A PENDING task is simply dropped from the queue with no broadcast. A started task is
		// cancelled with interruption and, if the cancel took effect, it is removed and announced
		// by a broadcast that carries its id under "sync_id". An id that matches no task does
		// nothing.
		@Override
		public void cancelSync(String sync_id) throws RemoteException {
			Log.e(mSyncTaskList + ":::>> ", "check syncid ");
			try {
				// The loop returns right after handling the matching task, so removing it from
				// the list does not disturb the iteration.
				for (WSClientSyncTask task : mSyncTaskList) {
					if (task.getSyncId().equals(sync_id)) {
						if (task.getStatus() == AsyncTask.Status.PENDING) {
							mSyncTaskList.remove(task);
						} else {
							// cancel(true) may interrupt the task's worker thread. If the task had
							// already completed, isCancelled stays false and the task stays in the
							// list.
							task.cancel(true);

							if (task.isCancelled()) {
								mSyncTaskList.remove(task);
								Intent resp_intent = new Intent();
								resp_intent.putExtra("sync_id", sync_id);
								resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_SYNC_TASK_CANCELLED");
								// The broadcast goes through the profile's stored context, so that
								// context must be set by the time a cancel happens.
								TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);

							}
						}
						return;
					}
				}
			} catch (ConcurrentModificationException e) {
				// A ConcurrentModificationException from the loop is reported to the user as a
				// task that cannot be cancelled.
				Util.setToastMessage("Task already start and can't be cancelled", TaxiTrackerProfile.getInstance().getContext());
			}

		}

		// Each request method below follows one pattern: build the task, queue it through
		// addSyncTask and return its sync id, which callers can later pass to cancelSync. An
		// IllegalStateException is logged, and the method then returns null.
		@Override
		public String login(WSRequest request, String inique_Id) throws RemoteException {
			String ret_val = null;
			try {
				WSClientSyncTask client_task = new LoginTask(request, inique_Id);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;
		}

		@Override
		public String currentLocationName(WSRequest request, double lat, double lng) throws RemoteException {
			String ret_val = null;
			try {
				WSClientSyncTask client_task = new CurrentLocationNameTask(request, lat, lng);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;

		}

		@Override
		public String logout(WSRequest request, String inique_Id, String state) throws RemoteException {
			String ret_val = null;
			try {
				WSClientSyncTask client_task = new LogoutTask(request, inique_Id, state);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;
		}

		@Override
		public String trackTaxi(WSRequest request, double lat, double lng, String unique_id, String android_Id) throws RemoteException {
			String ret_val = null;
			try {
				WSClientSyncTask client_task = new TaxiTrackertask(request, lat, lng, unique_id, android_Id);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;
		}

		@Override
		public String updateDriverProfile(WSRequest request, String unique_id, String email, String photo, String first_name, String last_name, String contact_number, String address, String shift,
				String vat_number, String licence_number) throws RemoteException {
			String ret_val = null;
			try {
				WSClientSyncTask client_task = new DriverUpdateProfileTask(request, unique_id, email, photo, first_name, last_name, contact_number, address, shift, vat_number, licence_number);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;
		}

		@Override
		public String driverProfile(WSRequest request, String inique_Id, String proString) throws RemoteException {
			String ret_Str = null;
			try {
				WSClientSyncTask client_task = new DriverProfileUpdate(request, inique_Id, proString);
				addSyncTask(client_task);
				ret_Str = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_Str;
		}

		@Override
		public String getDistance(WSRequest request, double lat, double lng, String destination, String status) throws RemoteException {
			String ret_val = null;

			try {
				WSClientSyncTask client_task = new GetDistanceTask(request, lat, lng, destination, status);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;
		}

		@Override
		public String calculateDistance(WSRequest request, String inique_Id, double current_lat, double current_lng, double destination_lat, double destination_lng, String distance) throws RemoteException {
			String ret_val = null;

			try {
				// calculateDistance queues a GetPrize task, while getDistance above queues a
				// GetDistanceTask.
				WSClientSyncTask client_task = new GetPrize(request, inique_Id, current_lat, current_lng, destination_lat, destination_lng, distance);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;

		}

		@Override
		public String saveTrip(WSRequest request, String inique_Id, double start_lat, double start_lng, double destination_lat, double destination_lng, String distance, String pickup_timing, String drop_timing,
				String uu_trip_id, String trip_id, String pickup_address, String dropoff_address, String wait_time, String stops, String is_passenger) throws RemoteException {

			String ret_value = null;
			try {
				WSClientSyncTask client_task = new saveTripTask(request, inique_Id, start_lat, start_lng, destination_lat, destination_lng, distance, pickup_timing, drop_timing, uu_trip_id, trip_id, pickup_address,
						dropoff_address, wait_time, stops, is_passenger);
				addSyncTask(client_task);
				ret_value = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_value;
		}

		@Override
		public String getTripLog(WSRequest request, String inique_Id) throws RemoteException {
			String ret_val = null;
			try {
				WSClientSyncTask client_task = new GetTripLogTask(request, inique_Id);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;
		}

		@Override
		public String updateTripStatus(WSRequest request, String inique_Id, String trip_id, String status, boolean isComingFromServer, String pickup_address, String dropoff_address, String drop_timing,
				String pickup_timing, String car_no, String accepted_type, String ETA, String distance) throws RemoteException
		{
			String ret_val = null;
			try {
				WSClientSyncTask client_task = new UpdateTripStatusTask(request, inique_Id, trip_id, status, isComingFromServer, pickup_address, dropoff_address, drop_timing, pickup_timing, car_no, accepted_type, ETA, distance);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;
		}

		@Override
		public String getCurrentLatLng(WSRequest request, String name) throws RemoteException {
			String ret_val = null;
			try {
				WSClientSyncTask client_task = new getCurrentLatLngTask(request, name);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;
		}


		@Override
		public String saveNewTrip(WSRequest request, String inique_Id, double start_lat, double start_lng, String pickup_timing, String uu_trip_id, String pickup_address, String car_no)
				throws RemoteException {
			String ret_val = null;
			try {
				WSClientSyncTask client_task = new saveNewTripTask(request, inique_Id, start_lat, start_lng, pickup_timing, uu_trip_id, pickup_address, car_no);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;
		}

		// Returns null without queueing anything, so callers get no sync id.
		@Override
		public String sendMailUsingTwilio(WSRequest request, String to, String body) throws RemoteException {
			return null;
		}

		@Override
		public String savePaymentDetails(WSRequest request, String id, String uu_trip_id, String payment_method, String ccard_no, String cvv, String total_paid_amount, String sub_total_amount,
				String technology_fee, String tip, String tax, String discount, String ccard_type, String gratuity, String ccard_expirydate, String account_no, String account_holder,
				String job_no, String passenger_name, String price, String device_id, String toll, String fare, String car_no, String transaction_id, String signature, String wait_time,
				String stops, String misc, String time_fee) throws RemoteException {
			String ret_val = null;
			try {
				WSClientSyncTask client_task = new saveCashDetailsTask(request, id, uu_trip_id, payment_method, ccard_no, cvv, total_paid_amount, sub_total_amount, technology_fee, tip, tax,
						discount, ccard_type, gratuity, ccard_expirydate, account_no, account_holder, job_no, passenger_name, price, device_id, toll, fare, car_no, transaction_id, signature,
						wait_time, stops, misc, time_fee);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;

		}

		@Override
		public String savePaymentDetailsForTaxipass(WSRequest request, String authCode, String id, String uu_trip_id, String payment_method, String ccard_no, String cvv, String total_paid_amount,
				String sub_total_amount, String technology_fee, String tip, String tax, String discount, String ccard_type, String gratuity, String ccard_expirydate, String account_no,
				String account_holder, String job_no, String passenger_name, String price, String device_id, String toll, String fare, String car_no, String transaction_id, String signature,
				String wait_time, String stops, String misc, String time_fee)
				throws RemoteException {
			String ret_val = null;
			try {
				// Uses a saveCashDetailsTask constructor that takes authCode ahead of id; the
				// remaining arguments follow the same order as in savePaymentDetails.
				WSClientSyncTask client_task = new saveCashDetailsTask(request, authCode, id, uu_trip_id, payment_method, ccard_no, cvv, total_paid_amount, sub_total_amount, technology_fee,
						tip, tax, discount, ccard_type, gratuity, ccard_expirydate, account_no, account_holder, job_no, passenger_name, price, device_id, toll, fare, car_no, transaction_id,
						signature, wait_time, stops, misc, time_fee);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;

		}

		@Override
		public String getauto_complete_trip(WSRequest request, String device_id) throws RemoteException {
			String ret_val = null;
			try {
				WSClientSyncTask client_task = new getAutoCompleteTripDetailsTask(request, device_id);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;
		}

		@Override
		public String device_message_broadcast(WSRequest request, String device_id, String message) throws RemoteException {
			String ret_val = null;
			try {
				WSClientSyncTask client_task = new broadcaseMessageTask(request, device_id, message);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;
		}

		@Override
		public String edit_previous_trip(WSRequest request, String device_id, String uu_trip_id, String trip_id, String pickup_address, String dropoff_address, String price, String payment_method,
				String fare) throws RemoteException {
			String ret_val = null;
			try {
				WSClientSyncTask client_task = new UpdateTripTask(request, device_id, uu_trip_id, trip_id, pickup_address, dropoff_address, price, payment_method, fare);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;
		}

		@Override
		public String get_password(WSRequest request, String device_id, String car_no, String message) throws RemoteException {

			String ret_val = null;
			try {
				// The task constructor receives message before car_no, the reverse of this
				// method's parameter order.
				WSClientSyncTask client_task = new creditcardSettingPasswordTask(request, device_id, message, car_no);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;

		}

		@Override
		public String remaining_trips(WSRequest request, String device_id, String driver_id) throws RemoteException {
		
			// Returns null without queueing a task.
			return null;
		}

		@Override
		public String accepting_trips(WSRequest request, String jsonArray) throws RemoteException {
			String ret_val = null;
			try {
				WSClientSyncTask client_task = new AcceptAllTripTask(request, jsonArray);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;
		}

		@Override
		public String mobile_trip_logs(WSRequest request, String device_id, String driver_id) throws RemoteException {
			String ret_val = null;
			try {
				// mobile_trip_logs queues a FareCalculatorAlllTripTask, and pending_trip_logs
				// below queues an AvailableTripTask.
				WSClientSyncTask client_task = new FareCalculatorAlllTripTask(request, device_id, driver_id);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;
		}

		@Override
		public String pending_trip_logs(WSRequest request, String device_id) throws RemoteException {

			String ret_val = null;
			try {
				WSClientSyncTask client_task = new AvailableTripTask(request, device_id);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;
		}

		@Override
		public String get_driver_status(WSRequest request, String device_id, String status, String car_no) throws RemoteException {

			String ret_val = null;
			try {
				// car_no is passed to the task before status, the reverse of this method's
				// parameter order.
				WSClientSyncTask client_task = new DriverStatusTask(request, device_id, car_no, status);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;
		}

		@Override
		public String radio_setting(WSRequest request, String device_id) throws RemoteException {

			String ret_val = null;
			try {
				WSClientSyncTask client_task = new RadioSettingTask(request, device_id);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;
		}

		@Override
		public String creditcard_setting(WSRequest request, String device_id) throws RemoteException {

			String ret_val = null;
			try {
				WSClientSyncTask client_task = new CreditCardSettingTask(request, device_id);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;
		}

		@Override
		public String booking_check(WSRequest request, String car_no, String driver_id, String device_id) throws RemoteException {
			String ret_val = null;
			try {
				// device_id is passed first, then car_no and driver_id, which differs from this
				// method's parameter order.
				WSClientSyncTask client_task = new BookingInTask(request, device_id, car_no, driver_id);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;
		}

		@Override
		public String save_radio_notification(WSRequest request, String device_id, String status, String timestamp) throws RemoteException {

			String ret_val = null;
			try {
				WSClientSyncTask client_task = new WebRadioNotificationTask(request, device_id, status, timestamp);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;

		}

		@Override
		public String send_log(WSRequest request, String device_id, String data) throws RemoteException {

			String ret_val = null;
			try {
				WSClientSyncTask client_task = new SendDeviceLogsTask(request, device_id, data);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;
		}

		@Override
		public String pushPricePassenger(WSRequest request, String driver_id, String totalAmount, String trip_id, String gratuity, String blackcarfund, String technology_fee, String trip_tax,
				String fare) throws RemoteException {
			// Returns null without queueing a task.
			return null;
		}

		@Override
		public String saveErrorLog(WSRequest request, String device_id, String dispacher_id, String filedata) throws RemoteException {

			String ret_val = null;
			try {
				WSClientSyncTask client_task = new SendNotificationLogsTask(request, device_id, dispacher_id, filedata);
				addSyncTask(client_task);
				ret_val = client_task.getSyncId();

			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			}
			return ret_val;

		}
	};

	/*********
	 * method for adding async task to List and executing it present in the list of
	 * task in the queue.
	 **************/
	private void addSyncTask(WSClientSyncTask client_task) {
		// Appends to the tail; because only the head is ever started, queue position sets the
		// start order.
		mSyncTaskList.add(client_task);
		// The callback is set before the task can start, and the task starts at the earliest one
		// second later, when the handler message arrives.
		client_task.setCallback(this);
		// Because of the one-second delay, even a task added to an empty queue waits at least that
		// long before it begins.
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SYNC), 1000);
	}

	/*********
	 * callback method which is called after completing the task and remove the
	 * task from the list
	 **************/
	@Override
	public void syncFinished(String sync_id) {
		// The head is removed only when its id matches the finished id, so a task that finishes
		// while not at the head leaves the list unchanged. For example, with the queue [A, B], A
		// finishes and is removed, and a second later B starts.
		if (mSyncTaskList.size() > 0) {

			if (mSyncTaskList.get(0).getSyncId().equals(sync_id)) {
				Log.d("TEST on SyncService", "sync task: " + sync_id + " removed from list");
				mSyncTaskList.remove(0);
			}

		}
		// Posted even when nothing was removed, so the handler checks the head again; if that task
		// is still running, nothing new starts.
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SYNC), 1000);
	}
}
