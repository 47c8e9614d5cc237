/*
 * Logs in as TAXI02, then has the shared BackOffice publish on the driver's channel. A trip offer
 * must open UpdatedPushNotificationActivity and add the trip to the profile's push list. A message
 * of type Dispatcher must open PushNotificationActivity and show its text. The helper opened skips
 * any started screen of another class until one of the wanted class heads the queue.
 */
package sdei.Taxi.Tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdei.Taxi.Tracker.Home.PushNotificationActivity;
import sdei.Taxi.Tracker.Home.UpdatedPushNotificationActivity;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.stub.BackOffice;

/**
 * Messages the back office publishes on the driver's push channel, received by PubNubService from the login on.
 */
@RunWith(RobolectricTestRunner.class)
public class PubNubTest {

	/**
	 * Scans the profile's push trips for one whose id equals tripId.
	 */
	private static boolean listed(String tripId) {
		for (PushAddressDetails trip : TaxiTrackerProfile.getInstance().getPushAddressDetails()) {
			if (trip.getId().equals(tripId)) {
				return true;
			}
		}
		return false;
	}

	/** The next screen the app starts of this class, skipping others. */
	private static Activity opened(Activity from, Class<?> screen) throws Exception {
		AppHost.waitFor(() -> {
			Intent next = shadowOf(from).peekNextStartedActivity();
			// Pops the head intent when it starts another class, so the next poll sees the
			// following one.
			if (next != null && !next.getComponent().getClassName().equals(screen.getName())) {
				shadowOf(from).getNextStartedActivity();
			}
			// Holds only when the head of the queue starts the wanted screen. That intent is left
			// queued for AppHost.follow.
			return next != null && next.getComponent().getClassName().equals(screen.getName());
		});
		return AppHost.follow(from);
	}

	@Test
	public void messagesRefreshTheTripSheetAndOpenTheirScreens() throws Exception {
		Activity sheet = AppHost.loginAs("TAXI02");
		BackOffice office = BackOffice.startShared();
		String channel = "lakeside_1";

		// dispatch returns the trip id that listed later looks for. The arguments after the car
		// are key/value pairs for the trip.
		String offer = office.dispatch("TAXI02", "pickup_address", "5 Canal St", "pickup_lat", "43.15", "pickup_long", "-77.60");
		office.publish(channel, office.trip(offer).toString());
		Activity offers = opened(sheet, UpdatedPushNotificationActivity.class);
		assertTrue(offers instanceof UpdatedPushNotificationActivity);
		// The trip list is filled asynchronously, so the check polls.
		assertTrue(AppHost.waitFor(() -> listed(offer)));

		office.publish(channel, "{\"message_type\":\"Dispatcher\",\"message_for_device\":\"Call the base\"}");
		Activity message = opened(sheet, PushNotificationActivity.class);
		// The message text lands in the view named forgotpassword_title.
		assertEquals("Call the base", ((TextView) message.findViewById(R.id.forgotpassword_title)).getText().toString());
	}
}
