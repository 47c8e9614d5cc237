/*
 * Gathers the app's fixed strings and a few process-wide values behind static members. The
 * web-service addresses are built once, when the class is initialised, by appending path names to
 * SERVER_URL. The flags, price strings and rate list are plain mutable statics that any screen may
 * read or overwrite, and they are lost with the process. The two radio methods share the
 * TaxiTrackerProfile singleton's serverCommTask, serverComm, soundIo and soundIoThread:
 * auto_connectPTT builds and starts them, stopPTT shuts them down, and a new auto_connectPTT only
 * takes effect once the previous task has finished.
 */
package sdei.Taxi.Tracker.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.PTT.SoundIo_AndroidSound;
import sdei.Taxi.Tracker.PTT.server.ServerCommRunnable;
import sdei.Taxi.Tracker.PTT.server.ServerConfig;
import sdei.Taxi.Tracker.service.sync.map.model.WaitStopRateDataModel;

/**
 * The app's constants (web-service addresses, broadcast actions, activity actions, request types) and the flags and
 * values that its screens share.
 */
public class Const {

	public static class WS_URLS {
		/**
		 * The back office's address. The system property "taxitracker.server" points the app at another server, such
		 * as the stand-in in stubs/ on this machine.
		 */
		public static final String SERVER_URL = System.getProperty("taxitracker.server", "http://127.0.0.1:8080/");
		/**
		 * Every address here except the image one is this base plus a path name, so moving the
		 * service means changing only this line or SERVER_URL.
		 */
		public static final String WS_SERVICE_BASE_URL = SERVER_URL + "webservices/";
		public static final String WS_SERVICE_BASE_LOGIN_URL = WS_SERVICE_BASE_URL + "login";
		public static final String WS_SERVICE_BASE_LOGOUT_URL = WS_SERVICE_BASE_URL + "logout";
		public static final String WS_SERVICE_BASE_TAXITRACKER_URL = WS_SERVICE_BASE_URL + "trackTaxi";
		public static final String WS_SERVICE_BASE_NEW_LOCATION_URL = WS_SERVICE_BASE_URL + "locationHistory";
		public static final String WS_SERVICE_DRIVER_PROFILE_URL = WS_SERVICE_BASE_URL + "driverProfile";
		public static final String WS_SERVICE_UPDATE_DRIVER_PROFILE_URL = WS_SERVICE_BASE_URL + "updateDriverProfile";
		public static final String WS_SERVICE_CALCULATE_FARE_URL = WS_SERVICE_BASE_URL + "calculateDistance";
		public static final String WS_SERVICE_SAVE_TRIP_URL = WS_SERVICE_BASE_URL + "saveTrip";
		public static final String WS_SERVICE_SAVE_NEW_TRIP_URL = WS_SERVICE_BASE_URL + "saveNewTrip";
		public static final String WS_SERVICE_UPDATE_TRIP_STATUS_URL = WS_SERVICE_BASE_URL + "updateTripStatus";
		public static final String WS_SERVICE_DETAIL_TRIP = WS_SERVICE_BASE_URL + "tripLog";
		public static final String WS_SERVICE_SAVE_PAYMENT_URL = WS_SERVICE_BASE_URL + "savePaymentDetails";
		public static final String WS_SERVICE_AUTOCOMPLETE_TRIP_URL = WS_SERVICE_BASE_URL + "autoCompleteTrip";
		public static final String WS_SERVICE_BROADCAST_MESSAGE_URL = WS_SERVICE_BASE_URL + "broadcastMessage";
		public static final String WS_SERVICE_EDIT_TRIP_URL = WS_SERVICE_BASE_URL + "editPreviousTrip";
		public static final String WS_SERVICE_CREDITCARD_PASSWORD_URL = WS_SERVICE_BASE_URL + "creditCardPassword";
		public static final String FARE_HISTORY = WS_SERVICE_BASE_URL + "fareHistory";
		public static final String WS_SERVICE_ACCEPT_ALL_TRIPS_URL = WS_SERVICE_BASE_URL + "acceptingTrips";
		public static final String WS_SERVICE_MOBILE_TRIP_LOGS_URL = WS_SERVICE_BASE_URL + "mobileTripLogs";
		public static final String WS_SERVICE_PENDING_TRIP_LOGS_URL = WS_SERVICE_BASE_URL + "pendingTripLogs";
		public static final String WS_SERVICE_DRIVER_STATUS_URL = WS_SERVICE_BASE_URL + "driverStatus";
		public static final String WS_SERVICE_RADIO_SETTING_URL = WS_SERVICE_BASE_URL + "radioSetting";
		public static final String WS_SERVICE_CREDITCARD_SETTING_URL = WS_SERVICE_BASE_URL + "creditCardSetting";
		public static final String WS_SERVICE_BASE_FLEETOWNED_LOGIN_URL = WS_SERVICE_BASE_URL + "bookingCheck";
		public static final String NOTIFY_WEB_RADIO = WS_SERVICE_BASE_URL + "radioNotification";
		public static final String WS_SERVICE_SEND_LOG_URL = WS_SERVICE_BASE_URL + "sendLog";
		public static final String WS_SERVICE_PUSH_PRICE_URL = WS_SERVICE_BASE_URL + "pushPricePassenger";
		public static final String WS_SERVICE_ERROR_LOG_URL = WS_SERVICE_BASE_URL + "saveErrorLog";
		public static final String WS_SERVICE_BASE_ADD_ME_TO_LINE_URL = WS_SERVICE_BASE_URL + "addMeToLine";
		public static final String WS_SERVICE_BASE_REMOVE_ME_TO_LINE_URL = WS_SERVICE_BASE_URL + "removeMeFromLine";
		public static final String WS_SERVICE_REORDER_LINE_ON_CANCEL = WS_SERVICE_BASE_URL + "reorderLine";
		public static final String WS_SERVICE_BASE_NO_SHOW_URL = WS_SERVICE_BASE_URL + "noShow";
		public static final String WS_SERVICE_UNACCEPT_TRIP_URL = WS_SERVICE_BASE_URL + "unacceptTrip";
		public static final String WS_SERVICE_VERIFY_TAXIPASS_TRIP_URL = WS_SERVICE_BASE_URL + "verifyTaxipassTrip";
		public static final String WS_SERVICE_VENDOR_SERVER_DETAIL_URL = WS_SERVICE_BASE_URL + "vendorServerDetail";
		public static final String WS_SERVICE_CHECK_APP_VERSION = WS_SERVICE_BASE_URL + "checkAppVersion";
		public static final String WS_SERVICE_TRIP_TIMER_URL = WS_SERVICE_BASE_URL + "tripTimer";
		/**
		 * Images come from the server root rather than from under webservices/, so this one is
		 * built from SERVER_URL directly.
		 */
		public static final String WS_SERVICE_BASE_IMAGE_URL = SERVER_URL + "images/";
	}

