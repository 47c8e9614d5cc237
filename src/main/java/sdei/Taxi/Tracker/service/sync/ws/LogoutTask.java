/*
 * Logs a device out by posting its device_id through the request given to execute. It then
 * broadcasts an action chosen from the caller's state string and from whether a response came
 * back. state names one of five logout-success actions. With a response that same action is
 * broadcast; without one, the matching network-error action for that screen is broadcast.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;

import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Const;

public class LogoutTask extends WSClientSyncTask 
{
	private String uniqueId;
	/**
	 * Must not be null, since onPostExecute calls equals on it. A value other than the five
	 * recognised ones leaves the intent with no action, yet it is still broadcast.
	 */
	private String state;

	public LogoutTask(WSRequest request,String sync_grp_id, String state) 
	{
		super(request);
		uniqueId = sync_grp_id;
		this.state = state;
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
					+ "\"" + uniqueId + "\""
					+ "}"
					;
			
			// If sending throws, response stays null and the network-error branch runs.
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
		// Without a response, each success action maps to its screen's error action. Example:
		// WS_FARE_LOGOUT_SUCCESS broadcasts WS_FARE_NETWORK_ERROR.
		if(result == null)
		{
			resp_intent.putExtra("response", result);
			if(state.equals("sdei.Taxi.Tracker.service.sync.WS_LOGOUT_SUCCESS"))
			{
				resp_intent.setAction(Const.WS_RESPONSE_ACTIONS.WS_HOME_NETWORK_ERROR);
			}
			else if(state.equals("sdei.Taxi.Tracker.service.sync.WS_FARE_LOGOUT_SUCCESS"))
			{
				resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_FARE_NETWORK_ERROR");
			}		
			else if(state.equals("sdei.Taxi.Tracker.service.sync.WS_GPS_LOGOUT_SUCCESS"))
			{
				resp_intent.setAction(Const.WS_RESPONSE_ACTIONS.WS_GPS_NETWORK_ERROR);
			}
			else if(state.equals(Const.WS_RESPONSE_ACTIONS.WS_DRIVER_LOGOUT_SUCCESS))
			{
				resp_intent.setAction(Const.WS_RESPONSE_ACTIONS.WS_DRIVER_NETWORK_ERROR);
			}	
			else if(state.equals(Const.WS_RESPONSE_ACTIONS.WS_SETTING_LOGOUT_SUCCESS))
			{
				resp_intent.setAction(Const.WS_RESPONSE_ACTIONS.WS_SETTING_NETWORK_ERROR);
			}
		}
		else
		{
			// With a response, the broadcast action is just the state string for each recognised
			// value.
			resp_intent.putExtra("response", result);
			if(state.equals("sdei.Taxi.Tracker.service.sync.WS_LOGOUT_SUCCESS"))
			{
				resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_LOGOUT_SUCCESS");
			}
			else if(state.equals("sdei.Taxi.Tracker.service.sync.WS_FARE_LOGOUT_SUCCESS"))
			{
				resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_FARE_LOGOUT_SUCCESS");
			}		
			else if(state.equals("sdei.Taxi.Tracker.service.sync.WS_GPS_LOGOUT_SUCCESS"))
			{
				resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_GPS_LOGOUT_SUCCESS");
			}
			else if(state.equals(Const.WS_RESPONSE_ACTIONS.WS_DRIVER_LOGOUT_SUCCESS))
			{
				resp_intent.setAction(Const.WS_RESPONSE_ACTIONS.WS_DRIVER_LOGOUT_SUCCESS);
			}
			
			else if(state.equals(Const.WS_RESPONSE_ACTIONS.WS_SETTING_LOGOUT_SUCCESS))
			{
				resp_intent.setAction(Const.WS_RESPONSE_ACTIONS.WS_SETTING_LOGOUT_SUCCESS);
			}
		}
		// The broadcast is sent even when no branch set an action.
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
		
		super.onPostExecute(result);
	}

}
