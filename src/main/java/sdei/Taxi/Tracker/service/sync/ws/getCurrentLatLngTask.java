/*
 * Background task that looks up coordinates for a place name by building a geocoding URL and
 * passing it to WSClient. doInBackground URL-encodes the name into the query string, and
 * onPostExecute broadcasts either a fare network-error action or a current-location success
 * action.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import sdei.Taxi.Tracker.TaxiTrackerProfile;

public class getCurrentLatLngTask extends WSClientSyncTask {
    private String name;
	public getCurrentLatLngTask(WSRequest mWSRequest, String name) {
		super(mWSRequest);
		this.name =name;
	}

	@Override
	protected WSResponse doInBackground(WSRequest... request) {
		WSResponse response = null;
		WSClient client = new WSClient();
		try {
			// URLEncoder turns spaces into + and escapes reserved characters, so Main St becomes
			// Main+St. The field is overwritten, so running doInBackground twice would encode the
			// name twice.
			name = URLEncoder.encode(name, "UTF-8");
		String post = String.format("https://maps.google.com/maps/api/geocode/json?address=%s&sensor=false&key=YOUR_API_KEY",name);
			// The full URL is passed both as the body argument and as the last argument, with 0 as
			// the numeric code.
			response = client.sendHttpRequest(request[0],post,0,post);
		}  catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(WSResponse result) {
		Intent resp_intent = new Intent();
		// Unlike the other tasks here, a missing response is reported under the fare network-error
		// action.
		if(result==null){
			resp_intent.putExtra("response", result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_FARE_NETWORK_ERROR");
		}else{
			resp_intent.putExtra("response", result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_CURRENT_LATLNG_SUCESS");
		}
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
		super.onPostExecute(result);
	}
}
