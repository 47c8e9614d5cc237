package sdei.Taxi.Tracker.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import sdei.Taxi.Tracker.AppHost;
import sdei.Taxi.Tracker.Home.Payment.PayScreens;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.stub.BackOffice;
import sdei.Taxi.Tracker.util.Const;

/**
 * Trip offers: the trip sheet's "available fares" asks the back office for the trips offered to the car, works out
 * each one's ETA from the car's place with Google's distance matrix, and opens the offer screen
 * (UpdatedPushNotificationActivity) with those near enough, where the driver takes, drops or refuses them.
 */
@RunWith(RobolectricTestRunner.class)
// TAXI15's tests leave their offers open: the straight-line one runs first (its far offer is hidden by road after it),
// the one that accepts all (the driver then busy, offered nothing) last
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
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

	/** The shown row of the offer with that pickup, scrolling the list down to it, or null. */
	private View offer(String pickup) {
		for (int p = 0; p < offers.getCount(); p++) {
			for (int i = 0; i < offers.getChildCount(); i++) {
				View row = offers.getChildAt(i);
				if (row.isShown() && ((TextView) row.findViewById(R.id.forgotpassword_title)).getText().toString().contains(pickup)) {
					return row;
				}
			}
			offers.setSelection(p + 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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

	/** Lets the service send the tapped offer's accept, until the back office has the trip taken. */
	private void untilSent(String id) throws Exception {
		for (int i = 0; i < 100 && !office.trip(id).get("status").getAsString().equals("1"); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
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
		untilSent(near);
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

	/** The row of the offer with that pickup, shown or not (a taken offer's row is hidden but keeps its place). */
	private View row(String pickup) {
		for (int i = 0; i < offers.getChildCount(); i++) {
			View row = offers.getChildAt(i);
			if (((TextView) row.findViewById(R.id.forgotpassword_title)).getText().toString().contains(pickup)) {
				return row;
			}
		}
		return null;
	}

	/** The text of the app's latest toast (its own toast layout). */
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_toast)).getText().toString();
	}

	/** The driver drags a finger across the row, left to right, over most of the list's width. */
	private void swipe(Activity screen, View row) {
		int[] at = new int[2];
		row.getLocationOnScreen(at);
		float x = at[0] + 10, y = at[1] + row.getHeight() / 2f, step = offers.getWidth() * 0.08f;
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(down, down + 20 * i, action, x + step * i, y, 0);
			screen.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void swipedAwayTakenOfferIsGivenBack() throws Exception {
		String lake = office.dispatch("TAXI15", "pickup_address", "300 Lake Ave", "pickup_lat", "43.1683", "pickup_long",
				"-77.6247");
		office.dispatch("TAXI15", "pickup_address", "Station Plaza", "pickup_lat", "43.1602", "pickup_long", "-77.6059");
		sheet = AppHost.loginAs("TAXI15");
		Activity screen = openOffers();
		tap(offer("300 Lake Ave"));
		// taken: its row is hidden once the answer is in
		assertTrue(status(lake, "1"));
		assertTrue(AppHost.waitFor(() -> offer("300 Lake Ave") == null && row("300 Lake Ave") != null));

		swipe(screen, row("300 Lake Ave"));
		assertTrue(status(lake, "0"));
		assertTrue(AppHost.waitFor(() -> row("300 Lake Ave") == null));
		assertTrue(offer("Station Plaza") != null);
		assertTrue(!screen.isFinishing());
	}

	@Test
	public void takenFarOfferIsWithdrawnAfterEightAndAHalfSeconds() throws Exception {
		// 4 minutes away, over the 3 this order may be awarded at
		String far = office.dispatch("TAXI15", "pickup_address", "310 Lake Ave", "pickup_lat", "43.1683", "pickup_long",
				"-77.6247", "max_award_threshold", "3");
		sheet = AppHost.loginAs("TAXI15");
		Activity screen = openOffers();
		tap(offer("310 Lake Ave"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
		assertTrue(row("310 Lake Ave") != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(screen.isFinishing() || row("310 Lake Ave") == null);
		assertEquals(sheet.getString(R.string.sorry_this_order_has_been_assigned_to_a_closer_vehicle_), toast());
		// never asked for
		assertEquals("0", office.trip(far).get("status").getAsString());
		assertTrue(!office.trip(far).has("ETATime"));
	}

	@Test
	public void byStraightLineAwardOffersAreTimedByTheDispatchersRanges() throws Exception {
		// 42 minutes by road, over the dispatcher's 30; 19 km straight, 1 minute by the dispatcher's ranges
		office.dispatch("TAXI15", "pickup_address", "Eastview Mall", "pickup_lat", "43.0307", "pickup_long", "-77.4434");
		office.configure("login", "award_orders_to_vehicles", "1");
		try {
			sheet = AppHost.loginAs("TAXI15");
		} finally {
			office.configure("login", "award_orders_to_vehicles", "2");
		}
		openOffers();
		assertEquals("1m", ((TextView) offer("Eastview Mall").findViewById(R.id.eta_time)).getText().toString());
	}

	@Test
	public void theRowButtonAcceptsEveryOfferInOneCall() throws Exception {
		String lake = office.dispatch("TAXI15", "pickup_address", "330 Lake Ave", "pickup_lat", "43.1683", "pickup_long",
				"-77.6247");
		String elm = office.dispatch("TAXI15", "pickup_address", "5 Elm St", "pickup_lat", "43.1552", "pickup_long", "-77.6012");
		String mall = office.dispatch("TAXI15", "pickup_address", "Eastview Mall", "pickup_lat", "43.0307", "pickup_long",
				"-77.4434");
		sheet = AppHost.loginAs("TAXI15");
		Activity screen = openOffers();
		// one taken on its own first, below 5 Elm St (1 minute away)
		tap(offer("330 Lake Ave"));
		assertTrue(status(lake, "1"));
		assertTrue(AppHost.waitFor(() -> offer("330 Lake Ave") == null));
		offer("5 Elm St").findViewById(R.id.btn_acceptall).performClick();
		assertTrue(status(elm, "1"));
		// in one call, not one by one (which sends each one's ETA)
		assertTrue(!office.trip(elm).has("ETATime"));
		// the offer not shown is not taken
		assertEquals("0", office.trip(mall).get("status").getAsString());
		assertTrue(AppHost.waitFor(screen::isFinishing));
		assertEquals(sheet.getString(R.string.sucessfully_updated), toast());
		// the one taken first was not sent again, nor copied to the accepted trips twice
		int listed = 0;
		for (PushAddressDetails trip : TaxiTrackerProfile.getInstance().getPushAddressDetails()) {
			listed += trip.getId().equals(lake) && "1".equals(trip.getStatus()) ? 1 : 0;
		}
		assertEquals(1, listed);
	}

	/** An accept of the trip that reached the back office before the driver's tap (the driver's earlier call). */
	private static void acceptedBeforeTheTap(String deviceId, String tripId) throws Exception {
		HttpURLConnection call = (HttpURLConnection) new URL(Const.WS_URLS.WS_SERVICE_UPDATE_TRIP_STATUS_URL).openConnection();
		call.setDoOutput(true);
		call.getOutputStream().write(("{\"device_id\":\"" + deviceId + "\",\"trip_id\":\"" + tripId + "\",\"status\":\"1\"}")
				.getBytes("UTF-8"));
		call.getInputStream().close();
	}

	@Test
	public void offersAcceptedBeforeTheTapAreDroppedAndFreeTheirSlots() throws Exception {
		String[] gone = new String[3];
		for (int i = 0; i < 3; i++) {
			gone[i] = office.dispatch("TAXI18", "pickup_address", (401 + i) + " Lake Ave", "pickup_lat", "43.1683",
					"pickup_long", "-77.6247");
		}
		String free = office.dispatch("TAXI18", "pickup_address", "404 Lake Ave", "pickup_lat", "43.1683", "pickup_long",
				"-77.6247");
		sheet = AppHost.loginAs("TAXI18");
		openOffers();
		for (int i = 0; i < 3; i++) {
			acceptedBeforeTheTap("TAXI18", gone[i]);
			String pickup = (401 + i) + " Lake Ave";
			tap(offer(pickup));
			assertTrue(AppHost.waitFor(() -> row(pickup) == null));
			assertEquals(sheet.getString(R.string.trip_no_longer_available), toast());
		}
		// three answered accepts: none is outstanding, so a fourth goes out
		tap(offer("404 Lake Ave"));
		assertTrue(status(free, "1"));
	}

	@Test
	public void offerGivenBackBeforeItsAcceptIsAnsweredLeavesTheOtherOfferUntaken() throws Exception {
		String other = office.dispatch("TAXI21", "pickup_address", "420 Lake Ave", "pickup_lat", "43.1683", "pickup_long",
				"-77.6247");
		String given = office.dispatch("TAXI21", "pickup_address", "421 Lake Ave", "pickup_lat", "43.1683", "pickup_long",
				"-77.6247");
		sheet = AppHost.loginAs("TAXI21");
		openOffers();
		View row = offer("421 Lake Ave");
		tap(row);
		untilSent(given);
		// given back at once: the accept's answer is read after the offer has left the list
		tap(row);
		Thread.sleep(500);
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertEquals("0", office.trip(given).get("status").getAsString());
		assertTrue(!office.trip(other).has("timer_started"));
		assertTrue(offer("420 Lake Ave") != null);
	}

	@Test
	public void farOffersTappedFreeTheirSlotsAtOnce() throws Exception {
		for (int i = 0; i < 4; i++) {
			office.dispatch("TAXI19", "pickup_address", (411 + i) + " Lake Ave", "pickup_lat", "43.1683", "pickup_long",
					"-77.6247", "max_award_threshold", "3");
		}
		sheet = AppHost.loginAs("TAXI19");
		openOffers();
		// no request goes out for any of them, so the fourth tap is not refused as a fourth outstanding accept
		for (int i = 0; i < 4; i++) {
			tap(offer((411 + i) + " Lake Ave"));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(PayScreens.toasted(sheet.getString(R.string.multiple_trips_accepted_message)));
	}

	@Test
	public void pushedOfferWithoutAnEtaIsTaken() throws Exception {
		sheet = AppHost.loginAs("TAXI20");
		String canal = office.dispatch("TAXI20", "pickup_address", "5 Canal St", "pickup_lat", "43.15", "pickup_long", "-77.60");
		office.publish("lakeside_1", office.trip(canal).toString());
		assertTrue(Screens.await(() -> {
			Intent next = shadowOf(sheet).peekNextStartedActivity();
			if (next != null && !next.getComponent().getClassName().equals(UpdatedPushNotificationActivity.class.getName())) {
				shadowOf(sheet).getNextStartedActivity();
			}
			return next != null && next.getComponent().getClassName().equals(UpdatedPushNotificationActivity.class.getName());
		}));
		Activity screen = AppHost.follow(sheet);
		offers = (ListView) screen.findViewById(R.id.list_multipletrips);
		assertTrue(AppHost.waitFor(() -> offer("5 Canal St") != null));
		tap(offer("5 Canal St"));
		assertTrue(status(canal, "1"));
	}
}
