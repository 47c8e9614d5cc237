/*
 * Turns a latitude and longitude into a readable address. It tries the device geocoder first and,
 * when that yields nothing, the web geocoding service. A device result is wrapped in a WSResponse
 * whose body has the same results[0].formatted_address shape the web service returns, so the
 * broadcast payload has one form on both paths. onPostExecute broadcasts a success action with the
 * response, or a fare network-error action when there is none.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import sdei.Taxi.Tracker.TaxiTrackerProfile;

public class CurrentLocationNameTask extends WSClientSyncTask {
    private double lat, lng;

    public CurrentLocationNameTask(WSRequest request, double latitude, double longitude) {
        super(request);
        this.lat = latitude;
        this.lng = longitude;
    }

    @Override
    protected WSResponse doInBackground(WSRequest... request) {
        WSResponse response = null;
        WSClient wsClient = new WSClient();

        try {
        	WSResponse geocode_response = null;
        	boolean found = false;
        	Geocoder gcd = new Geocoder(TaxiTrackerProfile.getInstance().getContext(), Locale.getDefault());

        	// Geocoder.isPresent is false when the platform has no geocoding backend; in that case
        	// only the web lookup is tried.
        	if(Geocoder.isPresent()) {
        		try{
        			// Only the first matching address is requested.
        			List<android.location.Address> addresses = gcd.getFromLocation(lat, lng, 1);
        			if (addresses != null) {
        				if(addresses.size() > 0) {
        					Address address = addresses.get(0);
        					StringBuilder sb = new StringBuilder();

        					// getAddressLine returns null when the address has no such line. The
        					// resulting exception is caught below, found stays false, and the web
        					// lookup runs instead.
        					if(!address.getAddressLine(0).isEmpty()){
        						sb.append(address.getAddressLine(0));
        					}
        					
        					String result = sb.toString();
        					if(!result.equals("")){
        						found = true;
        						geocode_response = new WSResponse();
        						geocode_response.setHttpResult("{\"results\":[{\"formatted_address\":\"" + result +"\"}]}");
        						response = geocode_response;
        					}
        				}
        			}
        		} catch (IOException ex){
        			Log.e("CurrentLocationNameTask", "Unable connect to Geocoder", ex);
        		} catch (Exception e){
        			Log.e("CurrentLocationNameTask", "Exception", e);
        		}
        	}
        	
        	// Fall back to the web geocoding service when the device geocoder gave no address
        	if(lat!=0 && lng!=0){
	        	// A zero latitude or longitude counts as no fix. In that case no web request is
	        	// made, and the task returns null unless the device geocoder found an address.
	        	if(!found){
	                // %s prints each double in Double.toString form, so 12.5 and 77.25 give
	                // latlng=12.5,77.25.
	                String post = String.format("https://maps.google.com/maps/api/geocode/json?latlng=%s,%s&sensor=true&key=YOUR_API_KEY", lat, lng);
	                Log.d("TEST", post);
	                response = wsClient.sendHttpRequest(request[0], post, 0, post);
	        	}
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(WSResponse result) {
        Intent resp_intent = new Intent();
        // A null result from either path leads to the fare network-error action, not the general
        // network-error action the other tasks send.
        if (result == null) {
            resp_intent.putExtra("response", result);
            resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_FARE_NETWORK_ERROR");
        } else {
            resp_intent.putExtra("response", result);
            resp_intent.setAction("sdei.Taxi.Tracker.service.WS_CURRENT_NAME_SUCESS");
        }
        TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
        super.onPostExecute(result);
    }
}
