/*
 * Lets the driver replace the card-service password held in the profile's CreditCardCredential.
 * The button handler checks the three fields in a fixed order and shows a toast for the first
 * check that fails. On success it writes the credential to preferences through Util and closes the
 * screen.
 */
package sdei.Taxi.Tracker.Home.CreditCard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.CreditCardCredential;

/**
 * Changes the stored card-service password: the current one must match, and the new one must be
 * typed twice the same.
 */
public class CreditCardChangePassword extends Activity {
	public static final String TAG = CreditCardChangePassword.class.getSimpleName();
	private EditText mCurrent, mNew, mVerify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_card_change_password);
		mCurrent = (EditText) findViewById(R.id.editText_current_password);
		mNew = (EditText) findViewById(R.id.editText_New_password);
		mVerify = (EditText) findViewById(R.id.editText_Verify_password);
		findViewById(R.id.creditcardback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.button_changepassword).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePassword();
			}
		});
	}

	private void changePassword() {
		CreditCardCredential credential = TaxiTrackerProfile.getInstance().getCreditCardCredential();
		String newPassword = mNew.getText().toString();
		int message;
		// Only the first failing check is reported: an empty new password comes before a wrong
		// current one, which comes before a verify field that differs.
		if (newPassword.length() == 0) {
			message = R.string.please_enter_your_password;
		} else if (!mCurrent.getText().toString().equals(credential.password)) {
			message = R.string.invalid_taxipass_credential_message;
		} else if (!newPassword.equals(mVerify.getText().toString())) {
			message = R.string.new_password_and_verify_password_not_match;
		} else {
			// The field is set before saving so that saveCreditCardPreference writes the new
			// value.
			credential.password = newPassword;
			Util.saveCreditCardPreference(this, credential);
			Toast.makeText(this, R.string.sucessfully_updated, Toast.LENGTH_SHORT).show();
			finish();
			// Returning here skips the shared toast below, since success has already shown its
			// own.
			return;
		}
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
