/*
 * Checks under Robolectric that LocationHelper reports the last known fix when started, then
 * passes on fixes from either provider at most once per 3000 ms, and none after onStop. The test
 * class is itself the helper's listener: the Location overloads record into connected and fixes,
 * which the single test asserts on, while the Bundle and LatLng overloads do nothing.
 */
package sdei.Taxi.Tracker.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest implements LocationHelper.OnLocationReceived {

	private Location connected;
	private final List<Location> fixes = new ArrayList<Location>();

	private static Location fix(String provider, double lat) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(76.8);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

	@Test
	public void deliversFixesNoFasterThanFastestInterval() {
		Context ctx = RuntimeEnvironment.getApplication();
		ShadowLocationManager slm = shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE));
		// This is simulated before onStart, so it is the last known GPS fix. The assertion below
		// expects onStart itself to report it, since no looper idle runs in between.
		slm.simulateLocation(fix(LocationManager.GPS_PROVIDER, 30.1));
		LocationHelper helper = new LocationHelper(ctx, 3000, 3000);
		helper.setLocationReceivedLister(this);
		helper.onStart();
		assertEquals(30.1, connected.getLatitude(), 0);

		slm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// 30.2 and 30.3 arrive at the same clock reading, so only the first may pass. After the
		// 3000 ms advance, 30.4 must pass even though it comes from the network provider, which
		// was enabled after start.
		slm.simulateLocation(fix(LocationManager.GPS_PROVIDER, 30.2));
		slm.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 30.3));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowSystemClock.advanceBy(Duration.ofMillis(3000));
		slm.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 30.4));
		shadowOf(Looper.getMainLooper()).idle();
		helper.onStop();
		// This fix is sent after onStop, so the final count of 2 also shows that stopping ends
		// delivery.
		slm.simulateLocation(fix(LocationManager.GPS_PROVIDER, 30.5));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, fixes.size());
		assertEquals(30.2, fixes.get(0).getLatitude(), 0);
		assertEquals(30.4, fixes.get(1).getLatitude(), 0);
	}

	@Override
	public void onConntected(Location location) {
		connected = location;
	}

	@Override
	public void onConntected(Bundle bundle) {
	}

	@Override
	public void onLocationReceived(Location location) {
		fixes.add(location);
	}

	@Override
	public void onLocationReceived(LatLng latlong) {
	}
}
