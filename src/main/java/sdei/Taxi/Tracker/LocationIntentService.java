package sdei.Taxi.Tracker;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import sdei.Taxi.Tracker.service.sync.map.model.LocationInfoObj;
import sdei.Taxi.Tracker.service.sync.ws.WSClient;
import sdei.Taxi.Tracker.service.sync.ws.WSRequest;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;

/**
 * Uploads all queued location points in one request with the device and dispatcher ids, then
 * empties the queue.
 */
public class LocationIntentService extends IntentService {
	WSResponse response = null;

	public LocationIntentService() {
		super("LocationIntentService");
	}

	/**
	 * Creates an IntentService. Invoked by your subclass's constructor.
	 *
	 * @param name Used to name the worker thread, important only for debugging.
	 */
	public LocationIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent arg0) {
		try {

			WSClient client = new WSClient();
			WSRequest request = new WSRequest();
			request.setUrl(Const.WS_URLS.WS_SERVICE_BASE_NEW_LOCATION_URL);
			request.setHttpMethod(30);
			TaxiTrackerProfile mProfile = TaxiTrackerProfile.getInstance();
			String dispatcherID = mProfile.getSettings().dispatcher_Id;
			String device_ID = mProfile.getSettings().uniqueId;

			ArrayList<LocationInfoObj> locationLIst = Util
					.getLocationList(this);

			JSONObject json = new JSONObject();
			json.put("device_id", device_ID);
			json.put("dispatcher_id", dispatcherID);

			JSONArray jsonArr = new JSONArray();
			// Each point becomes {time, lat, lng}; an empty queue still sends an empty
			// locationdata array.
			for (int i = 0; i < locationLIst.size(); i++) {
				LocationInfoObj obj = locationLIst.get(i);
				JSONObject location = new JSONObject();
				location.put("time", obj.dateTime);
				location.put("lat", obj.lat);
				location.put("lng", obj.lng);
				jsonArr.put(location);
			}
			json.put("locationdata", jsonArr);

			System.out.println("JSON:" + json);
			try {
				// Caught separately: a network error or null response is only logged, and the
				// queue is cleared only once the server has answered, so failed points are sent
				// again with the next batch.
				response = client.sendHttpRequest(request, json.toString(),
						0, null);
				Log.e("New Location Response: ",
						response.getHttpResult());
				Util.clearLocationList(this);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
