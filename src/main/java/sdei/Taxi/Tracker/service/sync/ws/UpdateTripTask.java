/*
 * Sends a trip's updated details (device id, trip ids, addresses, payment method, fare, price) to
 * the server as a hand-built JSON body, then reports the outcome by broadcast. doInBackground
 * hands the body to WSClient.sendHttpRequest, and onPostExecute picks the broadcast action by
 * whether that call returned null.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import sdei.Taxi.Tracker.TaxiTrackerProfile;

public class UpdateTripTask extends WSClientSyncTask
{
	private String unique_Id, uu_trip_id, trip_id, pickup_address, drop_offaddress, price, payment_method, fare;
	public UpdateTripTask(WSRequest request,String unique_Id,String uu_trip_id, String trip_id, String pickup_address,String dropoff_address,String price,String payment_method,String fare)
	{
		super(request);
		this.unique_Id = unique_Id;
		this.uu_trip_id = uu_trip_id;
		this.trip_id = trip_id;
		this.pickup_address = pickup_address;
		this.drop_offaddress = dropoff_address;
		this.price = price;
		this.payment_method = payment_method;
		this.fare = fare;
	}

	@Override
	protected WSResponse doInBackground(WSRequest...request)
	{
		WSResponse response=null;
		WSClient client = new WSClient();
		try
		{
				// Only the two addresses are form-encoded, so "12 Main St" is sent as
				// "12+Main+St"; the other values go in as given.
				String post = "{\"device_id\" : \""+this.unique_Id +"\"" 
			+",\"uu_trip_id\":\""+this.uu_trip_id+"\"" 
			+",\"trip_id\":\""+this.trip_id+"\"" 
			+",\"pickup_address\":\""+(URLEncoder.encode(this.pickup_address, "utf-8"))+"\"" 
			+",\"dropoff_address\":\""+(URLEncoder.encode(this.drop_offaddress, "utf-8"))+"\""
			+",\"payment_method\":\""+this.payment_method+"\"" 
			+",\"fare\":\""+this.fare+"\"" 
			+",\"price\":\""+this.price+"\"}";  
				Log.d("post",post);
			// Sends through the request handed to execute, not the constructor's; WSClient returns
			// null for a posted request that gets no 200 reply.
			response=client.sendHttpRequest(request[0], post, 21, null);

		}
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(WSResponse result)
	{
		Intent resp_intent = new Intent();
		// Null comes from a failed post or the caught encoding error, and selects the
		// network-error action.
		if(result==null)
		{
			resp_intent.putExtra("response",result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR");
		}
		else
		{
			resp_intent.putExtra("response",result);
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.UPDATE_TRIP_LOG_DATA");
		}
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
		super.onPostExecute(result);
	}
}