	/**
	 * Intent action strings that are matched by exact text. The sending and the receiving side
	 * must use these same constants, and each must stay distinct, since a receiver registered for
	 * one string gets every broadcast sent with it.
	 */
	public static class WS_RESPONSE_ACTIONS {
		public static final String WS_HOME_NETWORK_ERROR = "sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR";
		public static final String WS_SETTING_NETWORK_ERROR = "sdei.Taxi.Tracker.service.sync.WS_SETTING_NETWORK_ERROR";
		public static final String WS_DRIVER_NETWORK_ERROR = "sdei.Taxi.Tracker.service.sync.WS_DRIVER_NETWORK_ERROR";
		public static final String WS_GPS_NETWORK_ERROR = "sdei.Taxi.Tracker.service.sync.WS_GPS_NETWORK_ERROR";
		public static final String WS_SETTING_LOGOUT_SUCCESS = "sdei.Taxi.Tracker.service.sync.WS_SETTING_LOGOUT_SUCCESS";
		public static final String WS_DRIVER_LOGOUT_SUCCESS = "sdei.Taxi.Tracker.service.sync.WS_DRIVER_LOGOUT_SUCCESS";
		public static final String WS_GET_TRIP_LOG_SUCESS = "sdei.Taxi.Tracker.service.sync.WS_GET_TRIP_LOG_SUCESS";
	}

