/*
 * Tests Home and the screens reached from it after a login, and holds the helpers the trip sheet
 * tests reuse. menu taps an item of a screen's quick menu by its position. started drains the
 * activities a screen started until one matches, and open then builds that activity from the same
 * intent. target names what an intent opens, whether explicit or resolved, and sent counts the
 * app's broadcasts of an action, which tests poll to know that a back office request is done.
 * Started activities are consumed as they are read, so a test that checks the next start drains
 * the earlier ones first.
 */
package sdei.Taxi.Tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sdei.Taxi.Tracker.Home.BroadCastMessage;
import sdei.Taxi.Tracker.Home.CreditCardActivity;
import sdei.Taxi.Tracker.Home.DriverProfile;
import sdei.Taxi.Tracker.Home.FareCalculatorActivity;
import sdei.Taxi.Tracker.Home.FareHistory;
import sdei.Taxi.Tracker.Home.HomeActivity;
import sdei.Taxi.Tracker.Home.SettingActivity;
import sdei.Taxi.Tracker.Home.TripAddressActivity;
import sdei.Taxi.Tracker.Home.WayRadioActivity;
import sdei.Taxi.Tracker.PTT.RadioVolumeSettings;
import sdei.Taxi.Tracker.stub.BackOffice;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.AlarmManagerBroadcastReceiver;

