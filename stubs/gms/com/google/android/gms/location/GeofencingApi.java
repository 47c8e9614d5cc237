// Stand-in for Google Play services (com.google.android.gms.location.GeofencingApi): watches the added circles
// against the device's locations from Android's LocationManager (Location.distanceBetween) and fires each
// enter/exit into the PendingIntent given to addGeofences, with the extras GeofencingEvent reads. When location
// is turned off, the geofences are dropped and their PendingIntents get GEOFENCE_NOT_AVAILABLE.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GeofencingApi {

    private static final String TAG = "GeofencingApi";

    /** An added geofence, where it reports to, and whether the device was inside at the last fix (null: no fix yet). */
    private static final class Watched {
        final Geofence geofence;
        final PendingIntent pendingIntent;
        final int initialTrigger;
        final long expiresAt;
        Boolean inside;

        Watched(Geofence geofence, PendingIntent pendingIntent, int initialTrigger, long now) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
            this.initialTrigger = initialTrigger;
            this.expiresAt = geofence.expirationDuration < 0 ? Long.MAX_VALUE : now + geofence.expirationDuration;
        }
    }

    private final List<Watched> watched = new ArrayList<Watched>();
    private Context context;
    private LocationManager locationManager;
    private boolean listening;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            check(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (!watched.isEmpty() && !isLocationOn()) {
                List<PendingIntent> targets = new ArrayList<PendingIntent>();
                for (Watched w : watched) {
                    if (!targets.contains(w.pendingIntent)) {
                        targets.add(w.pendingIntent);
                    }
                }
                watched.clear();
                stopListening();
                for (PendingIntent target : targets) {
                    send(target, new Intent().putExtra(GeofencingEvent.EXTRA_ERROR_CODE,
                            GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE));
                }
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    GeofencingApi() {
    }

    public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request,
                                              PendingIntent pendingIntent) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        Context app = client.getContext().getApplicationContext();
        if (app != context) {
            // another app process (a new run): nothing is watched for it yet
            stopListening();
            watched.clear();
            context = app;
            locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        }
        if (!isLocationOn()) {
            return new PendingResult<Status>(new Status(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE));
        }
        long now = SystemClock.elapsedRealtime();
        for (Geofence geofence : request.geofences) {
            // a geofence replaces an added one with the same request id
            for (Iterator<Watched> it = watched.iterator(); it.hasNext(); ) {
                if (it.next().geofence.requestId.equals(geofence.requestId)) {
                    it.remove();
                }
            }
            // Nothing limits the count here. Play services allow 100 active geofences per app and
            // answer GEOFENCE_TOO_MANY_GEOFENCES past that.
            watched.add(new Watched(geofence, pendingIntent, request.initialTrigger, now));
        }
        if (!listening) {
            // locations from every provider reach the passive one; gps and network tell when location goes off
            for (String provider : new String[] {LocationManager.PASSIVE_PROVIDER, LocationManager.GPS_PROVIDER,
                    LocationManager.NETWORK_PROVIDER}) {
                locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
            }
            listening = true;
        }
        Location last = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        if (last != null) {
            check(last);
        }
        return new PendingResult<Status>(new Status(GeofenceStatusCodes.SUCCESS));
    }

    public PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        for (Iterator<Watched> it = watched.iterator(); it.hasNext(); ) {
            if (it.next().pendingIntent.equals(pendingIntent)) {
                it.remove();
            }
        }
        if (watched.isEmpty()) {
            stopListening();
        }
        return new PendingResult<Status>(new Status(GeofenceStatusCodes.SUCCESS));
    }

    /** Works out each geofence's transition for a fix and fires one event per PendingIntent and transition. */
    private void check(Location location) {
        long now = SystemClock.elapsedRealtime();
        Map<PendingIntent, ArrayList<String>> entered = new LinkedHashMap<PendingIntent, ArrayList<String>>();
        Map<PendingIntent, ArrayList<String>> exited = new LinkedHashMap<PendingIntent, ArrayList<String>>();
        float[] distance = new float[1];
        for (Iterator<Watched> it = watched.iterator(); it.hasNext(); ) {
            Watched w = it.next();
            if (now >= w.expiresAt) {
                it.remove();
                continue;
            }
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    w.geofence.latitude, w.geofence.longitude, distance);
            boolean inside = distance[0] <= w.geofence.radius;
            int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
            boolean changed = w.inside == null ? (w.initialTrigger & transition) != 0 : w.inside != inside;
            w.inside = inside;
            if (changed && (w.geofence.transitionTypes & transition) != 0) {
                Map<PendingIntent, ArrayList<String>> events = inside ? entered : exited;
                if (!events.containsKey(w.pendingIntent)) {
                    events.put(w.pendingIntent, new ArrayList<String>());
                }
                events.get(w.pendingIntent).add(w.geofence.requestId);
            }
        }
        fire(entered, Geofence.GEOFENCE_TRANSITION_ENTER);
        fire(exited, Geofence.GEOFENCE_TRANSITION_EXIT);
    }

    private void fire(Map<PendingIntent, ArrayList<String>> events, int transition) {
        for (Map.Entry<PendingIntent, ArrayList<String>> event : events.entrySet()) {
            send(event.getKey(), new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                    .putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, event.getValue()));
        }
    }

    private void send(PendingIntent pendingIntent, Intent fillIn) {
        try {
            pendingIntent.send(context, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            // a cancelled PendingIntent takes its geofences with it
            Log.w(TAG, "PendingIntent cancelled, its geofences are removed");
            removeGeofences(null, pendingIntent);
        }
    }

    private boolean isLocationOn() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void stopListening() {
        if (listening) {
            locationManager.removeUpdates(listener);
            listening = false;
        }
    }
}
