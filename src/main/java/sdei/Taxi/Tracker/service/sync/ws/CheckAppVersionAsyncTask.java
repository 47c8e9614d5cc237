/*
 * Sends the installed version name to the version-check service and hands the outcome to a
 * CheckVersionCallback. doInBackground reads versionName from the package manager and posts it
 * with a fixed type and os. onPostExecute reads the boolean status field and calls the callback
 * with it and the raw body.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import sdei.Taxi.Tracker.Interface.CheckVersionCallback;
import sdei.Taxi.Tracker.util.Const;

public class CheckAppVersionAsyncTask extends AsyncTask<String, Void, WSResponse> {

	private CheckVersionCallback callback;
	private Context ctx;

	public CheckAppVersionAsyncTask(Context ctx,CheckVersionCallback callback) {
		this.ctx = ctx;
		this.callback = callback;
	}

	private WSResponse response = null;

	@Override
	protected WSResponse doInBackground(String... params) {
		try {
			WSClient client = new WSClient();
			WSRequest request = new WSRequest();
			request.setUrl(Const.WS_URLS.WS_SERVICE_CHECK_APP_VERSION);
			request.setHttpMethod(30);

			String appVersion = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionName; 
			// With version name 2.1, the body is {"type" :"EZRIDE", "version":"2.1", "os":"A"}.
			String postData = "{\"type\" :\"EZRIDE\", \"version\":\""+appVersion+"\", \"os\":\"A\"}";

			response = client.sendHttpRequest(request, postData,
					0, null);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	@Override
	protected void onPostExecute(WSResponse wsResponse) {
		super.onPostExecute(wsResponse);
		// status starts as false, so the callback receives false when the response is null, the
		// body is not JSON, or status is missing or not a boolean. Even in those cases the
		// callback is still called; a null response passes a null body.
		boolean isStatus = false;

		try {
			JSONObject jsonobj = new JSONObject(wsResponse.getHttpResult());
			isStatus = jsonobj.getBoolean("status");
		} catch (Exception e) {
			e.printStackTrace();
		}

		callback.checkVersionResult(isStatus , wsResponse != null ? wsResponse.getHttpResult() : null);
	}
}
