/*
 * Adds the device to a line on the server and, on success, stores the returned line order and
 * tells the rest of the app. The constructor reads a location fix through Util.setup, so the
 * coordinates sent are those from when the task was created, not from when it runs. doInBackground
 * builds the JSON body from the profile settings and that fix, then posts it. onPostExecute parses
 * line_order, saves it to preferences, broadcasts the line event and shows a toast.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

import sdei.Taxi.Tracker.Geofence.SimpleGeofenceStore;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Util;

public class AddDriverToLineAsyncTask extends AsyncTask<String, Void, WSResponse> {
	String url = "";
	String postData = "";
	WSResponse response = null;
	Context ctx;
	String lineId = "";

	/**
	 * Latitude is at index 0 and longitude at index 1. Util.setup replaces this array, and if it
	 * returns null, both coordinates are sent as empty strings.
	 */
	double latlng[] = new double[2];

	public AddDriverToLineAsyncTask(String url,String lineId,Context ctx) {
		this.url = url;
		this.ctx = ctx;
		this.lineId = lineId;

		// The profile's context is used here, so it must already be set when the task is
		// constructed.
		LocationManager mLocationManager =(LocationManager) TaxiTrackerProfile.getInstance().getContext()
                .getSystemService(Context.LOCATION_SERVICE);

		latlng = Util.setup(mLocationManager,ctx);
	}

	@Override
	protected WSResponse doInBackground(String... params) {

		WSClient client = new WSClient();
		WSRequest request = new WSRequest();
		request.setUrl(url);
		request.setHttpMethod(30);
		TaxiTrackerProfile mProfile = TaxiTrackerProfile.getInstance();
		// The profile's context is filled in from ctx only when none is stored; an existing one is
		// kept.
		if(mProfile.getContext() == null){
			mProfile.setContext(ctx);
		}

		// For latlng {12.5, 77.25}, the body carries "latitude":"12.5" and "longitude":"77.25", so
		// both coordinates go out as strings.
		String postData = "{\"device_id\" :\""+mProfile.getSettings().uniqueId+"\", \"line_id\":\""+lineId+"\", \"latitude\":\""+(latlng != null ? latlng[0] : "")+"\", \"longitude\":\""+(latlng != null ? latlng[1] : "")+"\",\"dispacher_id\":\""+mProfile.getSettings().dispatcher_Id+"\"}";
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
 		if (result != null) {
			try {	
				Log.e("fdsf",""+result.getHttpStatus());
				Log.e("fdsf",""+result.getHttpResult());
				if(result.getHttpResult()!=null)
				{
				// getString throws when line_order is absent, so such a body skips the success
				// handling even if it says success; the catch only prints the trace.
				JSONObject state = new JSONObject(result.getHttpResult());

				String lineOrder = state.getString("line_order");

				// Success is judged by the substring "success" appearing anywhere in the
				// lowercased body, not by any particular field.
				if(result.getHttpResult().toLowerCase().contains("success")){
					new SimpleGeofenceStore(ctx);
					
					TaxiTrackerProfile mProfile = TaxiTrackerProfile.getInstance();
					mProfile.getSettings().lineOrder = lineOrder;
					// The settings are saved before the broadcast, so the new line order is
					// already stored when the broadcast goes out.
					Util.saveUniquePreference(ctx , mProfile.getSettings());

					Intent intent = new Intent("sdei.Taxi.Tracker.LineBroadcast");
					ctx.sendBroadcast(intent);
					Toast.makeText(ctx, "You are successfully added to line.", Toast.LENGTH_SHORT).show();


				}
}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


}
