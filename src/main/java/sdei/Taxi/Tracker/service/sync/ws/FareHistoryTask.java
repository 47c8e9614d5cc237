/*
 * Background task that fetches the fare history for a device and driver. Unlike the other tasks
 * here, it passes a successful response straight to a FareHistoryCallback instead of broadcasting
 * it. Only a null result is broadcast, as WS_NETWORK_ERROR. It extends AsyncTask directly rather
 * than WSClientSyncTask.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import sdei.Taxi.Tracker.Interface.FareHistoryCallback;
import sdei.Taxi.Tracker.TaxiTrackerProfile;

public class FareHistoryTask extends AsyncTask<WSRequest, Void, WSResponse>{
	private  String device_Id,driver_id;
	/**
	 * Called on the main thread from onPostExecute; it must be non-null whenever a response
	 * arrives.
	 */
	private FareHistoryCallback callback;
	private Context ctx;

	public FareHistoryTask(final Context ctx, String device_Id,final String driver_id, FareHistoryCallback callback){
		this.device_Id = device_Id;
		this.driver_id = driver_id;
		this.callback = callback;
		this.ctx = ctx;
	}
	
	@Override
	protected WSResponse doInBackground(WSRequest... request) {
		WSResponse  response = null;
		WSClient client = new WSClient();
		try {
			String post = "{\"device_id\" : \""+ device_Id+"\",\"driver_id\" : \""+ driver_id+ "\"}"; 	
			Log.d ("post", post);
			response = client.sendHttpRequest(request[0], post, 26 , null);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(WSResponse result) {

		Intent resp_intent = new Intent();
		
		// On failure the callback is not called. Instead the error goes out through the
		// application-wide context, so callers need a receiver to learn of it.
		if (result == null) {
			
			resp_intent.putExtra("response", result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR");
			TaxiTrackerProfile.getInstance().getContext()
			.sendBroadcast(resp_intent);

		} else {
			
			callback.getFareHistory(result);
		}
		
		super.onPostExecute(result);
	}
}
