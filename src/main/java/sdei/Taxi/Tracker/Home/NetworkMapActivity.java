package sdei.Taxi.Tracker.Home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import sdei.Taxi.Tracker.R;

/**
 * Shows a Google Map with no markers. Marker and info window clicks are received but add nothing
 * to the default behaviour.
 */
public class NetworkMapActivity extends FragmentActivity  implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener
{
	private GoogleMap mMap;
	private Marker mMarkers;
	private RelativeLayout mRelativeLayout;

	/**Called when the activity is first created.*/
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.network_map_layout);
			mRelativeLayout = (RelativeLayout) findViewById(R.id.rlMapLayout);
			setUpMapIfNeeded();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**Sets up the map if it is possible to do so (i.e., the Google Play services APK is correctly installed) and the map has not already been instantiated.*/
	private void setUpMapIfNeeded() 
	{
		try
		{
			int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
			// Showing status
			if (status != ConnectionResult.SUCCESS) 
			{ // Google Play Services are not available
				int requestCode = 10;
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
				dialog.show();

			}else
			{ // Google Play Services are available
				// Try to obtain the map from the SupportMapFragment.
				if (mMap == null) 
				{
					// getMap can return null when the map is not ready. mMap then stays null, so a
					// later call of this method would try again.
					mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
					// Check if we were successful in obtaining the map.
					if (mMap != null) 
					{
						setUpMap();
					}
				}
			}
			
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**This is where we can add markers or lines, add listeners or move the camera.
	 */
	private void setUpMap() 
	{
		try
		{
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			mMap.getUiSettings().setZoomControlsEnabled(false);
			addMarkersToMap();
			// Setting a click event handler for the map
			mMap.setOnMarkerClickListener(this);
			//info Window Click Listener
			mMap.setOnInfoWindowClickListener(this);
			// Get a handle to the Map Fragment
			View mapView = getSupportFragmentManager().findFragmentById(R.id.map).getView();
			// The listener can only be added while the observer is alive. Its body is empty.
			if (mapView.getViewTreeObserver().isAlive())
			{
				mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
				{
					@Override
					@SuppressLint("NewApi")
					public void onGlobalLayout()
					{ 
					}
				});

			}
			
			
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//Marker OnClick parent Call.,.
	@Override
	public boolean onMarkerClick(Marker marker) 
	{
		// Returning false keeps the default map behaviour of centring on the marker and opening
		// its info window.
		return false;
	}

	// Clears the map before markers are added
	private void addMarkersToMap() 
	{
		try
		{
			mMap.clear();
		
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	//Get Info WindowClick
	@Override
	public void onInfoWindowClick(Marker marker) 
	{
	}
}
