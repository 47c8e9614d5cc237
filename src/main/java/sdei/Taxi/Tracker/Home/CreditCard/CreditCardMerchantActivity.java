/*
 * Shows the account number and platform from the stored card-service settings as read-only text,
 * and fills two edit fields from the stored dispatcher details. Done writes the edited name and
 * phone back through Util, along with the ownership type loaded at start, which passes through
 * unchanged. It then confirms with a toast and closes; Back closes without saving.
 */
package sdei.Taxi.Tracker.Home.CreditCard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.service.sync.map.model.TaxipassAuthorisedModel;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.DispatcherDetails;

/**
 * The merchant the app keeps: the card-service account sales are paid into (shown), and the
 * business name and phone that receipts carry (edited; the next driver login sets them again).
 */
public class CreditCardMerchantActivity extends Activity {
	public static final String TAG = CreditCardMerchantActivity.class.getSimpleName();
	private EditText mBusinessName, mPhone;
	/**
	 * Kept from onCreate so Done can save the ownershipType it was loaded with, unchanged.
	 */
	private DispatcherDetails mDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_card_merchant_profile);
		TaxipassAuthorisedModel account = Util.getTaxipassSettings(this);
		((TextView) findViewById(R.id.text_info)).setText(account.AccountNo + " " + account.Platform);
		mDetails = Util.getDispacherPreferences(this);
		mBusinessName = (EditText) findViewById(R.id.business_name);
		mPhone = (EditText) findViewById(R.id.phone_no);
		mBusinessName.setText(mDetails.businessName);
		mPhone.setText(mDetails.phone);
		findViewById(R.id.creditcard_merchant_Back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.creditcard_merchant_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are saved exactly as typed, an empty one included.
				Util.saveDispacherPreferences(CreditCardMerchantActivity.this, mBusinessName.getText().toString(),
						mPhone.getText().toString(), mDetails.ownershipType);
				Toast.makeText(CreditCardMerchantActivity.this, R.string.merchant_profile_updated_sucessfully,
						Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
