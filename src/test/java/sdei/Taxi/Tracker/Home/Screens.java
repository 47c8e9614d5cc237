package sdei.Taxi.Tracker.Home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import sdei.Taxi.Tracker.R;

/**
 * Finds what the driver sees on the app's screens, and puts the car somewhere, as its GPS would.
 */
final class Screens {

	private Screens() {
	}

	/** The first shown view with the id (and, when text is given, showing that text) under root, or null. */
	static View shown(View root, int id, String text) {
		if (!root.isShown()) {
			return null;
		}
		if (root.getId() == id && (text == null || root instanceof TextView && text.equals(((TextView) root).getText().toString()))) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = shown(g.getChildAt(i), id, text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The shown view with the id whose text contains the given text, or null. */
	static TextView containing(View root, int id, String text) {
		if (!root.isShown()) {
			return null;
		}
		if (root.getId() == id && root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView v = containing(g.getChildAt(i), id, text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The row header (R.id.top) the view is part of. */
	static View header(View v) {
		while (v.getId() != R.id.top) {
			v = (View) v.getParent();
		}
		return v;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Runs the main looper in step with real time until the condition holds or 20 seconds have passed, for work the
	 * app paces with real sleeps on its background threads.
	 */
	static boolean await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	/** The GPS reports the car at the given point. */
	static void carAt(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}
}
