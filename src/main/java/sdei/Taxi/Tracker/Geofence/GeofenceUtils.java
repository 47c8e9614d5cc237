/*
 * Holds only constants shared across the geofence code: SharedPreferences key names for the stored
 * fences, the selected fence and the driver and geofence flags, the delimiter between geofence
 * ids, a request code for resolving connection failures, the valid coordinate range, a minimum
 * radius, and -999 sentinels marking unset long, int and float values.
 */
package sdei.Taxi.Tracker.Geofence;

/**
 * Defines app-wide constants and utilities
 *
 */
public final class GeofenceUtils {

    public static final String TOTAL_GEOFENCE = "TOTAL_GEOFENCE";
    /**
     * Built with new String(), so it equals the literal empty string but is a separate object;
     * compare it with equals(), not ==.
     */
    public static final String EMPTY_STRING = new String();

    // Keys for flattened geofences stored in SharedPreferences
    public static final String KEY_PREFIX =
                                    "KEY";

    // The SharedPreferences key for the selected geofence
    public static final String GEOFENCE_SELECTED = "GEOFENCE_SELECTED";

    public static final String IS_DRIVER_IN_GEOFENCE_AREA = "IS_DRIVER_IN_GEOFENCE_AREA";
    public static final String IS_GEOFENCE_ENABLED_FROM_WEB = "IS_GEOFENCE_ENABLED_FROM_WEB";
    public static final String IS_DRIVER_LOGGED_IN = "IS_DRIVER_LOGGED_IN";
    public static final String IS_GEOFENCE_PRESSED_BY_CLIENT = "IS_GEOFENCE_PRESSED_BY_CLIENT";
    public static final String IS_DRIVER_LOGGED_IN_FIRST_TIME = "IS_DRIVER_LOGGED_IN_FIRST_TIME";

    public static final String KEY_RADIUS = "KEY_RADIUS";
    public static final String KEY_LONGITUDE = "KEY_LONGITUDE";
    public static final String KEY_LATITUDE = "KEY_LATITUDE";
    public static final String KEY_GEOFENCE_ID_FROM_WEB = "KEY_GEOFENCE_ID_FROM_WEB";
    public static final String KEY_LOCATION_NAME = "KEY_LOCATION_NAME";
    public static final String KEY_IS_DEFAULT = "KEY_IS_DEFAULT";
    public static final String KEY_EXPIRATION_DURATION = "KEY_EXPIRATION_DURATION";
    public static final String KEY_TRANSITION_TYPE = "KEY_TRANSITION_TYPE";

    // Separator between geofence ids
    public static final CharSequence GEOFENCE_ID_DELIMITER = ",";

    public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    public static final float MIN_RADIUS = 1;
    public static final double MAX_LONGITUDE = 180;
    public static final double MIN_LONGITUDE = -180;
    public static final double MAX_LATITUDE = 90;
    public static final double MIN_LATITUDE = -90;
    /**
     * -999 lies outside both coordinate ranges above and below MIN_RADIUS, so a sentinel cannot be
     * mistaken for a valid latitude, longitude or radius.
     */
    public static final long INVALID_LONG_VALUE = -999l;
    public static final int INVALID_INT_VALUE = -999;
    public static final float INVALID_FLOAT_VALUE = -999f;
}
