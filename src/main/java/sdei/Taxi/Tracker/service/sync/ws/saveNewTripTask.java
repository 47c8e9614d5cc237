/*
 * Sends the start of a new trip to the web service off the main thread and announces the outcome
 * by broadcast. The constructor stores the values, doInBackground builds a JSON body from them and
 * posts it through WSClient using the first request passed to execute, and onPostExecute
 * broadcasts either the network-error action or the new-trip success action, with the response as
 * the "response" extra in both cases.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Const;

public class saveNewTripTask extends WSClientSyncTask {

	private String inique_Id;
	private double current_lat;
	private double current_lng;
	private String uu_trip_id;
	private String pickup_address;
	private String car_no;
	private String pickup_timing;

	public saveNewTripTask(WSRequest request, String inique_Id,
			double start_lat, double start_lng, String pickup_timing,
			String uu_trip_id, String pickup_address, String car_no) {
		super(request);

		this.inique_Id = inique_Id;
		this.current_lat = start_lat;
		this.current_lng = start_lng;
		this.pickup_timing = pickup_timing;
		this.uu_trip_id = uu_trip_id;
		this.pickup_address = pickup_address;
		this.car_no = car_no;
	}

	protected WSResponse doInBackground(WSRequest... request) {
		WSResponse response = null;
		WSClient client = new WSClient();
		try {
			// Every value is wrapped in quotes, so coordinates go out as text (12.5 becomes
			// "12.5"). Only the pickup address is URL-encoded, so "12 Main St" is sent as
			// "12+Main+St".
			String post =
			"{ \"device_id\":\""+inique_Id+"\"," +
			"\"start_lat\":\""+current_lat+"\"," +
			"\"start_lng\":\""+current_lng+"\"," +
			"\"pickup_timing\":\""+pickup_timing+"\"," +
			"\"uu_trip_id\":\""+uu_trip_id+"\"," +
			"\"pickup_address\":\""+ URLEncoder.encode(pickup_address, "utf-8")+"\"," +
			"\"car_no\":\""+car_no+"\"}";
			response = client.sendHttpRequest(request[0],post,16, null);				
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return response;
	}

	protected void onPostExecute(WSResponse result) {
		super.onPostExecute(result);
		Intent resp_intent = new Intent();
		if (result == null) {
			resp_intent.putExtra("response", result);
			resp_intent.setAction(Const.WS_RESPONSE_ACTIONS.WS_GPS_NETWORK_ERROR);
		} else {
			resp_intent.putExtra("response", result);
			resp_intent
					.setAction("sdei.Taxi.Tracker.service.sync.WS_SAVE_NEW_TRIP_SUCESS");
		}
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
	}
}
