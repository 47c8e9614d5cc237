/*
 * Background task that posts the device id, current and destination coordinates and a distance to
 * the server. It broadcasts the reply as WS_CALCULATE_DISTANCE_SUCESS, or WS_FARE_NETWORK_ERROR
 * when the result is null.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;

import org.json.JSONObject;

import sdei.Taxi.Tracker.TaxiTrackerProfile;

public class GetPrize extends WSClientSyncTask {

	private String inique_Id, distance;
	/**
	 * Sent as JSON strings, not numbers, using Java's default text form of a double.
	 */
	private double current_lat, current_lng, destination_lat, destination_lng;

	public GetPrize(WSRequest wsRequest, String inique_Id, double current_lat, double current_lng,
			double destination_lat, double destination_lng, String distance) {

		super(wsRequest);
		this.inique_Id = inique_Id;
		this.current_lat = current_lat;
		this.current_lng = current_lng;
		this.destination_lat = destination_lat; 
		this.destination_lng = destination_lng;
		this.distance = distance;
	}

	@Override
	protected WSResponse doInBackground(WSRequest... request) {
		WSResponse  response = null;
		WSClient client = new WSClient();
		
		
		try {

			
			// Coordinates are wrapped in literal quotes, so 51.5 goes out as "51.5". Very small
			// values use Java's exponent form, so 0.0001 goes out as "1.0E-4". The id and distance
			// pass through quote for escaping.
			String post = "{ \"device_id\":"+ quote(inique_Id)+",\"current_lat\":\"" + current_lat + "\",\"current_lng\":\""
					+ current_lng +"\",\"destination_lat\":\"" + destination_lat + "\",\"destination_lng\":\"" + destination_lng
					+ "\",\"distance\":" + quote(distance)+"}";
			
			response = client.sendHttpRequest(request[0], post, 8, null);
						
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}

	@Override
	protected void onPostExecute(WSResponse result) {

		Intent resp_intent = new Intent();

		// Null also covers an exception caught in doInBackground.
		if (result == null) {
			
			resp_intent.putExtra("response", result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_FARE_NETWORK_ERROR");
			

		} else {
			resp_intent.putExtra("response", result);

			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_CALCULATE_DISTANCE_SUCESS");
			
		}
		TaxiTrackerProfile.getInstance().getContext()
				.sendBroadcast(resp_intent);
		super.onPostExecute(result);
	}

	/**
	 * Escapes and quotes a value; a null value becomes the quoted string "null".
	 */
	private static String quote(String value) {
		return JSONObject.quote(String.valueOf(value));
	}

}
