/*
 * Background task that fetches vendor settings for a trip. When the reply's status is 1, it saves
 * them and restarts the location-tracking service so the service picks them up. The reply must be
 * JSON with status, url and an input_body object. A missing key throws, the exception is printed,
 * and nothing is saved.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import sdei.Taxi.Tracker.service.sync.map.model.KarhooVendorModel;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;

public class KarhooVendorAsyncTask extends AsyncTask<String, Void, Void>{
	
	WSResponse response = null;
	WSClient client = null;
	Context ctx;
	private String tripID = "";
	
	public KarhooVendorAsyncTask(Context ctx, String trip_id){
		this.ctx = ctx; 
		tripID = trip_id;
	}

	@Override
	protected Void doInBackground(String... params) { 
		try {
			
			WSRequest request = new WSRequest();
			request.setUrl(Const.WS_URLS.WS_SERVICE_VENDOR_SERVER_DETAIL_URL);
			request.setHttpMethod(30); // vendor detail request
			
			client = new WSClient();
			 
			// Only the trip id is sent, joined into the body without escaping.
			String post = "{\"trip_id\":\"" + tripID + "\"}";
			response = client.sendHttpRequest(request, post, 12, null);
			if (response != null) {
				
				JSONObject mainJson = new JSONObject(response.getHttpResult());
				
				String status = mainJson.getString("status");
				String url = mainJson.getString("url");
				JSONObject input_body = mainJson.getJSONObject("input_body");
				
				KarhooVendorModel karhooVendorObj = new KarhooVendorModel();
				karhooVendorObj.status = status;
				karhooVendorObj.url = url;
				// The body object is stored as text so that KarhooLocationTask can put coordinates
				// into it by string replacement.
				karhooVendorObj.input_body = input_body.toString();
				
				Log.i("***KarhooVenodr", "Response: "+response.getHttpResult());
				
				// restart location tracking with the new vendor details
				if (karhooVendorObj.status.trim().equals("1")){
					Log.i("Enter in Karhoo", karhooVendorObj.status);
					Intent karhooLocationIntent = new Intent("sdei.Taxi.Tracker.KARHOO_LOCATION_TRACKING").setPackage(ctx.getPackageName());
					
					// Stopping first makes the following startService a fresh start rather than a
					// repeat call to a running service.
					ctx.stopService(karhooLocationIntent);
					
					Log.i("Start timer for Karhoo", karhooVendorObj.status);
					// The details are saved and the running flag set before startService, so the
					// service can read the new settings when it starts.
					Util.saveVendorDetail(ctx, karhooVendorObj);
					Util.setKarhooServiceRunning(ctx, true);
					ctx.startService(karhooLocationIntent);
				}
				
			}

		} catch (Exception e) { 
			e.printStackTrace();
		}
		return null;
	}

	@Override
    protected void onPostExecute(Void wsResponse) {
       super.onPostExecute(wsResponse);
    }
	 

}
