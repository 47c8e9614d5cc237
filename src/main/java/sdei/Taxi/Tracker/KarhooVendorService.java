/*
 * Fetches vendor server details for a trip on IntentService's worker thread and decides whether
 * Karhoo location tracking should run. It posts the trip id as JSON and reads status, url and
 * input_body from the reply. On status "1" it cancels the Karhoo timer, saves the details, sets
 * the running flag and restarts KarhooURLRequestService. Any other status arms a retry alarm
 * through the profile, and errors such as a missing JSON key are only logged.
 */
package sdei.Taxi.Tracker;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.json.JSONObject;

import sdei.Taxi.Tracker.service.sync.map.model.KarhooVendorModel;
import sdei.Taxi.Tracker.service.sync.ws.WSClient;
import sdei.Taxi.Tracker.service.sync.ws.WSRequest;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.AlarmManagerBroadcastReceiver;

public class KarhooVendorService extends IntentService {
	WSResponse response = null;
	WSClient client = null;

	public KarhooVendorService() {
		super("KarhooVendorService");
	}

	/**
	 * Creates an IntentService. Invoked by your subclass's constructor.
	 *
	 * @param name Used to name the worker thread, important only for debugging.
	 */
	public KarhooVendorService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			WSRequest request = new WSRequest();
			request.setUrl(Const.WS_URLS.WS_SERVICE_VENDOR_SERVER_DETAIL_URL);
			request.setHttpMethod(30);

			String trip_id = intent.getStringExtra("trip_id");

			client = new WSClient();
			// JSONObject.quote escapes the id as a JSON string; a missing extra becomes the text
			// "null" via String.valueOf, giving {"trip_id":"null"}.
			String post = "{\"trip_id\":" + JSONObject.quote(String.valueOf(trip_id)) + "}";
			response = client.sendHttpRequest(request, post, 12, null);

			if (response != null) {
				// getString and getJSONObject throw when a key is absent, so a reply without url
				// or input_body skips both branches.
				JSONObject mainJson = new JSONObject(response.getHttpResult());
				String status = mainJson.getString("status");
				String url = mainJson.getString("url");

				JSONObject input_body = mainJson.getJSONObject("input_body");

				KarhooVendorModel karhooVendorObj = new KarhooVendorModel();
				karhooVendorObj.status = status;
				karhooVendorObj.url = url;
				karhooVendorObj.input_body = input_body.toString();

				// Status is trimmed before the comparison, so " 1 " also counts as success.
				if(karhooVendorObj.status.trim().equals("1"))
				{
					Log.i("Start timer for Karhoo",karhooVendorObj.status);
					AlarmManagerBroadcastReceiver.cancelKarhooTimer(TaxiTrackerProfile.getInstance().getContext());
					// The running instance is stopped before the new details are saved, then
					// started again so it reads them on its next fix.
					stopService(new Intent(getApplicationContext(),KarhooURLRequestService.class));
					Util.saveVendorDetail(this, karhooVendorObj);
					// The running flag is set only on Lollipop and later; on older releases
					// KarhooURLRequestService stops itself on its first fix if the flag is unset.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						if(!Util.isKarhooServiceRunning(this))
						{
							Util.setKarhooServiceRunning(this, true);
						}
					}
					startService(new Intent(getApplicationContext(),KarhooURLRequestService.class));
				}
				else
				{
					// For any status other than "1", setTTL arms a retry alarm labelled
					// KarhooLocation; its numeric arguments are passed as they stand.
					TaxiTrackerProfile.getInstance().setTTL(
							25, true,
							TaxiTrackerApplication.alarm, 5000,
							"KarhooLocation", 25);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