	/**
	 * A WSRequest type value; 41 differs from every literal type that Util's request wrappers
	 * pass.
	 */
	public static class WS_REQUEST_TYPES {
		public static final int UPDATE_FARE_TRIP_STATUS = 41;
	}

	/**
	 * Fully qualified activity class names held as text, so renaming or moving one of these
	 * classes leaves its string stale with no compile error. The discount entry keeps the class's
	 * own spelling, CreditCardReviewOrderDisount.
	 */
	public static class ACTIVITY_NAME {
		public static final String FARE_CALCULATOR_ACTIVITY = "sdei.Taxi.Tracker.Home.FareCalculatorActivity";
		public static final String TRIP_ADDRESS_ACTIVITY = "sdei.Taxi.Tracker.Home.TripAddressActivity";
		public static final String SETTING_ACTIVITY = "sdei.Taxi.Tracker.Home.SettingActivity";
		public static final String PUSH_NOTIFICATION_ACTIVITY = "sdei.Taxi.Tracker.Home.PushNotificationActivity";
		public static final String UPDATED_PUSH_NOTIFICATION_ACTIVITY = "sdei.Taxi.Tracker.Home.UpdatedPushNotificationActivity";
		public static final String CREDIT_CARD_ACTIVITY = "sdei.Taxi.Tracker.Home.CreditCardActivity";
		public static final String CREDIT_CARD_COMMON_MESSAGE = "sdei.Taxi.Tracker.Home.CreditCard.CreditCardCommonMessage";
		public static final String CREDIT_CARD_EDIT_ITEM_ACTIVITY = "sdei.Taxi.Tracker.Home.CreditCard.CreditCardEditItem";
		public static final String CREDIT_CARD_OTHER_TIP_ACTIVITY = "sdei.Taxi.Tracker.Home.CreditCard.CreditCardOtherTipActivity";
		public static final String CREDIT_CARD_REVIEW_ORDER_ACTIVITY = "sdei.Taxi.Tracker.Home.CreditCard.CreditCardReviewOrder";
		public static final String CREDIT_CARD_REVIEW_ORDER_DISCOUNT_ACTIVITY = "sdei.Taxi.Tracker.Home.CreditCard.CreditCardReviewOrderDisount";
		public static final String CREDIT_CARD_REVIEW_ORDER_TAX_ACTIVITY = "sdei.Taxi.Tracker.Home.CreditCard.CreditCardReviewOrderTax";
		public static final String CREDIT_CARD_REVIEW_PAYMENT_ACTIVITY = "sdei.Taxi.Tracker.Home.CreditCard.CreditCardReviewPayment";
		public static final String CREDIT_CARD_SETTING_ACTIVITY = "sdei.Taxi.Tracker.Home.CreditCard.CreditCardSettingActivity";
	}

	/**
	 * Process-wide flags shared by the screens and kept only in memory. They start false on each
	 * process start and are never saved, so they survive a screen change but not the app being
	 * killed; Util.logoutFomApp sets isLogout to true.
	 */
	public static boolean isLogout = false;
	public static boolean isNoShowCanceltrip = false;
	public static boolean isPayByDriver = false;
	public static boolean isPaymentDoneByCreditCardAndVoucher = false;
	public static boolean isShowTheAutoCompleteTrip = false;
	public static boolean isTryToConnectRadioFirstTime = false;
	public static boolean isWaitStopActivityFinish = false;

	/**
	 * The parts of a driver-paid price, kept as text. They start as "", never null, so string
	 * methods can be called on them before anything is assigned.
	 */
	public static String payByDriverPrice = "";
	public static String payByFarePrice = "";
	public static String payByWaitPrice = "";
	public static String payByStopPrice = "";
	public static String payByFareTax = "";
	public static String payByFareTechnologyFee = "";
	public static String payByFareTip = "";
	public static String payByFareBlackCarFund = "";
	/**
	 * The last position a screen stored, as text; "" until one assigns it.
	 */
	public static String currentLat = "";
	public static String currentLong = "";

	/**
	 * One list instance for the whole process; clearing or refilling it changes what every screen
	 * holding it sees. It starts empty, not null.
	 */
	public static ArrayList<WaitStopRateDataModel> sWaitStopRateList = new ArrayList<WaitStopRateDataModel>();

