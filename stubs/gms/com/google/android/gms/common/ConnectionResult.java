// Stand-in for Google Play services (com.google.android.gms.common.ConnectionResult): only the members the app uses.
package com.google.android.gms.common;

/** The outcome of a connection to Play services; the app reads only SUCCESS. */
public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
