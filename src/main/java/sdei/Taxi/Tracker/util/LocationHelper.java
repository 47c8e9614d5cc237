package sdei.Taxi.Tracker.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Periodic position fixes from the GPS and network providers of LocationManager, handed to one
 * OnLocationReceived listener on the main thread. Fixes closer together than the fastest interval
 * are dropped, so the two providers together do not double the rate.
 */
public class LocationHelper implements LocationListener {

	private static final String TAG = "LocationHelper";
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	public interface OnLocationReceived {
		void onConntected(Location location);
		void onConntected(Bundle bundle);
		void onLocationReceived(Location location);
		void onLocationReceived(LatLng latlong);
	}

	private final LocationManager mLocationManager;
	private final long mInterval, mFastestInterval;
	private OnLocationReceived mListener;
	private long mLastFixAt = -1;

	public LocationHelper(Context context, long interval, long fastestInterval) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mInterval = interval;
		mFastestInterval = fastestInterval;
	}

	public void setLocationReceivedLister(OnLocationReceived listener) {
		mListener = listener;
	}

	/**
	 * Registers for updates from each provider the device has (a disabled one delivers once it is
	 * switched on) and reports the last known fix (GPS first, null when there is none) through
	 * onConntected.
	 */
	public void onStart() {
		Location last = null;
		List<String> present = mLocationManager.getAllProviders();
		for (String provider : PROVIDERS) {
			if (present.contains(provider)) {
				mLocationManager.requestLocationUpdates(provider, mInterval, 0, this, Looper.getMainLooper());
				if (last == null) {
					last = mLocationManager.getLastKnownLocation(provider);
				}
			} else {
				Log.w(TAG, "no " + provider + " provider");
			}
		}
		if (mListener != null) {
			mListener.onConntected(last);
		}
	}

	public void onStop() {
		mLocationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		long now = SystemClock.elapsedRealtime();
		if (mListener == null || (mLastFixAt >= 0 && now - mLastFixAt < mFastestInterval)) {
			return;
		}
		mLastFixAt = now;
		mListener.onLocationReceived(location);
		mListener.onLocationReceived(new LatLng(location.getLatitude(), location.getLongitude()));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
