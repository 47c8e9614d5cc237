/*
 * Runs periodic background jobs from repeating alarms. setMultipletimeTimer registers a broadcast
 * to this receiver, with a job name in the MULTIPLE_ALARM extra and a request code. onReceive
 * reads the name back and runs one job while it holds a partial wake lock: calling
 * Const.auto_connectPTT for a logged-in driver, starting the vendor location task, appending a
 * location fix to the breadcrumb list or to the stored location list, or, by default, reloading
 * settings and broadcasting an update. The static cancel methods stop alarms by request code (11
 * and 22 to 25), so only alarms registered with those codes can be cancelled here.
 */
package sdei.Taxi.Tracker.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

import sdei.Taxi.Tracker.Geofence.SimpleGeofenceStore;
import sdei.Taxi.Tracker.LocationIntentService;
import sdei.Taxi.Tracker.PTT.server.ServerCommRunnable;
import sdei.Taxi.Tracker.TaxiTrackerApplication;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.service.sync.map.model.KarhooVendorModel;
import sdei.Taxi.Tracker.service.sync.map.model.LocationInfoObj;
import sdei.Taxi.Tracker.service.sync.ws.KarhooLocationTask;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class AlarmManagerBroadcastReceiver extends WakefulBroadcastReceiver {
    /**
     * Extra key whose value names the job; that value, not the key text, chooses the branch in
     * onReceive.
     */
    public static final String MULTIPLE_ALARM = "radio_setting";
    /**
     * Stored as false in each alarm intent set by setMultipletimeTimer; onReceive does not read
     * it.
     */
    public static final String ONE_TIME = "onetime";
    /**
     * setMultipletimeTimer compares job names exactly when it picks the first delay, while
     * onReceive compares them case-insensitively against literal text.
     */
    public static final String BREADCRUMB_ALARM = "Breadcrumb";
    public static final String KARHOO_LOCATION_ALARM = "KarhooLocation";
    /**
     * Held in a field, so it refers to the lock taken by the latest onReceive call; the finally
     * block there releases it.
     */
    @SuppressLint("Wakelock")
    private PowerManager.WakeLock wl;

    @SuppressLint("Wakelock")
    public void onReceive(Context context, Intent intent) {
        try {
            TaxiTrackerProfile mProfile = TaxiTrackerProfile.getInstance();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the chosen job works, and is
            // released in the finally block even if a branch throws.
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
            wl.acquire();
            Bundle extras = intent.getExtras();
            // getString with a default of "" lets a missing extra fall through to the final else
            // branch, and so does an intent with no extras at all.
            if (extras != null && extras.getString(MULTIPLE_ALARM, "").equalsIgnoreCase("CheckRadioConnection")) {
                Log.e("Alarm", "######5 minutes Alarm runs#####");

                SimpleGeofenceStore geofencePref = new SimpleGeofenceStore(context);
                // The job only runs while the geofence store reports a logged-in driver; the
                // socket check below only logs the socket state and does not gate the call.
                if (geofencePref.getIsDriverInLogin()) {
                    if (ServerCommRunnable.socket != null) {
                        Log.e("Socket", "ServerCommRunnable.socket.isConnected()" + ServerCommRunnable.socket.isConnected());
                    }
                    Const.auto_connectPTT(context);
                }
            } else if (extras != null && extras.getString(MULTIPLE_ALARM, "").equalsIgnoreCase("KarhooLocation")) {
                Log.e("Alarm", "######5 seconds Alarm runs#####");
                // A null or empty vendor URL skips the task, so no location task runs until a URL
                // is stored.
                KarhooVendorModel karhooVendorModel = Util.getVendorDetail(context);
                String KARHOO_URL = karhooVendorModel.url;
                if (KARHOO_URL != null && !KARHOO_URL.equals("")) {
                    KarhooLocationTask karhooLocationTask = new KarhooLocationTask(context);
                    karhooLocationTask.execute();
                }
            } else if (extras != null && extras.getString(MULTIPLE_ALARM, "").equalsIgnoreCase("Breadcrumb")) {
                Log.e("Alarm", "######1 seconds Alarm runs#####");
                // Uses the profile's stored context, not the receiver's context, for the check,
                // the location lookup and the storage.
                if (Util.isBreadcrumbPickupStart(mProfile.getContext())) {
                    LocationManager mLocationManager = (LocationManager) mProfile.getContext().getSystemService(
                            Context.LOCATION_SERVICE);
                    // latlng[0] is used as latitude and latlng[1] as longitude; a null result adds
                    // nothing on this tick.
                    double[] latlng = Util.setup(mLocationManager, mProfile.getContext());
                    if (latlng != null) {
                        // The whole list is loaded, one fix is appended and the list is saved
                        // back, so each tick grows the stored breadcrumb by one entry.
                        ArrayList<LocationInfoObj> locationList = Util.getBreadcrumbObj(mProfile.getContext()).locationLIst;

                        LocationInfoObj locationInfoObj = new LocationInfoObj();
                        locationInfoObj.lat = latlng[0];
                        locationInfoObj.lng = latlng[1];
                        locationInfoObj.dateTime = Util.currentDateTimeForNewTrip();
                        locationList.add(locationInfoObj);
                        Util.saveBreadcrumb(mProfile.getContext(), locationList);
                    }

                }
            } else if (extras != null && extras.getString(MULTIPLE_ALARM, "").equalsIgnoreCase("Location")) {
                Log.e("Alarm", "######2 minutes Alarm runs#####");
                ArrayList<LocationInfoObj> locationList = Util.getLocationList(context);
                // A list of 20 or fewer gets a new fix, and reaching 20 or more starts
                // LocationIntentService. For example, 19 saved fixes become 20 and the service
                // starts; 20 become 21 and it starts again; a list already at 21 is cleared
                // instead of appended.
                if (locationList.size() <= 20) {
                    double[] latlng = Util.setup(TaxiTrackerApplication.mLocationManager, context);
                    LocationInfoObj locationInfoObj = new LocationInfoObj();
                    locationInfoObj.lat = latlng[0];
                    locationInfoObj.lng = latlng[1];
                    locationInfoObj.dateTime = Util.currentDateTimeForNewTrip();
                    locationList.add(locationInfoObj);
                    Util.saveLocationList(context, locationList);
                    if (locationList.size() >= 20) {
                        context.startService(new Intent(context.getApplicationContext(), LocationIntentService.class));
                    }
                } else {
                    Util.clearLocationList(context);
                }
            } else {
                Log.e("Alarm", "######1 minute Alarm runs#####");
                // Only when the profile has no context yet, the receiver's context is stored and
                // SyncService is started; later ticks skip this step.
                if (mProfile.getContext() == null) {
                    mProfile.setContext(context);
                    context.startService(new Intent(context, SyncService.class));
                }
                Setting mSettings = Util.loadUniquePreference(mProfile.getContext());
                mProfile.setSettings(mSettings);

                // An empty uniqueId suppresses the broadcast; a null one throws here and is caught
                // below.
                if (!mProfile.getSettings().uniqueId.equalsIgnoreCase("")) {
                    Intent resp_intent = new Intent();
                    resp_intent.putExtra("response", true);
                    resp_intent.setAction("sdei.Taxi.Tracker.service.WS_TAXITRACKER_UPDATE_SUCESS");
                    context.sendBroadcast(resp_intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after every branch, including one that threw, so the lock taken in this call is
            // released once.
            if (wl != null)
                wl.release();
        }
    }

    /**
     * Cancels request codes 11 and 22 to 25. Matching a PendingIntent ignores extras, so this bare
     * intent matches alarms set with any job name, provided the request code and receiver class
     * agree.
     */
    public static void CancelAlarm(Context context) {
        try {
            Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
            PendingIntent sender11 = PendingIntent.getBroadcast(context, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent sender22 = PendingIntent.getBroadcast(context, 22, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent sender23 = PendingIntent.getBroadcast(context, 23, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent sender24 = PendingIntent.getBroadcast(context, 24, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent sender25 = PendingIntent.getBroadcast(context, 25, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(sender11);
            alarmManager.cancel(sender22);
            alarmManager.cancel(sender23);
            alarmManager.cancel(sender24);
            alarmManager.cancel(sender25);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops only the alarm registered with request code 24 and leaves the others running.
     */
    public static void cancelBreadcrumbTimer(Context context) {
        try {
            Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
            PendingIntent sender24 = PendingIntent.getBroadcast(context, 24, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(sender24);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops only the alarm registered with request code 25.
     */
    public static void cancelKarhooTimer(Context context) {
        try {
            Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
            PendingIntent sender25 = PendingIntent.getBroadcast(context, 25, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(sender25);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pendingIntentValue is the request code that the cancel methods match on. Registering again
     * with the same code replaces the earlier alarm, and FLAG_UPDATE_CURRENT replaces its extras.
     * timeInterval is the repeat period in milliseconds and is passed straight to AlarmManager.
     */
    public void setMultipletimeTimer(Context context, int session_ttl, int pendingIntentValue, int timeInterval, String forRadioSettings) {
        Util.loadUniquePreference(context);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context.getApplicationContext(),
                AlarmManagerBroadcastReceiver.class);
        intent.putExtra(ONE_TIME, Boolean.FALSE);
        // This job name is what onReceive uses later to pick the branch.
        intent.putExtra(MULTIPLE_ALARM, forRadioSettings);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(), pendingIntentValue, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The first trigger is now plus a delay picked by exact match: 5 s for the vendor
        // location, breadcrumb and Location jobs, 7 s for CheckRadioConnection and 10 s for
        // anything else. For example, with timeInterval 60000, a Location alarm first fires about
        // 5 s from now and then about once a minute.
        if (forRadioSettings.equals(KARHOO_LOCATION_ALARM)) {
            calendar.add(Calendar.SECOND, 5);
        } else if (forRadioSettings.equals(BREADCRUMB_ALARM)) {
            calendar.add(Calendar.SECOND, 5);
        } else if (forRadioSettings.equals("Location")) {
            calendar.add(Calendar.SECOND, 5);
        } else if (forRadioSettings.equals("CheckRadioConnection")) {
            calendar.add(Calendar.SECOND, 7);
        } else {
            calendar.add(Calendar.SECOND, 10);
        }

        // From Lollipop on, repeats are inexact and the system may shift them to batch wakeups; on
        // older versions they repeat at the given interval. RTC_WAKEUP wakes the device when an
        // alarm is due.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), timeInterval, pendingIntent);
        } else {
            am.setRepeating(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), timeInterval, pendingIntent);
        }
    }

    /**
     * Sends the update broadcast through the profile's stored context under its own partial wake
     * lock. If that context is null the send throws, the inner finally still releases the lock,
     * and the outer catch prints the error.
     */
    public class AlarmManagerPinPasswordBroadcastReceiver extends BroadcastReceiver {
        public static final String ONE_TIME = "onetime";

        @SuppressLint("Wakelock")
        public void onReceive(Context context, Intent intent) {
            try {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wl = pm.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
                wl.acquire();
                try {
                    Intent resp_intent = new Intent();
                    resp_intent.putExtra("response", true);
                    resp_intent.setAction("sdei.Taxi.Tracker.service.WS_TAXITRACKER_UPDATE_SUCESS");
                    TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
                } finally {
                    wl.release();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
