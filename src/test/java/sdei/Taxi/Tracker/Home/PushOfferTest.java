package sdei.Taxi.Tracker.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import sdei.Taxi.Tracker.AppHost;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.stub.BackOffice;

/**
 * Trip offers: the trip sheet's "available fares" asks the back office for the trips offered to the car, works out
 * each one's ETA from the car's place with Google's distance matrix, and opens the offer screen
 * (UpdatedPushNotificationActivity) with those near enough, where the driver takes, drops or refuses them.
 */
@RunWith(RobolectricTestRunner.class)
public class PushOfferTest {

	private final Instrumentation android = new Instrumentation();
	private BackOffice office;
	private Activity sheet;
	private ListView offers;

	@Before
	public void login() throws Exception {
		office = BackOffice.startShared();
	}

	/** The car waits at 1 Main St; the driver asks for the fares on offer and gets the offer screen. */
	private Activity openOffers() throws Exception {
		Screens.carAt(43.1571, -77.6081);
		sheet.findViewById(R.id.nfc_addition_fees_menu).performClick();
		assertTrue(Screens.await(() -> shadowOf(sheet).peekNextStartedActivity() != null));
		android.callActivityOnPause(sheet);
		Activity screen = AppHost.follow(sheet);
		offers = (ListView) screen.findViewById(R.id.list_multipletrips);
		return screen;
	}

	/** The offer screen closes and the trip sheet is back, with the trip on it. */
	private void close(Activity screen, String pickup) throws Exception {
		screen.findViewById(R.id.cancel_btn).performClick();
		assertTrue(screen.isFinishing());
		android.callActivityOnPause(screen);
		android.callActivityOnResume(sheet);
		View list = sheet.findViewById(R.id.wallpaper_list);
		assertTrue(AppHost.waitFor(() -> Screens.containing(list, R.id.trip_address, pickup) != null));
	}

	/** The shown row of the offer with that pickup, or null. */
	private View offer(String pickup) {
		for (int i = 0; i < offers.getChildCount(); i++) {
			View row = offers.getChildAt(i);
			if (row.isShown() && ((TextView) row.findViewById(R.id.forgotpassword_title)).getText().toString().contains(pickup)) {
				return row;
			}
		}
		return null;
	}

	private void tap(View row) {
		int position = offers.getPositionForView(row);
		offers.performItemClick(row, position, offers.getItemIdAtPosition(position));
	}

	private boolean status(String id, String status) throws Exception {
		return Screens.await(() -> office.trip(id).get("status").getAsString().equals(status));
	}

	@Test
	public void nearOfferShowsItsEtaAndIsRefusedGivenBackThenTaken() throws Exception {
		String near = office.dispatch("TAXI05", "pickup_address", "300 Lake Ave", "pickup_lat", "43.1683", "pickup_long",
				"-77.6247", "dropoff_address", "Airport Terminal");
		office.dispatch("TAXI05", "pickup_address", "Eastview Mall", "pickup_lat", "43.0307", "pickup_long", "-77.4434");
		sheet = AppHost.loginAs("TAXI05");

		// 2.4 km on the road, 4 minutes; the mall is 42 minutes away, over the dispatcher's 30
		Activity screen = openOffers();
		assertEquals("4m", ((TextView) offer("300 Lake Ave").findViewById(R.id.eta_time)).getText().toString());
		assertNull(offer("Eastview Mall"));
		close(screen, "300 Lake Ave");
		assertEquals("0", office.trip(near).get("status").getAsString());

		// taken, and tapped again before the answer is shown: given back
		screen = openOffers();
		View row = offer("300 Lake Ave");
		tap(row);
		// the service sends the accept a second later; the driver taps again before its answer is shown
		for (int i = 0; i < 100 && !office.trip(near).get("status").getAsString().equals("1"); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		tap(row);
		assertTrue(status(near, "0"));
		close(screen, "300 Lake Ave");

		screen = openOffers();
		tap(offer("300 Lake Ave"));
		assertTrue(status(near, "1"));
		assertEquals("4", office.trip(near).get("ETATime").getAsString());
		close(screen, "300 Lake Ave");
		View list = sheet.findViewById(R.id.wallpaper_list);
		assertTrue(AppHost.waitFor(() -> Screens.shown(Screens.header(Screens.containing(list, R.id.trip_address,
				"300 Lake Ave")), R.id.trip_time, "Arrived") != null));
	}
}
