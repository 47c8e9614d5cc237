/*
 * Runs as a started service that asks for a location fix every minute. Each non-null fix is
 * reduced to latitude and longitude and sent through a new LocationUpdateAsyncTask. A new start
 * stops and replaces the previous LocationHelper, and destroying the service stops the current
 * one.
 */
package sdei.Taxi.Tracker;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.maps.model.LatLng;

import sdei.Taxi.Tracker.service.sync.ws.LocationUpdateAsyncTask;
import sdei.Taxi.Tracker.util.LocationHelper;

public class LocationTrackingService extends Service implements LocationHelper.OnLocationReceived {

	public static final String INTENT_LOCATION_TRACKING = "sdei.Taxi.Tracker.LOCATION_TRACKING";
	private static final String TAG = "LocationTrackingService";

	private LocationHelper locHelper;
	/**
	 * 1 * 60 * 1000 = 60000 ms, passed as both LocationHelper intervals.
	 */
	int location_interval = 1 * 60 * 1000;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (locHelper != null){
				locHelper.onStop();
			}
	 		locHelper = new LocationHelper(this, location_interval, location_interval);
			locHelper.setLocationReceivedLister(this);
			locHelper.onStart();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return START_STICKY;
	}

	public void requestTrackWebservice(LatLng latlong) {
		// execute() uses AsyncTask's default executor, so from API 11 updates run one after
		// another instead of in parallel.
		new LocationUpdateAsyncTask(this, latlong).execute();
	}

	@Override
	public void onConntected(Location loc) {

	}

	@Override
	public void onLocationReceived(Location loc) {
		if (loc != null) {
			// Only latitude and longitude are passed on; time, accuracy and the other Location
			// fields are dropped here.
			requestTrackWebservice(new LatLng(loc.getLatitude(), loc.getLongitude()));
		}
	}

	@Override
	public void onLocationReceived(LatLng latlong) {

	}

	@Override
	public void onConntected(Bundle arg0) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (locHelper != null){
			locHelper.onStop();
		}
	}


}
