// Stand-in for Google Play services (com.google.android.gms.location.LocationRequest): the app only creates one.
package com.google.android.gms.location;

public final class LocationRequest {

    public static LocationRequest create() {
        return new LocationRequest();
    }

    private LocationRequest() {
    }
}
