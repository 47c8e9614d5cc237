/*
 * Background task that sends the driver's profile fields as one JSON object. The constructor
 * stores the fields, and doInBackground builds the body off the main thread. onPostExecute
 * broadcasts WS_DRIVER_PROFILE_SUCESS with the response, or the driver network-error action when
 * the result is null.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;

import org.json.JSONObject;

import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Const;

public class DriverUpdateProfileTask extends WSClientSyncTask{
	
	/**
	 * Values for the request body, each escaped through quote when it is sent.
	 */
	private String uniqueId,email, photo,first_name,last_name,contact_number,address,shift,vat_number,licence_number;

	public DriverUpdateProfileTask(WSRequest wsRequest,String unique_id,String email,String photo,String first_name,String last_name, 
			String contact_number,String address,String shift,String vat_number,String licence_number) {
		super(wsRequest);
		this.uniqueId = unique_id;
		this.email = email;
		this.photo = photo;
		this.first_name = first_name;
		// the last name is always sent empty
		this.last_name = "";
		this.contact_number = contact_number;
		this.address = address;
		this.shift = shift;
		this.vat_number = vat_number;
		this.licence_number = licence_number; 
	}
	
	@Override
	protected WSResponse doInBackground(WSRequest... request) {
		WSResponse response = null;
		WSClient client = new WSClient();
		try {	
			// Ten keys are sent, with the id under device_id. A null field goes out as the quoted
			// string "null".
			String post = "{ \"device_id\":"+ quote(uniqueId)+"," +
					"\"email\":"+quote(email)+"," +
					"\"photo\":"+quote(photo)+"," +
					"\"first_name\":"+quote(first_name)+"," +
					"\"last_name\":"+quote(last_name)+"," +
					"\"contact_number\":"+quote(contact_number)+"," +
					"\"address\":"+quote(address)+"," +
					"\"shift\":"+quote(shift)+"," +
					"\"vat_number\":"+quote(vat_number)+"," +
					"\"licence_number\":"+quote(licence_number)+"}";
			response = client.sendHttpRequest(request[0], post, 5, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}  

	@Override
	protected void onPostExecute(WSResponse result) {

		Intent resp_intent = new Intent();
		// Null means the request failed or threw inside doInBackground; in both cases the response
		// extra is null.
		if (result == null) {
			resp_intent.putExtra("response", result);
			resp_intent.setAction(Const.WS_RESPONSE_ACTIONS.WS_DRIVER_NETWORK_ERROR);

		} else {
			resp_intent.putExtra("response", result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_SUCESS");
		}
		TaxiTrackerProfile.getInstance().getContext()
				.sendBroadcast(resp_intent);
		super.onPostExecute(result);
	}

	/**
	 * Same escaping helper as in the other tasks. String.valueOf makes sure JSONObject.quote never
	 * receives null.
	 */
	private static String quote(String value) {
		return JSONObject.quote(String.valueOf(value));
	}



}
