/*
 * Background task that asks for trip autocomplete data for one device. doInBackground posts a JSON
 * body holding only the device id through WSClient. onPostExecute then broadcasts either the
 * network-error action or the autocomplete-data action, depending on whether a response came back.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;
import android.util.Log;

import sdei.Taxi.Tracker.TaxiTrackerProfile;

public class getAutoCompleteTripDetailsTask extends WSClientSyncTask {
	private String unique_Id;

	public getAutoCompleteTripDetailsTask(WSRequest mWSRequest,	String unique_Id) 
       {
		super(mWSRequest);
       this.unique_Id = unique_Id;
	}

	@Override
	protected WSResponse doInBackground(WSRequest... request) {
		WSResponse response = null;
		WSClient client = new WSClient();
		try {
		   	 // With a device id of abc, the body is {"device_id" : "abc"}.
		   	 String post = "{\"device_id\" : \""+unique_Id+"\"}";
		   	 Log.d("post", post);
			response = client.sendHttpRequest(request[0],post,19,null);
		}catch(Exception e){
			e.printStackTrace();			
		}
		return response;
	}

	@Override
	protected void onPostExecute(WSResponse result) {
		 Intent resp_intent = new Intent();
		// A null response is broadcast under the network-error action, and any other response
		// under the autocomplete-data action.
		if(result==null){
			resp_intent.putExtra("response", result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR");
		}else{
			resp_intent.putExtra("response", result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.GET_TRIP_AUTOCOMPLETE_DATA");
		}
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
		super.onPostExecute(result);
	}
}
