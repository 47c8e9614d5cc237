/*
 * Charges a card through a payment web API off the main thread and reports the parsed reply to a
 * TaxipassCallback. The constructor fixes the trip reference, passenger name, convenience fee and
 * tip from TaxiTrackerProfile. doInBackground fills a ChargeInfo from the profile, stored settings
 * and preferences, serialises it with Gson, writes a masked copy to the booking log and posts it.
 * onPostExecute logs the reply without its card number and copies its fields into a
 * TaxipassResultModel for the callback. A missing or unreadable reply yields an empty model.
 */
package sdei.Taxi.Tracker.taxipass;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

import sdei.Taxi.Tracker.Home.FareCalculatorActivity;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.service.sync.map.model.TaxipassAuthorisedModel;
import sdei.Taxi.Tracker.service.sync.ws.WSClient;
import sdei.Taxi.Tracker.service.sync.ws.WSRequest;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.Setting;

public class TaxipassAsyncTask extends AsyncTask<String, Void, WSResponse> {

	Context ctx;
	WSResponse response = null;
	TaxipassCallback callback;

	String postData = "";
    /**
     * The base address comes from a system property when set, else a built-in default, and the
     * charge-card path is appended.
     */
    String url = System.getProperty("taxitracker.cabpay", "https://cabpay.com/") + "mobiletranswebapi/api/chargecard";
    ChargeInfo chargeInfo;
	PushAddressDetails mPushAddressDetail;
	String passengerName = "";
	String tripId = "";
	TaxiTrackerProfile mProfile;
	String expYear = "";
	String expMonth = "";
	String creditcardNo = "";
	Setting setting ;
	/**
	 * Both amounts are computed once in the constructor and copied into the charge in
	 * doInBackground.
	 */
	double TPFeeValue = 0.0;
	double gratuity = 0.0;
	public TaxipassAsyncTask(TaxipassCallback callback, Context ctx, String newTripUUID) {
		this.ctx = ctx;
		this.callback = callback;
		mProfile = TaxiTrackerProfile.getInstance();
		
		// An empty UUID takes the reference from the first entry of the reversed push-address
		// list; with no trip listed, or an empty passenger name, a fixed name is used.
		if(newTripUUID.equals("")) {
			List<PushAddressDetails> mDetails = mProfile.getPushAddressDetails();
			mPushAddressDetail = mDetails.isEmpty() ? null : FareCalculatorActivity.reverseList(mDetails).get(0);
			passengerName = mPushAddressDetail != null ?(mPushAddressDetail.getPassenger_name().equals("") ? "Adam" : mPushAddressDetail.getPassenger_name()) : "Adam";
			tripId = (mPushAddressDetail != null ? mPushAddressDetail.getId() : "") + "-"+ System.currentTimeMillis();
		}else {
			// With a UUID given, passengerName stays empty. For example, "abc" gives a reference
			// of "abc-" followed by the current milliseconds.
			tripId = newTripUUID + "-"+ System.currentTimeMillis();
		}
		Log.e("*TripID:", tripId + passengerName);
		
		// Both amounts are profile text with "$" and surrounding spaces removed, so "$ 1.50"
		// parses to 1.5. Empty text gives 0.0, while other non-numeric text throws
		// NumberFormatException out of the constructor.
		TPFeeValue = !mProfile.getConvienceFee().isEmpty() ? Double.parseDouble(mProfile.getConvienceFee().replace("$", "").trim()) : 0.0;
		gratuity =   !mProfile.getTipAmount().isEmpty() ? Double.parseDouble(mProfile.getTipAmount().replace("$", "").trim()) : 0.0;
	}

