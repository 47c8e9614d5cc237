/*
 * Background task that submits a device id, password and car number as JSON through WSClient and
 * broadcasts the outcome. doInBackground builds and posts the body. onPostExecute sends either the
 * network-error action or the password-protected credit-card settings action, depending on whether
 * a response exists.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;

import org.json.JSONObject;
import sdei.Taxi.Tracker.TaxiTrackerProfile;

public class creditcardSettingPasswordTask extends WSClientSyncTask {
	private String unique_Id;
	private String password;
	private String car_no;
	
	public creditcardSettingPasswordTask(WSRequest mWSRequest, String unique_Id,
			String password,String car_no) {
		super(mWSRequest);
			this.unique_Id = unique_Id;
			this.password = password;
			this.car_no = car_no;
	}

	@Override
	protected WSResponse doInBackground(WSRequest... request) {
		WSResponse response = null;
		WSClient client = new WSClient();
		try {
		   	 // The password is escaped and quoted by JSONObject.quote, while the device id and car
		   	 // number are wrapped in plain quotes. A password of a"b is therefore sent as "a\"b".
		   	 String post = "{\"device_id\" : \""+unique_Id+"\","
		   	 		+ "\"password\" : " + JSONObject.quote(password) + ","
		   	 		+ "\"car_no\" : \"" + car_no + "\"}";
			response = client.sendHttpRequest(request[0],post,25,null);
		}catch(Exception e){
			e.printStackTrace();			
		}
		return response;
	}

	@Override
	protected void onPostExecute(WSResponse result) {
	    Intent resp_intent = new Intent();
		// Both branches put the result under "response", so only the action string separates
		// success from failure.
		if(result==null){
			resp_intent.putExtra("response", result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR");
		}else{
			resp_intent.putExtra("response", result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.CREDITCARD_PASSWORDPROTECTED_SETTINGS");
		}
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
	    super.onPostExecute(result);
	}
}
