/*
 * Holds one geofence as an immutable value: every field is set once by the constructor and only
 * read afterwards through getters. SimpleGeofenceStore builds instances from stored preferences
 * and writes their fields back out key by key.
 */
package sdei.Taxi.Tracker.Geofence;

/**
 * A taxi line's circle as the back office sends it, kept in SimpleGeofenceStore.
 */
public class SimpleGeofence {
    private final String mId;
    /**
     * SimpleGeofenceStore writes latitude and longitude as floats, so a geofence read back from it
     * has only float precision even though these fields are doubles.
     */
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final long mExpirationDuration;
    private final int mTransitionType;
    private final String mLocationName;
    private final String mGefenceIdFromWeb;
    /**
     * A String rather than a boolean; the store puts GeofenceUtils.EMPTY_STRING here when the key
     * is missing.
     */
    private final String mIsDefault;

    public SimpleGeofence(String geofenceId, double latitude, double longitude, float radius, long expiration,
                          int transition, String locationName, String geofenceIdFromWeb, String isDefault) {
        this.mId = geofenceId;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.mRadius = radius;
        this.mExpirationDuration = expiration;
        this.mTransitionType = transition;
        this.mLocationName = locationName;
        this.mGefenceIdFromWeb = geofenceIdFromWeb;
        this.mIsDefault = isDefault;
    }

    public String getId() {
        return mId;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public long getExpirationDuration() {
        return mExpirationDuration;
    }

    public int getTransitionType() {
        return mTransitionType;
    }

    public String getmLocationName() {
        return mLocationName;
    }

    public String getmGefenceIdFromWeb() {
        return mGefenceIdFromWeb;
    }

    public String getIsDefault() {
        return mIsDefault;
    }
}
