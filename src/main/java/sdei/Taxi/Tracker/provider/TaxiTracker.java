/*
 * Holds the shared names for two tables, zone and zoneprice: their content URIs, table and column
 * names, default sort orders and MIME types. The provider class in the same package uses them to
 * create the schema, match URIs and build queries.
 */
package sdei.Taxi.Tracker.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class TaxiTracker {
	/**
	 * Prefix of both CONTENT_URI values and the authority the provider's UriMatcher registers, so
	 * the two must stay equal.
	 */
	public static final String AUTHORITY = "sdei.Taxi.Tracker.provider.TaxiTracker";

	private TaxiTracker() {
	}

	public static final class ZoneTable implements BaseColumns {

		private ZoneTable() {
		}

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/zone");

		public static final String TABLE_NAME = "zone";
		/**
		 * Integer column kept apart from the _ID primary key inherited from BaseColumns.
		 */
		public static final String ZONE_ID = "zone_id";
		public static final String ZONE_CORDINATE = "zone_coordinate";
		public static final String ZONE_NAME = "name";
		public static final String ZONE_LAT = "zone_lat";
		public static final String ZONE_LNG = "zone_lng";
		/**
		 * Resolves to "zone_id DESC", so rows with the highest zone_id come first.
		 */
		public static final String DEFAULT_SORT_ORDER = ZONE_ID + " DESC";

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.taxitracker.zone";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.taxitracker.zone";
	}

	public static final class ZonePriceTable implements BaseColumns {

		private ZonePriceTable() {
		}

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/zoneprice");

		public static final String TABLE_NAME = "zoneprice";
		public static final String ZONE_FROM = "zone_from";
		public static final String ZONE_TO = "zone_to";
		public static final String ZONE_PRICE = "zone_price";
		public static final String ZONE_CAR_TYPE = "zone_car_type";
		public static final String DEFAULT_SORT_ORDER = ZONE_PRICE + " DESC";

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.taxitracker.zoneprice";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.taxitracker.zoneprice";
	}
}
