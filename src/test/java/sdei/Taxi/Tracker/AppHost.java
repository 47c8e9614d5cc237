package sdei.Taxi.Tracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import sdei.Taxi.Tracker.Home.FareCalculatorActivity;
import sdei.Taxi.Tracker.Home.UpdatedPushNotificationActivity;
import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.stub.BackOffice;
import sdei.Taxi.Tracker.stub.CardGateway;
import sdei.Taxi.Tracker.util.Const;

/**
 * Plays the part of Android that Robolectric leaves to the test: it starts the back-office stand-in, hands the app's
 * bindService its SyncService, creates the services the app starts, and runs the main looper while the app works.
 */
public final class AppHost {

	private AppHost() {
	}

	/** The services the app has started, by class, as Android keeps one instance of each running. */
	private static final Map<String, Service> running = new HashMap<String, Service>();

	/**
	 * Starts the back-office and card-gateway stand-ins (once per run) and binds SyncService for the app. The services
	 * an earlier test's app started are stopped and its profile is dropped, as its process ended.
	 */
	public static BackOffice start() throws Exception {
		for (Service service : running.values()) {
			service.onDestroy();
		}
		running.clear();
		// a new process: the app's shared flags and profile start afresh and the application fills the profile again
		for (Field field : Const.class.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
				field.set(null, field.getType() == boolean.class ? Boolean.FALSE
						: field.getType() == String.class ? "" : new ArrayList<Object>());
			}
		}
		FareCalculatorActivity.mIsGeofenceDialogShowOnce = false;
		FareCalculatorActivity.flag = 0;
		UpdatedPushNotificationActivity.mLoadDialog = null;
		TaxiTrackerProfile.mReviewOrderData.clear();
		Field instance = TaxiTrackerProfile.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// and the support library's LocalBroadcastManager, which kept the earlier screens' receivers
		Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
		broadcasts.setAccessible(true);
		broadcasts.set(null, null);
		RuntimeEnvironment.getApplication().onCreate();
		BackOffice office = BackOffice.startShared();
		CardGateway.startShared();
		Application app = RuntimeEnvironment.getApplication();
		SyncService service = Robolectric.buildService(SyncService.class).create().get();
		// one instance, whether bound or started
		running.put(SyncService.class.getName(), service);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SyncService.class),
				service.onBind(new Intent(app, SyncService.class)));
		return office;
	}

	/**
	 * Opens the activity that the given one last started, as Android would, and returns it (null when it started
	 * none).
	 */
	public static Activity follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		// a copy: the intent the caller started stays as it was, so that a result handed back still matches it
		intent = new Intent(intent);
		if (intent.getComponent() == null) {
			ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
			intent.setClassName(from, info.activityInfo.name);
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts the app at its launcher, logs in with the device id and returns the screen the login leads to, with the
	 * services that the login started running.
	 */
	public static Activity loginAs(String uniqueId) throws Exception {
		start();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor(() -> false);
		((EditText) login.findViewById(R.id.login_edit_txt)).setText(uniqueId);
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Activity next = follow(login);
		startRequestedServices();
		waitFor(() -> false);
		// the location tracking service starts last, after the login's alarms are set: the login's thread sets them a
		// second apart in real time, so the run waits for it
		for (int i = 0; i < 50; i++) {
			startRequestedServices();
			if (running.containsKey(LocationTrackingService.class.getName())) {
				break;
			}
			Thread.sleep(100);
		}
		return next;
	}

	/**
	 * Starts each service the app asked for since the last call, as Android would: a service not running yet is
	 * created first, a running one gets the new start command.
	 */
	public static void startRequestedServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			Service stopped = info == null ? null : running.remove(info.serviceInfo.name);
			if (stopped != null) {
				stopped.onDestroy();
			}
		}
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			if (info != null) {
				Service service = running.get(info.serviceInfo.name);
				if (service != null && shadowOf(service).isStoppedBySelf()) {
					service.onDestroy();
					service = null;
				}
				if (service == null) {
					@SuppressWarnings("unchecked")
					Class<? extends Service> cls = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
					service = Robolectric.buildService(cls, intent).create().get();
					running.put(info.serviceInfo.name, service);
				}
				service.onStartCommand(intent, 0, 1);
			}
		}
	}

	/**
	 * Fires the repeating alarm the app set with this tag (AlarmManagerBroadcastReceiver's "radio_setting" extra, ""
	 * for the heartbeat) as Android does when it falls due; false when no such alarm is set.
	 */
	public static boolean fireAlarm(String tag) {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (alarm.operation != null && tag.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("radio_setting"))) {
				alarms.fireAlarm(alarm);
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper, a second of app time a step, until the condition holds or 30 steps have passed. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
