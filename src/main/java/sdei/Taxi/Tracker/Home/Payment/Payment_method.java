/*
 * Lets the user pick how one trip is paid (cash, credit card, voucher or other), recomputes that
 * trip's amounts, and returns the choice to the launching screen as an activity result. onCreate
 * reads a position and a parcelled trip record from the launching intent, can overwrite the
 * record's amounts with driver-entered values from Const, and builds a working list from the
 * profile's trip list. Each button handler may replace the fare with the web estimate and then
 * calls totalPaidAmount on the entry at groupPosition. It then hands off to cashPayment,
 * startCreditCardPayment, Util.startVoucherActivity or finishActivity. Shared state lives in the
 * TaxiTrackerProfile singleton, the static mDialogStatus and Const flags.
 */
package sdei.Taxi.Tracker.Home.Payment;

import android.app.Activity;
import android.app.Dialog;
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

import java.util.ArrayList;
import java.util.List;

import sdei.Taxi.Tracker.Home.FareCalculatorActivity;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerApplication;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;

/*
 * This class is having various payment option and user can perform by his convenience.
 */
public class Payment_method extends Activity {
	private String TAG = Payment_method.class.getSimpleName();
	private Dialog mLoginDlg;
	/**
	 * Static flag that is true while the cash confirmation dialog is open, and false once it is
	 * dismissed or a payment finishes; being static, it can be read without an instance.
	 */
	public static boolean mDialogStatus = false;
	TaxiTrackerProfile mProfile;
	/**
	 * Working list of trips; every handler reads and writes only the entry at groupPosition.
	 */
	List<PushAddressDetails> tempAddressDetails;
	private Dialog mLoadDialog;
	private InputMethodManager imm;
	List<PushAddressDetails> mDetails;
	/**
	 * Trip record parcelled under "pushDetail" by the launching intent; it stays null when the
	 * intent has no extras, and it is passed back in every result intent.
	 */
	PushAddressDetails pushADetails;
	/**
	 * Index into tempAddressDetails, taken from the "GroupPosition" extra (0 if that key is
	 * absent) and reset to 0 when the list is built from pushADetails alone.
	 */
	int groupPosition;