	/**
	 * The rows of the credit card settings list, in the order whose positions CreditCardSettingActivity opens.
	 */
	public static ArrayList<String> AddTransactionSettingValue(Context context) {
		// Eleven rows; each row's index is its position in the settings list, so inserting,
		// removing or reordering an entry shifts which screen every later position opens. Five
		// rows take resource strings and the other six are fixed English text.
		ArrayList<String> settings = new ArrayList<String>();
		settings.add(context.getString(R.string.merchant_profile));
		settings.add(context.getString(R.string.transaction_history));
		settings.add(context.getString(R.string.ConvenceFee));
		settings.add("Tax");
		settings.add("Discount");
		settings.add("Tip");
		settings.add("Signature Capture");
		settings.add(context.getString(R.string.advance_security));
		settings.add("Application Pin");
		settings.add("Stay Offline");
		settings.add(context.getString(R.string.change_password));
		return settings;
	}

	/**
	 * Connects the push-to-talk radio with the saved radio settings, as the radio screen does, unless a connection
	 * task is still running (one that gave up on a refused connection has finished).
	 */
	public static void auto_connectPTT(Context context) {
		// A task that is PENDING or RUNNING makes the call return without doing anything, so
		// repeated calls while the radio is connected open no second connection. With no task yet,
		// or a FINISHED one, everything below is rebuilt from scratch.
		final TaxiTrackerProfile mProfile = TaxiTrackerProfile.getInstance();
		if (mProfile.serverCommTask == null || mProfile.serverCommTask.getStatus() == AsyncTask.Status.FINISHED) {
			// The old sound I/O is shut down before its field is replaced; after that nothing here
			// refers to it any longer.
			if (mProfile.soundIo != null)
				mProfile.soundIo.shutdown();
			// doInBackground reads mProfile.serverComm when it runs, not when the task is built,
			// so it picks up the ServerCommRunnable assigned a few lines below. That assignment
			// must be in place before the task is executed.
			mProfile.serverCommTask = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					mProfile.serverComm.run();
					return null;
				}
			};
			// The sound I/O and its thread are only built here; the thread is started last, after
			// the server task.
			mProfile.soundIo = new SoundIo_AndroidSound(mProfile.getSoundIO(), null);
			mProfile.soundIoThread = new Thread(mProfile.soundIo);
			mProfile.serverComm = new ServerCommRunnable(new ServerConfig(TaxiTrackerProfile.ARGS));
			// Runs before the task starts, so whatever copy puts into the new config from the
			// default preferences is there when run() begins. Util.saveRadioDetailsInPreferneces
			// writes server, talkGroup, port and serverPassword to those preferences.
			mProfile.copy(PreferenceManager.getDefaultSharedPreferences(context), mProfile.serverComm.config);
			// executeOnExecutor exists from API 11; the thread pool lets this task run beside
			// other AsyncTasks instead of queuing with them on the serial default executor. Before
			// API 11 only plain execute() is available.
			if (Build.VERSION.SDK_INT >= 11) {
				mProfile.serverCommTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				mProfile.serverCommTask.execute();
			}
			// Started after the task is queued, so the sound loop and the server connection run at
			// the same time.
			mProfile.soundIoThread.start();
		}
	}

	/**
	 * Shuts the push-to-talk connection down.
	 */
	public static void stopPTT() {
		// Any exception, such as the one a null serverComm or serverCommTask gives when the radio
		// was never started, is printed and swallowed, so this can be called at any time.
		TaxiTrackerProfile mProfile = TaxiTrackerProfile.getInstance();
		try {
			// Sound goes first, then the server connection, then the task. cancel(true) also
			// interrupts the task's thread if run() is still in it, and once run() returns the
			// task's status becomes FINISHED, which lets auto_connectPTT build a new one.
			if (mProfile.soundIo != null)
				mProfile.soundIo.shutdown();
			mProfile.serverComm.shutdown();
			mProfile.serverCommTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only ConnectionResult.SUCCESS counts. Any other code, such as Play services being missing,
	 * disabled or out of date, gives false without showing the user anything.
	 */
	public static boolean servicesConnected(Activity activity) {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
	}
}
