/*
 * Serves the zone and zoneprice tables of a local SQLite database through the Android content
 * provider interface. A static UriMatcher maps each incoming URI to one of four codes, a whole
 * table or a single row for each of the two tables. Every method switches on that code to choose
 * the table, the column map and any row filter. DatabaseHelper creates the schema on first open.
 * Queries register the request URI for change notification, and the write methods call
 * notifyChange so those cursors learn of changes.
 */
package sdei.Taxi.Tracker.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class TaxiTrackerProvider extends ContentProvider {
	private static final String TAG = TaxiTrackerProvider.class.getSimpleName();
	private static final String DATABASE_NAME = "taxitracker.db";
	private static final int DATABASE_VERSION = 1;
	private static final String ZONE_TABLE_NAME = "zone";
	private static final String ZONE_PRICE_TABLE_NAME = "zoneprice";
	/**
	 * Each maps a column name a caller may project to the same name; passed to setProjectionMap,
	 * it limits a query to these columns, and a null projection selects all of them.
	 */
	private static HashMap<String, String> sZoneProjectionMap;
	private static HashMap<String, String> sZonePriceProjectionMap;
	/**
	 * Match codes returned by sUriMatcher; ZONE_ID here is the code for a single-row zone URI, not
	 * the zone_id column named by TaxiTracker.ZoneTable.ZONE_ID.
	 */
	private static final int ZONE = 1;
	private static final int ZONE_ID = 2;
	private static final int ZONE_PRICE = 3;
	private static final int ZONE_PRICE_ID = 4;

	/**
	 * Filled in the static block; returns NO_MATCH for any other URI, which each switch sends to
	 * its default branch.
	 */
	private static final UriMatcher sUriMatcher;

	/**
	 * Opens taxitracker.db at version 1, creates both tables on first open, and on a version
	 * change drops and recreates them, losing stored rows.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id INTEGER PRIMARY KEY aliases SQLite's row id, so it is assigned when an insert
			// omits it; that is the value insert appends to the item URI.
			db.execSQL("CREATE TABLE " + ZONE_TABLE_NAME + " ("
					+ TaxiTracker.ZoneTable._ID + " INTEGER PRIMARY KEY,"
					+ TaxiTracker.ZoneTable.ZONE_NAME + " TEXT,"
					+ TaxiTracker.ZoneTable.ZONE_ID + " INTEGER,"
					+ TaxiTracker.ZoneTable.ZONE_LAT + " TEXT,"
					+ TaxiTracker.ZoneTable.ZONE_LNG + " TEXT,"
					+ TaxiTracker.ZoneTable.ZONE_CORDINATE + " Text"
							+ ");");
			// Every zoneprice column except _id is TEXT, so prices and zone references are stored
			// as strings.
			db.execSQL("CREATE TABLE " + ZONE_PRICE_TABLE_NAME + " ("
					+ TaxiTracker.ZonePriceTable._ID + " INTEGER PRIMARY KEY,"
					+ TaxiTracker.ZonePriceTable.ZONE_FROM + " TEXT,"
					+ TaxiTracker.ZonePriceTable.ZONE_TO + " TEXT,"
					+ TaxiTracker.ZonePriceTable.ZONE_PRICE + " TEXT,"
					+ TaxiTracker.ZonePriceTable.ZONE_CAR_TYPE + " TEXT"
							+ ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// Both tables are dropped before onCreate runs, since its CREATE TABLE statements have
			// no IF NOT EXISTS and would fail on an existing table.
			db.execSQL("DROP TABLE IF EXISTS " + ZONE_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + ZONE_PRICE_TABLE_NAME);
			onCreate(db);
		}
	}

	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// Only builds the helper; the database file is opened later by the first
		// getReadableDatabase or getWritableDatabase call.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		// For row URIs the second path segment becomes an _id filter, e.g. a URI ending in zone/7
		// has segments [zone, 7] and adds _id=7.
		switch (sUriMatcher.match(uri)) {
		case ZONE:
			qb.setTables(ZONE_TABLE_NAME);
			qb.setProjectionMap(sZoneProjectionMap);
			break;

		case ZONE_ID:
			qb.setTables(ZONE_TABLE_NAME);
			qb.setProjectionMap(sZoneProjectionMap);
			qb.appendWhere(TaxiTracker.ZoneTable._ID + "="
					+ uri.getPathSegments().get(1));
			break;
		case ZONE_PRICE:
			qb.setTables(ZONE_PRICE_TABLE_NAME);
			qb.setProjectionMap(sZonePriceProjectionMap);
			break;

		case ZONE_PRICE_ID:
			qb.setTables(ZONE_PRICE_TABLE_NAME);
			qb.setProjectionMap(sZonePriceProjectionMap);
			qb.appendWhere(TaxiTracker.ZonePriceTable._ID + "="
					+ uri.getPathSegments().get(1));
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		String orderBy;
		// An empty or null sortOrder falls back to the table's own default order; any
		// caller-supplied order is used as given.
		if (TextUtils.isEmpty(sortOrder)) {
			switch (sUriMatcher.match(uri)) {
			case ZONE:
			case ZONE_ID:
				orderBy = TaxiTracker.ZoneTable.DEFAULT_SORT_ORDER;
				break;
			case ZONE_PRICE:
			case ZONE_PRICE_ID:
				orderBy = TaxiTracker.ZonePriceTable.DEFAULT_SORT_ORDER;
				break;
			default:
				orderBy = TaxiTracker.ZoneTable._ID;
				break;
			}

		} else {
			orderBy = sortOrder;
		}
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// No GROUP BY or HAVING; the builder ANDs the caller's selection with any _id clause
		// appended above.
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);

		// Lets the cursor be told when insert, bulkInsert, update or delete notify this URI or a
		// row beneath it.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		String s;
		// Table URIs get the dir MIME type and row URIs the item type.
		switch (sUriMatcher.match(uri)) {
		case ZONE:
			s = TaxiTracker.ZoneTable.CONTENT_TYPE;
			break;

		case ZONE_ID:
			s = TaxiTracker.ZoneTable.CONTENT_ITEM_TYPE;
			break;
		case ZONE_PRICE:
			s = TaxiTracker.ZonePriceTable.CONTENT_TYPE;
			break;

		case ZONE_PRICE_ID:
			s = TaxiTracker.ZonePriceTable.CONTENT_ITEM_TYPE;
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return s;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// Only table URIs are accepted; row URIs throw before the database is opened.
		if ((sUriMatcher.match(uri) != ZONE)
				&& (sUriMatcher.match(uri) != ZONE_PRICE)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		switch (sUriMatcher.match(uri)) {
		case ZONE:
			// One transaction covers the whole array, and the statement is compiled once and
			// rebound per row. If any row throws, endTransaction runs without
			// setTransactionSuccessful, so no row from the call is kept.
			db.beginTransaction();
			try {
				String sql = "insert into " + ZONE_TABLE_NAME + " ("
						+ TaxiTracker.ZoneTable.ZONE_NAME + ","
						+ TaxiTracker.ZoneTable.ZONE_ID + ","
						+ TaxiTracker.ZoneTable.ZONE_LAT + ","
						+ TaxiTracker.ZoneTable.ZONE_LNG + ","
						+ TaxiTracker.ZoneTable.ZONE_CORDINATE
						+ ") values (?,?,?,?,?)";
				SQLiteStatement insert = db.compileStatement(sql);

				for (ContentValues value : values) {
					insert.bindString(1,
							value.getAsString(TaxiTracker.ZoneTable.ZONE_NAME));
					// zone_id is bound as an integer and the other columns as strings, matching
					// the declared column types.
					insert.bindLong(2,
							value.getAsLong(TaxiTracker.ZoneTable.ZONE_ID));
					insert.bindString(3,
							value.getAsString(TaxiTracker.ZoneTable.ZONE_LAT));
					insert.bindString(4,
							value.getAsString(TaxiTracker.ZoneTable.ZONE_LNG));
					insert.bindString(5,
							value.getAsString(TaxiTracker.ZoneTable.ZONE_CORDINATE));
					insert.executeInsert();
				}
				insert.close();
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			break;

		case ZONE_PRICE:
			db.beginTransaction();
			try {
				String sql = "insert into " + ZONE_PRICE_TABLE_NAME + " ("
						+ TaxiTracker.ZonePriceTable.ZONE_FROM + ","
						+ TaxiTracker.ZonePriceTable.ZONE_TO + ","
						+ TaxiTracker.ZonePriceTable.ZONE_PRICE + ","
						+ TaxiTracker.ZonePriceTable.ZONE_CAR_TYPE
						+ ") values (?,?,?,?)";
				SQLiteStatement insert = db.compileStatement(sql);

				for (ContentValues value : values) {
					insert.bindString(1, value
							.getAsString(TaxiTracker.ZonePriceTable.ZONE_FROM));
					insert.bindString(2, value
							.getAsString(TaxiTracker.ZonePriceTable.ZONE_TO));
					insert.bindString(3, value
							.getAsString(TaxiTracker.ZonePriceTable.ZONE_PRICE));
					insert.bindString(4, value
							.getAsString(TaxiTracker.ZonePriceTable.ZONE_CAR_TYPE));
					insert.executeInsert();
				}
				insert.close();
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			break;
		default:
			throw new SQLException("Failed to insert row into " + uri);
		}
		// Notifies the table URI once for the batch rather than once per row.
		getContext().getContentResolver().notifyChange(uri, null);
		// Returns the number of rows inserted.
		return values.length;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		if ((sUriMatcher.match(uri) != ZONE)
				&& (sUriMatcher.match(uri) != ZONE_PRICE)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		ContentValues values;
		// Copies the caller's values, and a null argument becomes an empty set.
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}
		Uri insert_uri;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		switch (sUriMatcher.match(uri)) {
		case ZONE:
			// Naming zone name as the null column hack lets empty values still insert a row with
			// that column NULL. db.insert returns -1 on error, so the rowId > 0 check routes
			// failures to the exception below.
			long rowId = db.insert(ZONE_TABLE_NAME, TaxiTracker.ZoneTable.ZONE_NAME, values);
			if (rowId > 0) {
				// E.g. rowId 12 yields the zone CONTENT_URI with /12 appended, which is notified
				// and returned.
				insert_uri = ContentUris.withAppendedId(TaxiTracker.ZoneTable.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(insert_uri, null);
				return insert_uri;
			}
			break;
		case ZONE_PRICE:
			long rowId1 = db.insert(ZONE_PRICE_TABLE_NAME,
					TaxiTracker.ZonePriceTable.ZONE_FROM, values);
			if (rowId1 > 0) {
				insert_uri = ContentUris.withAppendedId(
						TaxiTracker.ZonePriceTable.CONTENT_URI, rowId1);
				getContext().getContentResolver().notifyChange(insert_uri, null);
				return insert_uri;
			}
			break;
		}
		// Reached when db.insert returned a row id that is not positive.
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case ZONE:
			// Table URIs pass where and whereArgs through unchanged, so a null where deletes every
			// row of that table.
			count = db.delete(ZONE_TABLE_NAME, where, whereArgs);
			break;
		case ZONE_ID:
			// The "#" pattern matches only digits, so id is numeric. With id 5 and where "name=?",
			// the clause becomes "_id=5 AND (name=?)", and whereArgs still bind to the caller's
			// placeholders.
			String id = uri.getPathSegments().get(1);
			count = db.delete(ZONE_TABLE_NAME,
					TaxiTracker.ZoneTable._ID
							+ "="
							+ id
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;

		case ZONE_PRICE:
			count = db.delete(ZONE_PRICE_TABLE_NAME, where, whereArgs);
			break;
		case ZONE_PRICE_ID:
			String id1 = uri.getPathSegments().get(1);
			count = db.delete(ZONE_PRICE_TABLE_NAME,
					TaxiTracker.ZonePriceTable._ID
							+ "="
							+ id1
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Notifies the request URI even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case ZONE:
			// As in delete, table URIs use the caller's where as given, and row URIs below prefix
			// it with an _id test.
			count = db.update(ZONE_TABLE_NAME, values, where, whereArgs);
			break;
		case ZONE_ID:
			String id = uri.getPathSegments().get(1);
			// Builds the same "_id=N AND (where)" clause as delete, dropping the AND part when
			// where is empty.
			count = db.update(ZONE_TABLE_NAME, values, TaxiTracker.ZoneTable._ID
					+ "="
					+ id
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		case ZONE_PRICE:
			count = db.update(ZONE_PRICE_TABLE_NAME, values, where, whereArgs);
			break;

		case ZONE_PRICE_ID:
			String id1 = uri.getPathSegments().get(1);
			count = db.update(ZONE_PRICE_TABLE_NAME, values,
					TaxiTracker.ZonePriceTable._ID
							+ "="
							+ id1
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Notifies the request URI even when no row matched.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	static {
		// Runs once at class load, before any instance method, registering one code per table and
		// per row pattern.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(TaxiTracker.AUTHORITY, "zone", ZONE);
		sUriMatcher.addURI(TaxiTracker.AUTHORITY, "zone/#", ZONE_ID);
		sUriMatcher.addURI(TaxiTracker.AUTHORITY, "zoneprice", ZONE_PRICE);
		sUriMatcher.addURI(TaxiTracker.AUTHORITY, "zoneprice/#", ZONE_PRICE_ID);

		/* Making Projection Map */
		sZoneProjectionMap = new HashMap<String, String>();
		sZoneProjectionMap.put(TaxiTracker.ZoneTable._ID,
				TaxiTracker.ZoneTable._ID);
		sZoneProjectionMap.put(TaxiTracker.ZoneTable.ZONE_NAME,
				TaxiTracker.ZoneTable.ZONE_NAME);
		sZoneProjectionMap.put(TaxiTracker.ZoneTable.ZONE_ID,
				TaxiTracker.ZoneTable.ZONE_ID);
		sZoneProjectionMap.put(TaxiTracker.ZoneTable.ZONE_CORDINATE,
				TaxiTracker.ZoneTable.ZONE_CORDINATE);
		sZoneProjectionMap.put(TaxiTracker.ZoneTable.ZONE_LAT,
				TaxiTracker.ZoneTable.ZONE_LAT);
		sZoneProjectionMap.put(TaxiTracker.ZoneTable.ZONE_LNG,
				TaxiTracker.ZoneTable.ZONE_LNG);

		// Same identity mapping for the zoneprice columns used by ZONE_PRICE and ZONE_PRICE_ID
		// queries.
		sZonePriceProjectionMap = new HashMap<String, String>();
		sZonePriceProjectionMap.put(TaxiTracker.ZonePriceTable._ID,
				TaxiTracker.ZonePriceTable._ID);
		sZonePriceProjectionMap.put(TaxiTracker.ZonePriceTable.ZONE_FROM,
				TaxiTracker.ZonePriceTable.ZONE_FROM);
		sZonePriceProjectionMap.put(TaxiTracker.ZonePriceTable.ZONE_TO,
				TaxiTracker.ZonePriceTable.ZONE_TO);
		sZonePriceProjectionMap.put(TaxiTracker.ZonePriceTable.ZONE_PRICE,
				TaxiTracker.ZonePriceTable.ZONE_PRICE);
		sZonePriceProjectionMap.put(TaxiTracker.ZonePriceTable.ZONE_CAR_TYPE,
				TaxiTracker.ZonePriceTable.ZONE_CAR_TYPE);
	}
}
