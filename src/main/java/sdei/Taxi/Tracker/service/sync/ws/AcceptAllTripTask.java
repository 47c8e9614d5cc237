/*
 * Posts a prebuilt JSON string to the server in the background through WSClient, then reports the
 * outcome by broadcast. The constructor passes the request to WSClientSyncTask and keeps the JSON.
 * doInBackground sends that JSON with the first request handed to execute. onPostExecute
 * broadcasts a network-error action when no response came back, or the accept-all-trip action
 * otherwise, with the response under the "response" extra either way.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

import sdei.Taxi.Tracker.TaxiTrackerProfile;

public class AcceptAllTripTask extends WSClientSyncTask {
    private String json;

    public AcceptAllTripTask(WSRequest request, String jsonArray) {
        super(request);
        this.json = jsonArray;
    }

    @Override
    protected WSResponse doInBackground(WSRequest... request) {
        WSResponse response = null;
        WSClient wsClient = new WSClient();

        try {
            // If the StringEntity constructor throws for an unsupported encoding, response stays
            // null, and onPostExecute turns that into a network-error broadcast.
            Log.d("post", json);
            new StringEntity(json);
            response = wsClient.sendHttpRequest(request[0], json,
                    27, null);
        } catch (UnsupportedEncodingException e) {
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
            resp_intent.setAction("sdei.Taxi.Tracker.service.sync.ACCEPT_ALL_TRIP");
        }

        // The broadcast goes through the profile's stored context, so that context must be set
        // before this task finishes.
        TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
        super.onPostExecute(result);
    }

}
