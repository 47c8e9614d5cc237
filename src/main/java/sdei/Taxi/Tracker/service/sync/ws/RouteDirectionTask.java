/*
 * Requests a driving route from a coordinate pair to a destination address through the Directions
 * web API, then announces the outcome by broadcast. doInBackground URL-encodes the destination and
 * formats the full query URL. onPostExecute stores a non-null response on the profile singleton
 * before broadcasting success; a null response instead produces a network-error broadcast.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Const;

public class RouteDirectionTask extends WSClientSyncTask  {

	private double lat;
	private double lng;
	private String destString;
	private String oriString;
	
	public RouteDirectionTask(WSRequest request, 
			double lat, double lng, String dest) {
		super(request);
		this.lat = lat;
		this.lng = lng;
		this.destString=dest;
	}
	
	@Override
	protected WSResponse doInBackground(WSRequest... request) {
		WSResponse response = null;
		WSClient client = new WSClient(); 
		try {
			
			// Encoding makes an address safe as a query value, so "5th Ave, NY" becomes
			// "5th+Ave%2C+NY".
			destString = URLEncoder.encode(destString, "UTF-8");		
			// Locale.US keeps the %f coordinates using a dot as the decimal separator, e.g. 40.5
			// is written as "40.500000" even on a device whose locale uses commas.
			String post = String.format(Locale.US, "https://maps.googleapis.com/maps/api/directions/json?origin=%f,%f&destination=%s&sensor=true" +
					"&mode=driving&alternatives=false&language=en&units=metric&avoidTolls=true&optimizeWaypoints=true&durationInTraffic=false",lat,lng,destString);
			response = client.sendHttpRequest(request[0],post, 0,post);
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}		
		return response;
	}
	
	@Override
	protected void onPostExecute(WSResponse result) {
		Intent resp_intent = new Intent();
		if(result == null){
			resp_intent.putExtra("response", result);
			resp_intent.setAction(Const.WS_RESPONSE_ACTIONS.WS_GPS_NETWORK_ERROR);
		}else{
			// The success intent carries no extra, so receivers must read the route from the
			// profile.
			TaxiTrackerProfile.getInstance().setDirectionPojo(result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_ROUTE_SUCESS");			
		}
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
		super.onPostExecute(result);
	}
}
