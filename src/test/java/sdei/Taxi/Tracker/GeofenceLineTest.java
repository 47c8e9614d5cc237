package sdei.Taxi.Tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ThreadPoolExecutor;

import sdei.Taxi.Tracker.stub.BackOffice;

/**
 * The taxi line of the geofence the login selected (the back office's default line, "Airport"): entering it offers
 * "add me to line", leaving it takes the driver out, and a trip the dispatcher cancels puts him back at its head.
 * TAXI06 is a device no other test gives a trip, so it is free when it enters.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceLineTest {

	private static final double[] BASE = {43.1566, -77.6088};
	private static final double[] AIRPORT = {43.1189, -77.6724};

	private Activity sheet;

	/** What the trip sheet shows of the driver's place in the line ("" when it shows none). */
	private String line() {
		TextView text = (TextView) sheet.findViewById(R.id.line_no_text);
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
	}

	private boolean started(Class<?> screen) throws Exception {
		AppHost.startRequestedServices();
		Intent next = shadowOf(sheet).peekNextStartedActivity();
		return next != null && next.getComponent().getClassName().equals(screen.getName());
	}

	/** Lets the geofence transitions the last move caused run their service. */
	private void settle() throws Exception {
		AppHost.waitFor(() -> started(Void.class));
	}

	/** Waits for the trip sheet to show this place, as the heartbeat's reply brings it. */
	private boolean lineBecomes(String shown) throws Exception {
		return AppHost.waitFor(() -> AppHost.fireAlarm("") && line().equals(shown));
	}

	@Before
	public void login() throws Exception {
		TrackingTest.moveTo(BASE[0], BASE[1]);
		sheet = AppHost.loginAs("TAXI06");
		while (shadowOf(sheet).getNextStartedActivity() != null) {
			// screens the login opened
		}
	}

	@After
	public void finishTheLastHeartbeat() throws Exception {
		// a heartbeat still on its way would deliver its reply into the next test's start, before its app exists
		AppHost.waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
	}

	@Test
	public void enteringOffersTheLineAndLeavingTakesTheDriverOut() throws Exception {
		assertEquals("", line());
		TrackingTest.moveTo(AIRPORT[0], AIRPORT[1]);
		assertTrue(AppHost.waitFor(() -> started(GlobalDialogActivity.class)));
		AppHost.follow(sheet).findViewById(R.id.YesBtn).performClick();
		// he joins at the end: drivers of other tests may wait in the line before him
		assertTrue(AppHost.waitFor(() -> line().matches("Line [0-9]+")));

		TrackingTest.moveTo(BASE[0], BASE[1]);
		settle();
		assertTrue(lineBecomes(""));
	}

	@Test
	public void cancelledTripPutsTheDriverAtTheHeadOfTheLine() throws Exception {
		BackOffice office = BackOffice.startShared();
		office.cancel(office.dispatch("TAXI06", "pickup_address", "1 Main St"));
		assertTrue(lineBecomes("Line 1"));

		// in the line already, entering offers nothing; leaving takes him out
		TrackingTest.moveTo(AIRPORT[0], AIRPORT[1]);
		settle();
		TrackingTest.moveTo(BASE[0], BASE[1]);
		settle();
		assertTrue(lineBecomes(""));
		assertFalse(started(GlobalDialogActivity.class));
	}
}
