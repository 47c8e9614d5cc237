package sdei.Taxi.Tracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;

import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.AlarmManagerBroadcastReceiver;

/**
 * The application class named in the manifest; Android creates it before any screen or service. It keeps what the
 * screens and services share: the alarm receiver, the location manager, and the profile loaded from the saved
 * preferences.
 */
public class TaxiTrackerApplication extends Application {

	public static AlarmManagerBroadcastReceiver alarm;
	public static LocationManager mLocationManager;
	public static SharedPreferences sharedPref;
	public static Activity Payment_Method, Payment_Process, Voucher_Payment, UpdatedPushNotification;

	@Override
	public void onCreate() {
		super.onCreate();
		alarm = new AlarmManagerBroadcastReceiver();
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		TaxiTrackerProfile profile = TaxiTrackerProfile.getInstance();
		profile.setContext(getApplicationContext());
		profile.setSettings(Util.loadUniquePreference(this));
		profile.setDriverSettings(Util.loadPreference(this));
		profile.setAdditionalSetting(Util.loadAdditionalPreference(this));
		profile.setCreditCardCredential(Util.loadcreditCardPreference(this));
		profile.setTransactionSetting(Util.loadTransactionHistoryPreference(this));
	}
}
