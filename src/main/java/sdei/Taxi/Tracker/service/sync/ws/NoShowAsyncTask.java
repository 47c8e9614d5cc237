/*
 * Reports a no-show for a trip. The constructor builds a progress dialog and reads the current
 * location, and onPreExecute shows the dialog. doInBackground reads the pickup coordinates from
 * the local database, measures the distance, checks it against the NSThreshold setting and, if
 * near, posts the no-show with line or geofence fields. onPostExecute closes the dialog and tells
 * the callback whether a reply body came back.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Log;

import sdei.Taxi.Tracker.Geofence.SimpleGeofence;
import sdei.Taxi.Tracker.Geofence.SimpleGeofenceStore;
import sdei.Taxi.Tracker.Interface.NoShowResultCallback;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.db.DatabaseHelper;
import sdei.Taxi.Tracker.service.sync.map.model.NoShowLatLngModel;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.Setting;

/*
 * Sends a no show for a trip when the driver is within the no show threshold
 * distance of the trip's pickup location.
 * */


public class NoShowAsyncTask extends AsyncTask<String, Void, WSResponse>
{
	//send post data 
	String url = "";
	String postData = "";
	String tripID = "";
	WSResponse response = null;
	/**
	 * Index 0 is latitude and 1 is longitude. It may be null, and then no distance is measured.
	 */
	private double[] latlng = null;
	/**
	 * Set true only when the reply has a body; this is the value passed to the callback.
	 */
	boolean isResponseSuccess = false;
	boolean isDriverNearToPickupLocation = false;
	Context ctx;
	NoShowResultCallback callback;
	
	
	Dialog mLoadDialog;
	
	public NoShowAsyncTask(String url,String tripID,Context ctx,NoShowResultCallback callback)
	{
		this.url = url;
		this.ctx = ctx;
		this.tripID = tripID;
		this.callback = callback;
		
		// The dialog is created with ctx in the constructor, so ctx must be able to host a dialog.
		mLoadDialog = new Dialog(ctx);
		mLoadDialog.setContentView(R.layout.dialog_layout_login);
		mLoadDialog.setTitle("Sending request to server..."); 
		// Back can close the dialog but a touch outside cannot. Closing it does not cancel the
		// task.
		mLoadDialog.setCancelable(true);
		mLoadDialog.setCanceledOnTouchOutside(false);
		
		LocationManager mLocationManager = (LocationManager) TaxiTrackerProfile.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
		latlng = Util.setup(mLocationManager,TaxiTrackerProfile.getInstance().getContext());
	}
	
	
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		try{
			mLoadDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected WSResponse doInBackground(String... params) 
	{
		/* step 1: Database call to check pickup lat/lng*/
		
		double pickupAddressLat = 0.0 , pickupAddressLng = 0.0 ;
		// results[0] receives the distance in meters from Location.distanceBetween and stays 0
		// when nothing is measured.
		float[] results = new float[2];
		double totalDistanceMeasuredByGoogle = 0.0;
		DatabaseHelper db = new DatabaseHelper(ctx.getApplicationContext());
		try 
		{
			// Database and parse errors are swallowed, which leaves the pickup at 0.0, 0.0.
			if (db.isTripExistForNoShow(Long.parseLong(tripID))) {
				NoShowLatLngModel noShowLatLngModel = db.getPickupLatLng(Long.parseLong(tripID));
				if (noShowLatLngModel.pickupLat != null && noShowLatLngModel.pickupLng != null) {
					pickupAddressLat = Double.parseDouble(noShowLatLngModel.pickupLat);
					pickupAddressLng = Double.parseDouble(noShowLatLngModel.pickupLng);
				}
			}
			
		} catch (Exception e) {
		}
		// Runs after the try block, so the database is closed whether or not the lookup threw.
		db.closeDB();
		
		/* step 2: distance between the driver and the pickup location */
		if(latlng != null)
		{
			// 0.0 marks that no pickup was found, so no distance is measured.
			if(pickupAddressLat != 0.0 && pickupAddressLng != 0.0 )
			{
				Log.i("**No Show Lat/lng**",latlng[0]+" "+latlng[1]);
				Location.distanceBetween(latlng[0],latlng[1], pickupAddressLat, pickupAddressLng, results);
			}
		}
		
		// results is never null here. When no distance was measured this reads 0, so any threshold
		// of 0 or more counts as near.
		if(results != null)
			totalDistanceMeasuredByGoogle = results[0];
	
		/* step 3: compare the distance with the no show threshold */
		Setting settings;
		settings = Util.loadUniquePreference(ctx);
		// A null or empty threshold leaves the driver marked not near, so nothing is sent and the
		// callback gets false. Example: with "100", a distance of 85.3 m is near and 120 m is not.
		if(settings.NSThreshold != null && !settings.NSThreshold.equals(""))
		{
			double noshowThreshold = Double.parseDouble(settings.NSThreshold);
			if (noshowThreshold >= totalDistanceMeasuredByGoogle) {
				isDriverNearToPickupLocation = true;
			}
		}
		
		Log.i("**No Show Lat/lng**",pickupAddressLat+" "+pickupAddressLng+" "+totalDistanceMeasuredByGoogle+" "+settings.NSThreshold+" "+isDriverNearToPickupLocation);
	
		/* step 4 : send no show to server */
		if(isDriverNearToPickupLocation == true)
		{
			WSClient client = new WSClient();
			WSRequest request = new WSRequest();
			request.setUrl(url);
			request.setHttpMethod(30);
			
			//send no show to server
			String lineParam = "L";
			String LGIDParam = "null";
			
			SimpleGeofenceStore geofencePref = new SimpleGeofenceStore(ctx);
			if(geofencePref.getIsGeofenceEnabledFromWeb()){
				SimpleGeofence geofence = geofencePref.getGeofence(""+geofencePref.getGeofenceSelected());
				if(geofence != null)
				{
					lineParam = "G";
					LGIDParam = geofence.getmGefenceIdFromWeb(); 
				}
			}
			
			// status and no_show are fixed values. device_id carries settings.driverId, not
			// uniqueId.
			String postData = "{\"trip_id\" :" + "\"" + tripID + "\""
					+ ",\"device_id\" :" + "\"" + settings.driverId + "\""
					+ ", " + "\"status\":" + "\"" + "3" + "\"" + "," 
					+ "\"no_show\":" + "\"" + "1" + "\"" + ","
					+ "\"LINE\" :" + "\"" + lineParam + "\"" + ","
					+ "\"LGID\" :" + "\"" + LGIDParam + "\"" + ","

					+ "\"dispacher_id\":" + "\"" + settings.dispatcher_Id + "\""

					+ "}";
			
			try {
				// If sending throws, response stays null and the callback gets false.
				response = client.sendHttpRequest(request,postData,0,null);
			}catch(Exception e){
				 e.printStackTrace();
			}	
		}
		
		return response;
	}
	
	@Override
	protected void onPostExecute(WSResponse result) 
	{
		super.onPostExecute(result);
		try
		{
			mLoadDialog.dismiss();
		}catch(Exception e){
			e.printStackTrace();
		}
		try 
		{
			// Success means only that a body came back; the HTTP status is logged but not checked.
			if(result !=null){
				Log.e("fdsf",""+result.getHttpStatus());
				Log.e("fdsf","" + result.getHttpResult());
				if(result.getHttpResult()!=null)
					isResponseSuccess = true;
				
			}
			// The callback runs for every outcome, including when no request was sent.
			callback.onResult(isResponseSuccess);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
