/*
 * Persists geofences and driver flags in one private preferences file. A geofence is spread over
 * eight separate keys, so setGeofence and getGeofence meet only when given the same id.
 * getGeofence counts a geofence as present only when its five numeric fields differ from their
 * invalid defaults. Every setter writes synchronously with commit, and clearAllGeofence empties
 * the whole file except the two login flags, which it writes back.
 */
package sdei.Taxi.Tracker.Geofence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the taxi lines' geofences and the driver's login and line flags in the app's preferences. Each geofence's
 * values are stored under keys made of KEY_PREFIX, its id and the value's name.
 */
public class SimpleGeofenceStore {
    /**
     * Every key this class writes shares this one file, which is why clearAllGeofence's clear
     * reaches the flags as well as the geofences.
     */
    private static final String SHARED_PREFERENCES = "SharedPreferences";
    private final SharedPreferences mPrefs;

    public SimpleGeofenceStore(Context context) {
        mPrefs = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Example: id "3" with field name KEY_RADIUS gives KEY_PREFIX + "_3_" + KEY_RADIUS.
     */
    private static String getGeofenceFieldKey(String id, String fieldName) {
        return GeofenceUtils.KEY_PREFIX + "_" + id + "_" + fieldName;
    }

    /**
     * Returns null when no geofence is stored under the id.
     */
    public SimpleGeofence getGeofence(String id) {
        // Latitude and longitude are read as floats and widened to double; INVALID_FLOAT_VALUE
        // comes back when the key is absent.
        double lat = mPrefs.getFloat(getGeofenceFieldKey(id, GeofenceUtils.KEY_LATITUDE), GeofenceUtils.INVALID_FLOAT_VALUE);
        double lng = mPrefs.getFloat(getGeofenceFieldKey(id, GeofenceUtils.KEY_LONGITUDE), GeofenceUtils.INVALID_FLOAT_VALUE);
        float radius = mPrefs.getFloat(getGeofenceFieldKey(id, GeofenceUtils.KEY_RADIUS), GeofenceUtils.INVALID_FLOAT_VALUE);
        long expirationDuration = mPrefs.getLong(getGeofenceFieldKey(id, GeofenceUtils.KEY_EXPIRATION_DURATION), GeofenceUtils.INVALID_LONG_VALUE);
        int transitionType = mPrefs.getInt(getGeofenceFieldKey(id, GeofenceUtils.KEY_TRANSITION_TYPE), GeofenceUtils.INVALID_INT_VALUE);
        // The three string fields take no part in the presence check below, so a geofence missing
        // only these still comes back, with GeofenceUtils.EMPTY_STRING in their place.
        String locationName = mPrefs.getString(getGeofenceFieldKey(id, GeofenceUtils.KEY_LOCATION_NAME), GeofenceUtils.EMPTY_STRING);
        String idFromWeb = mPrefs.getString(getGeofenceFieldKey(id, GeofenceUtils.KEY_GEOFENCE_ID_FROM_WEB), GeofenceUtils.EMPTY_STRING);
        String isDefault = mPrefs.getString(getGeofenceFieldKey(id, GeofenceUtils.KEY_IS_DEFAULT), GeofenceUtils.EMPTY_STRING);
        // All five numeric fields must differ from their invalid defaults; a stored value equal to
        // its default reads the same as a missing one and gives null.
        if (lat != GeofenceUtils.INVALID_FLOAT_VALUE && lng != GeofenceUtils.INVALID_FLOAT_VALUE
                && radius != GeofenceUtils.INVALID_FLOAT_VALUE
                && expirationDuration != GeofenceUtils.INVALID_LONG_VALUE
                && transitionType != GeofenceUtils.INVALID_INT_VALUE) {
            return new SimpleGeofence(id, lat, lng, radius, expirationDuration, transitionType, locationName, idFromWeb, isDefault);
        }
        return null;
    }

    /**
     * The id parameter, not geofence.getId(), picks the keys, so a geofence can be saved under a
     * different id than the one it carries; the double coordinates are narrowed to float here.
     */
    public void setGeofence(String id, SimpleGeofence geofence) {
        // All eight keys go into one edit and one commit, so they are written together, and commit
        // blocks until the write finishes.
        mPrefs.edit()
                .putFloat(getGeofenceFieldKey(id, GeofenceUtils.KEY_LATITUDE), (float) geofence.getLatitude())
                .putFloat(getGeofenceFieldKey(id, GeofenceUtils.KEY_LONGITUDE), (float) geofence.getLongitude())
                .putFloat(getGeofenceFieldKey(id, GeofenceUtils.KEY_RADIUS), geofence.getRadius())
                .putLong(getGeofenceFieldKey(id, GeofenceUtils.KEY_EXPIRATION_DURATION), geofence.getExpirationDuration())
                .putInt(getGeofenceFieldKey(id, GeofenceUtils.KEY_TRANSITION_TYPE), geofence.getTransitionType())
                .putString(getGeofenceFieldKey(id, GeofenceUtils.KEY_LOCATION_NAME), geofence.getmLocationName())
                .putString(getGeofenceFieldKey(id, GeofenceUtils.KEY_GEOFENCE_ID_FROM_WEB), geofence.getmGefenceIdFromWeb())
                .putString(getGeofenceFieldKey(id, GeofenceUtils.KEY_IS_DEFAULT), geofence.getIsDefault())
                .commit();
    }

    /**
     * Removes every geofence and the line count and selection; the login flags stay.
     */
    public void clearAllGeofence() {
        // In a single edit, clear is applied before the puts, so the two flags read here survive;
        // every other key goes, the area and web-enabled flags included.
        boolean loggedIn = getIsDriverInLogin();
        boolean loggedInFirstTime = getIsDriverInLoginFirstTime();
        mPrefs.edit().clear()
                .putBoolean(GeofenceUtils.IS_DRIVER_LOGGED_IN, loggedIn)
                .putBoolean(GeofenceUtils.IS_DRIVER_LOGGED_IN_FIRST_TIME, loggedInFirstTime)
                .commit();
    }

    public int getTotalGeofence() {
        // 0 when no count is stored, as after clearAllGeofence.
        return mPrefs.getInt(GeofenceUtils.TOTAL_GEOFENCE, 0);
    }

    public void setTotalGeofence(int total) {
        mPrefs.edit().putInt(GeofenceUtils.TOTAL_GEOFENCE, total).commit();
    }

    public int getGeofenceSelected() {
        // -1 stands for no selection and is also what clearAllGeofence leaves.
        return mPrefs.getInt(GeofenceUtils.GEOFENCE_SELECTED, -1);
    }

    public void setGeofenceSelected(int selected) {
        mPrefs.edit().putInt(GeofenceUtils.GEOFENCE_SELECTED, selected).commit();
    }

    public boolean getIsDriverInGeofenceArea() {
        return mPrefs.getBoolean(GeofenceUtils.IS_DRIVER_IN_GEOFENCE_AREA, false);
    }

    public void setIsDriverInGeofenceArea(boolean inArea) {
        mPrefs.edit().putBoolean(GeofenceUtils.IS_DRIVER_IN_GEOFENCE_AREA, inArea).commit();
    }

    public boolean getIsGeofenceEnabledFromWeb() {
        return mPrefs.getBoolean(GeofenceUtils.IS_GEOFENCE_ENABLED_FROM_WEB, false);
    }

    public void setIsGeofenceEnabledFromWeb(boolean enabled) {
        mPrefs.edit().putBoolean(GeofenceUtils.IS_GEOFENCE_ENABLED_FROM_WEB, enabled).commit();
    }

    public boolean getIsDriverInLogin() {
        // Both login flags default to false and are the only keys clearAllGeofence keeps.
        return mPrefs.getBoolean(GeofenceUtils.IS_DRIVER_LOGGED_IN, false);
    }

    public void setIsDriverLogin(boolean loggedIn) {
        mPrefs.edit().putBoolean(GeofenceUtils.IS_DRIVER_LOGGED_IN, loggedIn).commit();
    }

    public boolean getIsDriverInLoginFirstTime() {
        return mPrefs.getBoolean(GeofenceUtils.IS_DRIVER_LOGGED_IN_FIRST_TIME, false);
    }

    public void setIsDriverLoginFirstTime(boolean firstTime) {
        mPrefs.edit().putBoolean(GeofenceUtils.IS_DRIVER_LOGGED_IN_FIRST_TIME, firstTime).commit();
    }
}
