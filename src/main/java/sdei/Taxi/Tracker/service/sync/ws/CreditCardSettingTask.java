/*
 * Requests the credit-card settings for one device in the background and broadcasts the reply.
 * doInBackground posts {"device_id":...} with the first request handed to execute. onPostExecute
 * broadcasts the credit-card-settings action with the response, or the network-error action when
 * none arrived. Sending the broadcast needs the profile's context to be set.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;
import android.util.Log;

import sdei.Taxi.Tracker.TaxiTrackerProfile;

public class CreditCardSettingTask extends WSClientSyncTask {
    private String device_id;
    public CreditCardSettingTask(WSRequest request, String device_id) {
        super(request);
        this.device_id = device_id;
    }

    @Override
    protected WSResponse doInBackground(WSRequest... request) {
        WSResponse response = null;
        WSClient wsClient = new WSClient();

        try {
            String post = "{ \"device_id\":\"" + device_id + "\"}";
            Log.e("post", post);
            response = wsClient.sendHttpRequest(request[0], post,
                    34, null);
        } catch (Exception e) {
            // Any exception leaves response null, which is reported as a network error rather than
            // thrown.
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(WSResponse result) {
        Intent resp_intent = new Intent();
        if (result == null) {
            resp_intent.putExtra("response", result);
            resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR");
        } else {
            resp_intent.putExtra("response", result);
            resp_intent.setAction("sdei.Taxi.Tracker.service.sync.CREDITCARD_SETTINGS");
        }
        TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
        super.onPostExecute(result);
    }
}
