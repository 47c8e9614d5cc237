/*
 * Lets the driver pick how a fare from the fare history list was paid: cash, credit card or
 * voucher. onCreate takes the list position and the FareHistoryDetails from the launching intent.
 * The cash button opens a price dialog, credit records card details in the shared profile, and
 * voucher starts a separate activity. Each path ends in finishActivity, which returns the
 * position, payment type, price and detail to the caller as a RESULT_OK intent. A voucher reply
 * arriving with request code 29 is forwarded through the same method.
 */
package sdei.Taxi.Tracker.Home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.map.model.FareHistoryDetails;
import sdei.Taxi.Tracker.util.Util;

public class EditPayment_method extends Activity {
	TaxiTrackerProfile mProfile;
		private Dialog mLoginDlg;
	/**
	 * Static flag that is true while the cash price dialog is open. Both dialog buttons clear it.
	 */
	public static boolean mDialogStatus = false;
	int groupPosition;
	List<FareHistoryDetails> mDetails;
	/**
	 * Both fields come from the same getter. tempAddressDetails is the one read and written,
	 * indexed by groupPosition.
	 */
	List<FareHistoryDetails> tempAddressDetails;
	FareHistoryDetails pushADetails;	
	private InputMethodManager imm;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.menu_dialog);
		mProfile = TaxiTrackerProfile.getInstance();
		Bundle bundle = getIntent().getExtras();
		// The extras must carry fareDetail, because the setStatus call after this block
		// dereferences pushADetails without a check.
		if (bundle != null) {
			groupPosition = bundle.getInt("GroupPosition");
			mProfile.setGroupPosition(groupPosition);
		    	pushADetails = (FareHistoryDetails) getIntent().getParcelableExtra("fareDetail");
		}
		
		pushADetails.setStatus("3");
		mDetails = mProfile.getFareHistoryListing();
		tempAddressDetails = mProfile.getFareHistoryListing();
		TextView ok_btn = (TextView) findViewById(R.id.cash_paymet);
		ok_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DisplayDialog(R.layout.cash_price_layout, pushADetails,getString(R.string.cash));
			}
		});
		
		TextView cancel_btn = (TextView) findViewById(R.id.credit_payment);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startCreditCardPayment(pushADetails);
			}
		});
		
		TextView voucherbtn = (TextView) findViewById(R.id.voucher_payment);
		voucherbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.startEditVoucherActivity(EditPayment_method.this, groupPosition,pushADetails);
			}
		});
	}
	/**
	 * Builds the cash dialog, prefills the price, and on OK returns a cash result.
	 */
	private void DisplayDialog(int menuDialog, final FareHistoryDetails pushADetails, String input_method) {
		
		 mDialogStatus = true;
		 mLoginDlg = new Dialog(EditPayment_method.this,R.style.CustomDialogTheme);
		 mLoginDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 mLoginDlg.setContentView(menuDialog);
	
		 TextView mMessageText = (TextView) mLoginDlg.findViewById(R.id.cash_Text);
		 final EditText msend_message = (EditText) mLoginDlg.findViewById(R.id.cash_price);
		 mMessageText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		 Button mYesBtn = (Button) mLoginDlg.findViewById(R.id.ok);
		 Button mNoBtn = (Button) mLoginDlg.findViewById(R.id.cancel);
		 mYesBtn.setText(R.string.ok);
		 mNoBtn.setText(R.string.cancel);
		 msend_message.setVisibility(View.VISIBLE);
		Log.e(Util.scaleDecimal(""+Double.valueOf(mProfile.getFair()))+ "check payment method class ",tempAddressDetails.get(groupPosition).getPrice() + " < >");
		// Price source order: a non-zero profile fare is shown and locked first. Next, when the
		// fare formats to "0.00" but the row price does not, the row price is shown and locked.
		// Otherwise the field stays editable with the fare as a hint.
		if (!Util.scaleDecimal(""+mProfile.getFair()).equalsIgnoreCase("0.00")) {
			msend_message.setText(Util.scaleDecimal(""+Double.valueOf(mProfile.getFair())));
			msend_message.setSelection(msend_message.getText().toString().length());
			msend_message.setEnabled(false);
		    
		}else if(!Util.scaleDecimal(""+tempAddressDetails.get(groupPosition).getPrice()).equals("0.00")){
			msend_message.setText(Util.scaleDecimal(""+tempAddressDetails.get(groupPosition).getPrice()));
			msend_message.setSelection(msend_message.getText().toString().length());
			msend_message.setEnabled(false);
		}else{
			msend_message.setHint(Util.scaleDecimal(""+Double.valueOf(mProfile.getFair())));
		}
		mMessageText.setText(R.string.fare);
		mYesBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before validating. An empty price shows a toast and keeps
				// the dialog open.
				imm.hideSoftInputFromWindow(msend_message.getApplicationWindowToken(), 0);
				String price = msend_message.getText().toString();
				if (price == null || price.equalsIgnoreCase("")) {
					
					Util.setToastMessage(getString(R.string.please_enter_price), EditPayment_method.this);
				} else {
					mProfile.setPaymentMethod("Cash");
					tempAddressDetails.get(groupPosition).setPrice(msend_message.getText().toString());
					mLoginDlg.dismiss();
					mDialogStatus = false;
					tempAddressDetails.get(groupPosition).setPrice(msend_message.getText().toString());
					// The row price just written is passed as both Price and Fare.
					finishActivity(groupPosition, "cash", "", "", "", "", tempAddressDetails.get(groupPosition).getPrice(), pushADetails, tempAddressDetails.get(groupPosition).getPrice());
				}
			}
		});
		mNoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLoginDlg.dismiss();
				mDialogStatus = false;
			}
		});
		mLoginDlg.show();
	}
	/**
	 * Marks the row paid by credit, stores the amount without tip for the card screen, and returns
	 * a credit result with empty price and fare.
	 */
	protected void startCreditCardPayment(FareHistoryDetails pushADetails) {

		// This indexes the list with the static FareCalculatorActivity.flag, not with
		// groupPosition.
		tempAddressDetails.get(FareCalculatorActivity.flag).setPayment_method("Credit");
				 
			mProfile.setBluetoothStatus(true);
			// A blank tip counts as 0. Both strings must parse as floats, or parseFloat throws.
			float tip = (!pushADetails.getTip().equalsIgnoreCase("")) ? Float.parseFloat(pushADetails.getTip()) : 0;
			// With total paid "20" and tip "3", the stored amount is the string "17.0".
			mProfile.setPriceDataToCreditCardHomeScreen(""+ (Float.parseFloat(pushADetails.getTotal_paid_amount())- tip));
			mProfile.setTipAmount(pushADetails.getTip());
			mProfile.setPaidByFareCalculator(true);
			finishActivity(groupPosition, "credit", "", "", "", "", "",pushADetails,"");

	}
	
	/**
	 * Packs the arguments into a result intent under fixed keys, sets RESULT_OK and closes the
	 * activity.
	 */
	protected void finishActivity(int groupPosition, String paymentType,
			String accountnumber, String accountname, String job,
			String passenger_name, String price,FareHistoryDetails pushAAddressDetail,String fare) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("GroupPosition", groupPosition);
		returnIntent.putExtra("PaymentType", paymentType);
		returnIntent.putExtra("AccountNumber", accountnumber);
		returnIntent.putExtra("Job", job);
		returnIntent.putExtra("PassengerName", passenger_name);
		returnIntent.putExtra("Price", price);
		returnIntent.putExtra("pushDetail", pushAAddressDetail);
		returnIntent.putExtra("Fare", fare);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back still returns RESULT_OK, but with an empty payment type and price, so the caller
		// sees no method chosen.
		finishActivity(groupPosition, "","", "", "", "", "",pushADetails,"");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 29:
			
			String paymentType = data.getStringExtra("PaymentType");
			if (paymentType.equalsIgnoreCase("Voucher")) {
				// Falls back to -2 if the reply carries no position.
				int group_position = data.getIntExtra("GroupPosition", -2);
				paymentType = data.getStringExtra("PaymentType");
				String account_number = data.getStringExtra("AccountNumber");
				String account_name = data.getStringExtra("AccountName");
				String job = data.getStringExtra("Job");
				String passenger_name = data.getStringExtra("PassengerName");
				String price = data.getStringExtra("Price");
				String fare = data.getStringExtra("Fare");
				finishActivity(group_position, paymentType, account_number,
						account_name, job, passenger_name, price,pushADetails,fare);
			}

			break;

		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