	/*
	 * It will get called when this class is involved for the first time.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.deleteCache(this);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		setContentView(R.layout.menu_dialog);

		// Publishes this instance through a static field on the application class.
		TaxiTrackerApplication.Payment_Method = this;

		mProfile = TaxiTrackerProfile.getInstance();

		// onResume clears this flag again and each button handler sets it back to true, so it
		// stays false from when the screen shows until a payment option is tapped.
		mProfile.isCurrentProcessinginProcess = true;
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			groupPosition = bundle.getInt("GroupPosition");
			mProfile.setGroupPosition(groupPosition);
			pushADetails = (PushAddressDetails) getIntent().getParcelableExtra(
					"pushDetail");

			// pay by driver: take the amounts from the driver's values
			if (!Const.payByDriverPrice.equals("")) {
				// Price and web estimate are zeroed so the handlers treat the record as unpriced
				// and rebuild the price from the driver's component amounts in totalPaidAmount.
				pushADetails.setPrice("0.00");
				pushADetails.setFare(Const.payByFarePrice);
				pushADetails.setWaitTime(Const.payByWaitPrice);
				pushADetails.setStopTime(Const.payByStopPrice);
				pushADetails.setTax(Const.payByFareTax);
				pushADetails.setTechnologyfee(Const.payByFareTechnologyFee);
				pushADetails.setTipAmount(Const.payByFareTip);
				pushADetails.setBlackCarFee(Const.payByFareBlackCarFund);

				pushADetails.setEstimatedFareFromWebInSaveTrip("0.00");
				pushADetails.setEstimatedFeeFromWebInSaveTrip("");

				// Makes totalPaidAmount mark the entry as coming from the server and write the
				// working list back into the profile.
				Const.isPayByDriver = true;
			}

		}

		mProfile.setTransaction_details(getString(R.string.trip_log));
		// The list used is the profile's trips in the order FareCalculatorActivity.reverseList
		// returns them, so groupPosition must be an index in that order.
		mDetails = mProfile.getPushAddressDetails();
		tempAddressDetails = FareCalculatorActivity.reverseList(mDetails);
		
		// With no stored trips, the list holds only the intent's record at index 0; if that record
		// is also null the list stays empty.
		if(tempAddressDetails.isEmpty()){
			tempAddressDetails = new ArrayList<PushAddressDetails>();
			if(pushADetails != null){
				tempAddressDetails.add(pushADetails);
				groupPosition = 0;
			}
		}

		TextView ok_btn = (TextView) findViewById(R.id.cash_paymet);
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mProfile.isCurrentProcessinginProcess = true;
				Log.e( "check cash price >> " + tempAddressDetails.get(groupPosition).getPrice(), "group position " + groupPosition + ">>");
				
				// An unpaid entry (status "0") with zero price gets the web estimate as fare when
				// one exists, is re-totalled, and opens a confirmation dialog; otherwise it is
				// re-totalled and paid at once.
				if (tempAddressDetails.get(groupPosition).getPayment_status().equals("0") &&
						Util.scaleDecimal(tempAddressDetails.get(groupPosition).getPrice()).equals("0.00")) {
					if (!Util.scaleDecimal(tempAddressDetails.get(groupPosition).getEstimatedFareFromWebInSaveTrip()).equals("0.00") ) {
						tempAddressDetails.get(groupPosition).setFare(Util.scaleDecimal(tempAddressDetails.get(groupPosition).getEstimatedFareFromWebInSaveTrip()));
					} 
					totalPaidAmount(tempAddressDetails.get(groupPosition));
					
					DisplayDialog(R.layout.cash_price_layout, pushADetails, getString(R.string.cash));
				} else {
					totalPaidAmount(tempAddressDetails.get(groupPosition));
					// The price read here is the one totalPaidAmount just wrote, i.e. the full sum
					// of all charges.
					cashPayment(Util.scaleDecimal("" + tempAddressDetails.get(groupPosition).getPrice()));
				}
			}
		});
		TextView creditButton = (TextView) findViewById(R.id.credit_payment);
		
		creditButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Util.clearReceiptDataPreference(Payment_method.this);
					
					// Same estimate substitution as the cash path but without the payment-status
					// check: a zero price plus a nonzero estimate puts the estimate in the fare.
					if (!Util.scaleDecimal(tempAddressDetails.get(groupPosition).getEstimatedFareFromWebInSaveTrip()).equals("0.00") &&
							Util.scaleDecimal(tempAddressDetails.get(groupPosition).getPrice()).equals("0.00")) {
						tempAddressDetails.get(groupPosition).setFare(Util.scaleDecimal(tempAddressDetails.get(groupPosition).getEstimatedFareFromWebInSaveTrip()));
					}
					// This must run before startCreditCardPayment, because totalPaidAmount
					// recomputes the list entry that the credit path then reads.
					totalPaidAmount(tempAddressDetails.get(groupPosition));
					
					mProfile.isCurrentProcessinginProcess = true;
					startCreditCardPayment(tempAddressDetails.get(groupPosition));
				}
			});
		
		TextView voucherButton = (TextView) findViewById(R.id.voucher_payment);
		voucherButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mProfile.isCurrentProcessinginProcess = true;

				if (!Util.scaleDecimal(tempAddressDetails.get(groupPosition).getEstimatedFareFromWebInSaveTrip()).equals("0.00") &&
						Util.scaleDecimal(tempAddressDetails.get(groupPosition).getPrice()).equals("0.00")) {
					if(tempAddressDetails.get(groupPosition) != null){
						tempAddressDetails.get(groupPosition).setFare(Util.scaleDecimal(
						tempAddressDetails.get(groupPosition).getEstimatedFareFromWebInSaveTrip()));
					}
					if(pushADetails != null){
						pushADetails.setFare(Util.scaleDecimal(
								pushADetails.getEstimatedFareFromWebInSaveTrip()));
					}
				}
				
				// This local sum covers six charges only; totalPaidAmount below then sets total
				// again from ten charges, including tax, fees and time fee.
				String waitTime = tempAddressDetails.get(groupPosition).getWaitTime();
				String tipAmount = tempAddressDetails.get(groupPosition).getTipAmount();
				String miscAmount = tempAddressDetails.get(groupPosition).getMisc();
				String stopTime = tempAddressDetails.get(groupPosition).getStopTime();
				String toll = tempAddressDetails.get(groupPosition).getToll();
				String fare = tempAddressDetails.get(groupPosition).getFare();
				String voucherNo = tempAddressDetails.get(groupPosition).getVoucher_no();
				
				// Empty strings become "0.00" because Double.parseDouble throws on an empty
				// string.
				if (waitTime.equals("")) {
					waitTime = "0.00";
				}

				if (tipAmount.equals("")) {
					tipAmount = "0.00";
				}

				if (miscAmount.equals("")) {
					miscAmount = "0.00";
				}

				if (stopTime.equals("")) {
					stopTime = "0.00";
				}

				if (toll.equals("")) {
					toll = "0.00";
				}

				if (fare.equals("")) {
					fare = "0.00";
				}
				
				// Example: wait 2.00, tip 3.00, misc "", stop 0.50, toll 1.50, fare 10.00 gives
				// 17.00.
				double total = Double.parseDouble(waitTime) + Double.parseDouble(tipAmount) + Double.parseDouble(miscAmount) +
						Double.parseDouble(stopTime) + 
						Double.parseDouble(toll) + Double.parseDouble(fare);
				if (pushADetails != null) {
					pushADetails.setTotal(Util.scaleDecimal(""+total));
				}
				tempAddressDetails.get(groupPosition).setTotal(Util.scaleDecimal(""+total));
				
				totalPaidAmount(tempAddressDetails.get(groupPosition));
				String accountNumber = tempAddressDetails.get(groupPosition).getAccount_no();

				String price = tempAddressDetails.get(groupPosition).getPrice();
				// If launching the voucher screen fails, the stack trace is printed and this
				// screen stays open; a voucher result comes back through onActivityResult.
				try {
					Util.startVoucherActivity(Payment_method.this, groupPosition, tempAddressDetails.get(groupPosition));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		TextView otherButton = (TextView) findViewById(R.id.other_payment);
		otherButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same re-totalling as the cash path, but it finishes directly with type
					// "cash" and prefilled status "no", without marking the entry paid.
					if (tempAddressDetails.get(groupPosition).getPayment_status().equals("0") &&
							Util.scaleDecimal(tempAddressDetails.get(groupPosition).getPrice()).equals("0.00")) {
						if (!Util.scaleDecimal(tempAddressDetails.get(groupPosition).getEstimatedFareFromWebInSaveTrip()).equals("0.00") ) {
							tempAddressDetails.get(groupPosition).setFare(Util.scaleDecimal(tempAddressDetails.get(groupPosition).getEstimatedFareFromWebInSaveTrip()));
						} 
					}
					totalPaidAmount(tempAddressDetails.get(groupPosition));
					mProfile.isCurrentProcessinginProcess = true;

					if (mLoginDlg != null && mLoginDlg.isShowing())
						mLoginDlg.dismiss();

					mDialogStatus = false;
					String price = tempAddressDetails.get(groupPosition).getPrice();
					finishActivity(groupPosition, "cash",
							tempAddressDetails.get(groupPosition).getAccount_no(),
							"", 
							tempAddressDetails.get(groupPosition).getVoucher_no(),									"", price, pushADetails, getString(R.string.no));
				}
			});

	}

	/*
	 * It creates a dialog and displays.
	 * 
	 * @param menuDialog
	 * 
	 * @param pushADetails
	 * 
	 * @param input_method
	 */
	private void DisplayDialog(int menuDialog, PushAddressDetails pushADetails, final String input_method) {
		mDialogStatus = true;
		// The dialog layout is chosen by the caller; it must contain cash_Text, cash_price, ok and
		// cancel views.
		mLoginDlg = new Dialog(Payment_method.this, R.style.CustomDialogTheme);
		mLoginDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLoginDlg.setContentView(menuDialog);
		TextView mMessageText = (TextView) mLoginDlg.findViewById(R.id.cash_Text);
		final EditText msend_message = (EditText) mLoginDlg.findViewById(R.id.cash_price);
		mMessageText.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED);
		Button mYesBtn = (Button) mLoginDlg.findViewById(R.id.ok);
		Button mNoBtn = (Button) mLoginDlg.findViewById(R.id.cancel);
		mYesBtn.setText(R.string.ok);
		mNoBtn.setText(R.string.cancel);
		msend_message.setVisibility(View.VISIBLE);
		String temp = "" + mProfile.getFair();
		// Shows the profile's fare when it is nonzero after scaling, otherwise the entry's price.
		// The field is disabled in both branches, so OK passes the shown amount unchanged to
		// cashPayment.
		if (!Util.scaleDecimal(temp).equalsIgnoreCase("0.00")) {
			msend_message.setText(Util.scaleDecimal(""
					+ Double.valueOf(mProfile.getFair())));
			msend_message.setSelection(msend_message.getText().toString().length());
			msend_message.setEnabled(false);
		} else {
			msend_message.setText(Util.scaleDecimal("" + tempAddressDetails.get(groupPosition).getPrice()));
			msend_message.setSelection(msend_message.getText().toString().length());
			msend_message.setEnabled(false);

		}
		mMessageText.setText(R.string.fare);
		
		mYesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hides the soft keyboard before the activity finishes.
				imm.hideSoftInputFromWindow(msend_message.getApplicationWindowToken(), 0);
					String price = msend_message.getText().toString();
					
					cashPayment(price);
			}
		});
		mNoBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				// Cancel only closes the dialog; the user stays on this screen to choose again.
				mLoginDlg.dismiss();
				mDialogStatus = false;
			}
		});
		mLoginDlg.show();
	}

	/*
	 * It launch and finish this activity for cash payment.
	 * 
	 * @param price
	 */
	protected void cashPayment(String price) {
		// A null or empty price shows a toast and leaves the activity, and any open dialog, in
		// place.
		if (price != null && !price.equalsIgnoreCase("")) {
			mProfile.setPaymentMethod("Cash");
			tempAddressDetails.get(groupPosition).setPrice(price);
			
			if (mLoginDlg != null && mLoginDlg.isShowing()){
				mLoginDlg.dismiss();
			}
			mDialogStatus = false;
			// Marks the entry paid; the result sends prefilled status "yes", unlike the other
			// paths, which send "no".
			tempAddressDetails.get(groupPosition).setPaid(true);
			tempAddressDetails.get(groupPosition).setPrice(price);
			
			finishActivity(groupPosition, "cash",
					tempAddressDetails.get(groupPosition).getAccount_no(),
					"", 
					tempAddressDetails.get(groupPosition).getVoucher_no(),
					"", tempAddressDetails.get(groupPosition).getPrice(),
					pushADetails, getString(R.string.yes));

			
		} else {
			Util.setToastMessage(getString(R.string.please_enter_price), Payment_method.this);
		}

	}

	/*
	 * It Starts the credit card payment.
	 */
	protected void startCreditCardPayment(PushAddressDetails pushADetails) {
		// The payment-method label goes on the entry at FareCalculatorActivity.flag, an index
		// separate from groupPosition.
		tempAddressDetails.get(FareCalculatorActivity.flag).setPayment_method(getString(R.string.credit));
		mProfile.setBluetoothStatus(true);
		mProfile.setPushDataToCreditCardHomeScreen(pushADetails);
		
		// An empty tip counts as 0. The amount handed to the credit screen is price minus tip, as
		// a float string: price "17.00" and tip "3.00" give "14.0". The tip itself is stored
		// separately on the profile.
		Float tip = (float) (!pushADetails.getTipAmount().equalsIgnoreCase("") ? Float.parseFloat(pushADetails.getTipAmount()) : 0.00);
		Log.e("CHECKKKK", pushADetails.getPrice() + ":::" + tip);
		Log.i("(Float.parseFloat(pushADetails.getPrice())- tip)", "" + (Float.parseFloat(pushADetails.getPrice())- tip));
		mProfile.setPriceDataToCreditCardHomeScreen(""+(Float.parseFloat(pushADetails.getPrice())- tip));
		mProfile.setTipAmount(pushADetails.getTipAmount());
		mProfile.setPaidByFareCalculator(true);
		// The credit result carries only the position, the type and the record; the other string
		// extras are empty.
		finishActivity(groupPosition, "credit", "", "", "", "", "", pushADetails, getString(R.string.no));
	}

	/*
	 * It finishes the this activity with sending group position, payment type,
	 * account number etc.
	 * 
	 * @param groupPosition
	 * 
	 * @param paymentType
	 * 
	 * @param accountnumber
	 * 
	 * @param accountname
	 * 
	 * @param job
	 * 
	 * @param passenger_name
	 * 
	 * @param price
	 * 
	 * @param pushAAddressDetail
	 * 
	 * @param prefilled_status
	 */
	protected void finishActivity(int groupPosition, String paymentType,
			String accountnumber, 
			String accountname,
			String job, String passenger_name, 
			String price,
			PushAddressDetails pushAAddressDetail,
			String prefilled_status) {
		
		// The caller reads these extras by key, together with RESULT_OK.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("GroupPosition", groupPosition);
		returnIntent.putExtra("PaymentType", paymentType);
		returnIntent.putExtra("AccountNumber", accountnumber);
		returnIntent.putExtra("Job", job);
		returnIntent.putExtra("PassengerName", passenger_name);
		returnIntent.putExtra("Price", price);
		returnIntent.putExtra("pushDetail", pushAAddressDetail);
		returnIntent.putExtra("Prefilled_Status", prefilled_status);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	/*
	 * It overrides Android back button.
	 */
	@Override
	public void onBackPressed() {
		// Back is ignored, so the screen can only close through one of the payment paths.
		return;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A voucher result is forwarded only when PaymentType is "Voucher", ignoring case;
		// otherwise this screen stays open.
		case 24:
			try {
				if (data != null&&data.getStringExtra("PaymentType")!=null	&&
						data.getStringExtra("PaymentType").equalsIgnoreCase("Voucher")) {
					// A missing position comes through as -2 and is passed on unchanged, along
					// with the original pushADetails.
					int group_position = data.getIntExtra("GroupPosition",-2);
					String payment_type = data.getStringExtra("PaymentType");
					String account_number = data.getStringExtra("AccountNumber");
					String account_name = data.getStringExtra("AccountName");
					String job = data.getStringExtra("Job");
					String passenger_name = data.getStringExtra("PassengerName");
					String price = data.getStringExtra("Price");
					finishActivity(group_position, payment_type, account_number, account_name, job, passenger_name, price,pushADetails, getString(R.string.no));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		// Runs after onCreate on first display, which leaves the processing flag false until a
		// button is tapped.
		mProfile.isCurrentProcessinginProcess = false;
		super.onResume();
	}
	
	/*
	 * Sums up all charges of the trip and stores them as price, total and sub total.
	 */
	private void totalPaidAmount(PushAddressDetails obj) {
		// Empty charges count as 0. Price and total get the sum of all ten charges, and sub total
		// gets the fare alone. Example: fare 10, tax 0.88, tip 3, all others empty gives price and
		// total 13.88 and sub total 10.00.
		PushAddressDetails pushAddressDetailsObj = obj;
		try {
			String waitTime = pushAddressDetailsObj.getWaitTime();
			String tipAmount = pushAddressDetailsObj.getTipAmount();
			String miscAmount = pushAddressDetailsObj.getMisc();
			String stopTime = pushAddressDetailsObj.getStopTime();
			String toll = pushAddressDetailsObj.getToll();
			String fare = pushAddressDetailsObj.getFare();
			String technologyFee = pushAddressDetailsObj.getTechnologyfee();
			String tax = pushAddressDetailsObj.getTax();
			String blackCarFee = pushAddressDetailsObj.getBlackCarFee();
			String timeFee = pushAddressDetailsObj.getTime_fee();
			if (waitTime.equals("")) {
				waitTime = "0.00";
			}

			if (tipAmount.equals("")) {
				tipAmount = "0.00";
			}

			if (miscAmount.equals("")) {
				miscAmount = "0.00";
			}

			if (stopTime.equals("")) {
				stopTime = "0.00";
			}

			if (toll.equals("")) {
				toll = "0.00";
			}

			if (fare.equals("")) {
				fare = "0.00";
			}

			if (timeFee.equals("")) {
				timeFee = "0.00";
			}

			if (blackCarFee.equals("")) {
				blackCarFee = "0.00";
			}

			if (technologyFee.equals("")) {
				technologyFee = "0.00";
			}
			if (tax.equals("")) {
				tax = "0.00";
			}

			double total = Double.parseDouble(waitTime) + Double.parseDouble(tipAmount)
					+ Double.parseDouble(miscAmount) + Double.parseDouble(stopTime)
					+ Double.parseDouble(toll) + Double.parseDouble(fare)
					+ Double.parseDouble(blackCarFee)
					+ Double.parseDouble(technologyFee) + Double.parseDouble(tax)
					+ Double.parseDouble(timeFee);
			// Rounded by TwoDecimalPlaces, then formatted by scaleDecimal.
			pushAddressDetailsObj.setPrice(Util.scaleDecimal(Util.TwoDecimalPlaces(total)));
			pushAddressDetailsObj.setTotal(Util.scaleDecimal(Util.TwoDecimalPlaces(total)));
			pushAddressDetailsObj.setSubTotal(Util.scaleDecimal(fare));
			// pushADetails is repointed to this object only when it was already non-null, so the
			// list entry and the result record stay the same object.
			if (pushADetails != null) {
				pushADetails = pushAddressDetailsObj;
			}
			if (tempAddressDetails.get(groupPosition) != null) {
				// Writes the object back at groupPosition; all later get(groupPosition) calls then
				// see the recomputed amounts.
				tempAddressDetails.set(groupPosition, pushAddressDetailsObj);
			}
			
			if (Const.isPayByDriver) {
				tempAddressDetails.get(groupPosition).setComingFromServer(true);
				// Stores the working list, in its current order, as the profile's trip list.
				mProfile.setPushAddressDetails(tempAddressDetails);
			}

		} catch (Exception e) {
		}

	}
	
}
