package sdei.Taxi.Tracker;

import static org.junit.Assert.assertTrue;
import static sdei.Taxi.Tracker.HomeActivityTest.menu;
import static sdei.Taxi.Tracker.HomeActivityTest.open;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdei.Taxi.Tracker.Geofence.SimpleGeofenceStore;
import sdei.Taxi.Tracker.util.Util;

/**
 * "Add me to line": a driver inside a line's geofence asks from the trip sheet's menu to join the line. TAXI09 is a
 * device no other test gives a trip or a place in a line, so it is free and out of lines when it asks.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalDialogActivityTest {

	@Test
	public void driverInsideTheAirportLineJoinsIt() throws Exception {
		TrackingTest.moveTo(43.1190, -77.6720);
		final Activity sheet = AppHost.loginAs("TAXI09");
		assertTrue(AppHost.waitFor(() -> {
			AppHost.startRequestedServices();
			return new SimpleGeofenceStore(sheet).getIsDriverInGeofenceArea();
		}));

		menu(sheet, 4);
		GlobalDialogActivity dialog = open(sheet, GlobalDialogActivity.class);
		dialog.findViewById(R.id.YesBtn).performClick();
		assertTrue(dialog.isFinishing());
		// he joins at the end: drivers of other tests may wait in the line before him
		assertTrue(AppHost.waitFor(() -> Util.loadUniquePreference(sheet).lineOrder.matches("[0-9]+")));
	}
}
