// Stand-in for Google Play services (com.google.android.gms.location.GeofenceStatusCodes): the error codes a
// geofencing call or event can carry.
package com.google.android.gms.location;

public final class GeofenceStatusCodes {

    public static final int SUCCESS = 0;
    public static final int GEOFENCE_NOT_AVAILABLE = 1000;
    public static final int GEOFENCE_TOO_MANY_GEOFENCES = 1001;
    public static final int GEOFENCE_TOO_MANY_PENDING_INTENTS = 1002;

    private GeofenceStatusCodes() {
    }
}
