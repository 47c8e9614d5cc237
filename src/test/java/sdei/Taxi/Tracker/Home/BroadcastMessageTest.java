/*
 * From TAXI02's trip sheet, the test goes back to Home and opens the broadcast screen. Sending
 * with no text shows the please-enter alert, and a typed message is stored by the shared stub back
 * office with the device id. A second message with a backslash must be stored exactly as typed.
 * Messages are found by their position after a count taken first, so earlier messages on the
 * shared back office do not matter.
 */
package sdei.Taxi.Tracker.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import sdei.Taxi.Tracker.AppHost;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.stub.BackOffice;

/**
 * A message the driver broadcasts to the back office from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastMessageTest {

	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null unless an alert is showing; string.equals(null) is then false, so waitFor
		// keeps polling.
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void messageReachesTheBackOfficeAndAnEmptyOneIsRefused() throws Exception {
		BackOffice office = BackOffice.startShared();
		Activity sheet = AppHost.loginAs("TAXI02");
		// Back from the trip sheet opens Home, which AppHost.follow then takes up.
		sheet.onBackPressed();
		Activity home = AppHost.follow(sheet);
		home.findViewById(R.id.home_message_broadcast).performClick();
		Activity screen = AppHost.follow(home);

		screen.findViewById(R.id.YesBtn).performClick();
		assertEquals(screen.getString(R.string.please_enter_message), alert());
		// Once dismissed, alert() returns null until the next alert, so the success check cannot
		// match a leftover dialog.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// Index before is where this test's first message lands; 3 stored earlier means it is read
		// at index 3.
		int before = office.stored("messages").size();
		((EditText) screen.findViewById(R.id.send_message)).setText("Stuck on Lake Ave, 10 minutes late");
		screen.findViewById(R.id.YesBtn).performClick();
		assertTrue(AppHost.waitFor(() -> screen.getString(R.string.message_sent_successfully).equals(alert())));
		assertEquals(before + 1, office.stored("messages").size());
		assertEquals("TAXI02", office.stored("messages").get(before).get("device_id").getAsString());
		assertEquals("Stuck on Lake Ave, 10 minutes late", office.stored("messages").get(before).get("message").getAsString());

		// a backslash arrives as typed, not read as an escape
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		((EditText) screen.findViewById(R.id.send_message)).setText("At Lake Ave\\north gate, 5 min");
		screen.findViewById(R.id.YesBtn).performClick();
		// Waits on the stored count instead of the alert, which would show the same success text
		// again.
		assertTrue(AppHost.waitFor(() -> office.stored("messages").size() == before + 2));
		assertEquals("At Lake Ave\\north gate, 5 min", office.stored("messages").get(before + 1).get("message").getAsString());
	}
}
