/*
 * Sends one location ping (device id, latitude, longitude, android id) through a caller-supplied
 * request, and skips the network call entirely when the device is offline. It extends AsyncTask
 * directly and takes its coordinates as preformatted strings. onPostExecute broadcasts either a
 * tracker-success action carrying the response or a network-error action, using the profile
 * singleton's context.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Util;

public class TaxiTrackerTaskNew extends AsyncTask<String, Void, WSResponse>  {

	String lat="";
	String lng="";
	WSRequest trackURLRequest;
	String unique_id;
	String android_id;
	public TaxiTrackerTaskNew(WSRequest request, String lat,String lng,String unique_id,String android_Id) {
		this.trackURLRequest = request;
		this.lat = lat;
		this.lng = lng;
		this.unique_id = unique_id;
		this.android_id=android_Id;
	}
	
	@Override
	protected WSResponse doInBackground(String... params) {
		WSResponse response = null;				
	    WSClient client = new WSClient();		
		try {
			
			// The profile context must already be set. When offline, response stays null, so
			// receivers get the same network-error action as for a failed send.
			if(Util.isOnline(TaxiTrackerProfile.getInstance().getContext())){
			 
				String post = "{\"device_id\" : \"" + unique_id + "\",\"lat\":\""+lat+"\",\"lng\":\""+lng+"\",\"android_id\":\""+android_id+"\"}";
				// Before sending, the body is also passed to internal-memory storage with a marker
				// prefix.
				Util.saveDetailsInInternalMemory(TaxiTrackerProfile.getInstance().getContext(), "### post data"+post, "");
				
				response = client.sendHttpRequest(trackURLRequest,post, 0,null);
			}			   
		} 
		catch (Exception e) {
			e.printStackTrace();
		}	
		return response;
	}
	@Override
	protected void onPostExecute(WSResponse result) {
		super.onPostExecute(result);
		
		Intent resp_intent = new Intent();
		
		Log.e("CheckTaxiTrackertask",result+" < > ");
		if(result == null){
		
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR");
		}else{
			
			resp_intent.putExtra("response", result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.WS_TAXITRACKER_SUCESS");	
		}
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
		
	}

}
