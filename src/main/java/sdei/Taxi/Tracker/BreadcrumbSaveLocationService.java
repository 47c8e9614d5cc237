/*
 * Runs as a started service that keeps a LocationHelper polling for fixes every three seconds. For
 * each non-null fix it launches a BreadcrumbSaveLocationTask, but only while Util reports that
 * breadcrumb pickup has started. Each start command stops any earlier helper before creating a new
 * one, so repeated starts do not stack helpers. onDestroy stops the current helper, and the
 * service cannot be bound.
 */
package sdei.Taxi.Tracker;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.maps.model.LatLng;

import sdei.Taxi.Tracker.service.sync.ws.BreadcrumbSaveLocationTask;
import sdei.Taxi.Tracker.util.LocationHelper;
import sdei.Taxi.Tracker.util.Util;

public class BreadcrumbSaveLocationService extends Service implements LocationHelper.OnLocationReceived{
	private static final String TAG = "BreadcrumbSaveLocationService";
	private LocationHelper locHelper;
	
	public static final String INTENT_URL_REQUEST = "sdei.Taxi.Tracker.BREADCRUMB_LOCATION";
	/**
	 * 3 * 1000 = 3000 ms, passed as both interval arguments to LocationHelper.
	 */
	int location_interval = 3 * 1000;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		stopSelf();
		if (locHelper != null){
			locHelper.onStop();
		}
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
		// START_STICKY asks Android to recreate the service after it is killed; the intent may
		// then be null, which this method does not read.
		return START_STICKY;
	}

	@Override
	public void onConntected(Location location) {
	}

	@Override
	public void onConntected(Bundle bundle) {
	}

	@Override
	public void onLocationReceived(Location location) {
		if (location != null) {
			requestToSaveBreadcrumbData(location);
		}
	}

	@Override
	public void onLocationReceived(LatLng latlong) {

	}

	private void requestToSaveBreadcrumbData(Location location) {
		try {
			// The flag is checked for each fix, so clearing it stops uploads without stopping the
			// service or its location updates.
			if(Util.isBreadcrumbPickupStart(this))
			{
				BreadcrumbSaveLocationTask breadcrumbSaveLocationTask = new BreadcrumbSaveLocationTask(this, location);
				// From API 11 the task runs on the shared thread pool, so uploads can run in
				// parallel instead of queueing behind other AsyncTasks on the serial default
				// executor.
				if(android.os.Build.VERSION.SDK_INT >= 11)
					breadcrumbSaveLocationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					breadcrumbSaveLocationTask.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
