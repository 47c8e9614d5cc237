/*
 * Uploads notification log file data, with device and dispatcher ids, as one JSON body using the
 * caller-supplied request. onPostExecute broadcasts a notification-logs-reported action carrying
 * the response, or a network-error action when the send produced nothing. Both broadcasts go
 * through the profile singleton's context, which must therefore be set before the task finishes.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;
import android.util.Log;

import sdei.Taxi.Tracker.TaxiTrackerProfile;

public class SendNotificationLogsTask extends WSClientSyncTask  {	
	private String device_id;	
	private String dispatcherId;
	private String filedata;
	public SendNotificationLogsTask(WSRequest request, String device_id,String dispatcher_id,String data) {
		super(request);
		this.device_id = device_id;
		this.dispatcherId = dispatcher_id;
		this.filedata=data;
	}
	
	@Override
	protected WSResponse doInBackground(WSRequest... request) {
		WSResponse response = null;
		WSClient client = new WSClient();		
	    
		try {		 										
			String post = "{\"device_id\":\""+device_id+"\",\"dispacher_id\":\""+dispatcherId+"\",\"filedata\":\""+filedata+"\"}";			
			Log.e("post", post);		    
			
			// Any exception leaves response null, so receivers see the same network-error action
			// for a thrown failure as for no reply.
			response = client.sendHttpRequest(request[0],post, 39,null);			   
		} 
		catch (Exception e) {			
			e.printStackTrace();
		}	
		
		
		return response;
	}
	
	
	@Override
	protected void onPostExecute(WSResponse result){
		Intent resp_intent = new Intent();		
		
		// The error intent still has a "response" extra, but its value is null.
		if(result == null){						
			resp_intent.putExtra("response", result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR");			
		}
		else{
		  resp_intent.putExtra("response", result);
		  resp_intent.setAction("sdei.Taxi.Tracker.service.sync.REPORT_NOTIFICATION_LOGS");
		}
		
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
		
		super.onPostExecute(result);
	}
}
