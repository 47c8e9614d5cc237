/*
 * Background task that reports one position to a vendor endpoint. The endpoint URL and a JSON body
 * template are read through Util.getVendorDetail. The position comes either from Util.setup when
 * the task is built or from a Location passed in. doInBackground puts the position into the
 * template, posts it with a ten-second connection timeout and drains the reply. Nothing is sent
 * when the position is missing or the device is offline, and any exception is only printed.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Arrays;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;

import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.map.model.KarhooVendorModel;
import sdei.Taxi.Tracker.util.Util;

/**
 * Posts the current position to the vendor URL saved by KarhooVendorService; the reply is only
 * logged, and doInBackground always returns null.
 */
public class KarhooLocationTask extends AsyncTask<String, Void, WSResponse> {
	Context ctx;
	/**
	 * Latitude at index 0 and longitude at index 1. doInBackground checks it for null before
	 * sending anything.
	 */
	double[] latlng;

    public KarhooLocationTask(Context ctx){
		this.ctx = ctx;

        Log.i("***Karhoo Location","");
        
        LocationManager mLocationManager = (LocationManager)
	            TaxiTrackerProfile.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
			// The position is read when the task is built, not when it runs. A task executed later
			// still sends the position from construction time.
			latlng = Util.setup(mLocationManager, TaxiTrackerProfile.getInstance().getContext());
	}
    
    public KarhooLocationTask(Context ctx, Location loc){
		this.ctx = ctx;

        Log.i("***Karhoo Location","");
        
        // The coordinates are copied once, so later changes to loc are not seen by this task.
        latlng = new double[2];
    	latlng[0] = loc.getLatitude();
    	latlng[1] = loc.getLongitude();
	}

	@Override
	protected WSResponse doInBackground(String... params) {
		
		 try{
			 Log.i("Karhoo Location ", "**********task start: "+new Date().toString());
			 Log.i("Karhoo Location ", "********** array: "+Arrays.toString(latlng));
			  if (latlng!= null && Util.isOnline(ctx)){
				  KarhooVendorModel karhooVendorModel = Util.getVendorDetail(ctx);
				  
				  final String KARHOO_URL = karhooVendorModel.url;
				  // the vendor body template carries placeholders for the current position
				  String json = karhooVendorModel.input_body;
				  // Plain text replacement. With latlng {51.5, -0.12}, LATITUDE_VALUE becomes 51.5
				  // and LONGITUDE_VALUE becomes -0.12. A template without these placeholders is
				  // sent unchanged.
				  json = json.replace("LATITUDE_VALUE", ""+latlng[0]);
				  json = json.replace("LONGITUDE_VALUE", ""+latlng[1]);
				  
				  Log.i("Karhoo Location ", "********** JSON: "+KARHOO_URL+" "+json);
				  HttpClient client = new DefaultHttpClient();
			      // Only the connection timeout is set here.
			      HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); //Timeout Limit
			      HttpResponse response;
			      
			      try {
			            HttpPost post = new HttpPost(KARHOO_URL);
			            
			            StringEntity se = new StringEntity(json, "UTF-8");
			            se.setContentType(new BasicHeader("Content-Type", "application/json"));
			            post.setEntity(se);
			           
			            response = client.execute(post);
			            
			            if (response != null){
			            	Log.i("Pass Loc Response code", ""+response.getStatusLine().getStatusCode());
			            	if (response.getEntity() != null){
			            		// Consuming the entity reads the reply to the end before the
			            		// connection manager is shut down.
			            		response.getEntity().consumeContent();
			            	}
			            }

			        } catch (Exception e) {
			            e.printStackTrace();
			        } finally {
			            // A new client is created for each run, so its connection manager is shut
			            // down in finally even when execute throws.
			            client.getConnectionManager().shutdown();
			        }

			 }
		} catch(Exception e){
			e.printStackTrace();
			
		}
		return null;
	}
	
	 @Override
	 protected void onPostExecute(WSResponse wsResponse) {
		 super.onPostExecute(wsResponse);
	 }
}
