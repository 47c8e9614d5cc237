package sdei.Taxi.Tracker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

import sdei.Taxi.Tracker.service.sync.map.model.ArrivedPickupTimeModel;
import sdei.Taxi.Tracker.service.sync.map.model.NoShowLatLngModel;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;

/**
 * Local trip store, in its own file (taxitracker.db belongs to TaxiTrackerProvider).
 * trip_timer keeps per trip the deadlines after which no-show (arrived_*) and drop-off (pickup_*)
 * may be used, each as an uptime value and as wall-clock milliseconds in text.
 * no_show keeps the pickup coordinates of a trip for the distance checks.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "trips.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_TRIP_TIMER = "trip_timer";
	private static final String TABLE_NO_SHOW = "no_show";
	private static final String TRIP_ID = "trip_id";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_TRIP_TIMER + " (" + TRIP_ID + " INTEGER PRIMARY KEY,"
				+ " arrived_finished_time INTEGER, arrived_finished_time_system TEXT,"
				+ " pickup_finished_time INTEGER DEFAULT 0, pickup_finished_time_system TEXT DEFAULT '')");
		db.execSQL("CREATE TABLE " + TABLE_NO_SHOW + " (" + TRIP_ID + " INTEGER PRIMARY KEY,"
				+ " pickup_lat TEXT, pickup_lng TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRIP_TIMER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NO_SHOW);
		onCreate(db);
	}

	private Cursor queryTrip(String table, long tripId) {
		return getReadableDatabase().query(table, null, TRIP_ID + "=?",
				new String[] { String.valueOf(tripId) }, null, null, null);
	}

	private boolean exists(String table, long tripId) {
		Cursor c = queryTrip(table, tripId);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public boolean isTripExist(long tripId) {
		return exists(TABLE_TRIP_TIMER, tripId);
	}

	public boolean isTripExistForNoShow(long tripId) {
		return exists(TABLE_NO_SHOW, tripId);
	}

	/**
	 * The stored deadlines of a trip; a trip without a row gives the model's defaults.
	 */
	public ArrivedPickupTimeModel getTripDetail(long tripId) {
		ArrivedPickupTimeModel model = new ArrivedPickupTimeModel();
		Cursor c = queryTrip(TABLE_TRIP_TIMER, tripId);
		try {
			if (c.moveToFirst()) {
				model.tripID = tripId;
				model.arrivedFinishedTime = c.getLong(c.getColumnIndexOrThrow("arrived_finished_time"));
				model.arrivedFinishedTimeSystemInMills = c.getString(c.getColumnIndexOrThrow("arrived_finished_time_system"));
				model.pickupFinishedTime = c.getLong(c.getColumnIndexOrThrow("pickup_finished_time"));
				model.pickupFinishedTimeSystemInMills = c.getString(c.getColumnIndexOrThrow("pickup_finished_time_system"));
			}
		} finally {
			c.close();
		}
		return model;
	}

	/**
	 * Starts a trip's timer row with the no-show deadline (uptime ms and wall-clock ms).
	 */
	public void insertTripDetail(long tripId, long arrivedFinishedTime, long arrivedFinishedTimeSystem) {
		ContentValues values = new ContentValues();
		values.put(TRIP_ID, tripId);
		values.put("arrived_finished_time", arrivedFinishedTime);
		values.put("arrived_finished_time_system", String.valueOf(arrivedFinishedTimeSystem));
		getWritableDatabase().insert(TABLE_TRIP_TIMER, null, values);
	}

	/**
	 * Sets a trip's drop-off deadline (uptime ms and wall-clock ms).
	 */
	public void updateTripDetail(long tripId, long pickupFinishedTime, long pickupFinishedTimeSystem) {
		ContentValues values = new ContentValues();
		values.put("pickup_finished_time", pickupFinishedTime);
		values.put("pickup_finished_time_system", String.valueOf(pickupFinishedTimeSystem));
		getWritableDatabase().update(TABLE_TRIP_TIMER, values, TRIP_ID + "=?",
				new String[] { String.valueOf(tripId) });
	}

	/**
	 * The stored pickup point of a trip; a trip without a row gives empty coordinates.
	 */
	public NoShowLatLngModel getPickupLatLng(long tripId) {
		NoShowLatLngModel model = new NoShowLatLngModel();
		Cursor c = queryTrip(TABLE_NO_SHOW, tripId);
		try {
			if (c.moveToFirst()) {
				model.tripID = (int) tripId;
				model.pickupLat = c.getString(c.getColumnIndexOrThrow("pickup_lat"));
				model.pickupLng = c.getString(c.getColumnIndexOrThrow("pickup_lng"));
			}
		} finally {
			c.close();
		}
		return model;
	}

	/**
	 * Removes the rows of the given trips (by their trip id) from both tables.
	 */
	public void deleteTrips(List<PushAddressDetails> trips) {
		SQLiteDatabase db = getWritableDatabase();
		for (PushAddressDetails trip : trips) {
			String[] args = new String[] { trip.getId() };
			db.delete(TABLE_TRIP_TIMER, TRIP_ID + "=?", args);
			db.delete(TABLE_NO_SHOW, TRIP_ID + "=?", args);
		}
	}

	public void closeDB() {
		close();
	}
}
