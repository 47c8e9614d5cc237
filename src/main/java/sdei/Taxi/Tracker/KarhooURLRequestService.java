/*
 * Runs as a started service that polls location every three seconds and sends each non-null fix
 * with KarhooLocationTask. It does so only while a saved vendor URL exists and the Karhoo running
 * flag is set. If either check fails, or the attempt throws, the service stops itself, and
 * onDestroy then stops the location updates. Each start stops and replaces any earlier
 * LocationHelper.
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

import sdei.Taxi.Tracker.service.sync.map.model.KarhooVendorModel;
import sdei.Taxi.Tracker.service.sync.ws.KarhooLocationTask;
import sdei.Taxi.Tracker.util.LocationHelper;
import sdei.Taxi.Tracker.util.Util;

public class KarhooURLRequestService extends Service implements LocationHelper.OnLocationReceived{
	private static final String TAG = "KarhooURLRequestService";

	public static final String INTENT_URL_REQUEST = "sdei.Taxi.Tracker.KARHOO_LOCATION_TRACKING";
	/**
	 * 3 * 1000 = 3000 ms, passed as both LocationHelper intervals.
	 */
	int location_interval = 3 * 1000;
	private LocationHelper locHelper;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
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
		
		// START_STICKY asks Android to recreate the service after it is killed; the intent is not
		// read here, so a null redelivery does no harm.
		return START_STICKY;
	}
	
	public void requestToKarhoo(Location location) {
		try {
			// Vendor details are read again for each fix, so saving new details or clearing the
			// running flag takes effect on the next location without a restart.
			KarhooVendorModel objKarhooVendor = Util.getVendorDetail(KarhooURLRequestService.this);
			String KARHOO_URL = objKarhooVendor.url;
			
			// A null URL and an empty URL both count as missing; either one, or a cleared running
			// flag, stops the service.
			if(KARHOO_URL!= null && !KARHOO_URL.equals("") &&
					Util.isKarhooServiceRunning(this))
			{
				KarhooLocationTask karhooLocationTask = new KarhooLocationTask(KarhooURLRequestService.this, location);
				if(android.os.Build.VERSION.SDK_INT >= 11)
					karhooLocationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					karhooLocationTask.execute();
			}
			else
			{
				stopSelf();
			}
		} catch (Exception e) {
			// An exception here also stops the service instead of waiting for the next fix.
			stopSelf();
			e.printStackTrace();
		}
    }

	@Override
	public void onConntected(Location loc) {
		
	}

	@Override
	public void onConntected(Bundle arg0) {
		
	}

	@Override
	public void onLocationReceived(Location loc) {
		if (loc != null) {
			requestToKarhoo(loc);
		}
		
	}

	@Override
	public void onLocationReceived(LatLng latlong) {
		
	}
}