	@Override
	protected WSResponse doInBackground(String... params) {
		try {
			// Any exception here, such as a non-numeric AffiliateID or fare, is caught before the
			// send and leaves response null. onPostExecute then hands the callback an empty model.
			setting = Util.loadUniquePreference(ctx);
			WSClient client = new WSClient();
			WSRequest request = new WSRequest();
			request.setUrl(url);
			request.setHttpMethod(30);
			
			TaxipassAuthorisedModel taxipassSettings = Util.getTaxipassSettings(ctx);
			chargeInfo = new ChargeInfo();
			
			chargeInfo.AccountNo = taxipassSettings.AccountNo;
			chargeInfo.AffiliateID = Integer.parseInt(taxipassSettings.AffiliateID);
			chargeInfo.CardHolder = mProfile.getCreditCardZip().replace("/", "").trim();
			chargeInfo.ChargeDate = Util.LocalTimeToUTCDate();
			chargeInfo.DriverPhoneNumber = taxipassSettings.DriverPhoneNumber;
			chargeInfo.Platform = taxipassSettings.Platform;
			chargeInfo.VehicleNo = setting.vehicle_number != null ? setting.vehicle_number : "";
			chargeInfo.ReferenceNo = tripId;
			chargeInfo.PassengerName = passengerName;
			chargeInfo.Fare = mProfile.getTotalWithouTipAmount() != null ? Double.parseDouble(mProfile.getTotalWithouTipAmount()) : 0;
			chargeInfo.galraVanEncrypted = true;
			
			chargeInfo.SwipeData = mProfile.getEncrypted() != null ? mProfile.getEncrypted() : "";
			chargeInfo.KSN = mProfile.getKSN() != null ? mProfile.getKSN() : "";
			chargeInfo.SwipeFormat = mProfile.getSwipeFormatID() != null ? mProfile.getSwipeFormatID() : "";
			
			chargeInfo.TPFee = TPFeeValue;
			chargeInfo.Gratuity = gratuity;
			
			// The receipt phone and e-mail come from the credential preferences file, and missing
			// keys give empty strings.
			SharedPreferences sp = ctx.getSharedPreferences(ctx.getResources().getString(R.string.taxi_credential),0);
			chargeInfo.TextMsgCell = sp.getString(ctx.getResources().getString(R.string.taxipass_phone), "");
			chargeInfo.SendReceiptToEMail= sp.getString(ctx.getResources().getString(R.string.taxipass_email), "");
			
			// postData must be set before loggedPostData runs, since that method rebuilds its copy
			// from this string.
			postData = chargeInfo.toJSon();
			Util.saveBookingInInternalMemory(ctx, "PostData: "+Util.currentDateTime()+"\n"+loggedPostData()+"\n //////");
			response = client.sendHttpRequest(request,postData,0, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(WSResponse result)  {
		super.onPostExecute(result);
		try {
		TaxipassResultModel taxipassResultModel = new TaxipassResultModel();
		if(result !=null){
			Util.saveBookingInInternalMemory(ctx, "Result: "+Util.currentDateTime()+"\n"+loggedResult(result.getHttpResult())+"\n //////");
			if(result.getHttpResult()!= null){
				// A body that is not JSON, or lacks any of these keys, makes getString throw. The
				// catch then hands the caller an empty model, as for no reply.
				JSONObject jsonObj = new JSONObject(result.getHttpResult());
				
				String  errorMsg = jsonObj.getString("ErrorMsg");
				String  transcationID = jsonObj.getString("VoucherNo");
				String   authCode = jsonObj.getString("AuthCode");
				String  cardNo = jsonObj.getString("CardNo");
				String  totalAmount = jsonObj.getString("DriverTotal");
				String  fareAmount = jsonObj.getString("Fare");
				String   tipAmount = jsonObj.getString("Tip");
				String  taxipassFee = jsonObj.getString("TPFee");


			// An empty message, or the text "null" in any case (how org.json's getString renders a
			// JSON null), is mapped to "success". Any other message is passed on as the error.
			errorMsg = (errorMsg != null && (errorMsg.equals("") || errorMsg.toLowerCase().equals("null"))) ? "success" : errorMsg;
				 taxipassResultModel.ErrorMsg = errorMsg;
				 taxipassResultModel.TransactionID = transcationID;
				 taxipassResultModel.AuthCode = authCode;
				 taxipassResultModel.CCNumber = cardNo;
				 taxipassResultModel.TotalFare = totalAmount;
				 taxipassResultModel.Fare = fareAmount;
				 taxipassResultModel.Tip = tipAmount;
				 taxipassResultModel.TPFee = taxipassFee;
			}
		}
			// A reply without a body reaches this line with the untouched model, whose fields are
			// all empty strings.
			callback.onResult(taxipassResultModel);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onResult(new TaxipassResultModel());
		}

	}

	/**
	 * Parses postData into a separate ChargeInfo and blanks the card, swipe, key, CVV, signature
	 * and contact fields, so the body that is sent keeps them. Gson skips null fields by default,
	 * so those keys are absent from the logged JSON.
	 */
	private String loggedPostData() {
		ChargeInfo logged = new Gson().fromJson(postData, ChargeInfo.class);
		logged.CardHolder = null;
		logged.CardNo = null;
		logged.SwipeData = null;
		logged.KSN = null;
		logged.CVV = null;
		logged.Signature = null;
		logged.DriverPhoneNumber = null;
		logged.TextMsgCell = null;
		logged.SendReceiptToEMail = null;
		return logged.toJSon();
	}

	/**
	 * Drops only CardNo from the reply. A null input returns null, and a body that is not JSON is
	 * logged as it is.
	 */
	private String loggedResult(String httpResult) {
		if (httpResult == null) {
			return null;
		}
		try {
			JSONObject logged = new JSONObject(httpResult);
			logged.remove("CardNo");
			return logged.toString();
		} catch (JSONException e) {
			return httpResult;
		}
	}

}
