package sdei.Taxi.Tracker.Geofence;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Service that registers the selected geofence with the location services
 * and removes it when the service is destroyed.
 */
public class LocationClientGeofenceService extends Service implements
                                                        GoogleApiClient.ConnectionCallbacks,
                                                        GoogleApiClient.OnConnectionFailedListener,
                                                        ResultCallback<Status> {
	

    // Holds the location client
    protected GoogleApiClient mGoogleApiClient;

    // Stores a flat list of geofence in memory
    private List<Geofence> mGeofenceLists = new ArrayList<Geofence>();
    
    private PendingIntent mGeofencePendingIntent;
	
    @Override
    public void onCreate() {
    	super.onCreate();
    }

    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
    	
    	try{
    		
	        // Read the stored geofences
	        SimpleGeofenceStore geofencePref = new SimpleGeofenceStore(this);
	
	        // Start from an empty list so fences from an earlier start command are not kept.
	        mGeofenceLists.clear();

	        // Stored geofences sit under the keys "0" to total-1, and the index becomes the
	        // request id, which TransitionEnterExitService later passes back to getGeofence.
	        for (int i=0; i<geofencePref.getTotalGeofence(); i++) {
	        	
	        	
	            // Get a geofence
                SimpleGeofence simpleGeofence = geofencePref.getGeofence("" + i);
                
                // Only the geofence whose index equals the selected one is registered. If no index
                // matches, the list stays empty and onConnected reads the store again.
                if(geofencePref.getGeofenceSelected() == i){
	                
                	// Create the geofence
	                Geofence geofence = new Geofence.Builder().setRequestId("" + i)
	                                            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
	                                            .setCircularRegion(simpleGeofence.getLatitude(),
	                                                  simpleGeofence.getLongitude(),
	                                                  simpleGeofence.getRadius()
	                                             )
	                                             .setExpirationDuration(Geofence.NEVER_EXPIRE)
	                                             .build();
	
	                // Add it to the list
	                mGeofenceLists.add(geofence);
                
	            }
	        }

	        // Start by creating the location client.
	        buildGoogleApiClient();
	        
	        // connect() returns at once; registration waits for onConnected.
	        mGoogleApiClient.connect();
    	
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        
        return super.onStartCommand(intent, flags, startId);
    }
    
    /**
     * Builds the Google API client with the location services API.
     */
    synchronized protected void buildGoogleApiClient() {
        // Release the earlier client and the fences it registered before replacing it.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.GeofencingApi.removeGeofences(mGoogleApiClient, getGeofencePendingIntent());
            }
            mGoogleApiClient.disconnect();
        }
        // Every start command builds a new client and replaces the field's earlier reference.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(this, TransitionEnterExitService.class);
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
	public void onConnected(Bundle bundle) {
		
		try{
			
            // The list is rebuilt only when onStartCommand added nothing, so a selection saved
            // after the start command can still be registered.
            if(mGeofenceLists.size()==0) {

                // Read the stored geofences
                SimpleGeofenceStore geofencePref = new SimpleGeofenceStore(this);

                for (int i=0; i<geofencePref.getTotalGeofence(); i++) {

                    // Get a geofence
                    SimpleGeofence simpleGeofence = geofencePref.getGeofence("" + i);

                    if(geofencePref.getGeofenceSelected() == i){

                        // Create the geofence
                        Geofence geofence = new Geofence.Builder().setRequestId("" + i)
                                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                                .setCircularRegion(simpleGeofence.getLatitude(),
                                        simpleGeofence.getLongitude(),
                                        simpleGeofence.getRadius()
                                )
                                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                                        .build();

					// Add it to the list
					mGeofenceLists.add(geofence);

				}
			}
		}
		
		// GeofencingRequest.Builder.build() throws when no geofences were added, and addGeofences
		// needs a connected client, so both are checked first.
		if (mGeofenceLists.size() > 0
				&& mGoogleApiClient != null
				&& mGoogleApiClient.isConnected()) {
			try {
				LocationServices.GeofencingApi.addGeofences(mGoogleApiClient,
						getGeofencingRequest(),
						getGeofencePendingIntent()).setResultCallback(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}catch (Exception e) {
		e.printStackTrace();
	}
		
		
	}
    
    /**
     * The field is never assigned, so each call asks the system again. Because the Intent and
     * request code 0 match every time, the system returns an equivalent PendingIntent, which lets
     * removeGeofences match the one passed to addGeofences.
     */
    private PendingIntent getGeofencePendingIntent() {
        // Reuse the PendingIntent if we already have it.
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }
        Intent intent = new Intent(this, TransitionEnterExitService.class);
        // We use FLAG_UPDATE_CURRENT so that we get the same pending intent back when
        // calling addGeofences() and removeGeofences().
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    /**
     * Builds the request for the geofences in the list.
     *
     * @return A GeofencingRequest that triggers on entering
     */
    private GeofencingRequest getGeofencingRequest() {
            GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
            // If the device is already inside the fence when it is registered, an enter transition
            // fires right away.
            builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
            builder.addGeofences(mGeofenceLists);
            return builder.build();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
    
    @Override
    public void onDestroy() {
    	
    	try{
	    	// Remove the registered geofences while the client is still connected.
			if (mGoogleApiClient!= null && mGoogleApiClient.isConnected()) {
				// Removal must be requested before super.onDestroy() and before the client
				// is disconnected.
				LocationServices.GeofencingApi.removeGeofences(mGoogleApiClient, getGeofencePendingIntent()).setResultCallback(this);
			}
			if (mGoogleApiClient != null) {
				mGoogleApiClient.disconnect();
			}
	    	
	        
	    	super.onDestroy();
    	
    	}catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Add and remove results are ignored, so a failed registration or removal leaves no trace.
     */
    @Override
    public void onResult(Status status) {

    }
}
