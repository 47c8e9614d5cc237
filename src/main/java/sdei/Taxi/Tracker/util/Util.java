/*
 * Static helpers with no state of their own except one Gson instance and the location listener;
 * the data they touch lives in SharedPreferences, the TaxiTrackerProfile singleton and Const. A
 * request wrapper checks the engine, builds a WSRequest (mostly through request()), makes one
 * binder call and turns a RemoteException into null, so a screen's saved id may be null and can go
 * to cacelTask unchanged. Object settings pass through save() and load() as Gson JSON in one
 * private file, and most loaders hand back a default object rather than null. setUpMap and
 * StartTrackCUrrentLocation call setup() themselves and send nothing without a fix.
 */
package sdei.Taxi.Tracker.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sdei.Taxi.Tracker.FleetOwnedLoginActivity;
import sdei.Taxi.Tracker.LoginActivity;
import sdei.Taxi.Tracker.PubNubService;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.Geofence.SimpleGeofenceStore;
import sdei.Taxi.Tracker.Home.CreditCardActivity;
import sdei.Taxi.Tracker.Home.DriverProfile;
import sdei.Taxi.Tracker.Home.DriverSetting;
import sdei.Taxi.Tracker.Home.EditPayment_method;
import sdei.Taxi.Tracker.Home.EditTripLogActivity;
import sdei.Taxi.Tracker.Home.EditVoucher_Details;
import sdei.Taxi.Tracker.Home.FareCalculatorActivity;
import sdei.Taxi.Tracker.Home.HomeActivity;
import sdei.Taxi.Tracker.Home.SettingActivity;
import sdei.Taxi.Tracker.Home.UpdatedPushNotificationActivity;
import sdei.Taxi.Tracker.Home.WayRadioActivity;
import sdei.Taxi.Tracker.Home.CreditCard.CreditCardAdvanceSecurityActivity;
import sdei.Taxi.Tracker.Home.CreditCard.CreditCardChangePassword;
import sdei.Taxi.Tracker.Home.CreditCard.CreditCardChangePinActivity;
import sdei.Taxi.Tracker.Home.CreditCard.CreditCardCommonMessage;
import sdei.Taxi.Tracker.Home.CreditCard.CreditCardCovenienceFee;
import sdei.Taxi.Tracker.Home.CreditCard.CreditCardHomeScreen;
import sdei.Taxi.Tracker.Home.CreditCard.CreditCardMerchantActivity;
import sdei.Taxi.Tracker.Home.CreditCard.CreditCardReviewOrder;
import sdei.Taxi.Tracker.Home.CreditCard.CreditCardReviewOrderDisount;
import sdei.Taxi.Tracker.Home.CreditCard.CreditCardReviewOrderTax;
import sdei.Taxi.Tracker.Home.CreditCard.CreditCardSettingActivity;
import sdei.Taxi.Tracker.Home.CreditCard.CreditCardTransactionHistory;
import sdei.Taxi.Tracker.Home.Payment.Payment_method;
import sdei.Taxi.Tracker.Home.Payment.Voucher_Details;
import sdei.Taxi.Tracker.PTT.MainActivity;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.map.model.BreadcrumbLocationModel;
import sdei.Taxi.Tracker.service.sync.map.model.CreditCardSettings_ConvenceFee_Details;
import sdei.Taxi.Tracker.service.sync.map.model.FareHistoryDetails;
import sdei.Taxi.Tracker.service.sync.map.model.KarhooVendorModel;
import sdei.Taxi.Tracker.service.sync.map.model.LocationInfoObj;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.service.sync.map.model.RadioSettingsDetails;
import sdei.Taxi.Tracker.service.sync.map.model.ReviewOrderData;
import sdei.Taxi.Tracker.service.sync.map.model.StraightLineRangeObj;
import sdei.Taxi.Tracker.service.sync.map.model.TaxipassAuthorisedModel;
import sdei.Taxi.Tracker.service.sync.map.model.TransactionSetting;
import sdei.Taxi.Tracker.service.sync.ws.WSRequest;
import sdei.Taxi.Tracker.widget.AdditionalSettings;
import sdei.Taxi.Tracker.widget.CreditCardCredential;
import sdei.Taxi.Tracker.widget.CustomCreditCardItemListAdapter;
import sdei.Taxi.Tracker.widget.DispatcherDetails;
import sdei.Taxi.Tracker.widget.Setting;

/**
 * The helpers the screens and services share: the calls that queue a web-service request on the bound ISyncEngine
 * (each returns the request's sync id, or null with no engine; the reply comes back as a broadcast), the screens'
 * navigation, the saved preferences, the device, location and audio helpers, messages and formatting.
 */
public class Util {
	/**
	 * The tag for the Log.e lines written on file and location failures; other failures go to
	 * printStackTrace.
	 */
	private static final String TAG = "Util";

