/*
 * Exercises DatabaseHelper's per-trip rows for trip 42. The trip is absent at first. An inserted
 * timing row then has its pickup times updated, and a no_show row is added through raw SQLite. A
 * single deleteTrips call then removes both rows.
 */
package sdei.Taxi.Tracker.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdei.Taxi.Tracker.service.sync.map.model.ArrivedPickupTimeModel;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	@Test
	public void tripTimerAndNoShowRows() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		assertFalse(db.isTripExist(42));
		// A missing trip yields an empty latitude string, not null.
		assertEquals("", db.getPickupLatLng(42).pickupLat);

		db.insertTripDetail(42, 1000, 5000);
		// The insert sets the arrival times and the update the pickup times. As read back, 1000
		// and 2000 are numbers while 5000 and 6000 come back as strings.
		db.updateTripDetail(42, 2000, 6000);
		ArrivedPickupTimeModel t = db.getTripDetail(42);
		assertEquals(1000, t.arrivedFinishedTime);
		assertEquals("5000", t.arrivedFinishedTimeSystemInMills);
		assertEquals(2000, t.pickupFinishedTime);
		assertEquals("6000", t.pickupFinishedTimeSystemInMills);

		ContentValues v = new ContentValues();
		v.put("trip_id", 42);
		v.put("pickup_lat", "30.7");
		v.put("pickup_lng", "76.8");
		// The row is written straight through the writable database, using the no_show table's
		// column names.
		db.getWritableDatabase().insert("no_show", null, v);
		assertTrue(db.isTripExistForNoShow(42));
		assertEquals("76.8", db.getPickupLatLng(42).pickupLng);

		PushAddressDetails trip = new PushAddressDetails();
		trip.setId("42");
		// deleteTrips matches rows by each model's id string, here "42".
		db.deleteTrips(Collections.singletonList(trip));
		assertFalse(db.isTripExist(42));
		assertFalse(db.isTripExistForNoShow(42));
		db.closeDB();
	}
}
