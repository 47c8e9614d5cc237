/*
 * Background task that requests the trip log for a device id. It broadcasts WS_GET_TRIP_LOG_SUCESS
 * with the response, or WS_HOME_NETWORK_ERROR when the result is null.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;

import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Const;

public class GetTripLogTask extends WSClientSyncTask {
	
	private String uniqueId;

	public GetTripLogTask(WSRequest wsRequest,String sync_grp_id) {
		
		super(wsRequest); 
		this.uniqueId = sync_grp_id;
	}

	
	@Override
	protected WSResponse doInBackground(WSRequest... request) {
		WSResponse response = null;
		WSClient client = new WSClient();
		try {
			// The id is joined into the JSON body directly, without escaping through
			// JSONObject.quote.
			String post = "{\"device_id\" : \""+ uniqueId+"\"}";	
			response = client.sendHttpRequest(request[0], post, 11, null);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(WSResponse result) {

		Intent resp_intent = new Intent();

		if (result == null) {
			resp_intent.putExtra("response", result);
			// DriverProfileUpdate uses the same home network-error action, so one receiver sees
			// failures from both tasks.
			resp_intent.setAction(Const.WS_RESPONSE_ACTIONS.WS_HOME_NETWORK_ERROR);

		} else {
			resp_intent.putExtra("response", result);
			
			resp_intent.setAction(Const.WS_RESPONSE_ACTIONS.WS_GET_TRIP_LOG_SUCESS);
		}
		TaxiTrackerProfile.getInstance().getContext()
		.sendBroadcast(resp_intent);
		super.onPostExecute(result);
	}

}
