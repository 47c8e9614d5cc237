/*
 * Drives one whole trip on TAXI08 against the shared stub back office. The trip is dispatched and
 * accepted from the trip list, then moved through Arrived, Pick up and Drop off, with the back
 * office's status polled after each step. Between pickup and drop-off, simulated GPS fixes follow
 * ROUTE, and the main looper is advanced so the recording service accepts each fix. The distance
 * the back office stores must equal the summed legs of ROUTE, worked out here with the same
 * Location.distanceBetween. It must also differ from the straight pickup-to-drop-off line, so a
 * direct-distance result cannot pass.
 */
package sdei.Taxi.Tracker.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Locale;

import sdei.Taxi.Tracker.AppHost;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.stub.BackOffice;
import sdei.Taxi.Tracker.util.Util;

/**
 * The breadcrumb trail ("BT" drop-off distance method of the dispatcher): the positions the car passes between
 * pickup and drop-off, whose legs make the trip's distance.
 */
@RunWith(RobolectricTestRunner.class)
public class BreadcrumbTest {

	/**
	 * The first point is the pickup and the last the drop-off; the three between are the fixes fed
	 * during the ride. The route bends, so its summed legs differ from the straight line at two
	 * decimals.
	 */
	private static final double[][] ROUTE = { { 43.1552, -77.6012 }, { 43.1480, -77.6300 }, { 43.1350, -77.6450 },
			{ 43.1300, -77.6650 }, { 43.1189, -77.6724 } };

	/**
	 * Adds up distanceBetween over each consecutive pair and returns kilometres; fewer than two
	 * points give 0, and two points give the straight distance.
	 */
	private static double legs(double[][] points) {
		double metres = 0;
		// distanceBetween writes its result into element 0 of this array, which is reused for
		// every leg.
		float[] leg = new float[1];
		for (int i = 1; i < points.length; i++) {
			Location.distanceBetween(points[i - 1][0], points[i - 1][1], points[i][0], points[i][1], leg);
			metres += leg[0];
		}
		return metres / 1000;
	}

	@Test
	public void dropOffDistanceIsTheSumOfTheBreadcrumbLegs() throws Exception {
		BackOffice office = BackOffice.startShared();
		String id = office.dispatch("TAXI08", "pickup_address", "5 Elm St", "dropoff_address", "Airport Terminal");
		Activity sheet = AppHost.loginAs("TAXI08");
		View list = sheet.findViewById(R.id.wallpaper_list);
		AppHost.waitFor(() -> Screens.containing(list, R.id.trip_address, "5 Elm St") != null);
		Screens.containing(list, R.id.trip_address, "5 Elm St").performClick();
		AppHost.waitFor(() -> Screens.shown(list, R.id.trip_accept, null) != null);
		Screens.shown(list, R.id.trip_accept, null).performClick();
		// Status "1" is the accepted trip; "5" after Arrived, "4" after Pick up and "3" after Drop
		// off follow below.
		assertTrue(AppHost.waitFor(() -> office.trip(id).get("status").getAsString().equals("1")));

		at(ROUTE[0][0], ROUTE[0][1]);
		button(list, "Arrived").performClick();
		assertTrue(AppHost.waitFor(() -> office.trip(id).get("status").getAsString().equals("5")));
		button(list, "Pick up").performClick();
		assertTrue(AppHost.waitFor(() -> office.trip(id).get("status").getAsString().equals("4")));
		// Services the pickup requested run only once AppHost starts them; without this no fix
		// would be recorded.
		AppHost.startRequestedServices();

		// the pickup is the first breadcrumb; the service records each place the car passes
		for (int i = 1; i < ROUTE.length - 1; i++) {
			// The expected count is copied for the lambda: the pickup plus i fixes, so i=1 expects
			// 2 points and i=3 expects 4.
			int points = i + 1;
			// fixes come at most every 3 s
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			at(ROUTE[i][0], ROUTE[i][1]);
			assertTrue(AppHost.waitFor(() -> Util.getBreadcrumbObj(RuntimeEnvironment.getApplication()).locationLIst.size() == points));
		}
		// the dispatcher allows drop-off a minute after pickup
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		// The drop-off fix is sent without waiting for it to become a breadcrumb; the drop-off
		// itself completes the trail.
		at(ROUTE[ROUTE.length - 1][0], ROUTE[ROUTE.length - 1][1]);
		button(list, "Drop off").performClick();
		assertTrue(AppHost.waitFor(() -> office.trip(id).get("status").getAsString().equals("3")));
		// Locale.US fixes the decimal point, so these strings compare with the one the back office
		// stores.
		String straight = String.format(Locale.US, "%.2f", legs(new double[][] { ROUTE[0], ROUTE[ROUTE.length - 1] }));
		String trail = String.format(Locale.US, "%.2f", legs(ROUTE));
		// If the two were equal, the last assertion could not tell the breadcrumb method from a
		// straight-line distance.
		assertNotEquals(straight, trail);
		assertEquals(trail, office.trip(id).get("distance").getAsString());
	}

	/** A GPS fix where the car now is, stamped with the device's clock so fixes seconds apart are all delivered. */
	private static void at(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// The shadow location manager hands the fix to the app's registered location listeners.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
	}

	private static View button(View list, String label) throws Exception {
		// The action button is the view with id trip_time showing the label, in the header of the
		// row for this trip's address; it is waited for, then looked up again because the lambda
		// cannot return it.
		AppHost.waitFor(() -> Screens.shown(Screens.header(Screens.containing(list, R.id.trip_address, "5 Elm St")), R.id.trip_time, label) != null);
		return Screens.shown(Screens.header(Screens.containing(list, R.id.trip_address, "5 Elm St")), R.id.trip_time, label);
	}
}
