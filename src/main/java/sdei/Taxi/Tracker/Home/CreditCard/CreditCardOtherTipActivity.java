/*
 * Lets the driver enter a custom tip amount. The title shows the profile's tip percent, for
 * example "Tip(15%)". The current tip amount is read from the profile with any "$" removed,
 * formatted by Util.scaleDecimal, and shown as a hint when it formats to "0.00" or as editable
 * text otherwise. Done writes a non-empty entry back to the profile, calls Util.upDateRecord, and
 * returns RESULT_OK to the caller. Cancel just finishes. onStart and onStop follow the same
 * Bluetooth, audio and broadcast handling as the other credit-card screens.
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
import android.widget.EditText;
import android.widget.TextView;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;

public class CreditCardOtherTipActivity extends Activity {
	public static final String TAG = CreditCardOtherTipActivity.class
			.getSimpleName();
	public static final String ACTION = Const.ACTIVITY_NAME.CREDIT_CARD_OTHER_TIP_ACTIVITY;
	InputMethodManager imm;
	private TaxiTrackerProfile mProfile;
	TextView mTextTip;
	EditText mTipamount;

	@Override
	protected void onStop() {
		super.onStop();
		Intent resp_intent = new Intent();
		resp_intent
				.setAction("sdei.Taxi.Tracker.service.sync.PACKAGE_FIRST_LAUNCH");
		TaxiTrackerProfile.getInstance().getContext()
				.sendBroadcast(resp_intent);

	}
	@Override
	protected void onStart() {
		super.onStart();
		// This runs only while the profile's Bluetooth flag is false, and it sets the flag, so the
		// prompt and speaker routing are not repeated on later starts while the flag stays true.
		if (!TaxiTrackerProfile.getInstance().getBluetoothStatus()) {
			TaxiTrackerProfile.getInstance().setBluetoothStatus(true);
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
				Util.showBluetoothDisableAlert(this, "Message",
						getString(R.string.do_you_want_to_disable_the_bluetooth_),
						mBluetoothAdapter);
			}
			if (Util.isRoutingHeadset(this)) {
				Log.e("", "Speaker off");
			} else {
				Log.e("", "Speaker on");

				AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

				Util.routeToSpeaker(mAudioManager);

			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getWindow().peekDecorView() == null)
			this.requestWindowFeature(Window.FEATURE_NO_TITLE); // hide the titlebar
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		setContentView(R.layout.activity_credit_card_other_tip);

		mProfile = TaxiTrackerProfile.getInstance();

		mTextTip = (TextView) findViewById(R.id.other_title_tip);

		mTipamount = (EditText) findViewById(R.id.editText_Tip_title);
		mTextTip.setText("Tip" + "(" + mProfile.getTipPercent() + "%)");

		// Removes "$" from the stored amount and writes it back to the profile at once, so "$5" is
		// saved as "5" even if the screen is cancelled.
		if (mProfile.getTipAmount().contains("$")) {
			mProfile.setTipAmount(mProfile.getTipAmount().replace("$", ""));
		}

		// A zero tip is shown only as a hint so the driver types into an empty field. Otherwise
		// the text is set and the cursor is placed at its end.
		if (Util.scaleDecimal(mProfile.getTipAmount()).equalsIgnoreCase("0.00"))
			mTipamount.setHint(Util.scaleDecimal(mProfile.getTipAmount()));
		else {
			mTipamount.setText(Util.scaleDecimal(mProfile.getTipAmount()));
			mTipamount.setSelection(mTipamount.getText().length());
		}
		findViewById(R.id.creditcard_other_tip__done).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						// Strips "$" from the entry. Empty text keeps the previous profile amount,
						// but upDateRecord and RESULT_OK still follow, so the caller sees success
						// either way.
						String saveString = mTipamount.getText().toString();
						imm.hideSoftInputFromWindow(
								mTipamount.getApplicationWindowToken(), 0);
						if (saveString.contains("$")) {
							saveString = saveString.replace("$", "");
						}
						if (!saveString.equalsIgnoreCase("")) {
							mProfile.setTipAmount(saveString);
						}
						Util.upDateRecord(mProfile, CreditCardOtherTipActivity.this);
						Intent i = getIntent();
						setResult(RESULT_OK, i);
						finish();
					}
				});
		// Finishes without calling setResult, so the caller receives RESULT_CANCELED and the
		// profile is left as onCreate set it.
		findViewById(R.id.creditcard_other_tip_cancel).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						finish();
					}
				});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		onCreate(null);
	}
}
