/*
 * Background task that posts a device id, status and timestamp as JSON through WSClient and then
 * broadcasts the outcome. The constructor stores the three values, doInBackground builds and sends
 * the body, and onPostExecute picks the broadcast action from whether a response came back.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;
import android.util.Log;

import sdei.Taxi.Tracker.TaxiTrackerProfile;

public class WebRadioNotificationTask extends WSClientSyncTask {
	private String device_id;
	private String status;
	private String timestamp;

	public WebRadioNotificationTask(WSRequest mWSRequest, String device_id, String status, String timestamp) {
		super(mWSRequest);
		this.device_id = device_id;
		this.status = status;
		this.timestamp = timestamp;
	}
	

	@Override
	protected WSResponse doInBackground(WSRequest... request) {
		WSResponse response = null;
		WSClient client = new WSClient();
		try {
			// Each value is set between quotes as it stands: d1, on and 123 give
			// {"device_id":"d1","status":"on","timestamp":"123"}.
			String post = "{\"device_id\":\"" + device_id + "\"," + "\"status\":\"" + status + "\"," + "\"timestamp\":\"" + timestamp + "\"}";
			Log.e("post", post);
				// Any exception here is caught and printed, leaving response null.
				response = client.sendHttpRequest(request[0],post,36,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(WSResponse result) {
		Intent resp_intent = new Intent();
		// A null result means the send threw or returned nothing. It goes out under the
		// network-error action, still with the null attached as the "response" extra.
		if (result == null) {
			resp_intent.putExtra("response", result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR");
		} else {
			resp_intent.putExtra("response", result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.NOTIFY_WEBRADIO");
		}
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
		super.onPostExecute(result);
	}
}