	/**
	 * Keeps the location updates that setup() asks for coming; screens remove it when they stop.
	 */
	public static LocationListener listener = new LocationListener() {
		// Each callback is empty, so fixes delivered here are dropped; setup() reads positions
		// back through getLastKnownLocation instead. Because this one instance is registered for
		// both providers, a repeated setup() replaces the earlier request for a provider rather
		// than adding one, and a single removeUpdates(listener) stops them all.
		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * One instance serves every load and save, and Gson can be used from several threads at once.
	 * Saved objects are read back by matching JSON keys to field names, so renaming a field of a
	 * saved model makes its old data load as the field's default.
	 */
	private static final Gson gson = new Gson();

	/*************************** Web-service requests ***************************/

	private static WSRequest request(String url, int type) {
		// Every wrapper except setUpMap and GetCurrentLatLng builds its request here, with 30 as
		// the second WSRequest argument; only the address and the type differ between them.
		return new WSRequest(url, 30, type);
	}

	/**
	 * A null engine or a null id does nothing, so the id a wrapper returned, null included, can be
	 * passed here directly.
	 */
	public static void cacelTask(ISyncEngine engine, String syncId) {
		if (engine == null || syncId == null) {
			return;
		}
		// A binder call throws RemoteException when the engine's process has died or the call
		// failed. It is printed and dropped here, as in every wrapper below, and the sync is left
		// as it was.
		try {
			engine.cancelSync(syncId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queues the server logout and returns its sync id at once. The local logout (login status,
	 * finished screens, login screen) is logoutFomApp's work and does not happen here.
	 */
	public static String LogoutTask(String uniqueId, ISyncEngine engine, String successAction, Context ctx) {
		if (engine == null) {
			return null;
		}
		try {
			return engine.logout(request(Const.WS_URLS.WS_SERVICE_BASE_LOGOUT_URL, 3), uniqueId, successAction);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Asks for the driver profile; successAction and uniqueId go to the engine unchanged.
	 */
	public static String DriverProfile(Context ctx, ISyncEngine engine, String uniqueId, String successAction, Activity activity) {
		if (engine == null) {
			return null;
		}
		try {
			return engine.driverProfile(request(Const.WS_URLS.WS_SERVICE_DRIVER_PROFILE_URL, 6), uniqueId, successAction);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The nine profile fields after uniqueId reach the engine in the order this wrapper takes
	 * them, all as text.
	 */
	public static String UpdateDriverProfile(String uniqueId, ISyncEngine engine, String email, String photo, String firstName,
			String lastName, String contactNumber, String address, String shift, String vatNumber, String licenceNumber, Context ctx) {
		if (engine == null) {
			return null;
		}
		try {
			return engine.updateDriverProfile(request(Const.WS_URLS.WS_SERVICE_UPDATE_DRIVER_PROFILE_URL, 5), uniqueId, email, photo,
					firstName, lastName, contactNumber, address, shift, vatNumber, licenceNumber);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * data is sent as given; unlike systemLogs, nothing is read from a file.
	 */
	public static String send_log(String uniqueId, String data, ISyncEngine engine) {
		if (engine == null) {
			return null;
		}
		try {
			return engine.send_log(request(Const.WS_URLS.WS_SERVICE_SEND_LOG_URL, 37), uniqueId, data);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends the notification log file to the back office.
	 */
	public static String systemLogs(Context ctx, String uniqueId, ISyncEngine engine) {
		if (engine == null) {
			return null;
		}
		// The whole log file is read into one string before the call, and a missing file gives "",
		// which is still sent. The file is looked for at the root of external storage, where
		// appendToFile writes, so entries logged under the R.string.DriverNotificationLogs name
		// end up here.
		String fileData = ReadLogsfromInternalMemory(ctx, Environment.getExternalStorageDirectory(),
				ctx.getString(R.string.DriverNotificationLogs));
		try {
			// dispatcher_Id is "" until a login has saved settings, so an early call sends an
			// empty dispatcher.
			return engine.saveErrorLog(request(Const.WS_URLS.WS_SERVICE_ERROR_LOG_URL, 39), uniqueId,
					loadUniquePreference(ctx).dispatcher_Id, fileData);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Asks for the name of the place at the current fix, which the profile keeps for the reply's reader. Returns null
	 * when there is no fix or no engine.
	 */
	public static String setUpMap(LocationManager locationManager, Context ctx, ISyncEngine engine, boolean status) {
		// setup() runs before the engine check, so location updates are requested even when the
		// engine is missing and the method returns null.
		double[] latlng = setup(locationManager, ctx);
		if (engine == null || latlng == null) {
			return null;
		}
		// The profile gets the fix before the binder call, so it holds these coordinates even when
		// the call then fails.
		TaxiTrackerProfile.getInstance().setLatANdLong(latlng);
		try {
			// Built directly with the base address and (10, 13) rather than through request().
			// latlng[0] is the latitude and latlng[1] the longitude, as setup() orders them.
			return engine.currentLocationName(new WSRequest(Const.WS_URLS.WS_SERVICE_BASE_URL, 10, 13), latlng[0], latlng[1]);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Posts the current fix to the back office's tracking call.
	 */
	public static String StartTrackCUrrentLocation(LocationManager locationManager, Context ctx, ISyncEngine engine, boolean status) {
		double[] latlng = setup(locationManager, ctx);
		if (engine == null || latlng == null) {
			return null;
		}
		try {
			// ANDROID_ID is read anew on each call and sent beside the saved uniqueId, which is ""
			// before the first login.
			String androidId = Secure.getString(ctx.getContentResolver(), Secure.ANDROID_ID);
			return engine.trackTaxi(request(Const.WS_URLS.WS_SERVICE_BASE_TAXITRACKER_URL, 4), latlng[0], latlng[1],
					loadUniquePreference(ctx).uniqueId, androidId);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String CalculatePrize(double currentLat, double currentLng, double destinationLat, double destinationLng,
			ISyncEngine engine, Context ctx) {
		if (engine == null) {
			return null;
		}
		String distance = "";
		TaxiTrackerProfile profile = TaxiTrackerProfile.getInstance();
		// Only the first element of the first entry in the profile's distance list is used; with
		// no list, or an empty one, the engine gets "" as the distance.
		if (profile.getDistance() != null && profile.getDistance().size() > 0) {
			distance = profile.getDistance().get(0).getElement().get(0).getDistance();
		}
		try {
			return engine.calculateDistance(request(Const.WS_URLS.WS_SERVICE_CALCULATE_FARE_URL, 8), loadUniquePreference(ctx).uniqueId,
					currentLat, currentLng, destinationLat, destinationLng, distance);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String GetCurrentLatLng(ISyncEngine engine, String address, Activity activity) {
		if (engine == null) {
			return null;
		}
		try {
			// Like setUpMap, this bypasses request() and sends the base address with (10, 14),
			// together with the address text to look up.
			return engine.getCurrentLatLng(new WSRequest(Const.WS_URLS.WS_SERVICE_BASE_URL, 10, 14), address);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String saveTripTask(double startLat, double startLng, double destinationLat, double destinationLng, String distance,
			ISyncEngine engine, Context ctx, String dropTiming, String uuTripId, String tripId, String pickupTiming, String pickupAddress,
			String dropoffAddress, String waitTime, String stops, String processType, Activity activity) {
		if (engine == null) {
			return null;
		}
		// "booking" in any letter case gives "1". Any other processType, null included, gives "0",
		// since equalsIgnoreCase(null) is false; for example "Booking" gives "1" and "street"
		// gives "0".
		String isPassenger = "booking".equalsIgnoreCase(processType) ? "1" : "0";
		try {
			return engine.saveTrip(request(Const.WS_URLS.WS_SERVICE_SAVE_TRIP_URL, 9), loadUniquePreference(ctx).uniqueId, startLat,
					startLng, destinationLat, destinationLng, distance, pickupTiming, dropTiming, uuTripId, tripId, pickupAddress,
					dropoffAddress, waitTime, stops, isPassenger);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String saveNewTripTask(double startLat, double startLng, ISyncEngine engine, Context ctx, String pickupTiming,
			String uuTripId, String pickupAddress, String carNo, Activity activity) {
		if (engine == null) {
			return null;
		}
		try {
			return engine.saveNewTrip(request(Const.WS_URLS.WS_SERVICE_SAVE_NEW_TRIP_URL, 16), loadUniquePreference(ctx).uniqueId,
					startLat, startLng, pickupTiming, uuTripId, pickupAddress, carNo);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String updaterTripStatusTask(ISyncEngine engine, String tripId, String status, boolean isComingFromServer,
			String pickupAddress, String dropoffAddress, String dropTiming, String pickupTiming, String carNo, String acceptedType,
			String eta, String distance, Context ctx) {
		if (engine == null) {
			return null;
		}
		try {
			// isComingFromServer travels as a boolean while every other trip field is text; after
			// status, the arguments keep the wrapper's order.
			return engine.updateTripStatus(request(Const.WS_URLS.WS_SERVICE_UPDATE_TRIP_STATUS_URL, 12), loadUniquePreference(ctx).uniqueId,
					tripId, status, isComingFromServer, pickupAddress, dropoffAddress, dropTiming, pickupTiming, carNo, acceptedType, eta,
					distance);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String accept_alltrips(ISyncEngine engine, String jsonArray, Context ctx) {
		if (engine == null) {
			return null;
		}
		try {
			// jsonArray is sent as the caller built it, and this call carries no uniqueId.
			return engine.accepting_trips(request(Const.WS_URLS.WS_SERVICE_ACCEPT_ALL_TRIPS_URL, 27), jsonArray);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String fetchAllTrip(String uniqueId, String driverId, ISyncEngine engine, Context ctx) {
		if (engine == null) {
			return null;
		}
		try {
			return engine.mobile_trip_logs(request(Const.WS_URLS.WS_SERVICE_MOBILE_TRIP_LOGS_URL, 28), uniqueId, driverId);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String fetchAvailableTrip(String uniqueId, ISyncEngine engine, Context ctx) {
		if (engine == null) {
			return null;
		}
		try {
			return engine.pending_trip_logs(request(Const.WS_URLS.WS_SERVICE_PENDING_TRIP_LOGS_URL, 31), uniqueId);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String setDriverStatus(String uniqueId, String carNo, String status, ISyncEngine engine, Context ctx) {
		if (engine == null) {
			return null;
		}
		try {
			// The engine takes status before carNo, the reverse of this wrapper's parameter order,
			// so the two must not be swapped when the call is edited.
			return engine.get_driver_status(request(Const.WS_URLS.WS_SERVICE_DRIVER_STATUS_URL, 32), uniqueId, status, carNo);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getRadioSettingStatus(String uniqueId, ISyncEngine engine, Context ctx) {
		if (engine == null) {
			return null;
		}
		try {
			return engine.radio_setting(request(Const.WS_URLS.WS_SERVICE_RADIO_SETTING_URL, 33), uniqueId);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getCreditCardSettingStatus(String uniqueId, ISyncEngine engine, Context ctx) {
		if (engine == null) {
			return null;
		}
		try {
			return engine.creditcard_setting(request(Const.WS_URLS.WS_SERVICE_CREDITCARD_SETTING_URL, 34), uniqueId);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String credit_cardsettingsLogin(String uniqueId, String password, String carNo, ISyncEngine engine, Context ctx) {
		if (engine == null) {
			return null;
		}
		try {
			// The engine takes carNo before password, the reverse of this wrapper's parameter
			// order.
			return engine.get_password(request(Const.WS_URLS.WS_SERVICE_CREDITCARD_PASSWORD_URL, 25), uniqueId, carNo, password);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String broadcast_message(String uniqueId, String message, ISyncEngine engine, Context ctx) {
		if (engine == null) {
			return null;
		}
		try {
			// message is passed on as given, with the unique id ahead of it.
			return engine.device_message_broadcast(request(Const.WS_URLS.WS_SERVICE_BROADCAST_MESSAGE_URL, 20), uniqueId, message);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String edittriplog_message(String uniqueId, String uuTripId, String tripId, String pickupAddress, String dropoffAddress,
			String price, String paymentMethod, String fare, ISyncEngine engine, Context ctx) {
		if (engine == null) {
			return null;
		}
		try {
			// price, paymentMethod and fare keep the wrapper's order and stay text, so amounts are
			// sent in whatever format the caller passes.
			return engine.edit_previous_trip(request(Const.WS_URLS.WS_SERVICE_EDIT_TRIP_URL, 21), uniqueId, uuTripId, tripId,
					pickupAddress, dropoffAddress, price, paymentMethod, fare);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String storepaymentDetails(String id, String uu_trip_id, String payment_method, String ccard_no, String cvv,
			String total_paid_amount, String sub_total_amount, String technology_fee, String tip, String tax, String discount,
			String ccard_type, String gratuity, String ccard_expirydate, String account_no, String account_holder, String job_no,
			String passenger_name, String price, String device_id, String toll, String fare, String car_no, String transaction_id,
			String signature, String wait_time, String stops, String misc, String time_fee, ISyncEngine engine, Context ctx) {
		if (engine == null) {
			return null;
		}
		try {
			// All 29 payment fields keep the wrapper's order, so adding or moving one means
			// changing both signatures in step.
			return engine.savePaymentDetails(request(Const.WS_URLS.WS_SERVICE_SAVE_PAYMENT_URL, 18), id, uu_trip_id, payment_method,
					ccard_no, cvv, total_paid_amount, sub_total_amount, technology_fee, tip, tax, discount, ccard_type, gratuity,
					ccard_expirydate, account_no, account_holder, job_no, passenger_name, price, device_id, toll, fare, car_no,
					transaction_id, signature, wait_time, stops, misc, time_fee);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * As storepaymentDetails, with the card gateway's authorisation code, which the engine takes first.
	 */
	public static String storepaymentDetailsForTaxipass(String id, String uu_trip_id, String authCode, String payment_method,
			String ccard_no, String cvv, String total_paid_amount, String sub_total_amount, String technology_fee, String tip, String tax,
			String discount, String ccard_type, String gratuity, String ccard_expirydate, String account_no, String account_holder,
			String job_no, String passenger_name, String price, String device_id, String toll, String fare, String car_no,
			String transaction_id, String signature, String wait_time, String stops, String misc, String time_fee, ISyncEngine engine,
			Context ctx) {
		if (engine == null) {
			return null;
		}
		try {
			// Apart from authCode, the fields follow storepaymentDetails exactly and use the same
			// address and type 18, so both requests reach the same server call.
			return engine.savePaymentDetailsForTaxipass(request(Const.WS_URLS.WS_SERVICE_SAVE_PAYMENT_URL, 18), authCode, id, uu_trip_id,
					payment_method, ccard_no, cvv, total_paid_amount, sub_total_amount, technology_fee, tip, tax, discount, ccard_type,
					gratuity, ccard_expirydate, account_no, account_holder, job_no, passenger_name, price, device_id, toll, fare, car_no,
					transaction_id, signature, wait_time, stops, misc, time_fee);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String sendPushToPassenger(ISyncEngine engine, String tripId, String price, String uniqueId, String gratuity,
			String blackcarfund, String technologyFee, String tripTax, String fare) {
		if (engine == null) {
			return null;
		}
		try {
			// The engine takes uniqueId, price, tripId, while the wrapper's parameters start
			// tripId, price, uniqueId; the fee fields after them keep their order.
			return engine.pushPricePassenger(request(Const.WS_URLS.WS_SERVICE_PUSH_PRICE_URL, 38), uniqueId, price, tripId, gratuity,
					blackcarfund, technologyFee, tripTax, fare);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Tells the back office's trip timer that a trip was accepted. Blocking: call it off the main thread.
	 */
	public static String hitTimerUrlOnWeb(String tripId) {
		// With trip id T1 the body is {"trip_id" : "T1"}, and the null auth makes postJson send it
		// as JSON. The result is the server's reply text, or "" when the request failed.
		return postJson(Const.WS_URLS.WS_SERVICE_TRIP_TIMER_URL, "{\"trip_id\" : \"" + tripId + "\"}", null);
	}

	/**
	 * Sends an SMS through the SMS service with the account the login reply gave, and returns its reply text ("" when
	 * it could not be sent). Blocking. The system property "taxitracker.twilio" points it at another server.
	 */
	public static String postData(String phone, String message) {
		// The settings are loaded through the profile's stored context, so the profile must hold
		// one before this runs. Account fields that the login never filled are null,
		// URLEncoder.encode then throws, and the catch below returns "".
		Setting settings = loadUniquePreference(TaxiTrackerProfile.getInstance().getContext());
		try {
			// The form fields are URL-encoded: the phone "+1 555 0100" becomes "%2B1+555+0100",
			// since encode turns "+" into %2B and a space into "+".
			String body = "To=" + URLEncoder.encode(phone, "UTF-8") + "&From=" + URLEncoder.encode(settings.twilio_ToPhoneNo, "UTF-8")
					+ "&Body=" + URLEncoder.encode(message, "UTF-8");
			// The Basic credentials are the Base64 of "sid:secret"; NO_WRAP keeps a line break out
			// of the header value.
			String auth = Base64.encodeToString((settings.twilio_SidKey + ":" + settings.twilio_KeySecret).getBytes("UTF-8"), Base64.NO_WRAP);
			// The property's value must end with "/", because the path is appended to it directly.
			return postJson(System.getProperty("taxitracker.twilio", "https://api.twilio.com/") + "2010-04-01/Accounts/" + settings.twilio_SidKey + "/Messages.json", body, auth);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * A non-null basicAuth selects both the Authorization header and the form content type, while
	 * null sends JSON with no auth. Connect and read each time out after 10 seconds, any failure
	 * returns "", and the connection is disconnected in every case.
	 */
	private static String postJson(String address, String body, String basicAuth) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (basicAuth != null) {
				conn.setRequestProperty("Authorization", "Basic " + basicAuth);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			} else {
				conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			}
			// The request body is written and its stream closed before the response code is asked
			// for.
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			// A status below 400 reads the normal stream and anything else reads the error stream,
			// so a 401 or 500 body comes back as text just like a 200 reply. A null error stream
			// leaves the result "".
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			StringBuilder sb = new StringBuilder();
			if (in != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						// Every line gets a newline appended, so a one-line reply ok comes back as
						// ok followed by a newline.
						sb.append(line).append("\n");
					}
				} finally {
					reader.close();
				}
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/*************************** Navigation ***************************/

	private static void start(Context ctx, Class<?> cls) {
		Intent intent = new Intent(ctx, cls);
		// Starting an activity from a non-Activity context, such as a service or the application,
		// needs FLAG_ACTIVITY_NEW_TASK. From an Activity, the new screen joins the caller's task.
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	/**
	 * GoToHome and StartHomeActivity both open HomeActivity with no extras and no flags beyond
	 * what start() adds.
	 */
	public static void GoToHome(Activity activity) {
		start(activity, HomeActivity.class);
	}

	public static void StartHomeActivity(Activity activity) {
		start(activity, HomeActivity.class);
	}

	public static void GoToSetting(Activity activity) {
		start(activity, SettingActivity.class);
	}

	public static void DisplayDriverProfile(Context ctx) {
		start(ctx, DriverProfile.class);
	}

	public static void startFareTripActivity(Context ctx) {
		start(ctx, FareCalculatorActivity.class);
	}

	public static void startFLeetOwnedActivity(Context ctx) {
		start(ctx, FleetOwnedLoginActivity.class);
	}

	public static void StartPTTACtivity(Context ctx) {
		start(ctx, MainActivity.class);
	}

	public static void WayRadioButton(Activity activity) {
		start(activity, WayRadioActivity.class);
	}

	public static void StartPushNotification(Activity activity) {
		start(activity, UpdatedPushNotificationActivity.class);
	}

	public static void StartCreditCardACtivity(Context ctx) {
		start(ctx, CreditCardActivity.class);
	}

	public static void StartCreditCardReviewOrderActivity(Context ctx) {
		start(ctx, CreditCardReviewOrder.class);
	}

	public static void StartCreditCardSettingActivity(Context ctx) {
		start(ctx, CreditCardSettingActivity.class);
	}

	public static void StartConvenienceFee(Activity activity) {
		// Request code 40 is what the calling activity's onActivityResult receives back for this
		// screen.
		activity.startActivityForResult(new Intent(activity, CreditCardCovenienceFee.class), 40);
	}

	/**
	 * The caller chooses the request code for the tax and discount screens, unlike
	 * StartConvenienceFee's fixed 40.
	 */
	public static void StartCreditCardReviewOrderTaxHistory(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, CreditCardReviewOrderTax.class), requestCode);
	}

	public static void StartCreditCardReviewOrderDiscountHistory(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, CreditCardReviewOrderDisount.class), requestCode);
	}

	public static void StartAdvanceSecurityActivity(Activity activity) {
		start(activity, CreditCardAdvanceSecurityActivity.class);
	}

	public static void StartChangeApplicationPinActivity(Activity activity) {
		start(activity, CreditCardChangePinActivity.class);
	}

	public static void StartCommonMessage(Activity activity) {
		start(activity, CreditCardCommonMessage.class);
	}

	public static void StartCreditCardMerchantActivity(Activity activity) {
		start(activity, CreditCardMerchantActivity.class);
	}

	public static void StartCreditCardTransactionHistory(Activity activity) {
		start(activity, CreditCardTransactionHistory.class);
	}

	public static void StartCreditCardChangePassword(Activity activity) {
		start(activity, CreditCardChangePassword.class);
	}

	/**
	 * The card-sale screen for a sale without a trip. Both callers pass false; the flag selects nothing.
	 */
	public static void StartCreditCardHomeScreen(Context ctx, boolean flag) {
		start(ctx, CreditCardHomeScreen.class);
	}

	/**
	 * Opens the turn-by-turn navigation app the driver chose in the settings (Google Maps unless Waze is set).
	 */
	public static void startDefaultNavigation(Context ctx) {
		// The flag is read through PreferenceConnector, not the shared file used elsewhere in this
		// class; a missing value means false and so Google navigation.
		boolean waze = sdei.Taxi.Tracker.sharedpreferences.PreferenceConnector.readBoolean(ctx, "IS_WAZE_NAV_ENABLED", false);
		// NEW_TASK is always added because ctx may be a service or the application, and
		// google.navigation:q= is sent with an empty query.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(waze ? "waze://" : "google.navigation:q="));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	public static void startFareNavigationActivity(String address, Activity activity) {
		boolean waze = sdei.Taxi.Tracker.sharedpreferences.PreferenceConnector.readBoolean(activity, "IS_WAZE_NAV_ENABLED", false);
		// Uri.encode escapes the address for the URI, so an ampersand can't split the query: "5th
		// Ave & Main" becomes "5th%20Ave%20%26%20Main".
		String query = Uri.encode(address);
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(waze ? "waze://?q=" + query : "google.navigation:q=" + query)));
	}

	public static void startPaymentActivity(Activity activity, int groupPosition, PushAddressDetails pushDetail, int requestCode) {
		Intent intent = new Intent(activity, Payment_method.class);
		// The receiving screen reads GroupPosition and pushDetail by these exact keys.
		// startVoucherActivity uses the same keys but its own fixed request code, 24.
		intent.putExtra("GroupPosition", groupPosition);
		intent.putExtra("pushDetail", pushDetail);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startVoucherActivity(Activity activity, int groupPosition, PushAddressDetails pushDetail) {
		Intent intent = new Intent(activity, Voucher_Details.class);
		intent.putExtra("GroupPosition", groupPosition);
		intent.putExtra("pushDetail", pushDetail);
		activity.startActivityForResult(intent, 24);
	}

	public static void EditTripActivity(Activity activity, int groupPosition, FareHistoryDetails fareDetail) {
		Intent intent = new Intent(activity, EditTripLogActivity.class);
		intent.putExtra("GroupPosition", groupPosition);
		// The FareHistoryDetails goes under "pushDetail" here, under "fareDetail" for the edit
		// payment screen and under "FareDetail" for the edit voucher screen. Keys are
		// case-sensitive, so each target must read its own spelling; request code 21 is fixed.
		intent.putExtra("pushDetail", fareDetail);
		activity.startActivityForResult(intent, 21);
	}

	public static void startEditPaymentActivity(Activity activity, int groupPosition, FareHistoryDetails fareDetail, int requestCode) {
		Intent intent = new Intent(activity, EditPayment_method.class);
		intent.putExtra("GroupPosition", groupPosition);
		intent.putExtra("fareDetail", fareDetail);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startEditVoucherActivity(Activity activity, int groupPosition, FareHistoryDetails fareDetail) {
		Intent intent = new Intent(activity, EditVoucher_Details.class);
		intent.putExtra("GroupPosition", groupPosition);
		intent.putExtra("FareDetail", fareDetail);
		// Request code 29 is fixed, so the calling activity tells this result apart by it.
		activity.startActivityForResult(intent, 29);
	}

	/**
	 * Locks the screen until the back office books the car again: a dialog that can't be cancelled.
	 */
	public static void Lock_UnlockActivity(Activity activity) {
		Dialog dialog = new Dialog(activity, R.style.CustomDialogTheme);
		dialog.setContentView(R.layout.activity_lock_unlock);
		// setCancelable(false) stops both the back key and a touch outside from closing the
		// dialog.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Logs the driver out of the app: the login is forgotten, every screen that listens finishes, and the login
	 * screen opens.
	 */
	public static void logoutFomApp(Context ctx) {
		// isLogout is set and the login status saved as "no" before any screen is told to finish,
		// so code reading either while the screens close already sees the driver as logged out.
		Const.isLogout = true;
		saveLoginStatus(ctx, "no");
		new SimpleGeofenceStore(ctx).setIsDriverLogin(false);
		// Only screens that registered a receiver for this exact action string finish.
		Intent finish = new Intent("sdei.Taxi.Tracker.service.sync.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION");
		ctx.sendBroadcast(finish);
		Intent login = new Intent(ctx, LoginActivity.class);
		// NEW_TASK allows a start from a non-Activity context, and CLEAR_TOP finishes the
		// activities above a LoginActivity already in the task.
		login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(login);
	}

	public static void Logout(Activity activity) {
		// The same as logoutFomApp, with the activity as context.
		logoutFomApp(activity);
	}

	/*************************** Preferences ***************************/

	private static SharedPreferences uniquePreferences(Context ctx) {
		// Every object and plain value this class saves lives in this one private file, named by a
		// string resource; changing that resource's text points every loader at an empty file.
		return ctx.getSharedPreferences(ctx.getString(R.string.taxitack_unique), Context.MODE_PRIVATE);
	}

	private static <T> T load(Context ctx, String key, Class<T> type) {
		String json = uniquePreferences(ctx).getString(key, null);
		// null comes back only when the key was never written or was removed; a stored value is
		// parsed into a new object on every call.
		return json == null ? null : gson.fromJson(json, type);
	}

	private static void save(Context ctx, String key, Object value) {
		// A null value becomes putString(key, null), which removes the key, so a later load
		// returns null. commit() writes to disk before returning, so the save is complete when
		// this returns, at the cost of blocking the calling thread.
		uniquePreferences(ctx).edit().putString(key, value == null ? null : gson.toJson(value)).commit();
	}

	/**
	 * The saved settings, never null; the fields the screens compare are "" (carNo "NA") until the login fills them.
	 */
	@SuppressWarnings("unchecked")
	public static Setting loadUniquePreference(Context ctx) {
		Setting settings = load(ctx, ctx.getString(R.string.taxitack_settings), Setting.class);
		// With nothing saved, a fresh Setting is returned but not saved. Fields not set below keep
		// Java's defaults, which is null for strings.
		if (settings == null) {
			settings = new Setting();
			settings.appVersion = "";
			settings.car_status = "";
			settings.carNo = "NA";
			settings.dispatcher_Id = "";
			settings.driverId = "";
			settings.uniqueId = "";
			settings.vehicle_ownership = "";
			settings.vehicle_number = "";
			settings.driver_name = "";
			// stathreshold starts as the number text "0" rather than "".
			settings.stathreshold = "0";
		}
		// The range list is rebuilt from its serialized string on every load. deserialize gives
		// null for a null, empty or unreadable string, and the list then starts empty, so
		// straightLineRangeList is never null after this.
		Object range = ObjectSerializer.deserialize(settings.straightLineSerializeRange);
		settings.straightLineRangeList = range == null ? new ArrayList<StraightLineRangeObj>() : (ArrayList<StraightLineRangeObj>) range;
		return settings;
	}

	public static void saveUniquePreference(Context ctx, Setting settings) {
		// Stored under the same resource-named key that loadUniquePreference reads.
		save(ctx, ctx.getString(R.string.taxitack_settings), settings);
	}

	public static void savePreference(Context ctx, DriverSetting settings) {
		save(ctx, "taxitack_driver_settings", settings);
	}

	public static DriverSetting loadPreference(Context ctx) {
		DriverSetting settings = load(ctx, "taxitack_driver_settings", DriverSetting.class);
		// A missing value yields a new DriverSetting that is not saved, so changes to it last only
		// once savePreference is called.
		return settings == null ? new DriverSetting() : settings;
	}

	public static void saveAdditionalPreference(Context ctx, AdditionalSettings settings) {
		save(ctx, ctx.getString(R.string.taxitack_additional_settings), settings);
	}

	public static AdditionalSettings loadAdditionalPreference(Context ctx) {
		AdditionalSettings settings = load(ctx, ctx.getString(R.string.taxitack_additional_settings), AdditionalSettings.class);
		return settings == null ? new AdditionalSettings() : settings;
	}

	public static void saveCreditCardPreference(Context ctx, CreditCardCredential credential) {
		save(ctx, ctx.getString(R.string.taxitack_creditcard), credential);
	}

	public static CreditCardCredential loadcreditCardPreference(Context ctx) {
		CreditCardCredential credential = load(ctx, ctx.getString(R.string.taxitack_creditcard), CreditCardCredential.class);
		// The default credential has all four fields set to "", so comparisons need no null check;
		// it is not saved.
		if (credential == null) {
			credential = new CreditCardCredential();
			credential.username = "";
			credential.password = "";
			credential.pinPassword = "";
			credential.loginState = "";
		}
		return credential;
	}

	public static void saveTransactionHistoryPreference(Context ctx, TransactionSetting setting) {
		save(ctx, "taxitack_transaction_settings", setting);
	}

	public static TransactionSetting loadTransactionHistoryPreference(Context ctx) {
		TransactionSetting setting = load(ctx, "taxitack_transaction_settings", TransactionSetting.class);
		if (setting == null) {
			setting = new TransactionSetting();
			setting.Tax = "";
			setting.Discount = "";
			setting.DiscountTitle = "";
			setting.ConvenceFeePer = "";
		}
		return setting;
	}

	/**
	 * Keeps the dispatcher's name and phone under the keys the receipt printer reads.
	 */
	public static void saveDispacherPreferences(Context ctx, String businessName, String phone, String ownershipType) {
		// Stored as three plain strings, not JSON, under keys taken from string resources;
		// getDispacherPreferences reads the same keys and gives "" for any that are missing.
		uniquePreferences(ctx).edit().putString(ctx.getString(R.string.businessname), businessName)
				.putString(ctx.getString(R.string.phone), phone).putString(ctx.getString(R.string.ownershiptype), ownershipType).commit();
	}

	public static DispatcherDetails getDispacherPreferences(Context ctx) {
		SharedPreferences sp = uniquePreferences(ctx);
		DispatcherDetails details = new DispatcherDetails();
		details.businessName = sp.getString(ctx.getString(R.string.businessname), "");
		details.phone = sp.getString(ctx.getString(R.string.phone), "");
		details.ownershipType = sp.getString(ctx.getString(R.string.ownershiptype), "");
		return details;
	}

	/**
	 * Keeps the receipt's e-mail and phone where the card screens read them.
	 */
	public static void saveReceiptDataPreference(Context ctx, String email, String phone) {
		// This writes to its own private file, named by R.string.taxi_credential rather than the
		// shared one, so no other method in this class sees these two values.
		ctx.getSharedPreferences(ctx.getString(R.string.taxi_credential), Context.MODE_PRIVATE).edit()
				.putString(ctx.getString(R.string.taxipass_email), email).putString(ctx.getString(R.string.taxipass_phone), phone).commit();
	}

	public static void clearReceiptDataPreference(Context ctx) {
		// Clearing stores "" in both keys rather than removing them.
		saveReceiptDataPreference(ctx, "", "");
	}

	public static void saveTaxipassSettings(Context ctx, TaxipassAuthorisedModel settings) {
		save(ctx, "taxitack_taxipass", settings);
	}

	public static TaxipassAuthorisedModel getTaxipassSettings(Context ctx) {
		TaxipassAuthorisedModel settings = load(ctx, "taxitack_taxipass", TaxipassAuthorisedModel.class);
		return settings == null ? new TaxipassAuthorisedModel() : settings;
	}

	/**
	 * Keeps the radio settings, and copies the server, talk group, port and password to the default preferences that
	 * the radio's connection reads.
	 */
	public static void saveRadioDetailsInPreferneces(RadioSettingsDetails radio, Context ctx) {
		save(ctx, "taxitack_radio", radio);
		// The four keys go to the default preferences file, the one auto_connectPTT hands to the
		// profile's copy, so their names must match what copy reads. The JSON copy is saved first.
		android.preference.PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("server", radio.getServer())
				.putString("talkGroup", radio.getTalk_group()).putString("port", radio.getPort())
				.putString("serverPassword", radio.getPassword()).commit();
	}

	public static RadioSettingsDetails loadRadioDetalsFromPreferences(Context ctx) {
		// Unlike the other loaders, this returns null when nothing is saved.
		return load(ctx, "taxitack_radio", RadioSettingsDetails.class);
	}

	public static void clearRadioSettingsInPreferneces(Context ctx) {
		// Removes only the JSON copy; the four values in the default preferences stay, so the
		// radio connection still reads them.
		save(ctx, "taxitack_radio", null);
	}

	public static void saveVendorDetail(Context ctx, KarhooVendorModel vendor) {
		save(ctx, "taxitack_vendor", vendor);
	}

	public static KarhooVendorModel getVendorDetail(Context ctx) {
		KarhooVendorModel vendor = load(ctx, "taxitack_vendor", KarhooVendorModel.class);
		return vendor == null ? new KarhooVendorModel() : vendor;
	}

	public static boolean isKarhooServiceRunning(Context ctx) {
		return getVendorDetail(ctx).isKarhooServiceRunning;
	}

	public static void setKarhooServiceRunning(Context ctx, boolean running) {
		// Reads the whole vendor object, changes the one flag and saves it back, so its other
		// fields are kept.
		KarhooVendorModel vendor = getVendorDetail(ctx);
		vendor.isKarhooServiceRunning = running;
		saveVendorDetail(ctx, vendor);
	}

	public static BreadcrumbLocationModel getBreadcrumbObj(Context ctx) {
		BreadcrumbLocationModel breadcrumb = load(ctx, "taxitack_breadcrumb", BreadcrumbLocationModel.class);
		if (breadcrumb == null) {
			breadcrumb = new BreadcrumbLocationModel();
		}
		// A saved object without a list, or a fresh one, gets an empty list, so callers can add to
		// locationLIst at once. This list is not saved until saveBreadcrumb runs.
		if (breadcrumb.locationLIst == null) {
			breadcrumb.locationLIst = new ArrayList<LocationInfoObj>();
		}
		return breadcrumb;
	}

	public static void saveBreadcrumb(Context ctx, ArrayList<LocationInfoObj> locationList) {
		// The object is loaded first so that its other fields survive; the list itself is
		// replaced, not merged.
		BreadcrumbLocationModel breadcrumb = getBreadcrumbObj(ctx);
		breadcrumb.locationLIst = locationList;
		save(ctx, "taxitack_breadcrumb", breadcrumb);
	}

	public static void clearBreadcrumbList(Context ctx) {
		saveBreadcrumb(ctx, new ArrayList<LocationInfoObj>());
	}

	public static void savePickupStartBreadcrumb(Context ctx, boolean started) {
		uniquePreferences(ctx).edit().putBoolean(ctx.getString(R.string.dropofff_breadcumb_setting), started).commit();
	}

	public static boolean isBreadcrumbPickupStart(Context ctx) {
		return uniquePreferences(ctx).getBoolean(ctx.getString(R.string.dropofff_breadcumb_setting), false);
	}

	public static ArrayList<LocationInfoObj> getLocationList(Context ctx) {
		// The TypeToken carries the element type that erasure drops; with a plain class, Gson
		// would fill the list with maps instead of LocationInfoObj.
		String json = uniquePreferences(ctx).getString("taxitack_location_history", null);
		ArrayList<LocationInfoObj> list = json == null ? null
				: gson.<ArrayList<LocationInfoObj>>fromJson(json, new TypeToken<ArrayList<LocationInfoObj>>() {
				}.getType());
		// No saved history, or a saved null, gives a new empty list.
		return list == null ? new ArrayList<LocationInfoObj>() : list;
	}

	public static void saveLocationList(Context ctx, ArrayList<LocationInfoObj> locationList) {
		// save() writes the list as a JSON array, the format getLocationList reads back.
		save(ctx, "taxitack_location_history", locationList);
	}

	public static void clearLocationList(Context ctx) {
		saveLocationList(ctx, new ArrayList<LocationInfoObj>());
	}

	/**
	 * readString and writeString store bare strings, not JSON, so a key used here must not also be
	 * used with load() or save().
	 */
	private static String readString(Context ctx, String key, String defValue) {
		return uniquePreferences(ctx).getString(key, defValue);
	}

	private static void writeString(Context ctx, String key, String value) {
		uniquePreferences(ctx).edit().putString(key, value).commit();
	}

	public static String getLoginStatus(Context ctx) {
		// "no" when nothing was saved; logoutFomApp writes the same "no".
		return readString(ctx, "login_status", "no");
	}

	public static void saveLoginStatus(Context ctx, String status) {
		writeString(ctx, "login_status", status);
	}

	public static String getDefaultFleetOwneddriverId(Context ctx) {
		return readString(ctx, ctx.getString(R.string.fleetowneduser), "");
	}

	public static void setDefaultFleetOwneddriverId(Context ctx, String driverId) {
		writeString(ctx, ctx.getString(R.string.fleetowneduser), driverId);
	}

	public static String getDefaultPTTUsername(Context ctx) {
		return readString(ctx, ctx.getString(R.string.defaultpttuser), "");
	}

	public static void setDefaultPTTUsername(Context ctx, String userName) {
		writeString(ctx, ctx.getString(R.string.defaultpttuser), userName);
	}

	public static String getBluetoothPreferences(Context ctx) {
		return readString(ctx, ctx.getString(R.string.bluetoothaddress), "");
	}

	public static void saveBluetoothPreferences(Context ctx, String address) {
		writeString(ctx, ctx.getString(R.string.bluetoothaddress), address);
	}

	public static String loadPreviousCardNumber(Context ctx) {
		return readString(ctx, "previous_card_number", "");
	}

	public static void setPreviousCardNumber(Context ctx, String cardNumber) {
		writeString(ctx, "previous_card_number", cardNumber);
	}

	public static void saveUpgradeStatusPreference(Context ctx, String appVersion) {
		writeString(ctx, ctx.getString(R.string.latestapp_version), appVersion);
	}

	public static void setIsAppStartFirstTime(Context ctx, boolean firstTime) {
		uniquePreferences(ctx).edit().putBoolean(ctx.getString(R.string.isAppStartFirstTime), firstTime).commit();
	}

	/**
	 * Where the floating menu button stands on the screen.
	 */
	public static void saveShortIconPosition(Activity activity, float y) {
		// Only the y coordinate is kept, as a float under short_icon_position.
		uniquePreferences(activity).edit().putFloat("short_icon_position", y).commit();
	}

	/**
	 * The sound of a new-trip notification; the bundled default tone until the driver picks another.
	 */
	public static Uri getNotificationSoundURISetting(Context ctx) {
		// The default is an android.resource URI built from the package name and the tone's
		// resource id, so it points into the installed app; a saved choice replaces it.
		return Uri.parse(readString(ctx, "notification_sound",
				"android.resource://" + ctx.getPackageName() + "/" + R.raw.tone));
	}

	public static void saveNotificationSoundURISetting(Context ctx, String uri) {
		writeString(ctx, "notification_sound", uri);
	}

	public static int getSoundFrequencySetting(Context ctx) {
		// 1 when never set.
		return uniquePreferences(ctx).getInt("sound_frequency", 1);
	}

	public static void saveSoundFrequencySetting(Context ctx, int frequency) {
		uniquePreferences(ctx).edit().putInt("sound_frequency", frequency).commit();
	}

	/**
	 * Keeps the names of the installed packages.
	 */
	public static void saveArray(Context ctx, List<PackageInfo> packages) {
		// Only package names are kept; a null list saves an empty JSON array.
		ArrayList<String> names = new ArrayList<String>();
		if (packages != null) {
			for (PackageInfo info : packages) {
				names.add(info.packageName);
			}
		}
		save(ctx, "installed_packages", names);
	}

	/*************************** Log files ***************************/

	/**
	 * Appends the text to a log file on the external storage ("" names the app's own log). Never throws.
	 */
	public static void saveDetailsInInternalMemory(Context ctx, String text, String fileName) {
		// A null or empty name falls back to the app's own log file name.
		appendToFile(ctx, text, fileName == null || fileName.length() == 0 ? ctx.getString(R.string.taxitechlogs_txt) : fileName);
	}

	public static void saveBookingInInternalMemory(Context ctx, String text) {
		appendToFile(ctx, text, ctx.getString(R.string.taxitechlogs_txt));
	}

	public static void saveNotificationDetailsInInternalMemory(Context ctx, String text, String fileName) {
		appendToFile(ctx, text, fileName);
	}

	private static void appendToFile(Context ctx, String text, String fileName) {
		try {
			// FileWriter opens in append mode at the root of external storage. Each entry is one
			// line: the currentDateTime stamp (MM/dd/yyyy HH:mm:ss), a space, then the text.
			FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), fileName), true);
			writer.write(currentDateTime() + " " + text + "\n");
			writer.close();
		} catch (Exception e) {
			// Failures, such as a missing storage permission, are only logged, so callers never
			// learn that an entry was lost.
			Log.e(TAG, "log not written: " + e.getMessage());
		}
	}

	/**
	 * The whole text of a log file, or "" when there is none.
	 */
	public static String ReadLogsfromInternalMemory(Context ctx, File dir, String fileName) {
		// Each line read gets a newline back, so a file whose last line has none gains one. A
		// missing file logs an error and gives "".
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(new File(dir, fileName)));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			reader.close();
		} catch (Exception e) {
			Log.e(TAG, "log not read: " + e.getMessage());
		}
		return sb.toString();
	}

	public static void deleteCache(Context ctx) {
		// Deletes the cache directory itself as well as its contents.
		deleteDir(ctx.getCacheDir());
	}

	/**
	 * Children are removed first because File.delete fails on a non-empty directory, and a plain
	 * file is deleted directly. The result only says whether the top entry itself was deleted.
	 */
	private static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (String child : children) {
				deleteDir(new File(dir, child));
			}
		}
		return dir != null && dir.delete();
	}

	/*************************** Device, location, audio ***************************/

	/**
	 * The last fix from GPS or the network as {lat, lng}, or null when there is none. It also asks both providers
	 * for updates through listener, so later calls find a newer fix.
	 */
	public static double[] setup(LocationManager locationManager, Context ctx) {
		// A null manager is looked up from ctx, so callers may pass none.
		if (locationManager == null) {
			locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		}
		Location best = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			// Each provider has its own try, so a SecurityException or IllegalArgumentException
			// for one (no permission, no such provider) still lets the other be asked.
			try {
				if (locationManager.isProviderEnabled(provider)) {
					// 1000 ms and 0 m ask for at most one fix a second, whether or not the device
					// moves. The main looper lets this run from a thread without a Looper, where
					// requestLocationUpdates would otherwise throw.
					locationManager.requestLocationUpdates(provider, 1000, 0, listener, Looper.getMainLooper());
				}
				// The last known fix is read even for a disabled provider, so an old fix can still
				// be returned.
				Location location = locationManager.getLastKnownLocation(provider);
				// The newer fix wins by getTime(): a GPS fix stamped 1000 ms and a network fix
				// stamped 4000 ms give the network one. On equal times the GPS fix, read first,
				// stays.
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (Exception e) {
				Log.e(TAG, "no fix from " + provider + ": " + e.getMessage());
			}
		}
		return best == null ? null : new double[] { best.getLatitude(), best.getLongitude() };
	}

	public static boolean isOnline(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service, or no active network, counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The phone's IMEI, or "" where the device won't tell it.
	 */
	@SuppressWarnings("deprecation")
	public static String getDeviceIMEI(Context ctx) {
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, such as a missing phone permission, and a null id both give "".
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getUUID() {
		// A new random UUID on each call, so it is not a fixed device id unless the caller saves
		// it.
		return UUID.randomUUID().toString();
	}

	/**
	 * The activity at the top of the app's task; an empty name when none is known.
	 */
	@SuppressWarnings("deprecation")
	public static ComponentName fetchCurrentActivity(Context ctx) {
		try {
			ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the first task is asked for. A null or empty list, a missing top activity, or
			// any exception falls through to a name with this package and an empty class.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
				return tasks.get(0).topActivity;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ComponentName(ctx.getPackageName(), "");
	}

	/**
	 * True when another app's screen is in front of this one.
	 */
	public static boolean isApplicationBroughtToBackground(Context ctx) {
		ComponentName top = fetchCurrentActivity(ctx);
		// An empty class name means the top is unknown and gives false; a top activity from
		// another package gives true.
		return top.getClassName().length() > 0 && !top.getPackageName().equals(ctx.getPackageName());
	}

	@SuppressWarnings("deprecation")
	public static boolean isMyServiceRunning(Class<?> serviceClass, Context ctx) {
		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; the match is on the full class name
		// and stops at the first hit.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts the push message service when the device is online.
	 */
	public static void checkPubnubconnectivity(Context ctx) {
		// When offline nothing starts; starting a service that is already running only delivers
		// another start command to it.
		if (isOnline(ctx)) {
			ctx.startService(new Intent(ctx, PubNubService.class));
		}
	}

	public static void checkPubnubconnectivityInFareclass(Activity activity) {
		checkPubnubconnectivity(activity);
	}

	/**
	 * Keeps the screen of the given activity on; callers on other threads are handed to its main thread.
	 */
	public static void keepScreenOn(Context ctx) {
		if (ctx instanceof Activity) {
			final Activity activity = (Activity) ctx;
			// runOnUiThread runs at once on the main thread and posts otherwise; a context that is
			// not an Activity makes this do nothing.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			});
		}
	}

	public static void enableSpeaker(Context ctx) {
		AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		routeToSpeaker(am);
	}

	public static void routeToSpeaker(AudioManager am) {
		// The mode is set before the speaker flag; routeToEarpiece below sets
		// MODE_IN_COMMUNICATION and turns the speaker off.
		am.setMode(AudioManager.MODE_NORMAL);
		am.setSpeakerphoneOn(true);
	}

	public static void routeToEarpiece(AudioManager am) {
		am.setMode(AudioManager.MODE_IN_COMMUNICATION);
		am.setSpeakerphoneOn(false);
	}

	/**
	 * True while something (a headset or the card reader) is plugged into the audio jack.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isRoutingHeadset(Context ctx) {
		AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		// isWiredHeadsetOn reports any wired device on the jack, not only headphones.
		return am.isWiredHeadsetOn();
	}

	public static void mute(Context ctx) {
		AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		// Only STREAM_MUSIC is muted and unmute reverses it. On platforms where setStreamMute
		// counts requests, each mute needs its own unmute.
		am.setStreamMute(AudioManager.STREAM_MUSIC, true);
	}

	public static void unmute(Context ctx) {
		AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamMute(AudioManager.STREAM_MUSIC, false);
	}

	/**
	 * Plays the chosen notification sound as many times as the saved frequency.
	 */
	public static void playDefaultNotificationSound(Context ctx) {
		// A saved frequency of 0 or less still plays once.
		final int times = Math.max(1, getSoundFrequencySetting(ctx));
		// create() returns a prepared player, so start() can follow directly; null means the sound
		// could not be opened, and nothing plays.
		final MediaPlayer player = MediaPlayer.create(ctx, getNotificationSoundURISetting(ctx));
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			int played = 1;

			@Override
			public void onCompletion(MediaPlayer mp) {
				// With frequency 3, the sound is heard three times. The first end sees played 1 <
				// 3 and restarts, the second sees 2 < 3 and restarts, and the third sees 3 < 3
				// false and releases the player.
				if (played++ < times) {
					mp.start();
				} else {
					mp.release();
				}
			}
		});
		player.start();
	}

	public static int getDeviceDefaultOrientation(Activity activity) {
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Configuration config = activity.getResources().getConfiguration();
		int rotation = windowManager.getDefaultDisplay().getRotation();
		// A device whose natural orientation is landscape shows landscape at rotation 0 or 180 and
		// portrait at 90 or 270. Either pairing returns LANDSCAPE and everything else PORTRAIT, so
		// a tablet held in landscape at ROTATION_0 gives LANDSCAPE.
		if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && config.orientation == Configuration.ORIENTATION_LANDSCAPE)
				|| ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
			return Configuration.ORIENTATION_LANDSCAPE;
		}
		return Configuration.ORIENTATION_PORTRAIT;
	}

	public static List<PackageInfo> getApplicationPackageList(Activity activity) {
		// Flags 0 returns basic package info only.
		return activity.getPackageManager().getInstalledPackages(0);
	}

	public static List<ApplicationInfo> getApplicationList(Activity activity) {
		// GET_META_DATA fills each ApplicationInfo's metaData bundle.
		return activity.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
	}

	public static String applicationLabel(Context ctx, ApplicationInfo info) {
		return ctx.getPackageManager().getApplicationLabel(info).toString();
	}

	public static Bitmap decodePhoto12(String path, int maxWidth, int maxHeight) {
		return CustomCreditCardItemListAdapter.decodePhoto12(path, maxWidth, maxHeight);
	}

	/**
	 * Shows the load dialog for the first screen that asks.
	 */
	public static void setLoader(Activity activity) {
	}

	/*************************** Messages ***************************/

	private static void alert(Context ctx, String title, String message) {
		try {
			// The builder needs an Activity context with a window, on the main thread. If building
			// or showing throws, the message is shown as a toast instead, without the title.
			new AlertDialog.Builder(ctx).setTitle(title).setMessage(message).setCancelable(false)
					.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		} catch (Exception e) {
			setToastMessage(message, ctx);
		}
	}

	public static void showAlert(Context ctx, String title, String message) {
		alert(ctx, title, message);
	}

	public static void showAlert_Payment(Context ctx, String title, String message) {
		alert(ctx, title, message);
	}

	public static void showAlert_Network_not_available(Context ctx) {
		// Title and message come from string resources, so the text follows the device language.
		alert(ctx, ctx.getString(R.string.error), ctx.getString(R.string.couldn_t_connect_to_the_server_please_check_your_network_settings));
	}

	/**
	 * Asks the driver to turn Bluetooth off, and turns it off on yes.
	 */
	public static void showBluetoothDisableAlert(Activity activity, String title, String message, final BluetoothAdapter adapter) {
		// The no button has no listener and just closes the dialog. Yes disables Bluetooth only
		// when an adapter was given, and closes the dialog either way.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					@SuppressWarnings("deprecation")
					public void onClick(DialogInterface dialog, int which) {
						if (adapter != null) {
							adapter.disable();
						}
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.no, null).show();
	}

	public static void setToastMessage(final String message, final Context ctx) {
		// Posting to the main looper lets any thread call this; the toast appears once the main
		// thread runs the post.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * A toast with the app's own look that stays up for duration ms.
	 */
	public static void setCustomToast(String message, Context ctx, int gravity, int textSize, int duration) {
		View layout = LayoutInflater.from(ctx).inflate(R.layout.custom_toast, null);
		TextView text = (TextView) layout.findViewById(R.id.text_toast);
		text.setText(message);
		text.setTextSize(textSize);
		// The toast is built on the application context, so it does not depend on the calling
		// screen staying alive.
		final Toast toast = new Toast(ctx.getApplicationContext());
		toast.setGravity(gravity, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
		// A positive duration re-shows the toast every 400 ms and cancels it at the end, so 5000
		// gives about twelve re-shows and a cancel at five seconds. Zero or less leaves one
		// LENGTH_LONG toast. CountDownTimer needs a calling thread with a Looper.
		if (duration > 0) {
			new CountDownTimer(duration, 400) {
				@Override
				public void onTick(long millisUntilFinished) {
					toast.show();
				}

				@Override
				public void onFinish() {
					toast.cancel();
				}
			}.start();
		}
	}

	public static void setCustomToast(int messageId, Context ctx, int gravity, int textSize, int duration) {
		// Resolves the string resource, then behaves exactly as the text version.
		setCustomToast(ctx.getString(messageId), ctx, gravity, textSize, duration);
	}

	/**
	 * Closes the dialog after ms milliseconds, if it is still showing.
	 */
	public static void setProgressTiming(final Dialog dialog, int ms) {
		// The dismissal runs on the main thread after ms; a null dialog, or one already closed, is
		// left alone.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}, ms);
	}

	/*************************** Formatting, dates and distances ***************************/

	/**
	 * Two decimals with a point, "5" gives "5.00"; "0.00" for an empty or unreadable amount.
	 */
	public static String scaleDecimal(String amount) {
		try {
			// Locale.US keeps a point as the separator whatever the device language. "12.5" gives
			// "12.50" and " 7 " gives "7.00"; null throws on trim and, like "abc", gives "0.00".
			return String.format(Locale.US, "%.2f", Double.parseDouble(amount.trim()));
		} catch (Exception e) {
			return "0.00";
		}
	}

	public static String TwoDecimalPlaces(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	/**
	 * The whole minutes of a duration text: "21 mins" gives "21", "1 hour 5 mins" gives "65".
	 */
	public static String convertTimeInMinutes(String duration) {
		int minutes = 0;
		// Each number directly followed (spaces allowed) by a word starting with day, hour or min
		// counts, so plurals match too: "1 day 2 hours" gives 1440 + 120 = "1560". No match, null
		// or "" gives "0".
		Matcher m = Pattern.compile("(\\d+)\\s*(day|hour|min)").matcher(duration == null ? "" : duration);
		while (m.find()) {
			int value = Integer.parseInt(m.group(1));
			String unit = m.group(2);
			minutes += unit.equals("day") ? value * 1440 : unit.equals("hour") ? value * 60 : value;
		}
		return "" + minutes;
	}

	/**
	 * Metres to kilometres with two decimals.
	 */
	public static String convertToKm(String metres) {
		try {
			// "1534" gives "1.53"; null or non-numeric text gives "0.00".
			return TwoDecimalPlaces(Double.parseDouble(metres) / 1000.0);
		} catch (Exception e) {
			return "0.00";
		}
	}

	/**
	 * The great-circle distance, in miles, or in kilometres for unit "K" and nautical miles for "N".
	 */
	public static double distance(double lat1, double lon1, double lat2, double lon2, String unit) {
		double theta = lon1 - lon2;
		// The spherical law of cosines; the central angle in degrees, times 60 nautical miles per
		// degree, times 1.1515, gives statute miles.
		double dist = Math.sin(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(theta));
		// min(1.0, …) stops rounding from pushing the cosine above 1 for two identical points,
		// where acos would give NaN. Two points one degree of latitude apart give 1 × 60 × 1.1515
		// = 69.09 miles.
		dist = Math.toDegrees(Math.acos(Math.min(1.0, dist))) * 60 * 1.1515;
		// "K" turns those 69.09 miles into 111.19 km, and "N" into about 60.0 nautical miles. The
		// unit test is case-sensitive, and any other value, null included, leaves miles.
		if ("K".equals(unit)) {
			dist = dist * 1.609344;
		} else if ("N".equals(unit)) {
			dist = dist * 0.8684;
		}
		return dist;
	}

	/**
	 * The straight-line distance in metres.
	 */
	public static double calculateStraightLineDistanceManually(double lat1, double lng1, double lat2, double lng2) {
		float[] results = new float[1];
		// distanceBetween measures on the WGS84 ellipsoid and returns a float, widened here to
		// double.
		Location.distanceBetween(lat1, lng1, lat2, lng2, results);
		return results[0];
	}

	/**
	 * True when the pickup and the current position are all readable, non-zero coordinates.
	 */
	public static boolean checkPickupDropoffLatLng(String lat, String lng, double currentLat, double currentLng) {
		try {
			// Text "0" or "0.0" for either pickup coordinate, or a zero current coordinate, gives
			// false; null or non-numeric pickup text throws and also gives false.
			return Double.parseDouble(lat) != 0.0 && Double.parseDouble(lng) != 0.0 && currentLat != 0.0 && currentLng != 0.0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The address without its trailing ", State, Country".
	 */
	public static String clearStateAndCountryFromSTAAddress(String address) {
		if (address == null) {
			return "";
		}
		// "12 Main St, Springfield, IL, USA" splits into four parts and keeps the first two: "12
		// Main St, Springfield". Two parts or fewer return the whole text trimmed; split drops
		// trailing empty parts, so "A, B," counts as two and stays "A, B,".
		String[] parts = address.split(",");
		if (parts.length <= 2) {
			return address.trim();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length - 2; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(parts[i]);
		}
		return sb.toString().trim();
	}

	public static String initCaps(String text) {
		if (text == null || text.length() == 0) {
			return "";
		}
		// Only the first character is raised and the rest lowered: "hELLO wORLD" gives "Hello
		// world".
		return text.substring(0, 1).toUpperCase(Locale.US) + text.substring(1).toLowerCase(Locale.US);
	}

	public static String initlower(String text) {
		return text == null ? "" : text.toLowerCase(Locale.US);
	}

	/**
	 * The card's brand from its first two digits.
	 */
	public static String CardType(String firstTwoDigits) {
		if (firstTwoDigits == null || firstTwoDigits.length() == 0) {
			return "";
		}
		// A single leading 4 is enough for Visa.
		if (firstTwoDigits.startsWith("4")) {
			return "Visa";
		}
		// This compares text order, not number order. "52" is Master Card and "56" is Other; a
		// lone "5" sorts below "51" and is Other, while a longer "519" falls between "51" and "55"
		// and counts.
		if (firstTwoDigits.compareTo("51") >= 0 && firstTwoDigits.compareTo("55") <= 0) {
			return "Master Card";
		}
		if (firstTwoDigits.equals("34") || firstTwoDigits.equals("37")) {
			return "American Express";
		}
		// American Express and Discover need an exact two-character match, so "601" is Other.
		if (firstTwoDigits.equals("60") || firstTwoDigits.equals("65")) {
			return "Discover";
		}
		return "Other";
	}

	private static String format(String pattern, Date date) {
		// A new SimpleDateFormat is made on each call because one instance must not be shared
		// between threads. Locale.US fixes English month names and AM/PM, and the device time zone
		// applies.
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	public static String currentTime() {
		// A 12-hour clock with AM/PM, such as 09:05 PM.
		return format("hh:mm a", new Date());
	}

	public static String currentDateAsString() {
		return format("MM/dd/yyyy", new Date());
	}

	public static String currentDateTime() {
		// The 24-hour stamp that appendToFile puts on every log line.
		return format("MM/dd/yyyy HH:mm:ss", new Date());
	}

	public static String currentDateTimeForNewTrip() {
		return format("yyyy-MM-dd HH:mm:ss", new Date());
	}

	public static String getDateFormat() {
		return format("MMM dd, yyyy", new Date());
	}

	/**
	 * A card's expiry "MMYY" as "MM/YY" for the receipt.
	 */
	public static String currentDate(String cardExpDate) {
		if (cardExpDate == null || cardExpDate.length() < 4) {
			// null, or text shorter than four characters, comes back unchanged. Only the first
			// four characters are used, so "0927" and "092799" both give "09/27".
			return cardExpDate;
		}
		return cardExpDate.substring(0, 2) + "/" + cardExpDate.substring(2, 4);
	}

	public static String LocalTimeToUTCDate() {
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		// The UTC time with no zone suffix: with the device at UTC+2 and a local time of 14:00,
		// the time part reads T12:00:00.
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		return utc.format(new Date());
	}

	/**
	 * Works out the review order from the sub amount ("$x"), the card settings and the tip: tax and discount are the
	 * set percentages of the sub amount while switched on, the technology fee is the amount of the fee range the sub
	 * amount falls in (else the flat "per($N)" fee), and the total without tip is sub amount + tax - discount. The rows
	 * are the sub total, the tip, the tax and the total with tip (row 3).
	 */
	public static void upDateRecord(TaxiTrackerProfile profile, Context ctx) {
		TransactionSetting setting = profile.getTransactionSetting();
		double sub = parseAmount(profile.getSubAmount());
		// With TaxStatus on and Tax "10%", the filter leaves "10", so a sub amount of 20 gives a
		// tax of 2.00; a 5% discount gives 1.00, withoutTip becomes 21.00, and a "$3" tip makes
		// the total row 24.00. A switched-off status gives 0 whatever the text holds, and text
		// such as "1.2.3" counts as 0.
		double tax = setting.TaxStatus ? sub * parseAmount(setting.Tax.replaceAll("[^0-9.]", "")) / 100 : 0;
		double discount = setting.DiscountStatus ? sub * parseAmount(setting.Discount.replaceAll("[^0-9.]", "")) / 100 : 0;
		double fee = parseAmount(setting.ConvenceFeePer == null ? "" : setting.ConvenceFeePer.replaceAll("[^0-9.]", ""));
		if (setting.ConvenceFee != null) {
			// Range bounds are inclusive and the loop has no break, so the last matching range
			// wins: with a sub amount of 20 and ranges 0–20 and 20–50, the 20–50 amount is used.
			// The fee is stored but added to neither total.
			for (CreditCardSettings_ConvenceFee_Details range : setting.ConvenceFee) {
				if (sub >= parseAmount(range.getConvence_from()) && sub <= parseAmount(range.getConvence_to())) {
					fee = parseAmount(range.getAmount());
				}
			}
		}
		// withoutTip is rounded to two decimals before the tip is added, and read back from the
		// US-formatted text, which always uses a point.
		double withoutTip = Double.parseDouble(TwoDecimalPlaces(sub + tax - discount));
		double tip = parseAmount(profile.getTipAmount());
		profile.setTaxAmount(TwoDecimalPlaces(tax));
		profile.setConvienceFee(TwoDecimalPlaces(fee));
		profile.setTotalWithouTipAmount(TwoDecimalPlaces(withoutTip));
		// The rows are built fresh each time and replace the profile's list.
		List<ReviewOrderData> rows = new ArrayList<ReviewOrderData>();
		rows.add(new ReviewOrderData(ctx.getString(R.string.sub_total), "$" + TwoDecimalPlaces(sub)));
		rows.add(new ReviewOrderData(ctx.getString(R.string.tip), "$" + TwoDecimalPlaces(tip)));
		rows.add(new ReviewOrderData(ctx.getString(R.string.tax), "$" + TwoDecimalPlaces(tax)));
		rows.add(new ReviewOrderData(ctx.getString(R.string.total), "$" + TwoDecimalPlaces(withoutTip + tip)));
		profile.setmReviewOrderData(rows);
	}

	private static double parseAmount(String amount) {
		// Strips "$", treats null as "" and goes through scaleDecimal, so unreadable text counts
		// as 0. Every value, percentages included, is rounded to two decimals first, so a tax rate
		// of 8.875 becomes 8.88 before it is applied.
		return Double.parseDouble(scaleDecimal(amount == null ? "" : amount.replace("$", "")));
	}
}
