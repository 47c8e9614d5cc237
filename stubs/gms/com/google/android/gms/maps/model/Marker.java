// Stand-in for Google Play services (com.google.android.gms.maps.model.Marker): a marker on a GoogleMap; the app
// only receives it in its click listeners.
package com.google.android.gms.maps.model;

public final class Marker {
}
