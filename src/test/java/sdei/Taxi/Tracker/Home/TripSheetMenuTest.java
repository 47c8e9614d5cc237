/*
 * Drives the trip sheet's quick menu after logging TAXI11 in, picking items by their position in
 * the popup through HomeActivityTest's menu helper. The profile check builds the started screen
 * from its intent and reads the driver's name. The log check compares what the shared back office
 * stored with the device's log file. The logout check follows the start of the login screen and
 * the back office's login flag.
 */
package sdei.Taxi.Tracker.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sdei.Taxi.Tracker.HomeActivityTest.menu;
import static sdei.Taxi.Tracker.HomeActivityTest.open;
import static sdei.Taxi.Tracker.HomeActivityTest.sent;
import static sdei.Taxi.Tracker.HomeActivityTest.started;
import static sdei.Taxi.Tracker.HomeActivityTest.target;
import static sdei.Taxi.Tracker.HomeActivityTest.text;

import android.app.Activity;
import android.os.Environment;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdei.Taxi.Tracker.AppHost;
import sdei.Taxi.Tracker.LoginActivity;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.stub.BackOffice;
import sdei.Taxi.Tracker.util.Util;

/**
 * The trip sheet's quick menu (dispatcher 1 has geofencing on, so "Add to line" is item 4): the profile and settings
 * screens, the notification log sent to the back office, and the logout. TAXI11 is a device no other test uses.
 */
@RunWith(RobolectricTestRunner.class)
public class TripSheetMenuTest {

	@Test
	public void profileAndSettingsOpen() throws Exception {
		Activity sheet = AppHost.loginAs("TAXI11");
		// Item 2 starts the driver profile; open waits for that start and builds the screen from
		// its intent, and item 3 does the same for the settings screen.
		menu(sheet, 2);
		DriverProfile profile = open(sheet, DriverProfile.class);
		assertEquals("Mia Holt", text(profile, R.id.driver_profile_name).trim());
		menu(sheet, 3);
		open(sheet, SettingActivity.class);
	}

	@Test
	public void logGoesToTheBackOffice() throws Exception {
		BackOffice office = BackOffice.startShared();
		Activity sheet = AppHost.loginAs("TAXI11");
		// Counted first because the back office is shared between tests and may already hold logs,
		// so the check is for one more log, not an exact total.
		int before = office.stored("errorLogs").size();
		menu(sheet, 5);
		// Item 5 reports the notification log; waiting for the reply's broadcast means the stored
		// list is read only after the request is done.
		assertTrue(AppHost.waitFor(() -> sent("sdei.Taxi.Tracker.service.sync.REPORT_NOTIFICATION_LOGS") == 1));
		List<JsonObject> logs = office.stored("errorLogs");
		assertEquals(before + 1, logs.size());
		JsonObject log = logs.get(logs.size() - 1);
		assertEquals("TAXI11", log.get("device_id").getAsString());
		assertEquals("1", log.get("dispacher_id").getAsString());
		// The log's filedata must be this file on external storage read as UTF-8, or empty text
		// when the file does not exist.
		File file = new File(Environment.getExternalStorageDirectory(), sheet.getString(R.string.DriverNotificationLogs));
		assertEquals(file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "",
				log.get("filedata").getAsString());
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		BackOffice office = BackOffice.startShared();
		Activity sheet = AppHost.loginAs("TAXI11");
		assertEquals("1", office.deviceState("TAXI11").get("is_login").getAsString());
		// Item 8 logs out: the login screen is started, the sheet finishes, the login status
		// becomes "no" and the radio details are gone; the back office's flag is read only after
		// the logout reply's broadcast.
		menu(sheet, 8);
		started(sheet, i -> LoginActivity.class.getName().equals(target(sheet, i)));
		assertTrue(sheet.isFinishing());
		assertEquals("no", Util.getLoginStatus(sheet));
		assertNull(Util.loadRadioDetalsFromPreferences(sheet));
		assertTrue(AppHost.waitFor(() -> sent("sdei.Taxi.Tracker.service.sync.WS_LOGOUT_SUCCESS") == 1));
		assertEquals("0", office.deviceState("TAXI11").get("is_login").getAsString());
	}
}
