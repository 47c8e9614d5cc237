/*
 * Checks card-service credentials for the current trip with the server, stores the returned
 * account details and reports whether the check succeeded through a callback. The constructor
 * fixes the URL and keeps the credentials. doInBackground takes the trip id from the profile's
 * pending push data, and the driver and dispatcher ids from settings. The driver id is sent in the
 * device_id field. onPostExecute parses the body, saves the account fields with
 * Util.saveTaxipassSettings and then calls the callback.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import sdei.Taxi.Tracker.Interface.TaxipassVerifyCallback;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.service.sync.map.model.TaxipassAuthorisedModel;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;

/*Credit card process*/
public class CreditCardAuthorizedTask extends AsyncTask<String, Void, WSResponse> {
	
	String url = "";
	String username = "";
	String password = "";
	String postData = "";
	WSResponse response = null;
	Context ctx;
	TaxipassVerifyCallback callback;
	
	public CreditCardAuthorizedTask(Context ctx,TaxipassVerifyCallback callback,String username, String password)
	{
		this.ctx = ctx;
		this.username = username;
		this.password = password;
		this.url = Const.WS_URLS.WS_SERVICE_VERIFY_TAXIPASS_TRIP_URL;
		this.callback = callback;
	}

	@Override
	protected WSResponse doInBackground(String... params) {

		WSClient client = new WSClient();
		WSRequest request = new WSRequest();
		request.setUrl(url);
		request.setHttpMethod(30);
		TaxiTrackerProfile mProfile = TaxiTrackerProfile.getInstance();
		// The profile's context is filled in from ctx only when none is stored, so the settings
		// read below have a context.
		if(mProfile.getContext() == null){
			mProfile.setContext(ctx);
		}
		
		String tripID = "";
		PushAddressDetails tripObject = mProfile.getPushDataToCreditCardHomeScreen();
		// With no pending push data, the trip id is sent as an empty string.
		if(tripObject!=null){
			tripID = tripObject.getId();
		}

		// Credentials are JSON-quoted so characters like '"' or '\' keep the body valid
		String postData = "{\"taxipass_user\" :"+JSONObject.quote(username)+", \"taxipass_password\":"+JSONObject.quote(password)+", \"trip_id\":\""+tripID+"\", \"device_id\":\""+mProfile.getSettings().driverId+"\",\"dispatcher_id\":\""+mProfile.getSettings().dispatcher_Id+"\"}";
		try {
			response = client.sendHttpRequest(request, postData, 0, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}


	@Override
	protected void onPostExecute(WSResponse result) {
		super.onPostExecute(result);
		boolean isSuccess = false;
		try {
			// A null result or body skips parsing and saving entirely, so settings stored earlier
			// are left as they were.
			if(result!=null && result.getHttpResult()!=null){

				JSONObject jsonObj = new JSONObject(result.getHttpResult());

				String successStr = jsonObj.getString("status");
				// The comparison ignores case: "Success" and "SUCCESS" count as verified, but
				// "succeeded" does not.
				if(successStr.toLowerCase().equals("success")){
					isSuccess = true;
				}

				//Getting the taxipass infromation
				String accountStr = jsonObj.optString("AccountNo");
				// A failed verification may leave these fields out; each then reads as "".
				String affiliateStr = jsonObj.optString("AffiliateID");
				String driverPhoneStr = jsonObj.optString("DriverPhoneNumber");
				String platformStr = jsonObj.optString("Platform");
				
				// The settings are saved even when status is not success, so a failed check
				// replaces earlier settings with isSuccess false and whatever fields came back.
				TaxipassAuthorisedModel taxiSettings = new TaxipassAuthorisedModel();
				taxiSettings.isSuccess = isSuccess;
				taxiSettings.AccountNo = accountStr;
				taxiSettings.AffiliateID = affiliateStr;
				taxiSettings.DriverPhoneNumber = driverPhoneStr;
				taxiSettings.Platform = platformStr;
				Util.saveTaxipassSettings(ctx, taxiSettings);
			}

			// Runs with false when the result or its body is null, but not at all if the body is
			// not JSON, has no status, or saving throws.
			callback.onResultTaxipassVerifed(isSuccess);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
