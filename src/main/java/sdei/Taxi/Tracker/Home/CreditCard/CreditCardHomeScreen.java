/*
 * Keeps the entered amount as a whole number of cents in mCents and redraws it as dollars through
 * amountText after each key. Digit keys shift the amount one place left and add the digit, and
 * delete drops the last digit. Next hands the formatted text, not the number, to the profile as
 * the sub amount before opening the review order. onResume clears the amount once a finished
 * transaction is reported and resets that flag.
 */
package sdei.Taxi.Tracker.Home.CreditCard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Util;

/**
 * Card sale without a trip: the driver keys in the amount on the number pad (cents first, as on a
 * till) and Next takes it as the sub amount to the review order. The settings button opens the
 * password-protected card settings. A completed or cancelled transaction clears the amount.
 */
public class CreditCardHomeScreen extends Activity implements View.OnClickListener {
	public static final String TAG = CreditCardHomeScreen.class.getSimpleName();
	/**
	 * A button's index in this array is the digit it enters, so the order must stay 0 through 9.
	 */
	private static final int[] DIGIT_BUTTONS = {R.id.num_btn0, R.id.num_btn1, R.id.num_btn2, R.id.num_btn3,
			R.id.num_btn4, R.id.num_btn5, R.id.num_btn6, R.id.num_btn7, R.id.num_btn8, R.id.num_btn9};
	private TaxiTrackerProfile mProfile;
	private TextView mAmount;
	private long mCents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_card_homescreen);
		mProfile = TaxiTrackerProfile.getInstance();
		mAmount = (TextView) findViewById(R.id.textView_SubTotal_Amount);
		for (int id : DIGIT_BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.num_btn_del).setOnClickListener(this);
		findViewById(R.id.creditcard_review_order_next).setOnClickListener(this);
		findViewById(R.id.creditcardsetting).setOnClickListener(this);
		findViewById(R.id.creditcard_review_order_Back).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mProfile.getTransactionCompleteStatus()) {
			mProfile.setTransactionCompleteStatus(false);
			// The flag is reset first, so the amount is cleared only once per finished
			// transaction.
			mCents = 0;
		}
		mAmount.setText(amountText());
	}

	private String amountText() {
		// Example: 1234 cents shows as $12.34 and 5 as $0.05; Locale.US keeps the dot as separator
		// whatever the phone's locale.
		return String.format(Locale.US, "$%d.%02d", mCents / 100, mCents % 100);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.num_btn_del:
			// Integer division drops the last digit entered: 1234 becomes 123, so $12.34 turns
			// into $1.23; at 0 it stays 0.
			mCents /= 10;
			break;
		case R.id.creditcard_review_order_next:
			if (mCents == 0) {
				Toast.makeText(this, R.string.please_enter_price, Toast.LENGTH_SHORT).show();
			} else {
				// The sub amount is passed as display text with its dollar sign, for example
				// "$12.34", not as a number.
				mProfile.setSubAmount(amountText());
				Util.StartCreditCardReviewOrderActivity(this);
			}
			// The non-digit actions return, so the amount text is not redrawn.
			return;
		case R.id.creditcardsetting:
			startActivity(new Intent(this, CreditCardPasswordProtectedArea.class));
			return;
		case R.id.creditcard_review_order_Back:
			finish();
			return;
		default:
			for (int i = 0; i < DIGIT_BUTTONS.length; i++) {
				if (DIGIT_BUTTONS[i] == v.getId()) {
					// Example: 123 cents followed by the 4 key gives 1234, shown as $12.34.
					mCents = mCents * 10 + i;
				}
			}
			break;
		}
		mAmount.setText(amountText());
	}
}
