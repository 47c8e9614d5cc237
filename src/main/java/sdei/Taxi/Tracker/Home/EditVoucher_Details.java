/*
 * Activity that edits the voucher payment for one fare-history entry and sends it to the server
 * through the bound sync service. onCreate fills the form from the profile's current fare and from
 * the history entry at groupPosition. It then attaches listeners so that any change to the six
 * amount fields recomputes the read-only price. On OK, updateVoucherDetails stores the values and
 * starts the save. The outcome comes back as a broadcast to SyncReceiver, which runs
 * DataParseTask; on success that task calls finishActivity to hand the values back to the caller.
 * mSyncEngine is filled only by the service-connection callback after bindService, so it stays
 * null until the service connects.
 */
package sdei.Taxi.Tracker.Home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.util.List;

import sdei.Taxi.Tracker.Home.Payment.Payment_method;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.map.model.CurrentLocationName;
import sdei.Taxi.Tracker.service.sync.map.model.FareHistoryDetails;
import sdei.Taxi.Tracker.service.sync.map.model.Legs;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.service.sync.ws.WSSaveBroadcastMessage;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.DataParseResult;
import sdei.Taxi.Tracker.widget.SignatureView;

/**
 * One instance serves as click listener, text watcher, focus listener and signature callback for
 * all of its own views, so every callback reads and writes the shared fields below.
 */
@SuppressWarnings("deprecation")
public class EditVoucher_Details extends Activity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener, sdei.Taxi.Tracker.widget.SignatureView.EmailAdapterCallback{
	
	
	/**
	 * Log tag used by the signature capture and the broadcast receiver.
	 */
	public static final String TAG = EditVoucher_Details.class.getSimpleName();
	
	//Variable declaration
	protected String                            	_UserImageBytes;
	/**
	 * Bound in onCreate. Fare, tips, toll, wait time, stops and misc are the six inputs summed
	 * into the disabled price field.
	 */
	EditText										mvoucher_account_no, mvoucher_accountname,mvoucher_job, mvoucher_passengername, 
													mvoucher_price, mvoucher_tips, mvoucher_toll, mvoucher_fare, mvoucher_wait_time, mvoucher_stops, mvoucher_misc;
	
	Button											mYesBtn, mNoBtn;
	private InputMethodManager 						imm;
	private Window									wind;
	
	/**
	 * Index into the fare-history list. It stays 0 when the launching intent has no extras.
	 */
	int				                                 	groupPosition;
	private Bitmap                              	bitmap = null;
	/**
	 * Snapshot of the form taken in updateVoucherDetails. DataParseTask and finishActivity read it
	 * later, after the server replies. fare stays null until an update has run.
	 */
	String 											account_name,account_no,job,passenger_name,price,tips,tolls,fare,wait_time, stops, misc;
	FareHistoryDetails								pushADetails;
	/**
	 * tempAddressDetails is assigned the same list object as mDetails, so setters called through
	 * it change the entries that mDetails holds.
	 */
	List<FareHistoryDetails>						mDetails, tempAddressDetails;
	private TaxiTrackerProfile						mProfile;

	private SignatureView                       	mSignature;
	private ImageView                           	imageSignatureView;
	private Dialog                              	mLoadDialog;
	
	//Service
	private SyncReceiver 							mSyncReceiver = new SyncReceiver();
	/**
	 * Null until onServiceConnected runs and again after an unexpected disconnect; it is passed
	 * straight to Util.storepaymentDetails.
	 */
	private ISyncEngine 							mSyncEngine;
	private Button 									signatureBtn;
	
