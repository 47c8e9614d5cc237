/*
 * Logs a device in by posting its id and the phone's IMEI through the request given to execute,
 * using only request[0]. On the main thread it then broadcasts the outcome with the response
 * attached.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;

import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Util;

public class LoginTask extends WSClientSyncTask 
{
	private String uniqueId;

	/**
	 * sync_grp_id is the value sent as device_id.
	 */
	public LoginTask(WSRequest request,String sync_grp_id) 
	{
		super(request);
		uniqueId = sync_grp_id;
	}
	
	@Override
	protected WSResponse doInBackground(WSRequest... request) 
	{
		WSResponse response = null;
		WSClient client = new WSClient();
		try 
		{
			String post = "{"
					+ "\"device_id\" : "
					+ "\"" + uniqueId + "\" , "
					+ "\"imei_code\" : "
					+ "\"" + Util.getDeviceIMEI(TaxiTrackerProfile.getInstance().getContext()) + "\" "
					+ "}";
			
			// If sending throws, response stays null and onPostExecute reports a network error.
			response = client.sendHttpRequest(request[0], post, 0,null);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return response;
	}
	
	@Override
	protected void onPostExecute(WSResponse result) 
	{
		Intent resp_intent = new Intent();
		// Null means the request failed, threw or got no reply body. Any other response is
		// broadcast as a login success.
		if(result == null)
		{
			resp_intent.putExtra("response", result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR");
		}
		else
		{
			resp_intent.putExtra("response", result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_LOGIN_SUCCESS");
		}
		// Sent through the singleton's context, which must already be set when the task finishes.
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
		
		super.onPostExecute(result);
	}

}
