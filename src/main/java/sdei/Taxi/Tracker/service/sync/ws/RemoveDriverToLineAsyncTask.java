/*
 * Posts the device and dispatcher ids, a geofence's centre and radius, and the device's position
 * to the given URL in the background. Afterwards it only logs the status and body. The location is
 * read once in the constructor, so the reported position is where the device was when the task was
 * built.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Context;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Log;

import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Util;

public class RemoveDriverToLineAsyncTask extends AsyncTask<String, Void, WSResponse>
{
	String url = "";
	String postData = "";
	WSResponse response = null;
	/**
	 * Null arguments are turned into "", so the JSON carries empty strings rather than the text
	 * null.
	 */
	String geofenceLat = "", geofenceLng = "", geofenceradius="";
	double[] latlng;
	Context ctx;
	
	public RemoveDriverToLineAsyncTask(String url,Context ctx, String geofenceLat, String geofenceLng, String geofenceradius)
	{
		this.url = url;
		this.ctx = ctx;
		this.geofenceLat = geofenceLat;
		this.geofenceLng = geofenceLng;
		this.geofenceradius = geofenceradius;
		
		if(this.geofenceLat == null)this.geofenceLat ="";
		if(this.geofenceLng == null)this.geofenceLng ="";
		if(this.geofenceradius == null)this.geofenceradius ="";
		
		LocationManager mLocationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		// May be null, in which case device_lat and device_lng are sent as empty strings.
		latlng = Util.setup(mLocationManager,ctx.getApplicationContext());
	}
	
	@Override
	protected WSResponse doInBackground(String... params) 
	{
		WSClient client = new WSClient();
		WSRequest request = new WSRequest();
		request.setUrl(url);
		request.setHttpMethod(30);
		
		TaxiTrackerProfile mProfile = TaxiTrackerProfile.getInstance();
		
		// ctx is set on the singleton only when it has no context yet, so an existing one is kept.
		if(mProfile.getContext() == null)
		{
			mProfile.setContext(ctx);
		}
		
 		// Every value, including coordinates and radius, is sent as a quoted string.
 		String postData= 
 				"{" +
				"\"device_id\" :" + "\"" + mProfile.getSettings().uniqueId + "\"" + ", "
				+ "\"dispacher_id\":" + "\"" + mProfile.getSettings().dispatcher_Id + "\"" + ", "				
				+ "\"geofence_lat\":" + "\"" + geofenceLat + "\"" + ", "
				+ "\"geofence_lng\":" + "\"" + geofenceLng + "\"" + ", "
				+ "\"radius\":" + "\"" + geofenceradius + "\"" + ", "
				+ "\"device_lat\":" + "\"" + (latlng != null ? latlng[0] : "") + "\"" + ", "
				+ "\"device_lng\":" + "\"" + (latlng != null ? latlng[1] : "") + "\""
				+ "}";
		
 		try {
 			// If sending throws, response stays null. The result is only logged, and no callback
 			// or broadcast follows.
 			response = client.sendHttpRequest(request,postData,0,null);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		return response;
	}
	
	@Override
	protected void onPostExecute(WSResponse result) 
	{
		super.onPostExecute(result);
		try 
		{
			if(result !=null){
				Log.e("fdsf",""+result.getHttpStatus());
				Log.e("fdsf","" + result.getHttpResult());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
