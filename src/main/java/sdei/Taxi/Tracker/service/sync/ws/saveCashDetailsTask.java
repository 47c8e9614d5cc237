/*
 * Background task that uploads a trip's payment record and, on success, drops that trip's entry
 * from the shared wait/stop rate list. One constructor takes an authCode and the other leaves it
 * empty. doInBackground may first swap in a stored signature for voucher payments, then posts
 * every field as one JSON object through WSClient. onPostExecute clears the cached list entry on
 * success and broadcasts either the save-payment action or the network-error action.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Intent;

import org.json.JSONObject;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Const;

public class saveCashDetailsTask extends WSClientSyncTask {
	/**
	 * Stays the empty string when the constructor without authCode is used, so the body then
	 * carries "authCode":"".
	 */
	private String authCode="";
	private String unique_Id;
	private String uu_trip_id;
	private String payment_method;
	private String ccard_no;
	private String cvv;
	private String total_paid_amount;
	private String sub_total_amount;
	private String technology_fee;
	private String tip;
	private String tax;
	private String discount;
	private String ccard_type;
	private String gratuity;
	private String ccard_expirydate;
	private String account_no;
	private String account_holder;
	private String job_no;
	private String passenger_name;
	private String price;
	private String device_id;
	private String toll;
	private String fare;
	private String car_no;
	private String transaction_id,signature;
	private String wait_time;
	private String stops,misc;
	String time_fee ="";
	/**
	 * Copies each argument into its matching field. It differs from the next constructor only in
	 * leaving authCode at its default.
	 */
	public saveCashDetailsTask(WSRequest mWSRequest, String unique_Id, String uu_trip_id,
			String payment_method, String ccard_no, String cvv,
			String total_paid_amount, String sub_total_amount,
			String technology_fee, String tip, String tax, String discount,
			String ccard_type, String gratuity, String ccard_expirydate,
			String account_no, String account_holder, String job_no,
			String passenger_name, String price, String device_id,
			String toll, String fare, String car_no,String transaction_id,String signature,
			String wait_time,String stops,String misc,String time_fee) {
		super(mWSRequest);
		 	 this.unique_Id = unique_Id;
		     this.uu_trip_id = uu_trip_id;
			 this.payment_method = payment_method;
			 this.ccard_no = ccard_no;
		     this.cvv = cvv;
			 this.total_paid_amount = total_paid_amount;
		     this.sub_total_amount = sub_total_amount;
		     this.technology_fee = technology_fee;
		     this.tip = tip;
		     this.tax = tax;
		    this.discount = discount;
		    this.ccard_type = ccard_type;
		    this.gratuity = gratuity;
		    this.ccard_expirydate =ccard_expirydate;
		    this.account_no =account_no;
		    this.account_holder =account_holder;
		    this.job_no =job_no;
		    this.passenger_name = passenger_name;
		    this.price = price;
		    this.device_id = device_id;
		    this.toll = toll;
		    this.fare = fare;
		    this.car_no =car_no;
		    this.transaction_id=transaction_id;
		    this.signature=signature;
		    this.wait_time=wait_time;
		    this.stops=stops;
		    this.misc=misc;
		    this.time_fee=time_fee;
			
	}
	
	/**
	 * Same as the constructor above, but it also records the authCode that is sent in the request
	 * body.
	 */
	public saveCashDetailsTask(WSRequest mWSRequest,String authCode ,String unique_Id, String uu_trip_id,
			String payment_method, String ccard_no, String cvv,
			String total_paid_amount, String sub_total_amount,
			String technology_fee, String tip, String tax, String discount,
			String ccard_type, String gratuity, String ccard_expirydate,
			String account_no, String account_holder, String job_no,
			String passenger_name, String price, String device_id,
			String toll, String fare, String car_no,String transaction_id,String signature,
			String wait_time,String stops,String misc,String time_fee) {
		super(mWSRequest);
		this.authCode =authCode;
		 	 this.unique_Id = unique_Id;
		     this.uu_trip_id = uu_trip_id;
			 this.payment_method = payment_method;
			 this.ccard_no = ccard_no;
		     this.cvv = cvv;
			 this.total_paid_amount = total_paid_amount;
		     this.sub_total_amount = sub_total_amount;
		     this.technology_fee = technology_fee;
		     this.tip = tip;
		     this.tax = tax;
		    this.discount = discount;
		    this.ccard_type = ccard_type;
		    this.gratuity = gratuity;
		    this.ccard_expirydate =ccard_expirydate;
		    this.account_no =account_no;
		    this.account_holder =account_holder;
		    this.job_no =job_no;
		    this.passenger_name = passenger_name;
		    this.price = price;
		    this.device_id = device_id;
		    this.toll = toll;
		    this.fare = fare;
		    this.car_no =car_no;
		    this.transaction_id=transaction_id;
		    this.signature=signature;
		    this.wait_time=wait_time;
		    this.stops=stops;
		    this.misc=misc;
		    this.time_fee=time_fee;
			
	}
	
	@Override
	protected WSResponse doInBackground(WSRequest... request) {
		WSResponse response = null;
		WSClient client = new WSClient();
		try {
			// A local copy is used so that the stored signature field is left unchanged when the
			// voucher branch replaces it.
			String signature=this.signature;
			// For voucher payments, a non-empty signature held in TaxiTrackerProfile takes the
			// place of the one passed in. The profile's copy is then cleared to "", so it is used
			// for only one upload.
			if(payment_method.equalsIgnoreCase("voucher")){
				TaxiTrackerProfile mProfile = TaxiTrackerProfile.getInstance();
				if(mProfile.getSignature()!=null && !mProfile.getSignature().equals("")){
					signature =mProfile.getSignature();
					mProfile.setSignature("");
				}
			}
			// Only account_holder and passenger_name go through JSONObject.quote, which escapes
			// them. Every other value is placed between plain quotes as it stands, including
			// nulls, which appear as the text null.
			String post = "{ \"id\":\""+unique_Id+"\","  
			 		+ "\"uu_trip_id\":\""+uu_trip_id+"\","
			 		+ "\"payment_method\":\""+payment_method+"\"," 
			 		+ "\"ccard_no\":\""+ccard_no+"\"," 
			 		+ "\"cvv\":\""+cvv+"\"," 
			 		+ "\"total_paid_amount\":\""+total_paid_amount+"\","  
			 		+ "\"sub_total_amount\":\""+sub_total_amount+"\"," 
			 		+ "\"technology_fee\":\""+technology_fee+"\"," 
			 		+ "\"tip\":\""+tip+"\"," 
			 		+ "\"tax\":\""+tax+"\","  
			 		+ "\"discount\":\""+discount+"\"," 
			 		+ "\"ccard_type\":\""+ccard_type+"\"," 
			 		+ "\"gratuity\":\""+gratuity+"\"," 
			 		+ "\"ccard_expirydate\":\""+ccard_expirydate+"\","  
			 		+ "\"account_no\":\""+account_no+"\"," 
			 		+ "\"account_holder\":"+JSONObject.quote(account_holder)+"," 
			 		+ "\"job_no\":\""+job_no+"\"," 
			 		+ "\"passenger_name\":"+JSONObject.quote(passenger_name)+","  
			 		+ "\"price\":\""+price+"\"," 
			 		+ "\"device_id\":\""+device_id+"\"," 
			 		+ "\"toll\":\""+toll+"\"," 
			 		+ "\"fare\":\""+fare+"\","  
			 		+ "\"car_no\":\""+car_no+"\","
			 		+ "\"signature\":\""+signature+"\","
			 		+ "\"transaction_id\":\""+transaction_id+"\","
			 		+ "\"wait_time\":\""+wait_time+"\","
			 		+ "\"stops\":\""+stops+"\","
			 		+ "\"misc\":\""+misc+"\","
			 		+ "\"authCode\":\""+authCode+"\","
			 		+ "\"time_fee\":\""+time_fee+"\"}";
			// Any exception during building or sending is caught below, leaving response null.
			response = client.sendHttpRequest(request[0],post,18,null);
		}catch(Exception e){
			e.printStackTrace();			
		}
		return response;
	}

	@Override
	protected void onPostExecute(WSResponse result) {
		 Intent resp_intent = new Intent();
		 if(result!=null){
			    // The entry to remove is matched on unique_Id, falling back to uu_trip_id when
			    // unique_Id is empty. With unique_Id "" and uu_trip_id T9, the entry whose trip id
			    // is T9 is removed.
			    String tripID =unique_Id;
			    if(tripID.equals("")){
			    	tripID =uu_trip_id;
			    }
				// Only the first matching entry is removed. The break right after remove keeps the
				// loop from reading indices that shifted after the removal.
				for(int i=0; i<Const.sWaitStopRateList.size();i++){
			    	if(Const.sWaitStopRateList.get(i).getTrip_id().equals(tripID))	{
						Const.sWaitStopRateList.remove(i);
						break;
			    	}
				}
				resp_intent.putExtra("response", result);
				resp_intent.setAction("sdei.Taxi.Tracker.service.sync.SAVE_PAYMENT_DATA");
		 }else{
			 resp_intent.putExtra("response", result);
			 resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_NETWORK_ERROR");
		 }
		 TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
		 super.onPostExecute(result);
	}

}
