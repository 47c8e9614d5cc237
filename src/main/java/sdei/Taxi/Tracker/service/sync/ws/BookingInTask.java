/*
 * Books a driver and car in for a device by posting their ids together with the stored dispatcher
 * id. Both the request body and the result are recorded to internal storage. doInBackground loads
 * the saved settings, builds the JSON body, records it with Util.saveBookingInInternalMemory and
 * posts it with the first request handed to execute. onPostExecute records the result, then
 * broadcasts either the network-error action or the fleet-owned login action.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;
import android.util.Log;

import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.Setting;

public class BookingInTask extends WSClientSyncTask {
    private String device_id, car_no, driver_id;
    public BookingInTask(WSRequest request, String device_id, String car_no, String driver_id) {
        super(request);
        this.device_id = device_id;
        this.car_no = car_no;
        this.driver_id = driver_id;
    }

    @Override
    protected WSResponse doInBackground(WSRequest... request) {
        WSResponse response = null;
        WSClient wsClient = new WSClient();
        // The dispatcher id comes from the preferences last saved, not from the in-memory profile
        // settings. Reading them needs the profile's context to be set.
        Setting settings = Util.loadUniquePreference(TaxiTrackerProfile.getInstance().getContext());

        try {
            // With device_id "d1", car_no "12", driver_id "7" and dispatcher id "3", the body is {
            // "device_id":"d1","car_no": "12","driver_id": "7","dispacher_id": "3"}.
            String post = "{ \"device_id\":\"" + device_id + "\"," +
                    "\"car_no\": \"" + car_no + "\"," +
                    "\"driver_id\": \"" + driver_id + "\"," +
                    "\"dispacher_id\": \"" + settings.dispatcher_Id + "\"}";
            Log.e("post", post);

            Util.saveBookingInInternalMemory(TaxiTrackerProfile.getInstance().getContext(), "****Booking Post paramter: " + post );
            response = wsClient.sendHttpRequest(request[0], post,
                    35, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(WSResponse result) {
        Intent resp_intent = new Intent();
        // The result is recorded before the null check, so a missing result is written too, as the
        // text "null".
        Util.saveBookingInInternalMemory(TaxiTrackerProfile.getInstance().getContext(), "****Booking Post result: " + result );
        if (result == null) {
            resp_intent.putExtra("response", result);
            resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR");
        } else {
            resp_intent.putExtra("response", result);
            resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_FLEETOWNED_LOGIN");
        }
        TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
        super.onPostExecute(result);
    }
}
