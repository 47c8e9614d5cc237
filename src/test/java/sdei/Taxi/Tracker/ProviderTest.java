/*
 * Exercises the zone and zone-price tables through the application's ContentResolver. Zones are
 * inserted one at a time and in bulk, then queried. A single zone is renamed, reread and deleted
 * through the item URI that insert returned. Prices are then bulk-inserted, one more is added, and
 * a selection filters them.
 */
package sdei.Taxi.Tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdei.Taxi.Tracker.provider.TaxiTracker.ZonePriceTable;
import sdei.Taxi.Tracker.provider.TaxiTracker.ZoneTable;

/**
 * The zone and zone-price provider the manifest declares, used through the app's ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

	/**
	 * Builds a zone row in which only the name and id vary; the coordinates are the same for every
	 * zone.
	 */
	private static ContentValues zone(String name, long id) {
		ContentValues v = new ContentValues();
		v.put(ZoneTable.ZONE_NAME, name);
		v.put(ZoneTable.ZONE_ID, id);
		v.put(ZoneTable.ZONE_LAT, "43.1189");
		v.put(ZoneTable.ZONE_LNG, "-77.6724");
		v.put(ZoneTable.ZONE_CORDINATE, "43.1189,-77.6724");
		return v;
	}

	/**
	 * Builds a price row from one zone to another, always with car type "Sedan".
	 */
	private static ContentValues price(String from, String to, String price) {
		ContentValues v = new ContentValues();
		v.put(ZonePriceTable.ZONE_FROM, from);
		v.put(ZonePriceTable.ZONE_TO, to);
		v.put(ZonePriceTable.ZONE_PRICE, price);
		v.put(ZonePriceTable.ZONE_CAR_TYPE, "Sedan");
		return v;
	}

	@Test
	public void storesAndReturnsZonesAndPrices() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The returned item URI targets this one row in the update, query and delete calls below.
		Uri airport = resolver.insert(ZoneTable.CONTENT_URI, zone("Airport", 7));
		resolver.bulkInsert(ZoneTable.CONTENT_URI, new ContentValues[] {zone("Station", 8), zone("Harbour", 9)});
		// Only the name is projected, so it sits in column 0.
		try (Cursor c = resolver.query(ZoneTable.CONTENT_URI, new String[] {ZoneTable.ZONE_NAME}, null, null, null)) {
			assertEquals(3, c.getCount());
			// newest zone id first
			assertTrue(c.moveToFirst());
			// No sort order is passed, so the order comes from the provider; Harbour holds the
			// largest of the ids 7, 8 and 9.
			assertEquals("Harbour", c.getString(0));
		}

		ContentValues renamed = new ContentValues();
		renamed.put(ZoneTable.ZONE_NAME, "Airport North");
		// An item URI with no selection touches exactly one row.
		assertEquals(1, resolver.update(airport, renamed, null, null));
		try (Cursor c = resolver.query(airport, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("Airport North", c.getString(c.getColumnIndexOrThrow(ZoneTable.ZONE_NAME)));
			// The zone id is unchanged because the update's values held only the name.
			assertEquals(7, c.getLong(c.getColumnIndexOrThrow(ZoneTable.ZONE_ID)));
		}
		assertEquals(1, resolver.delete(airport, null, null));
		try (Cursor c = resolver.query(airport, null, null, null, null)) {
			// The deleted row's URI now yields an empty cursor.
			assertFalse(c.moveToFirst());
		}

		// a price batch, then a single price
		resolver.bulkInsert(ZonePriceTable.CONTENT_URI, new ContentValues[] {price("7", "8", "12.00"), price("8", "9", "30.00")});
		Uri third = resolver.insert(ZonePriceTable.CONTENT_URI, price("7", "9", "25.00"));
		// The two bulk rows took ids 1 and 2, so this row is 3, which assumes the price table
		// started empty.
		assertEquals(3, ContentUris.parseId(third));
		try (Cursor c = resolver.query(ZonePriceTable.CONTENT_URI, new String[] {ZonePriceTable.ZONE_PRICE},
				ZonePriceTable.ZONE_FROM + "=?", new String[] {"7"}, null)) {
			assertEquals(2, c.getCount());
			assertTrue(c.moveToFirst());
			// The row inserted last, 7→9 at 25.00, comes first under the provider's default order.
			assertEquals("25.00", c.getString(0));
		}
	}
}