	//Preferences
	SharedPreferences 								mPreferences;
	SharedPreferences.Editor 						medit;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//oncreate Code
		wind = this.getWindow();
	    // These flags let the window appear over the lock screen and wake the display.
	    wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	    wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	    wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	    
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 			//Keep screen on
		imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.voucher_details);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			groupPosition=bundle.getInt("GroupPosition");
			pushADetails=getIntent().getParcelableExtra("FareDetail");
		}
		
		IntentFilter fileter = new IntentFilter();
		fileter.addAction(Const.WS_RESPONSE_ACTIONS.WS_HOME_NETWORK_ERROR);
		fileter.addAction("sdei.Taxi.Tracker.service.sync.SAVE_PAYMENT_DATA");
		// From API 33 the receiver is registered as not exported, so only broadcasts from inside
		// this app reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mSyncReceiver, fileter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mSyncReceiver, fileter);
		}
		bindService(new Intent(this, SyncService.class), mConnection , Context.BIND_AUTO_CREATE);
		// Set as soon as the bind is requested so that onDestroy knows to unbind.
		mIsBound = true;
		
		
		//get new profile instance
		mProfile = TaxiTrackerProfile.getInstance();
		mProfile.setContext(getApplicationContext());
		
		//get the fare details
		mDetails =  mProfile.getFareHistoryListing();
		tempAddressDetails=mDetails;
		
		//get the ids
		mvoucher_account_no=(EditText)findViewById(R.id.voucher_accountnumber);
		mvoucher_accountname=(EditText)findViewById(R.id.voucher_accountname);
		mvoucher_job=(EditText)findViewById(R.id.voucher_job);
		mvoucher_passengername=(EditText) findViewById(R.id.voucher_passenger_name);
		mvoucher_price=(EditText)findViewById(R.id.voucher_price);
		mvoucher_tips=(EditText)findViewById(R.id.voucher_tips);
		mvoucher_toll=(EditText)findViewById(R.id.voucher_tolls);
		mvoucher_fare=(EditText)findViewById(R.id.voucher_fare);
		mvoucher_wait_time=(EditText)findViewById(R.id.voucher_waittime);
		mvoucher_stops=(EditText)findViewById(R.id.voucher_stops);
		mvoucher_misc=(EditText)findViewById(R.id.voucher_misc);
		signatureBtn=(Button) findViewById(R.id.signature);
		imageSignatureView=(ImageView)findViewById(R.id.signature_image);
		// Each tap inflates a new SignatureView and replaces mSignature. The image is captured
		// through the startEmail callback registered here, not by the OK button, which only closes
		// the dialog.
		signatureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EditVoucher_Details.this);
					alertDialogBuilder.setTitle(R.string.signature_label);
					View signatureview = EditVoucher_Details.this.getLayoutInflater().inflate(R.layout.voucher_signature, null);
					mSignature = (SignatureView)signatureview.findViewById(R.id.signatureView);
					mSignature.setPropertyCallback(EditVoucher_Details.this);
					
					alertDialogBuilder.setView(signatureview).setCancelable(false).setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener()  {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}

					}).setNegativeButton(R.string.clear_label, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Clear removes the preview image and resets the signature status, so
							// startEmail will ask for a signature again.
							imageSignatureView.setImageDrawable(null);
				    		mSignature.setSignatureStatus(false);
				    		mSignature.clear();
				    		dialog.cancel();
						}
					});
					 AlertDialog alertDialog = alertDialogBuilder.create();
					 // show it
		    		alertDialog.show();
								
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		});
		
		//For payment against voucher
		FrameLayout payment_method_voucher_tip=(FrameLayout)findViewById(R.id.payment_method_voucher_tip);
		FrameLayout payment_method_voucher_fare=(FrameLayout)findViewById(R.id.payment_method_voucher_fare);
		FrameLayout payment_method_voucher_toll=(FrameLayout)findViewById(R.id.payment_method_voucher_toll);
		FrameLayout payment_method_voucher_waittime =(FrameLayout)findViewById(R.id.payment_method_voucher_wait_time);
		FrameLayout payment_method_voucher_stops =(FrameLayout)findViewById(R.id.payment_method_voucher_stop);
		FrameLayout payment_method_voucher_misc =(FrameLayout)findViewById(R.id.payment_method_voucher_misc);
		
		// All six payment frames are shown for a voucher payment.
		payment_method_voucher_tip.setVisibility(View.VISIBLE);
		payment_method_voucher_fare.setVisibility(View.VISIBLE);
		payment_method_voucher_toll.setVisibility(View.VISIBLE);
		payment_method_voucher_waittime.setVisibility(View.VISIBLE);
		payment_method_voucher_stops.setVisibility(View.VISIBLE);
		payment_method_voucher_misc.setVisibility(View.VISIBLE);
		
		//prevent price from editing
		mvoucher_price.setEnabled(false);
		
		// Prefill order: a non-zero profile fare fills both fare and price. Otherwise a non-zero
		// history price fills price alone. No text watcher is attached yet, so these setText calls
		// do not trigger a recompute.
		if(!Util.scaleDecimal(""+mProfile.getFair()).equalsIgnoreCase("0.00")){
			mvoucher_fare.setText(Util.scaleDecimal(""+Double.valueOf(mProfile.getFair())));
			mvoucher_price.setText(Util.scaleDecimal(""+Double.valueOf(mProfile.getFair())));
			mvoucher_fare.setSelection(mvoucher_fare.getText().toString().length());
			mvoucher_price.setSelection(mvoucher_price.getText().toString().length());
		}else if(!Util.scaleDecimal(""+tempAddressDetails.get(groupPosition).getPrice()).equals("0.00")){
			mvoucher_price.setText(Util.scaleDecimal(""+tempAddressDetails.get(groupPosition).getPrice()));
			mvoucher_price.setSelection(mvoucher_price.getText().toString().length());
		}
		
		//check the fare
		if(!Util.scaleDecimal(""+tempAddressDetails.get(groupPosition).getFare()).equals("0.00")){
			mvoucher_fare.setText(Util.scaleDecimal(""+tempAddressDetails.get(groupPosition).getFare()));
			mvoucher_fare.setSelection(mvoucher_fare.getText().toString().length());
		}else{
			mvoucher_price.setHint(Util.scaleDecimal(""+Double.valueOf(mProfile.getFair())));
			mvoucher_fare.setHint(Util.scaleDecimal(""+Double.valueOf(mProfile.getFair())));
		}
		
		if(!tempAddressDetails.get(groupPosition).getAccount_no().equalsIgnoreCase("")){
			mvoucher_account_no.setText(tempAddressDetails.get(groupPosition).getAccount_no());
			mvoucher_account_no.setSelection(mvoucher_account_no.getText().toString().length());
		}
		
		if(!tempAddressDetails.get(groupPosition).getVoucher_no().equalsIgnoreCase("")){
			mvoucher_job.setText(tempAddressDetails.get(groupPosition).getVoucher_no());
			mvoucher_job.setSelection(mvoucher_job.getText().toString().length());
		}
		
		// Each optional amount is copied only if it is non-empty and does not scale to "0.00", so
		// a stored zero leaves the field blank.
		if(!tempAddressDetails.get(groupPosition).getWait_time().equalsIgnoreCase("") && !Util.scaleDecimal(""+tempAddressDetails.get(groupPosition).getWait_time()).equals("0.00")){
			mvoucher_wait_time.setText(tempAddressDetails.get(groupPosition).getWait_time());
			mvoucher_wait_time.setSelection(mvoucher_wait_time.getText().toString().length());
		}
		
		if(!tempAddressDetails.get(groupPosition).getStops().equalsIgnoreCase("") && !Util.scaleDecimal(""+tempAddressDetails.get(groupPosition).getStops()).equals("0.00")){
			mvoucher_stops.setText(tempAddressDetails.get(groupPosition).getStops());
			mvoucher_stops.setSelection(mvoucher_stops.getText().toString().length());
		}
		
		if(!tempAddressDetails.get(groupPosition).getMisc().equalsIgnoreCase("") && !Util.scaleDecimal(""+tempAddressDetails.get(groupPosition).getMisc()).equals("0.00")){
			mvoucher_misc.setText(tempAddressDetails.get(groupPosition).getMisc());
			mvoucher_misc.setSelection(mvoucher_misc.getText().toString().length());
		}
		
		if(!tempAddressDetails.get(groupPosition).getTip().equalsIgnoreCase("") && !Util.scaleDecimal(""+tempAddressDetails.get(groupPosition).getTip()).equals("0.00")){
			mvoucher_tips.setText(tempAddressDetails.get(groupPosition).getTip());
			mvoucher_tips.setSelection(mvoucher_tips.getText().toString().length());
		}
		
		if(!tempAddressDetails.get(groupPosition).getToll().equalsIgnoreCase("") && !Util.scaleDecimal(""+tempAddressDetails.get(groupPosition).getToll()).equals("0.00")){
			mvoucher_toll.setText(tempAddressDetails.get(groupPosition).getToll());
			mvoucher_toll.setSelection(mvoucher_toll.getText().toString().length());
		}
		
		if(!tempAddressDetails.get(groupPosition).getPassenger_name().equalsIgnoreCase("")){
			mvoucher_passengername.setText(tempAddressDetails.get(groupPosition).getPassenger_name());
			mvoucher_passengername.setSelection(mvoucher_passengername.getText().toString().length());
		}
		
		
		
		
		mYesBtn=(Button)findViewById(R.id.voucher_ok);
		mNoBtn=(Button)findViewById(R.id.voucher_cancel);
		
		mYesBtn.setText(R.string.ok);
		mNoBtn.setText(R.string.cancel);
		
		
		mYesBtn.setOnClickListener(this);
		mNoBtn.setOnClickListener(this);
		
		// Watchers are added after the prefill so that loading saved values leaves the prefilled
		// price untouched.
		mvoucher_fare.addTextChangedListener(this);
		mvoucher_toll.addTextChangedListener(this);
		mvoucher_tips.addTextChangedListener(this);
		mvoucher_wait_time.addTextChangedListener(this);
		mvoucher_stops.addTextChangedListener(this);
		mvoucher_misc.addTextChangedListener(this);
		
		// Focusing one of these fields clears it. That fires onTextChanged and recomputes the
		// price without the cleared amount.
		mvoucher_fare.setOnFocusChangeListener(this);
		mvoucher_toll.setOnFocusChangeListener(this);
		mvoucher_tips.setOnFocusChangeListener(this);
		mvoucher_wait_time.setOnFocusChangeListener(this);
		mvoucher_stops.setOnFocusChangeListener(this);
		mvoucher_misc.setOnFocusChangeListener(this);
	}
	
	/**
	 * Method Description: calculation of voucher price
	 */
	private void setPriceValue() {
		// Each empty field counts as 0. If any field fails to parse, the method returns early and
		// leaves the price showing its previous value.
		Float tips,fare,tolls,waittime,stops,misc,calculateprice;
		try {
		
		if(mvoucher_tips.getText().toString().equalsIgnoreCase("")){
			tips=0.0f;
		}else{
			tips=Float.parseFloat(mvoucher_tips.getText().toString());
		}
		
		if(mvoucher_fare.getText().toString().equalsIgnoreCase("")){
			fare=0.0f;
		}else{
			fare=Float.parseFloat(mvoucher_fare.getText().toString());
		}
		
		if(mvoucher_toll.getText().toString().equalsIgnoreCase("")){
			tolls=0.0f;
		}else{
			tolls=Float.parseFloat(mvoucher_toll.getText().toString());
		}
		
		if(mvoucher_wait_time.getText().toString().equalsIgnoreCase("")){
			waittime=0.0f;
		}else{
			waittime=Float.parseFloat(mvoucher_wait_time.getText().toString());
		}
		
		if(mvoucher_stops.getText().toString().equalsIgnoreCase("")){
			stops=0.0f;
		}else{
			stops=Float.parseFloat(mvoucher_stops.getText().toString());
		}
		
		if(mvoucher_misc.getText().toString().equalsIgnoreCase("")){
			misc=0.0f;
		}else{
			misc=Float.parseFloat(mvoucher_misc.getText().toString());
		}
		
		} catch (NumberFormatException e) {
			return;
		}
		// For example, fare "12.5", tips "2", toll empty and the rest empty give 14.5. That passes
		// through Util.TwoDecimalPlaces and then Util.scaleDecimal before being shown.
		calculateprice=fare+tips+tolls+waittime+stops+misc;
		mvoucher_price.setText(Util.scaleDecimal(Util.TwoDecimalPlaces(calculateprice.floatValue())));
		mvoucher_price.setSelection(mvoucher_price.getText().toString().length());
	}

	@Override
	public void onClick(View mView) {
		//action on click of views
		switch(mView.getId()){
			case R.id.voucher_ok:{
				updateVoucherDetails();
				break;
			}
			case R.id.voucher_cancel:{
				// Cancel still returns a result, with an empty payment type and empty values.
				finishActivity(groupPosition, "", "", "", "", "", "");
				break;
			}
		}
	}
	
	/**
	 * Method Description: update voucher payment details
	 */
	private void updateVoucherDetails() {
		//hide keyboard
		imm.hideSoftInputFromWindow(mvoucher_price.getApplicationWindowToken(), 0);
		
		
		//Set the payment type
		mProfile.setPaymentMethod("Voucher");
		// These snapshots must be taken here, because the response handler reads them after the
		// save completes.
		account_no=mvoucher_account_no.getText().toString();
		account_name=mvoucher_accountname.getText().toString();
		job=mvoucher_job.getText().toString();
		passenger_name=mvoucher_passengername.getText().toString();
		price=mvoucher_price.getText().toString();
		tips=mvoucher_tips.getText().toString();
		tolls=mvoucher_toll.getText().toString();
		fare=mvoucher_fare.getText().toString();
		wait_time=mvoucher_wait_time.getText().toString();
		stops=mvoucher_stops.getText().toString();
		misc=mvoucher_misc.getText().toString();
		
		// An empty fare is sent and stored as "0.00".
		if(fare == null || fare.equalsIgnoreCase("")){
			fare= "0.00";
		}
		
		if(Util.isOnline(EditVoucher_Details.this)) {
			//Updating the payment Details
			mLoadDialog = new Dialog(EditVoucher_Details.this);
			mLoadDialog.setTitle(R.string.sending_message);
			// The loader gets a 25000 ms timeout. It is also dismissed by the network-error
			// broadcast or by DataParseTask.
			Util.setProgressTiming(mLoadDialog, 25000);//set progress timeout
			mLoadDialog.setContentView(R.layout.dialog_layout_login);
			mLoadDialog.setCancelable(true);
			mLoadDialog.setCanceledOnTouchOutside(false);
			mLoadDialog.show();
			
			// The payment method and price are written to the entry at FareHistory.flag, and the
			// price also to the entry at groupPosition. Both get the fare value, not the computed
			// price.
			tempAddressDetails.get(FareHistory.flag).setPayment_method("Voucher");
			tempAddressDetails.get(FareHistory.flag).setPrice(fare);
			
			Payment_method.mDialogStatus = false;
			
			tempAddressDetails.get(groupPosition).setPrice(fare);
			
			/*
			 * check for server response data to save the payment details to server
			 */
			if(tempAddressDetails.get(FareHistory.flag).isComingFromServer()) {
				//SAVE the Address Details
				Util.storepaymentDetails(tempAddressDetails.get(FareHistory.flag).getTrip_id(), "", "voucher", "", "", price, 
							fare, "", tips, "","","", "", "", account_no, account_name, job, passenger_name, price, mProfile.getSettings().uniqueId, tolls, fare, mProfile.getSettings().carNo, "", "", wait_time, stops, misc, "", mSyncEngine, EditVoucher_Details.this);					
			}else
			{	
				//SAVE the Address Details
				Util.storepaymentDetails("", tempAddressDetails.get(FareHistory.flag).getTrip_id(), "voucher", "", "", price, 
						fare, "", tips, "","","", "", "", account_no, account_name, job, passenger_name, price, mProfile.getSettings().uniqueId, tolls, fare, mProfile.getSettings().carNo, "", "", wait_time, stops, misc, "", mSyncEngine, EditVoucher_Details.this);
			}
		
		
		} else {
			//Pop up will be shown,if no network is available
			Util.showAlert_Network_not_available(EditVoucher_Details.this);
		}
		
		
	}
	
	
	/**
	 * SERVICE CODE
	 */
	
	
	
	@Override
	public void onDestroy() {
		// Both steps pair with the registration and binding done in onCreate.
		super.onDestroy();
		doUnbindService();
		unregisterReceiver(mSyncReceiver);
	}
	
	private boolean mIsBound = false;
	
	private void doUnbindService() {
		// The flag stops a second unbind of a connection that was already released.
		if(mIsBound)
		{
			unbindService(mConnection);
			mIsBound = false;
		}
	}
	
	
	private ServiceConnection mConnection = new ServiceConnection() {
	    // Called when the connection with the service is established
	    public void onServiceConnected(ComponentName className, IBinder service) {
	    	Log.d("TEST", "Service has connected");
			// Wraps the binder in the AIDL proxy used for the save calls.
			mSyncEngine = ISyncEngine.Stub.asInterface(service);
	    }

	    // Called when the connection with the service disconnects unexpectedly
	    public void onServiceDisconnected(ComponentName className) {
	    	Log.d("TEST", "Service has unexpectedly disconnected");
	    	mSyncEngine = null;
	    }
	};
	
	/** 
 	 * When the activity finishes then this method calls to update the UI in the parent class.
 	 * @param group_position - the position of the group
	 * @param payment_method - selected payment method
	 * @param account_number - entered account number
	 * @param account_name - entered account name
	 * @param job - entered job
	 * @param passenger_name - entered passenger name
	 * @param price - calculated price
	 */
	protected void finishActivity(int group_position, String payment_method, String account_number, String account_name, String job, String passenger_name, String price) {
		// fare is read from the field, not from a parameter. After a cancel it holds the last
		// update's value, or null if no update ran.
		Log.e("Check fare"+fare," Price :: "+price);
		// Create intent to deliver some kind of result data
        Intent returnIntent = new Intent();
        returnIntent.putExtra("GroupPosition", group_position);
        returnIntent.putExtra("PaymentType", payment_method);
        returnIntent.putExtra("AccountName", account_name);
        returnIntent.putExtra("AccountNumber", account_number);
        returnIntent.putExtra("Job", job);
        returnIntent.putExtra("PassengerName", passenger_name);
        returnIntent.putExtra("Price", price);
        returnIntent.putExtra("Fare", fare);
        // RESULT_OK is sent for both save and cancel; the caller can tell them apart by the empty
        // PaymentType.
        setResult(RESULT_OK, returnIntent);
        finish();
	}

	@Override
	public void onBackPressed() {
		finishActivity(groupPosition, "", "", "", "", "", "");
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	/**
	 * Method Description: calculation of ontext changed for price
	 * 
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every edit to any of the six amount fields, because the activity is their shared
		// watcher.
		setPriceValue();		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Clearing on focus makes the user retype the amount rather than edit the old value.
		if(hasFocus){
			((EditText)v).setText("");
		}
	}

	@Override
	public void startEmail() {
		// The signature is saved only when the view reports a signature. It is scaled to 300x100,
		// compressed as PNG (lossless, so the quality argument has no effect), Base64-encoded
		// without line breaks and stored on the profile.
		if(mSignature.getSignatureSTatus()) {
    		bitmap =  mSignature.getBitmap();
    		
    		if(bitmap != null) { 				
    			Log.d(TAG, "Bitmap not null");
    			bitmap = Bitmap.createScaledBitmap(bitmap, 300, 100, true);
    			ByteArrayOutputStream stream = new ByteArrayOutputStream();
    			
    	    	bitmap.compress( Bitmap.CompressFormat.PNG, 90, stream );
    	    	
    	    	_UserImageBytes =  Base64.encodeToString( stream.toByteArray(), Base64.NO_WRAP );
    	    	mProfile.setSignature(_UserImageBytes);
    	    	
    	    	imageSignatureView.setImageBitmap(bitmap);
    		}
    		
    	} else {
    		// Without a signature, the user gets an alert instead.
    		showSignatureAlert(this);
    	}
	}
	
	/**
	 * Simple alert that asks the user to sign; its button only closes it.
	 */
	public void showSignatureAlert(Context context){

        new AlertDialog.Builder(context)

            .setTitle(R.string.signature_required)
            .setMessage(R.string.please_sign_the_signature_pad_to_continue)
            .setPositiveButton("Continue", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            }).create().show();
	}
	
	
	/**
	 * Parses the save-payment reply off the main thread and then handles the result on the main
	 * thread. Only type 18 is handled; for any other type, isSuccess keeps whatever value
	 * DataParseResult sets by default.
	 */
	public class DataParseTask extends AsyncTask<WSResponse, Void, DataParseResult> {
        private Context mActivity;
        private int mType;
        GoogleMap mMap;
        ISyncEngine mISyncEngine;
        List<CurrentLocationName> mCurrentLocationNames;
        private List<Legs> mLegs;
        private Dialog mLoadDialog;
        String dest;
        TaxiTrackerProfile mProfile = TaxiTrackerProfile.getInstance();
        public DataParseTask(int type, Context activity, ISyncEngine sync_engine, GoogleMap map, Dialog dialog,String destinations) {
            mActivity = activity;
            mISyncEngine = sync_engine;
            mType = type;
            // This dialog field hides the activity's mLoadDialog inside the task; the receiver
            // passes that same dialog in.
            this.mLoadDialog = dialog;
        }
        
        @Override
        protected DataParseResult doInBackground(WSResponse... _response ) {
            Gson gson = new Gson();
            String checkresult;
            DataParseResult result = new DataParseResult();
            try {
				if(mType == 18) {
					WSSaveBroadcastMessage ws_trip_result = gson.fromJson(_response[0].getHttpResult(), WSSaveBroadcastMessage.class);
					// A null parse result, such as from an empty body, counts as failure.
					if(ws_trip_result == null) {
					    result.isSuccess = false;
					} else {
					    checkresult = ws_trip_result.getStatus();
					    Log.e("update result message result>> ", checkresult+ "<>");
					    // Only a status of "success", in any letter case, counts as success.
					    if("success".equalsIgnoreCase(checkresult)) {
							result.isSuccess = true;
					    } else {
							result.isSuccess = false;
					    }
					}
				} 
             } catch (JsonParseException e) {
                // invalid JSON data
                result.isSuccess = false;
             }
            return result;
        }

        @Override
        protected void onPostExecute(DataParseResult result) {
        	try {
        		if(mType == 18) {
	        		if(mLoadDialog != null) {
	        			mLoadDialog.dismiss();
	        		}
	                if(result.isSuccess) {
	                	// On success the values from the snapshot taken in updateVoucherDetails
	                	// are returned to the caller with payment type "Voucher", and the activity
	                	// closes. On failure the user is asked to try again and stays on the form.
	                	Util.setCustomToast(mActivity.getString(R.string.voucher_details_successfully_updated_),EditVoucher_Details.this,80,25,mProfile.ToastDuration);
	                	finishActivity(groupPosition, "Voucher",account_no,account_name,job,passenger_name, price);
	
					} else {
					    Util.showAlert_Payment(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.please_try_again));
					}
        		}
        	} catch (Exception ex) {
        		ex.printStackTrace();
        	}
        }
    }
	
	/** Broadcast Receiver objects. */
	class SyncReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A network error dismisses the loader and shows an error, so the user can press
				// OK again.
				if (intent.getAction().equals( Const.WS_RESPONSE_ACTIONS.WS_HOME_NETWORK_ERROR )) {
					if(mLoadDialog != null) {
		            	mLoadDialog.dismiss();
		            }
					Util.showAlert(EditVoucher_Details.this, "Error", context.getString(R.string.couldn_t_connect_to_the_server_please_check_your_network_settings));
				}
				else if(intent.getAction().equals( "sdei.Taxi.Tracker.service.sync.SAVE_PAYMENT_DATA")){
					WSResponse response = intent.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server"+response);
					// Type 18 selects the save-payment parsing path. The loader is handed over so
					// the task can dismiss it.
					DataParseTask data_task = new DataParseTask( 18, EditVoucher_Details.this, null, null, mLoadDialog, null);
					// From Honeycomb on, the task runs on the thread pool rather than waiting
					// behind other tasks on the default serial executor.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response );
	                } else {
	                	data_task.execute(response );
	                }
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	

}
