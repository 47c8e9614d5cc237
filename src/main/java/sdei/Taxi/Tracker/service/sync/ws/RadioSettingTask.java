/*
 * Asks for a device's radio settings by posting its device_id through the request given to
 * execute. It then broadcasts GET_RADIO_SETTINGS with the response attached, or WS_NETWORK_ERROR
 * when nothing came back.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;
import android.util.Log;

import sdei.Taxi.Tracker.TaxiTrackerProfile;

public class RadioSettingTask extends WSClientSyncTask 
{	
	private String device_id;

	public RadioSettingTask(WSRequest request,String device_id) 
	{
		super(request);
		this.device_id = device_id;
	}
	
	@Override
	protected WSResponse doInBackground(WSRequest... request) 
	{
		WSResponse response = null;
		WSClient client = new WSClient();
		try 
		{
			String post =
					"{ " + "\"device_id\":" + "\"" + device_id + "\"}"
					;
			
			// The post body is logged at error level before it is sent.
			Log.e("post", post);
			// The third argument here is 33, while the other tasks in this package pass 0.
			response = client.sendHttpRequest(request[0], post, 33,null);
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
		// A null result covers both a thrown send and a null returned by the client.
		if(result == null)
		{
			resp_intent.putExtra("response", result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR");
		}
		else
		{
			resp_intent.putExtra("response", result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.GET_RADIO_SETTINGS");
		}
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
		
		super.onPostExecute(result);
	}

}
