package sdei.Taxi.Tracker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import sdei.Taxi.Tracker.stub.BackOffice;
import sdei.Taxi.Tracker.util.Util;

/**
 * A trip booked through the vendor's account: once the driver has it accepted on the trip sheet, the app asks the back
 * office for the vendor's feed and posts its position there until the trip ends.
 */
@RunWith(RobolectricTestRunner.class)
public class KarhooTest {

	@Test
	public void acceptedVendorTripFeedsTheVendorThePosition() throws Exception {
		BackOffice office = BackOffice.startShared();
		office.configure(null, "vendor_url", System.getProperty("taxitracker.server") + "vendor/positions");
		String trip = office.dispatch("TAXI01", "account_no", "karhoo", "status", "1", "pickup_address", "Airport Terminal");
		try {
			TrackingTest.moveTo(43.1566, -77.6088);
			AppHost.loginAs("TAXI01");
			assertTrue(AppHost.waitFor(() -> {
				AppHost.startRequestedServices();
				TrackingTest.moveTo(43.1301, -77.6502);
				List<JsonObject> fed = office.stored("vendor");
				JsonObject last = fed.isEmpty() ? null : fed.get(fed.size() - 1);
				return last != null && last.get("trip_id").getAsString().equals(trip)
						&& last.get("latitude").getAsString().equals("43.1301")
						&& last.get("longitude").getAsString().equals("-77.6502");
			}));
		} finally {
			office.cancel(trip);
			office.configure(null, "vendor_url", "");
		}
		// the dispatcher's cancel ends the feed
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(AppHost.waitFor(() -> !Util.isKarhooServiceRunning(app)));
		assertTrue(TextUtils.isEmpty(Util.getVendorDetail(app).url));
	}

	@Test
	public void vendorTripWithoutAFeedSetsTheFiveSecondVendorAlarm() throws Exception {
		// the dispatcher has no vendor feed: the back office answers the vendor detail with status "0"
		BackOffice office = BackOffice.startShared();
		String trip = office.dispatch("TAXI01", "account_no", "karhoo", "status", "1", "pickup_address", "Airport Terminal");
		try {
			AppHost.loginAs("TAXI01");
			ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
			assertTrue(AppHost.waitFor(() -> {
				AppHost.startRequestedServices();
				for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
					if (shadowOf(alarm.operation).getRequestCode() == 25)
						return alarm.interval == 5000 && "KarhooLocation".equals(
								shadowOf(alarm.operation).getSavedIntent().getStringExtra("radio_setting"));
				return false;
			}));
			// when it falls due there is no vendor address to post to
			assertTrue(AppHost.fireAlarm("KarhooLocation"));
			AppHost.waitFor(() -> false);
			assertTrue(office.stored("vendor").stream().noneMatch(p -> p.get("trip_id").getAsString().equals(trip)));
		} finally {
			office.cancel(trip);
		}
	}
}
