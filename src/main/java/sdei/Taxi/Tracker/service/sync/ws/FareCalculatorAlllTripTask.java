/*
 * Background task that asks for all trips of a device and driver. It broadcasts FETCH_ALL_TRIP
 * with the response, or WS_FARE_NETWORK_ERROR when nothing came back.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;
import android.util.Log;

import sdei.Taxi.Tracker.TaxiTrackerProfile;

public class FareCalculatorAlllTripTask extends WSClientSyncTask {

	private String device_id,driver_id;

	public FareCalculatorAlllTripTask(WSRequest wsRequest, String device_id ,final String driver_id) {
		super(wsRequest);
		this.device_id = device_id;
		this.driver_id = driver_id;
		}
	
	@Override
	protected WSResponse doInBackground(WSRequest... request) {
		WSResponse  response = null;
		WSClient client = new WSClient();
		try {
			// The two values are joined into the body directly rather than through
			// JSONObject.quote, so they are sent exactly as given.
			String post = "{\"device_id\" : \""+ device_id+"\",\"driver_id\" : \""+ driver_id+ "\"}"; 	
			Log.e("post",(post));
			response = client.sendHttpRequest(request[0], post, 28, null);
				
		}catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(WSResponse result) {

		Intent resp_intent = new Intent();

		Log.e("check result of fetchalltrip in FareCalculatorAlllTripTask>> ",result+" < >");
		// The fare network-error action is also used by GetPrize and GetDistanceTask, so one
		// receiver may see failures from any of them.
		if (result == null) {
			resp_intent.putExtra("response", result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_FARE_NETWORK_ERROR");

		} else {
			resp_intent.putExtra("response", result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.FETCH_ALL_TRIP");
		}

		TaxiTrackerProfile.getInstance().getContext()
				.sendBroadcast(resp_intent);
		super.onPostExecute(result);
	}

}
