/*
 * Sends a JSON request to the line-reorder service URL on a background thread, tagging it either
 * with a line marker or with the selected geofence's web id. doInBackground builds its own request
 * from the URL constant set in the constructor. It takes the driver and dispatcher ids from the
 * shared profile singleton and asks the geofence store which mode to use. onPostExecute only logs
 * the HTTP result: nothing is broadcast or handed back to the caller.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import sdei.Taxi.Tracker.Geofence.SimpleGeofence;
import sdei.Taxi.Tracker.Geofence.SimpleGeofenceStore;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Const;

public class ReorderLineOnTripCancel extends AsyncTask<String, Void, WSResponse> {
    String url="";
    String postData="";
    Context ctx;
    WSResponse response=null;
    
    public ReorderLineOnTripCancel(Context ctx)
    {
    	url=Const.WS_URLS.WS_SERVICE_REORDER_LINE_ON_CANCEL;
        this.ctx=ctx;
        
    }

    @Override
    protected WSResponse doInBackground(String... params) {
       
        WSClient client = new WSClient();
        WSRequest request = new WSRequest();
		 
        request.setUrl(url);
        request.setHttpMethod(30);
        TaxiTrackerProfile mProfile=TaxiTrackerProfile.getInstance();
        // Seeds the shared profile with this task's context only when none is set, so an existing
        // context is never replaced.
        if(mProfile.getContext()==null)
        {
        	mProfile.setContext(ctx);
        }
        
        // The defaults are "L" with the literal text null as LGID. Both switch to "G" and the
        // geofence's web id only when web geofencing is enabled and the selected geofence is found
        // in the store.
        String lineParam="L";
        String LGIDParam="null";
        SimpleGeofenceStore geofencePref = new SimpleGeofenceStore(ctx);
       if(geofencePref.getIsGeofenceEnabledFromWeb()){
    	   // The selected geofence number is turned into a string key for the lookup, so selection
    	   // 3 is looked up as "3".
    	   SimpleGeofence geofence = geofencePref.getGeofence(geofencePref.getGeofenceSelected()+"");
    	   if(geofence!=null){
    		   lineParam="G";
    		   LGIDParam = geofence.getmGefenceIdFromWeb();
    	   }
       }
        
        String postData = "{\"device_id\" :\"" + mProfile.getSettings().driverId + "\", \"LINE\" :\""+lineParam + "\",\"LGID\" :\""+LGIDParam + "\",\"dispacher_id\":\""+mProfile.getSettings().dispatcher_Id+"\"}";
		try {

			// Any exception here leaves response null, and onPostExecute then skips all handling.
			response = client.sendHttpRequest(request,postData,0,null);
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
        return response;
    }
    
    
    @Override
    protected void onPostExecute(WSResponse result){
    	
    	super.onPostExecute(result);
    	if(result != null ){
    		try{
    				Log.e("**reorder", ""+result.getHttpResult());
					if(result.getHttpResult() != null){
	    				if(result.getHttpResult().toLowerCase().contains("success")){
	    				}
	    			}
    		}
			catch(Exception e){
				e.printStackTrace();
			}
    	}
    }
        
    
}
