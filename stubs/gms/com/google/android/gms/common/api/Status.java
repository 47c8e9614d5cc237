// Stand-in for Google Play services (com.google.android.gms.common.api.Status): the code of a finished call.
package com.google.android.gms.common.api;

public final class Status {

    /** 0 is success; the geofencing codes are in GeofenceStatusCodes. */
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }
}
