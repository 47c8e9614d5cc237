/*
 * Sends the same location ping as the string-based tracker task but with double coordinates,
 * running through WSClientSyncTask with the request taken from the execute arguments. It skips the
 * call when offline. After broadcasting success or network error, onPostExecute also re-arms a
 * heartbeat timer through the profile's setTTL, but only on KitKat and newer.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import sdei.Taxi.Tracker.TaxiTrackerApplication;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Util;

public class TaxiTrackertask extends WSClientSyncTask {

	/**
	 * The coordinates are concatenated using Double.toString, so 12.5 becomes "12.5", while a tiny
	 * value such as 0.00001 becomes "1.0E-5".
	 */
	double lat;
	double lng;
	String unique_id;
	String android_id;
	public TaxiTrackertask(WSRequest request, double lat,double lng,String unique_id,String android_Id) {
		super(request);
		this.lat = lat;
		this.lng = lng;
		this.unique_id = unique_id;
		this.android_id=android_Id;
	}
	
	@Override
	protected WSResponse doInBackground(WSRequest... request) {
		WSResponse response = null;				
	    WSClient client = new WSClient();		
		try {
			
			// While offline the send is skipped and response stays null, which leads to the
			// network-error broadcast.
			if(Util.isOnline(TaxiTrackerProfile.getInstance().getContext())){
			 
				String post = "{\"device_id\" : \"" + unique_id + "\",\"lat\":\""+lat+"\",\"lng\":\""+lng+"\",\"android_id\":\""+android_id+"\"}";
				Util.saveDetailsInInternalMemory(TaxiTrackerProfile.getInstance().getContext(), "### post data"+post, "");
				
				response = client.sendHttpRequest(request[0],post, 0,null);
			}			   
		} 
		catch (Exception e) {
			e.printStackTrace();
		}	
		return response;
	}
	
	@Override
	protected void onPostExecute(WSResponse result){
		Intent resp_intent = new Intent();	
		
		Log.e("CheckTaxiTrackertask on post execute ",result+" < > ");
		if(result == null){
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR");
	
		 }
		else {			
			resp_intent.putExtra("response", result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.WS_TAXITRACKER_SUCESS");
		    
		}
		
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
		//  resetting heartbeat 		
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				{
					TaxiTrackerProfile.getInstance().setTTL(
							25,
							true,TaxiTrackerApplication.alarm,
							30000,
							"",11);
				}				
		super.onPostExecute(result);
	}
}
