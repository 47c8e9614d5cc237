/*
 * Background task that asks the distance matrix service for the distance from a latitude/longitude
 * origin to a destination address, then broadcasts the answer. The status tag picks one of two
 * flows, GPS or fare. onPostExecute uses the tag to choose both the success action, which repeats
 * the tag, and the matching network-error action.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Const;

public class GetDistanceTask extends WSClientSyncTask {

	private double lat, lng;
	private String destString;
	/**
	 * Expected to be WS_GPS_DISTANCE_SUCESS or WS_DISTANCE_SUCESS; any other value leaves the
	 * broadcast intent with no action.
	 */
	private String status;

	public GetDistanceTask(WSRequest wsRequest,double lat ,double lng, String destination, String status) {

		super(wsRequest);
		this.lat = lat;
		this.lng = lng;
		this.destString = destination;
		this.status = status;

	}

	@Override
	protected WSResponse doInBackground(WSRequest... request) {
		WSResponse  response = null;
		WSClient client = new WSClient();
		String post = "";
		try { 
			// Encodes the destination in place, so spaces become + and commas %2C. The field keeps
			// the encoded form after this call.
			destString = URLEncoder.encode(destString, "UTF-8");
			// Locale.US keeps a dot as the decimal separator. For example, 51.5 and -0.12 are
			// written as 51.500000,-0.120000 in every locale.
			post = String.format(Locale.US, "http://maps.googleapis.com/maps/api/distancematrix/json?origins=%f,%f&destinations=%s&sensor=false&key=YOUR_API_KEY" , lat,lng,destString);
			// Unlike the other tasks, the built URL is passed both as the body and as the last
			// argument.
			response = client.sendHttpRequest(request[0], post, 0 , post);
						
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return response;
	}

	@Override
	protected void onPostExecute(WSResponse result) {

		Intent resp_intent = new Intent();

		if (result == null) {
			resp_intent.putExtra("response", result);
			if (status.equals("sdei.Taxi.Tracker.service.sync.WS_GPS_DISTANCE_SUCESS")){
				resp_intent.setAction(Const.WS_RESPONSE_ACTIONS.WS_GPS_NETWORK_ERROR);
			}else if ( status.equals("sdei.Taxi.Tracker.service.sync.WS_DISTANCE_SUCESS")){
				resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_FARE_NETWORK_ERROR");
			}

		} else {
			resp_intent.putExtra("response", result);
			if(status.equals("sdei.Taxi.Tracker.service.sync.WS_GPS_DISTANCE_SUCESS")){
			  resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_GPS_DISTANCE_SUCESS");
			}else if (status.equals("sdei.Taxi.Tracker.service.sync.WS_DISTANCE_SUCESS")){
			  resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_DISTANCE_SUCESS");
			}
			
		}
		TaxiTrackerProfile.getInstance().getContext()
		.sendBroadcast(resp_intent);
		super.onPostExecute(result);
	}

}
