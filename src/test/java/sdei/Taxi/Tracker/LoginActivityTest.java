/*
 * Drives LoginActivity under Robolectric against the BackOffice server that AppHost.start brings
 * up. Each test types a unique ID, clicks login, then polls with AppHost.waitFor for the started
 * trip sheet, an alert, broadcast counts, alarms or what the office stored. launch builds a fresh
 * activity before each test, and the HomeActivityTest helpers count broadcasts, open dialogs and
 * read started intents. Tests that stop the office or release another version restore it in
 * finally, so later tests see a running server at version "1.0".
 */
package sdei.Taxi.Tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import sdei.Taxi.Tracker.Home.FareCalculatorActivity;
import sdei.Taxi.Tracker.service.sync.map.model.CompleteTripIds;
import sdei.Taxi.Tracker.stub.BackOffice;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.SuperDialog;

/**
 * The login from the launcher against the back-office stand-in, and what the login screen keeps doing under the trip
 * sheet: the completed trips, the position reports and the app-version check.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * The server from AppHost.start; tests stop and restart it and change its released version.
	 */
	private BackOffice office;
	private LoginActivity activity;

	@Before
	public void launch() throws Exception {
		office = AppHost.start();
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The condition never holds, so this waits out AppHost.waitFor's whole time, letting the
		// requests the activity starts during setup settle before a test acts.
		AppHost.waitFor(() -> false);
	}

	/**
	 * The text is passed as typed, so a blank ID like "  " reaches the activity's own empty check.
	 */
	private void login(String uniqueId) {
		((EditText) activity.findViewById(R.id.login_edit_txt)).setText(uniqueId);
		activity.findViewById(R.id.login_btn).performClick();
	}

	private boolean alertSays(int message) {
		// A null dialog, as before any alert, yields false instead of throwing, so this can be
		// polled repeatedly.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing()
				&& activity.getString(message).equals(shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void knownDeviceLandsOnTheTripSheet() throws Exception {
		login("TAXI01");
		assertTrue(AppHost.waitFor(() -> {
			// peekNextStartedActivity leaves the intent queued, so each poll sees it again until
			// FareCalculatorActivity appears.
			Intent next = shadowOf(activity).peekNextStartedActivity();
			return next != null && next.getComponent() != null
					&& next.getComponent().getClassName().equals(FareCalculatorActivity.class.getName());
		}));
		assertEquals("Yes", Util.getLoginStatus(activity));
		assertTrue(AppHost.waitFor(() -> {
			// The login also fetches completed trips; this waits until the profile singleton lists
			// trip id "1001" from the office's data.
			for (CompleteTripIds trip : TaxiTrackerProfile.getInstance().getTrip_completeids()) {
				if (trip.getid().equals("1001")) {
					return true;
				}
			}
			return false;
		}));
	}

	@Test
	public void unknownDeviceIsRefused() throws Exception {
		login("NOSUCH");
		assertTrue(AppHost.waitFor(() -> alertSays(R.string.please_check_your_unique_id)));
	}

	@Test
	public void deviceTheBackOfficeBarsIsRefused() throws Exception {
		login("TAXI03");
		assertTrue(AppHost.waitFor(() -> alertSays(R.string.you_have_no_permission_to_login)));
	}

	@Test
	public void deviceWhoseCarIsInactiveIsRefused() throws Exception {
		login("TAXI13");
		assertTrue(AppHost.waitFor(() -> alertSays(R.string.vehicle_is_not_active)));
		// A refusal for an inactive car also disables the ID field and starts no activity.
		assertFalse(activity.findViewById(R.id.login_edit_txt).isEnabled());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void emptyIdAsksForOne() {
		login("  ");
		// No wait is needed: the blank-ID alert shows on the click itself, before any request.
		assertTrue(alertSays(R.string.please_enter_a_unique_id));
	}

	@Test
	public void unreachableBackOfficeShowsTheNetworkError() throws Exception {
		// With the office stopped, every request of the login fails with a network error.
		office.stop();
		try {
			login("TAXI01");
			// both requests of the login (completed trips, login) fail
			assertTrue(AppHost.waitFor(() -> HomeActivityTest.sent("sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR") == 2));
			assertTrue(alertSays(R.string.couldn_t_connect_to_the_server_please_check_your_network_settings));
		} finally {
			// Restarted in finally so the next tests reach the server.
			office.start();
		}
	}

	private String reportedLat() {
		// Returns "" until TAXI01 has reported, so the waitFor predicate can compare without a
		// null check.
		return office.deviceState("TAXI01").has("lat") ? office.deviceState("TAXI01").get("lat").getAsString() : "";
	}

	@Test
	public void positionIsReportedAtLoginAndThenByTheAlarm() throws Exception {
		TrackingTest.moveTo(43.1501, -77.6001);
		login("TAXI01");
		// the login's position report came back, which sets the heartbeat
		assertTrue(AppHost.waitFor(() -> reportedLat().equals("43.1501")
				&& HomeActivityTest.sent("sdei.Taxi.Tracker.service.WS_TAXITRACKER_SUCESS") == 1));
		TrackingTest.moveTo(43.1702, -77.6102);
		// the heartbeat the position report set comes due
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// Fires only the alarm with request code 11, which triggers the second report at the new
		// position 43.1702.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getRequestCode() == 11) {
				alarms.fireAlarm(alarm);
			}
		}
		// Two success broadcasts: one from the login, one from the fired alarm.
		assertTrue(AppHost.waitFor(() -> HomeActivityTest.sent("sdei.Taxi.Tracker.service.WS_TAXITRACKER_SUCESS") == 2));
		assertEquals("43.1702", reportedLat());
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		TrackingTest.moveTo(43.1501, -77.6001);
		login("TAXI01");
		// The login stores the download URL in the unique preference; the test waits for it before
		// making 1.1 available.
		assertTrue(AppHost.waitFor(() -> Util.loadUniquePreference(activity).appVersion.endsWith("/download/TaxiTracker.apk")));
		office.release("1.1");
		try {
			// A restarted login screen checks the version again and now finds 1.1, so it opens the
			// SuperDialog prompt.
			LoginActivity restarted = Robolectric.buildActivity(LoginActivity.class).setup().get();
			SuperDialog prompt = HomeActivityTest.open(restarted, SuperDialog.class);
			assertEquals(prompt.getString(R.string.upgrade_newversion), HomeActivityTest.text(prompt, R.id.MessageText));
			assertEquals("1.1", installedAfterYes(prompt));
		} finally {
			office.release("1.0");
		}
	}

	/** Answers Yes to the upgrade prompt; the version of the APK that the install is started with. */
	private static String installedAfterYes(SuperDialog prompt) throws Exception {
		prompt.findViewById(R.id.YesBtn).performClick();
		assertTrue(prompt.isFinishing());
		// The install is an ACTION_VIEW intent typed as an APK; its data path is the downloaded
		// file.
		Intent install = HomeActivityTest.started(prompt, i -> Intent.ACTION_VIEW.equals(i.getAction()));
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Reads the first token of the APK's "version" entry, so the test checks the file actually
		// downloaded, not only the intent.
		try (ZipFile apk = new ZipFile(install.getData().getPath())) {
			return new java.util.Scanner(apk.getInputStream(apk.getEntry("version")), "UTF-8").next();
		}
	}

	@Test
	public void freshInstallDownloadsTheNewerVersionBeforeAnyLogin() throws Exception {
		office.release("1.1");
		try {
			// No login precedes this, so the version check runs on a fresh install.
			LoginActivity restarted = Robolectric.buildActivity(LoginActivity.class).setup().get();
			assertEquals("1.1", installedAfterYes(HomeActivityTest.open(restarted, SuperDialog.class)));
		} finally {
			office.release("1.0");
		}
	}

	@Test
	public void declinedUpgradeLeavesTheLoginAndIsNotOfferedAgain() throws Exception {
		office.release("1.1");
		try {
			LoginActivity restarted = Robolectric.buildActivity(LoginActivity.class).setup().get();
			SuperDialog prompt = HomeActivityTest.open(restarted, SuperDialog.class);
			prompt.findViewById(R.id.NoBtn).performClick();
			assertTrue(prompt.isFinishing());
			// nothing is installed, and the login screen opened again offers nothing and logs in
			final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
			// assertFalse over the whole wait: no prompt or other activity starts this time.
			assertFalse(AppHost.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null));
			((EditText) again.findViewById(R.id.login_edit_txt)).setText("TAXI01");
			again.findViewById(R.id.login_btn).performClick();
			// After login the first started intent targets FareCalculatorActivity.
			assertEquals(FareCalculatorActivity.class.getName(),
					HomeActivityTest.target(again, HomeActivityTest.started(again, i -> true)));
		} finally {
			office.release("1.0");
		}
	}
}