/**
 * Home, opened from the trip sheet's menu after a login: its quick menu and its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/** Logs TAXI01 in and opens Home from the trip sheet's menu. */
	static HomeActivity home() throws Exception {
		// Item 1 of the trip sheet's menu starts Home.
		Activity sheet = AppHost.loginAs("TAXI01");
		menu(sheet, 1);
		return open(sheet, HomeActivity.class);
	}

	/** Opens the screen's quick menu and taps its item at pos. */
	public static void menu(Activity screen, int pos) {
		screen.findViewById(R.id.nfc_transaction_menu).performClick();
		// The popup is the most recently shown one, read just after the tap opens it; pos counts
		// its children from 0.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) popup.getContentView()).getChildAt(pos).performClick();
	}

	/** Waits until the app starts an activity the test wants (passing over others it started) and returns its intent. */
	public static Intent started(final Activity from, final Predicate<Intent> wanted) throws Exception {
		// A one-slot array because the lambda cannot assign a local; it carries the matching
		// intent out of the wait.
		final Intent[] found = new Intent[1];
		assertTrue(AppHost.waitFor(() -> {
			// Each intent read is consumed, so starts that don't match are dropped; if nothing
			// matches before the wait gives up, the assertion fails.
			while ((found[0] = shadowOf(from).getNextStartedActivity()) != null) {
				if (wanted.test(found[0])) {
					return true;
				}
			}
			return false;
		}));
		return found[0];
	}

	/** Waits until the app starts an activity of the class and opens it, as Android would. */
	public static <T extends Activity> T open(final Activity from, final Class<T> cls) throws Exception {
		Intent intent = started(from, i -> cls.getName().equals(target(from, i)));
		// The built activity is taken through its start-up lifecycle to a resumed, visible screen;
		// from only served to find the intent.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The class of the activity an intent opens, or its data when no activity of the app takes it. */
	public static String target(Context ctx, Intent intent) {
		if (intent.getComponent() != null) {
			return intent.getComponent().getClassName();
		}
		// An implicit intent is resolved through the package manager; when nothing takes it, its
		// data string is returned, as with the "google.navigation:q=" expected in
		// buttonsOpenTheirScreens.
		android.content.pm.ResolveInfo info = ctx.getPackageManager().resolveActivity(intent, 0);
		return info != null ? info.activityInfo.name : String.valueOf(intent.getData());
	}

	/** How many broadcasts of the action the app has sent (a reply's broadcast tells that its request is done). */
	public static int sent(String action) {
		int n = 0;
		// Every broadcast the application has sent during the test is counted, so a test expecting
		// 1 relies on no earlier broadcast of that action.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			n += action.equals(intent.getAction()) ? 1 : 0;
		}
		return n;
	}

	public static String text(Activity screen, int id) {
		return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void profileIsShownAndSavedBack() throws Exception {
		HomeActivity home = home();
		menu(home, 0);
		final DriverProfile profile = open(home, DriverProfile.class);
		assertEquals("Ann Moreau", text(profile, R.id.driver_profile_name));
		assertEquals("ann@lakeside.test", text(profile, R.id.driver_profile_email));
		assertTrue(((RadioButton) profile.findViewById(R.id.driver_profile_morning)).isChecked());
		// The image arrives later than the text fields, hence the wait.
		assertTrue(AppHost.waitFor(() -> ((ImageView) profile.findViewById(R.id.driver_profile_image)).getDrawable() != null));

		((EditText) profile.findViewById(R.id.driver_profile_email)).setText("ann.m@lakeside.test");
		((RadioButton) profile.findViewById(R.id.driver_profile_night)).performClick();
		profile.findViewById(R.id.driver_profile_save_btn).performClick();
		// Saving asks for confirmation; the positive button confirms, and the profile screen then
		// finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.waitFor(profile::isFinishing));

		menu(home, 0);
		// Reopened, the profile reads the saved email and the night shift back.
		DriverProfile again = open(home, DriverProfile.class);
		assertEquals("ann.m@lakeside.test", text(again, R.id.driver_profile_email));
		assertEquals("Ann Moreau", text(again, R.id.driver_profile_name).trim());
		assertTrue(((RadioButton) again.findViewById(R.id.driver_profile_night)).isChecked());
	}

	@Test
	public void creditCardLogsGoToTheBackOffice() throws Exception {
		BackOffice office = AppHost.start();
		HomeActivity home = home();
		// Counted first since the back office may already hold logs from earlier tests.
		final int before = office.stored("logs").size();
		menu(home, 3);
		assertTrue(AppHost.waitFor(() -> sent("sdei.Taxi.Tracker.service.sync.REPORT_LOGS") == 1));
		assertEquals(before + 1, office.stored("logs").size());
		List<JsonObject> logs = office.stored("logs");
		JsonObject log = logs.get(logs.size() - 1);
		assertEquals("TAXI01", log.get("device_id").getAsString());
		// The stored data is MIME Base64 of UTF-8 text, decoded before its prefix is checked.
		String data = new String(Base64.getMimeDecoder().decode(log.get("data").getAsString()), "UTF-8");
		assertTrue(data, data.startsWith("CREDIT CARD ERRROR LOGS >> "));
	}

	@Test
	public void radioSettingsOpen() throws Exception {
		HomeActivity home = home();
		menu(home, 4);
		open(home, RadioVolumeSettings.class);
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		final BackOffice office = AppHost.start();
		HomeActivity home = home();
		assertEquals("1", office.deviceState("TAXI01").get("is_login").getAsString());
		// Home's menu has logout at item 5, where the trip sheet's menu has it at 8.
		menu(home, 5);
		started(home, i -> LoginActivity.class.getName().equals(target(home, i)));
		assertEquals("no", Util.getLoginStatus(home));
		assertTrue(AppHost.waitFor(() -> sent("sdei.Taxi.Tracker.service.sync.WS_LOGOUT_SUCCESS") == 1));
		assertEquals("0", office.deviceState("TAXI01").get("is_login").getAsString());
	}

	/** Whether any of the app's timers (AlarmManagerBroadcastReceiver's alarms) is set. */
	private static boolean timersSet() {
		AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Only alarms whose PendingIntent's saved intent targets the receiver count; alarms
		// without an operation are passed over.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
			if (alarm.operation != null && AlarmManagerBroadcastReceiver.class.getName().equals(
					shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void shutdownLogsTheDeviceOut() throws Exception {
		final BackOffice office = AppHost.start();
		Activity sheet = AppHost.loginAs("TAXI11");
		menu(sheet, 1);
		open(sheet, HomeActivity.class);
		// The app's timers are set once Home is open; the shutdown broadcast must both log the
		// device out in the back office and cancel them.
		assertTrue(timersSet());
		assertEquals("1", office.deviceState("TAXI11").get("is_login").getAsString());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		assertTrue(AppHost.waitFor(() -> sent("sdei.Taxi.Tracker.service.sync.WS_LOGOUT_SUCCESS") == 1));
		assertEquals("0", office.deviceState("TAXI11").get("is_login").getAsString());
		assertFalse(timersSet());
	}

	@Test
	public void buttonsOpenTheirScreens() throws Exception {
		HomeActivity home = home();
		int[] buttons = {R.id.home_2_way_radio_button, R.id.home_credit_card, R.id.home_fare_calculator,
				R.id.home_message_broadcast, R.id.trip_address_credit_card, R.id.home_gps_navigation_button};
		String[] screens = {WayRadioActivity.class.getName(), CreditCardActivity.class.getName(),
				FareCalculatorActivity.class.getName(), BroadCastMessage.class.getName(),
				TripAddressActivity.class.getName(), "google.navigation:q="};
		for (int i = 0; i < buttons.length; i++) {
			// Earlier starts are drained, so the next started activity is the one this button
			// started.
			while (shadowOf(home).getNextStartedActivity() != null) {
			}
			home.findViewById(buttons[i]).performClick();
			// No activity takes the GPS button's intent, so its data, a navigation query with
			// nothing after it, stands for it.
			assertEquals(screens[i], target(home, shadowOf(home).getNextStartedActivity()));
		}
	}

	@Test
	public void wayRadioMenuOpensHomeProfileAndSettingsAndLogsOut() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.home_2_way_radio_button).performClick();
		WayRadioActivity radio = open(home, WayRadioActivity.class);
		String[] screens = {HomeActivity.class.getName(), DriverProfile.class.getName(), SettingActivity.class.getName()};
		for (int pos = 0; pos < screens.length; pos++) {
			// Items 0 to 2 of the radio screen's menu start Home, the profile and the settings;
			// the "Dismissed" toast shown along the way is checked afterwards.
			menu(radio, pos);
			assertEquals(screens[pos], target(radio, shadowOf(radio).getNextStartedActivity()));
		}
		assertTrue(ShadowToast.showedToast("Dismissed"));
		// the fourth item logs out
		menu(radio, 3);
		// Logout here is checked by the stored login status turning "no", not by a screen start.
		assertTrue(AppHost.waitFor(() -> Util.getLoginStatus(radio).equalsIgnoreCase("no")));
	}

	@Test
	public void historyTripAddressAndCardMenusOpenTheirScreens() throws Exception {
		Activity sheet = AppHost.loginAs("TAXI01");
		sheet.findViewById(R.id.fare_history_btn).performClick();
		Activity history = open(sheet, FareHistory.class);
		menu(sheet, 1);
		HomeActivity home = open(sheet, HomeActivity.class);
		home.findViewById(R.id.home_credit_card).performClick();
		Activity card = open(home, CreditCardActivity.class);
		home.findViewById(R.id.trip_address_credit_card).performClick();
		Activity trip = open(home, TripAddressActivity.class);
		String h = HomeActivity.class.getName(), p = DriverProfile.class.getName(), s = SettingActivity.class.getName();
		Activity[] screens = {history, trip, card};
		// Each screen's menu has its own items: the history screen's four end with the radio
		// settings, the trip address screen's start at the profile, and the card screen has three.
		String[][] items = {{h, p, s, RadioVolumeSettings.class.getName()}, {p, s}, {h, p, s}};
		for (int i = 0; i < screens.length; i++) {
			for (int pos = 0; pos < items[i].length; pos++) {
				final Activity screen = screens[i];
				final String wanted = items[i][pos];
				// started passes over other starts, so each item is matched by the screen it
				// should open.
				menu(screen, pos);
				assertEquals(wanted, target(screen, started(screen, in -> wanted.equals(target(screen, in)))));
			}
		}
		// The trip address screen's card setting button finishes that screen.
		trip.findViewById(R.id.creditcardsetting).performClick();
		assertTrue(trip.isFinishing());
	}
}
