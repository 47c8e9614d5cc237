/*
 * Sends a finished trip to the web service off the main thread and announces the result by
 * broadcast. The constructor stores coordinates, distance, timings, both trip ids, addresses, wait
 * time, stops and the passenger flag. doInBackground turns them into a JSON body of quoted strings
 * and posts it through WSClient with the first request passed to execute. onPostExecute broadcasts
 * the network-error action when no response came back and the save-trip success action otherwise,
 * attaching the response as the "response" extra either way.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Const;

public class saveTripTask extends WSClientSyncTask {

	private String inique_Id;
	private double current_lat;
	private double current_lng;
	private double destination_lat;
	private double destination_lng;
	private String distance;
	private String pickup_timing;
	private String drop_timing;
	String uu_trip_id;
	String trip_id;
	private String pickup_address;
	String dropoff_address;
	String wait_time = "";
	String stops = "";
	String is_passenger = "";

	public saveTripTask(WSRequest request, String inique_Id,
			double start_lat, double start_lng, double destination_lat,
			double destination_lng, String distance, String pickup_timing,
			String drop_timing, String uu_trip_id, String trip_id,
			String pickup_address, String dropoff_address, String wait_time,
			String stops, String is_passenger) {
		super(request);

		this.inique_Id = inique_Id;
		this.current_lat = start_lat;
		this.current_lng = start_lng;
		this.destination_lat = destination_lat;
		this.destination_lng = destination_lng;
		this.distance = distance;
		this.pickup_timing = pickup_timing;
		this.drop_timing = drop_timing;
		this.uu_trip_id = uu_trip_id;
		this.trip_id = trip_id;
		this.pickup_address = pickup_address;
		this.dropoff_address = dropoff_address;
		this.wait_time = wait_time;
		this.stops = stops;
		this.is_passenger = is_passenger;
	}

	protected WSResponse doInBackground(WSRequest... request) {
		WSResponse response = null;
		WSClient client = new WSClient();

		try {
			// A flag of "booking" in any letter case, such as "Booking", becomes "1" before
			// sending, and any other value goes out unchanged. The field itself is overwritten, so
			// the mapped value stays on the task.
			if (is_passenger.toLowerCase().equals("booking")) {
				is_passenger = "1";
			}

			// Both addresses are URL-encoded, so spaces turn into '+'. The other values are
			// inserted as they are, with coordinates in Java's decimal form inside quotes.
			String post =
				"{ \"device_id\":\""+inique_Id+"\"," +
				"\"start_lat\":\""+current_lat+"\"," +
				"\"start_lng\":\""+current_lng+"\"," +
				"\"destination_lat\":\""+destination_lat+"\"," +
				"\"destination_lng\":\""+destination_lng+"\"," +
				"\"distance\":\""+distance+"\"," +
				"\"pickup_timing\":\""+pickup_timing+"\"," +
				"\"drop_timing\":\""+""+"\"," +
				"\"uu_trip_id\":\""+uu_trip_id+"\"," +
				"\"trip_id\":\""+trip_id+"\"," +
				"\"pickup_address\":\""+ URLEncoder.encode(pickup_address, "utf-8")+"\"," +
				"\"dropoff_address\":\""+URLEncoder.encode(dropoff_address, "utf-8")+ "\"," +
				"\"wait_time\":\""+wait_time+"\"," +
				"\"stops\":\""+stops+"\"," +
				"\"is_passenger\":\""+is_passenger+"\"}";
			response = client.sendHttpRequest(request[0],post,9, null);		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return response;
	}

	protected void onPostExecute(WSResponse result) {
		Intent resp_intent = new Intent();
		if (result == null) {
			resp_intent.putExtra("response", result);
			resp_intent.setAction(Const.WS_RESPONSE_ACTIONS.WS_GPS_NETWORK_ERROR);
		} else {
			resp_intent.putExtra("response", result);
			resp_intent
					.setAction("sdei.Taxi.Tracker.service.sync.WS_SAVE_TRIP_SUCESS");
		}
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
		// Here the superclass hook runs after the broadcast, while saveNewTripTask calls it before
		// building its intent.
		super.onPostExecute(result);
	}
}
