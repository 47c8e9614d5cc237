/*
 * Uploads a block of device log text for one device id as a JSON body, using the request the
 * caller passed in as the first execute argument. Afterwards it broadcasts either a network-error
 * action or a logs-reported action through the profile's context.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;
import android.util.Log;

import sdei.Taxi.Tracker.TaxiTrackerProfile;

public class SendDeviceLogsTask extends WSClientSyncTask  {	
	private String device_id;	
	private String data;
	
	public SendDeviceLogsTask(WSRequest request, String device_id, String data) {
		super(request);
		this.device_id = device_id;
		this.data = data;
	}
	
	@Override
	protected WSResponse doInBackground(WSRequest... request) {
		WSResponse response = null;
		WSClient client = new WSClient();		
	    
		try {		 										
			String post = "{\"device_id\":\""+device_id+"\",\"data\":\""+data+"\"}";			
			Log.e("post", post);		    
			
			// An exception from the client leaves response null, which onPostExecute turns into
			// the network-error broadcast.
			response = client.sendHttpRequest(request[0],post, 37,null);			   
		} 
		catch (Exception e) {			
			e.printStackTrace();
		}	
		
		
		return response;
	}
	
	
	@Override
	protected void onPostExecute(WSResponse result){
		Intent resp_intent = new Intent();		
		
		if(result == null){						
			// On this path the attached extra is itself null.
			resp_intent.putExtra("response", result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR");			
		}
		else{
		  resp_intent.putExtra("response", result);
		  resp_intent.setAction("sdei.Taxi.Tracker.service.sync.REPORT_LOGS");
		}
		
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
		
		super.onPostExecute(result);
	}
}
