/*
 * Sends an un-accept request for one trip and reports the result to a callback. doInBackground
 * builds its own request for the given URL and takes the JSON device id from the profile settings.
 * onPostExecute hides a list row's progress indicator when a view holder was supplied, then
 * decides success. It calls the callback exactly once, with the trip id, whatever the outcome.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import org.json.JSONObject;

import sdei.Taxi.Tracker.Home.UpdatedPushNotificationActivity;
import sdei.Taxi.Tracker.Interface.UnAcceptTripCallback;
import sdei.Taxi.Tracker.TaxiTrackerProfile;

public class UnacceptTripTask extends AsyncTask<String, Void, WSResponse> {
    String url="";
    String postData="";
    String device_id="";
    String trip_id="";
    Context ctx;
    WSResponse response=null;

    UnAcceptTripCallback callback;
    UpdatedPushNotificationActivity.MultipleTripAdapter.ViewHolder viewHolder;

    /**
     * With no view holder, no progress indicator is touched on completion.
     */
    public UnacceptTripTask(String url,String device_id, String trip_id,Context ctx, UnAcceptTripCallback callback)
    {
        this.url=url;
        this.ctx=ctx;
       this.device_id=device_id;
       this.trip_id=trip_id;
       this.callback=callback;
    }

    /**
     * With a view holder, its mProgress is hidden when the task finishes, whether the request
     * succeeded or not.
     */
    public UnacceptTripTask(String url,String device_id, String trip_id,Context ctx, UnAcceptTripCallback callback,UpdatedPushNotificationActivity.MultipleTripAdapter.ViewHolder viewHolder)
    {
        this.url=url;
        this.ctx=ctx;
        this.device_id=device_id;
        this.trip_id=trip_id;
        this.callback=callback;
        this.viewHolder=viewHolder;
    }

    @Override
    protected WSResponse doInBackground(String... params) {

        WSClient client = new WSClient();
        WSRequest request = new WSRequest();

        request.setUrl(url);
        request.setHttpMethod(30);
        TaxiTrackerProfile mProfile=TaxiTrackerProfile.getInstance();
        // Seeds the profile's context only when it is missing, so an existing one is kept.
        if(mProfile.getContext()==null)
        {
            mProfile.setContext(ctx);
        }

        String postData = "{\"device_id\" :\"" + mProfile.getSettings().driverId + "\", \"trip_id\":\""+trip_id + "\"}";
        try {

            response = client.sendHttpRequest(request,postData,0,null);

        } catch (Exception e) {

            e.printStackTrace();
        }
        return response;
    }


    @Override
    protected void onPostExecute(WSResponse result){

        super.onPostExecute(result);
        // Hiding happens before the outcome check, so the spinner clears on failure or on a null
        // result as well.
        if(viewHolder!=null) {
            viewHolder.mProgress.setVisibility(View.GONE);
        }
        // Success needs a non-null body that parses as JSON and contains "success" in any case.
        // For example, {"status":"Success"} gives true, plain text "success" fails the parse and
        // gives false, and {"status":"failed"} gives false.
        boolean isSuccess=false;

        if(result != null ){
            try{
                Log.e("fdsf", ""+result.getHttpResult());
                if(result.getHttpResult() != null){

                    // throws if the response is not valid JSON
                    new JSONObject(result.getHttpResult());
                    if(result.getHttpResult().toLowerCase().contains("success")){
                        isSuccess=true;

                    }
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
        // Runs on the UI thread for every outcome, including a null result, so the callback must
        // handle false.
        callback.onSuccess(isSuccess,trip_id);


    }

}
