package sdei.Taxi.Tracker.Home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import sdei.Taxi.Tracker.AppHost;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.stub.BackOffice;

/**
 * A trip the back office dispatched from a pickup the car reaches at 5 Elm St to the airport, driven on the trip sheet from offer to drop-off, as
 * TripSheetTest does it.
 */
public final class DropOff {

	private DropOff() {
	}

	/** Logs the device in, drives the trip to drop-off and returns {trip sheet, payment screen it opened}. */
	public static Activity[] drive(BackOffice office, String device, String tripId, String pickup) throws Exception {
		Activity sheet = AppHost.loginAs(device);
		View list = sheet.findViewById(R.id.wallpaper_list);
		AppHost.waitFor(() -> Screens.containing(list, R.id.trip_address, pickup) != null);
		Screens.containing(list, R.id.trip_address, pickup).performClick();
		AppHost.waitFor(() -> Screens.shown(list, R.id.trip_accept, null) != null);
		Screens.shown(list, R.id.trip_accept, null).performClick();
		AppHost.waitFor(() -> office.trip(tripId).get("status").getAsString().equals("1"));
		Screens.carAt(43.1552, -77.6012);
		for (String label : new String[] {"Arrived", "Pick up", "Drop off"}) {
			AppHost.waitFor(() -> button(list, pickup, label) != null);
			if (label.equals("Drop off")) {
				// the dispatcher lets a trip be dropped off a minute after pick-up
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
				Screens.carAt(43.1189, -77.6724);
			}
			button(list, pickup, label).performClick();
		}
		AppHost.waitFor(() -> office.trip(tripId).get("status").getAsString().equals("3"));
		AppHost.waitFor(() -> shadowOf(sheet).peekNextStartedActivity() != null);
		return new Activity[] {sheet, AppHost.follow(sheet)};
	}

	/** True while the trip sheet lists a trip from this pickup. */
	public static boolean listed(Activity sheet, String pickup) {
		return Screens.containing(sheet.findViewById(R.id.wallpaper_list), R.id.trip_address, pickup) != null;
	}

	private static View button(View list, String pickup, String label) {
		TextView row = Screens.containing(list, R.id.trip_address, pickup);
		return row == null ? null : Screens.shown(Screens.header(row), R.id.trip_time, label);
	}
}
