/*
 * Background task that sends a device id and a free-text message as JSON through WSClient and
 * broadcasts the result. doInBackground builds and posts the body. onPostExecute uses the home
 * network-error action from Const when nothing came back, and a broadcast-status action otherwise.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Const;

public class broadcaseMessageTask extends WSClientSyncTask {
	private String unique_Id;
	private String message;
	
	public broadcaseMessageTask(WSRequest mWSRequest, String unique_Id, String message) {
		super(mWSRequest);
		this.unique_Id = unique_Id;
		this.message = message;
	}

	@Override
	protected WSResponse doInBackground(WSRequest... request) {
		WSResponse response = null;
		WSClient client = new WSClient();
		try {
		   	 // Only the message goes through JSONObject.quote, which adds the surrounding quotes
		   	 // and escapes its contents, so say "hi" becomes "say \"hi\"". The device id is
		   	 // inserted as it is.
		   	 String post = "{\"device_id\" : \"" + unique_Id + "\","
		   	 		+ "\"message\" : " + JSONObject.quote(message) + "}";
		   	 Log.d("post", post);
			response = client.sendHttpRequest(request[0],post,20,null);
		}catch(Exception e){
			e.printStackTrace();			
		}
		return response;
	}

	@Override
	protected void onPostExecute(WSResponse result) {
		 Intent resp_intent = new Intent();
		// Receivers tell failure from success by the action, because both branches attach the same
		// extra key.
		if(result==null){
			resp_intent.putExtra("response", result);
			resp_intent.setAction(Const.WS_RESPONSE_ACTIONS.WS_HOME_NETWORK_ERROR);
		}else{
			resp_intent.putExtra("response", result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.BROADCAST_MESSAGE_STATUS");
		}
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
		super.onPostExecute(result);
	}

}
