/*
 * Background task that posts a driver's device id, car number and status as JSON. It broadcasts
 * the reply as GET_DRIVER_STATUS, or WS_NETWORK_ERROR when no response came back.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

import sdei.Taxi.Tracker.TaxiTrackerProfile;

public class DriverStatusTask extends WSClientSyncTask {

	private String car_no,status,device_id;

	public DriverStatusTask(WSRequest wsRequest, String device_id,String car_no ,String status) {
		super(wsRequest);
		this.device_id = device_id;
		this.car_no = car_no;
		this.status = status;
		}
	
	@Override
	protected WSResponse doInBackground(WSRequest... request) {
		WSResponse  response = null;
		WSClient client = new WSClient();
		try {
			// Each value passes through quote, so quotes and backslashes in the inputs are escaped
			// and the body stays valid JSON.
			String post = "{ \"device_id\":"+ quote(device_id)+",\"car_no\":"+ quote(car_no)+",\"status\":"+quote(status)+"}";
			Log.e("post",(post));
			response = client.sendHttpRequest(request[0], post, 32, null);
				
		}catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(WSResponse result) {

		Intent resp_intent = new Intent();

		// Null here also covers an exception that doInBackground caught and printed.
		if (result == null) {
			resp_intent.putExtra("response", result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR");

		} else {
			resp_intent.putExtra("response", result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.GET_DRIVER_STATUS");
		}
		TaxiTrackerProfile.getInstance().getContext()
				.sendBroadcast(resp_intent);
		super.onPostExecute(result);
	}

	/**
	 * String.valueOf turns a null value into the text null before JSONObject.quote wraps it. A
	 * null status is therefore sent as the string "null", not as JSON null.
	 */
	private static String quote(String value) {
		return JSONObject.quote(String.valueOf(value));
	}

}
