/*
 * Background task that posts a device id to the profile endpoint and broadcasts the result under
 * an action chosen by the caller's profile tag. doInBackground sends the request on a worker
 * thread and returns null if sending throws. onPostExecute then runs on the main thread and turns
 * the tag into either a network-error action or the same tag as the success action. Receivers must
 * listen for the action that matches the tag they passed in.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;

import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Const;

/* profile page data loading task */
public class DriverProfileUpdate extends WSClientSyncTask{
	
	/**
	 * Device id sent in the request body under the device_id key.
	 */
	private String uniqueId;
	/**
	 * Tag that selects the broadcast action; it must be non-null because onPostExecute calls
	 * equals on it.
	 */
	private String profile;

	public DriverProfileUpdate(WSRequest wsRequest,String sync_grp_id,String profile) {
		super(wsRequest);
		this.uniqueId = sync_grp_id;
		this.profile = profile;
	}
	
	@Override
	protected WSResponse doInBackground(WSRequest... request) {
		WSResponse response = null;
		WSClient client = new WSClient();
		try {
			// Only the device id is sent; the profile tag is used locally and never leaves the
			// device.
			String post = "{\"device_id\" : \""+ uniqueId+"\"}";	
			response = client.sendHttpRequest(request[0], post, 0, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}  

	@Override
	protected void onPostExecute(WSResponse result) {

		Intent resp_intent = new Intent();
		// A null result covers both a request that returned nothing and an exception caught in
		// doInBackground. A tag matching none of the four values leaves the intent with no action.
		if (result == null) {
			resp_intent.putExtra("response", result);
			// the network error action depends on which screen requested the profile
			if (profile.equals("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_GPS_UPDATE_SUCESS")){
				resp_intent.setAction(Const.WS_RESPONSE_ACTIONS.WS_GPS_NETWORK_ERROR);
			}else if (profile.equals("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_UPDATE_SUCESS")){
				resp_intent.setAction(Const.WS_RESPONSE_ACTIONS.WS_HOME_NETWORK_ERROR);
			}else if (profile.equals("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_FARE_UPDATE_SUCESS")){
				resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_FARE_NETWORK_ERROR");
			}else if (profile.equals("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_SETTING_UPDATE_SUCESS")){
				resp_intent.setAction(Const.WS_RESPONSE_ACTIONS.WS_SETTING_NETWORK_ERROR);
			}
			

		} else {
			
			resp_intent.putExtra("response", result);
			
			// On success the action repeats the tag: a tag of WS_DRIVER_PROFILE_FARE_UPDATE_SUCESS
			// is broadcast as that same action, with the response attached.
			if(profile.equals("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_UPDATE_SUCESS")){
				  resp_intent.setAction("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_UPDATE_SUCESS");
				}else if (profile.equals("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_FARE_UPDATE_SUCESS")){
				 resp_intent.setAction("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_FARE_UPDATE_SUCESS");
				}else if(profile.equals("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_GPS_UPDATE_SUCESS")){
					resp_intent.setAction("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_GPS_UPDATE_SUCESS");
				}else if (profile.equals("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_SETTING_UPDATE_SUCESS")){
					resp_intent.setAction("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_SETTING_UPDATE_SUCESS");
				}
		}
		TaxiTrackerProfile.getInstance().getContext()
		.sendBroadcast(resp_intent);
		super.onPostExecute(result);
	}
}
