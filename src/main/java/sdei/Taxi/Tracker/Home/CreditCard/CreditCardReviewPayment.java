/*
 * Shows a read-only summary of a card payment, built from values held in the shared
 * TaxiTrackerProfile singleton: the masked card number, card type and logo, the subtotal, optional
 * tax and tip rows, and the total. onCreate reads the profile and fills the views. onNewIntent
 * reruns onCreate so a reused instance shows current profile values. onStart uses a flag in the
 * profile so that its Bluetooth prompt and speaker routing happen only while that flag is false.
 * onStop sends a broadcast through the profile's context, and the OK button just finishes the
 * activity.
 */
package sdei.Taxi.Tracker.Home.CreditCard;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;

public class CreditCardReviewPayment extends Activity {
	public static final String TAG = CreditCardReviewPayment.class.getSimpleName();
	public static final String ACTION = Const.ACTIVITY_NAME.CREDIT_CARD_REVIEW_PAYMENT_ACTIVITY;
	/**
	 * Subtotal parsed from the profile's subamount string; it is the base for the tax calculation.
	 */
	private double amount;
	private double taxAmount = 0.00;
	private ImageView mCardImage;
	private TextView mCardtype;
	private TextView mLastCardDigit;
	private TaxiTrackerProfile mProfile;
	TextView mSubTotalAmount, mTax, mTaxAmount, mTip, mTipAmount, mTotalAmount;
	Button mOK;
	LinearLayout mLayout1, mLayout2;
	InputMethodManager imm;

	/**
	 * Runs every time the activity leaves the foreground; the broadcast goes through the context
	 * stored in the profile, not through this activity.
	 */
	protected void onStop() {
		super.onStop();
		Intent resp_intent = new Intent();
		resp_intent.setAction("sdei.Taxi.Tracker.service.sync.PACKAGE_FIRST_LAUNCH");
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
	}
	
	protected void onStart() {
		super.onStart();
		// bluetooth option

		if (!TaxiTrackerProfile.getInstance().getBluetoothStatus()) {
			TaxiTrackerProfile.getInstance().setBluetoothStatus(true);
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// getDefaultAdapter returns null on devices without Bluetooth, so the prompt appears
			// only when an adapter exists and is already on.
			if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
				Util.showBluetoothDisableAlert(CreditCardReviewPayment.this, getString(R.string.message),
						getString(R.string.do_you_want_to_disable_the_bluetooth_), mBluetoothAdapter);
			}

			// Audio goes to the speaker only when no headset is routing it.
			if (Util.isRoutingHeadset(this)) {
				Log.e("", "Speaker off");
			} else {
				Log.e("", "Speaker on");
				AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				Util.routeToSpeaker(manager);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature can only be requested before content is added; when onNewIntent reruns
		// onCreate the decor view already exists, so the request is skipped.
		if (getWindow().peekDecorView() == null)
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		setContentView(R.layout.activity_credit_card_review_payment);
		mProfile = TaxiTrackerProfile.getInstance();
		mSubTotalAmount = (TextView) findViewById(R.id.textView_text_Subtotal_amount);
		mTax = (TextView) findViewById(R.id.textView_text_Tax);
		mTaxAmount = (TextView) findViewById(R.id.textView_text_tax_amount);
		mTip = (TextView) findViewById(R.id.textView_text_review_Tip);
		mTipAmount = (TextView) findViewById(R.id.textView_text_tip_amount);
		mLayout1 = (LinearLayout) findViewById(R.id.layout_9);
		mLayout2 = (LinearLayout) findViewById(R.id.layout_2);
		mTotalAmount = (TextView) findViewById(R.id.textView_text_total_review_amount);
		mCardImage = (ImageView) findViewById(R.id.imageview_sign);
		mCardtype = (TextView) findViewById(R.id.textView_text_CardName);
		mLastCardDigit = (TextView) findViewById(R.id.textView_text_Card_lastdigit);

		// Shows an asterisk plus the last four digits, e.g. "4111111111111111" gives "*1111"; the
		// number needs at least four characters or substring throws.
		mLastCardDigit.setText("*"
				+ mProfile.getCreditCardNumber().substring(mProfile.getCreditCardNumber().length() - 4, mProfile.getCreditCardNumber().length()));

		// The type comes from the first two digits; only "Visa" and "Master Card" set a logo, and
		// any other type leaves the image unchanged.
		String ct = Util.CardType(mProfile.getCreditCardNumber().substring(0, 2));
		mCardtype.setText(ct);
		if (ct.equals("Visa")) {
			mCardImage.setBackgroundResource(R.drawable.visa);
		} else if (ct.equals("Master Card")) {
			mCardImage.setBackgroundResource(R.drawable.mastercard);
		}
		// Drops the first character, a currency sign, before parsing, e.g. "$20.00" becomes 20.0;
		// anything non-numeric after it throws NumberFormatException.
		amount = Double.parseDouble(mProfile.getSubAmount().substring(1, mProfile.getSubAmount().length()));
		// The displayed subtotal comes from a different profile field than the amount parsed
		// above.
		mSubTotalAmount.setText(mProfile.getReviwOrderTotal());

		if (mProfile.getTransactionSetting().TaxStatus == true) {
			mLayout2.setVisibility(View.VISIBLE);
			// The tax label is stripped to a whole-number percent, e.g. "Tax(10%)" gives 10, so
			// 20.00 yields a tax of 2.0; a fractional percent would fail to parse.
			int ta = Integer.parseInt(mProfile.getTransactionSetting().Tax.replace("Tax(", "").replace("%)", ""));
			taxAmount = (amount * ta) / 100;
			mTax.setText(mProfile.getTransactionSetting().Tax);
			// Shown to the cent, e.g. 12.34 at 8% shows "$0.99".
			mTaxAmount.setText("$" + Util.TwoDecimalPlaces(taxAmount));
		} else {
			mLayout2.setVisibility(View.GONE);
			// Resetting to zero keeps a rerun through onNewIntent from carrying an earlier tax
			// value.
			taxAmount = 0.00;
		}
		if (mProfile.getTransactionSetting().TipStatus == true) {

			mLayout1.setVisibility(View.VISIBLE);
			// A tip percent of 15 gives the label "Tip(15%)"; the tip amount and total are
			// preformatted profile strings and are not computed here.
			mTip.setText("Tip(" + mProfile.getTipPercent() + "%)");
			mTipAmount.setText(mProfile.getTipAmount());
			mTotalAmount.setText(mProfile.getTotalWithTipAmount());
		} else {
			mLayout1.setVisibility(View.GONE);
			// Without tips the total is the same review-order total, with no tip in it.
			mTotalAmount.setText(mProfile.getTotalWithTipAmount());
		}

		findViewById(R.id.creditcard_final_payment_OK).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Rerunning onCreate with no saved state re-inflates the layout and rereads every profile
		// value.
		this.onCreate(null);
	}
}
