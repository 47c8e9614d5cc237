/*
 * Sends a trip's fare breakdown to a price endpoint as a fire-and-forget task. It returns Void and
 * defines no onPostExecute, so the outcome shows up only in the log. The constructor captures the
 * request and every fee value, and doInBackground assembles them into one flat JSON object whose
 * values are all strings.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.os.AsyncTask;
import android.util.Log;

public class Send_Price_to_Passenger extends AsyncTask<String, Void, Void> {

	/**
	 * The empty-string defaults are always overwritten by the constructor, so a null argument
	 * reaches the JSON as the text null.
	 */
	private String driver_id="",fare="",trip_id="",gratuity="",blackcarfund="",technology_fee="",trip_tax="",tip="",time_fee="",fareCalculatedTag="",totalAmount="",total_fare="";
	private WSRequest request;
	/**
	 * The argument order differs from the JSON key order: totalAmount comes second and fare ninth,
	 * so callers must follow this signature exactly.
	 */
	public Send_Price_to_Passenger(WSRequest request,String driver_id,String totalAmount,String trip_id,String gratuity,String balckcarfund,String technology_fee,String trip_tax,String fare,String time_fee,String fareCalculatedTag,String total_fare) {
		this.request=request;
		this.driver_id=driver_id;
		this.totalAmount=totalAmount;
		this.trip_id=trip_id;
		this.gratuity=gratuity;
		this.blackcarfund=balckcarfund;
		this.technology_fee=technology_fee;
		this.trip_tax=trip_tax;
		this.fare=fare;
		this.time_fee=time_fee;
		this.fareCalculatedTag=fareCalculatedTag;
		this.total_fare=total_fare;
	}
	
	@Override
	protected Void doInBackground(String... param) {
		WSClient client = new WSClient();
		try {
			String post = "{\"driver_id\":\""+driver_id+"\",\"fare\":\""+fare+"\",\"gratuity\":\""+gratuity+"\",\"blackcarfund\":\""+blackcarfund+"\",\"technology_fee\":\""+technology_fee+"\",\"trip_tax\":\""+trip_tax+"\",\"time_fee\":\""+time_fee+"\",\"total_fare\":\""+total_fare+"\",\"tag\":\""+fareCalculatedTag+"\",\"trip_id\":\""+trip_id+"\"}";
			Log.e("post sending puch to passenger",post);
			WSResponse response = client.sendHttpRequest(request, post, 38,null);
			// Any exception from the send or from this logging is caught below and only printed.
			// The task returns null in every case.
			Log.e("check respose from Send Price_ToPAssenger: ",response.getHttpResult()+"<>");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	

}
