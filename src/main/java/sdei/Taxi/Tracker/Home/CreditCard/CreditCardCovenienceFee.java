/*
 * Lets the driver view and change the per-transaction technology fee kept in the profile's
 * transaction settings. The stored value has the form "per($X)"; onCreate strips that wrapper to
 * show X in the per field, and ChangeTaxValueInSharedPreference wraps the field text back and
 * saves the settings through Util.saveTransactionHistoryPreference. The keyboard Done or Enter key
 * saves and keeps the screen open, while the Done button saves and finishes. onStart and onStop
 * share the same Bluetooth, audio-routing and broadcast handling that the other credit-card
 * screens use.
 */
package sdei.Taxi.Tracker.Home.CreditCard;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.map.model.TransactionSetting;
import sdei.Taxi.Tracker.util.Util;

public class CreditCardCovenienceFee extends Activity {
	public static final String TAG = CreditCardCovenienceFee.class
			.getSimpleName();
	public static final String ACTION = "sdei.Taxi.Tracker.Home.CreditCard.CreditCardCovenienceFee";
	private EditText mEditText;
	private EditText mEditTextPer;

	private InputMethodManager imm;
	private TaxiTrackerProfile mProfile;
	private TransactionSetting mTransactionSettings;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Runs on every stop, finish included, and sends the PACKAGE_FIRST_LAUNCH broadcast through
	 * the profile's stored context rather than through this activity.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Intent resp_intent = new Intent();
		resp_intent.setAction("sdei.Taxi.Tracker.service.sync.PACKAGE_FIRST_LAUNCH");
		TaxiTrackerProfile.getInstance().getContext()
				.sendBroadcast(resp_intent);

	}
	/**
	 * The block runs only while the profile's Bluetooth flag is false, and it sets the flag first,
	 * so later onStart calls skip the Bluetooth prompt and speaker routing while the flag stays
	 * true.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (!TaxiTrackerProfile.getInstance().getBluetoothStatus()) {
			TaxiTrackerProfile.getInstance().setBluetoothStatus(true);
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
				Util.showBluetoothDisableAlert(this, 
						getString(R.string.message),
						getString(R.string.do_you_want_to_disable_the_bluetooth_), mBluetoothAdapter);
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
		// requestWindowFeature must come before setContentView; when onNewIntent reruns onCreate
		// the decor view already exists, so this check keeps the call from being made a second
		// time.
		if (getWindow().peekDecorView() == null)
			this.requestWindowFeature(Window.FEATURE_NO_TITLE); // hide the titlebar
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		setContentView(R.layout.activity_credit_card_review_order_tax);

		mProfile = TaxiTrackerProfile.getInstance();
		mTransactionSettings = mProfile.getTransactionSetting();
		TextView tx=(TextView) findViewById(R.id.forgot_title_top);
		tx.setText(R.string.technology_fee);
		// Unwraps the stored form, for example "per($2.50)" becomes "2.50" and "per($0)" becomes
		// "0".
		String removeunWantedChars=mTransactionSettings.ConvenceFeePer.replace("per($", "").replace(")", "");
		
		mEditText = (EditText) this
				.findViewById(R.id.editText_title);
		mEditTextPer = (EditText) this
				.findViewById(R.id.editText_per);
		mEditTextPer.setVisibility(android.view.View.VISIBLE);
		
		// A stored zero shows as a hint instead of text, so the field reads empty and saving it
		// unchanged writes "per($0)" again.
		if (removeunWantedChars.equals("0")) {
			mEditTextPer.setHint(R.string.enter_per_technology_fee);
		} else
			mEditTextPer.setText(removeunWantedChars);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Reacts either to the IME Done action or to an Enter key-down from a hardware
				// key. Returning true consumes the event, and passing false saves without closing
				// the screen.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event
								.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					imm.hideSoftInputFromWindow(
							mEditText.getApplicationWindowToken(), 0);
					ChangeTaxValueInSharedPreference(false);

					handled = true;
				}
				return handled;
			}
		});
		mEditTextPer.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event
								.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					imm.hideSoftInputFromWindow(
							mEditTextPer.getApplicationWindowToken(), 0);
					ChangeTaxValueInSharedPreference(false);

					handled = true;
				}
				return handled;
			}
		});

		findViewById(R.id.creditcard_review_order_tax__done)
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						imm.hideSoftInputFromWindow(
								mEditText.getApplicationWindowToken(), 0);
						// The Done button saves the same way as the keyboard action but passes
						// true, so the activity finishes after saving.
						ChangeTaxValueInSharedPreference(true);
					}
				});
		findViewById(R.id.creditcard_review_order_tax_cancel)
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						finish();
					}
				});

	}

	// Change the Changed Value of the Transaction History
	protected void ChangeTaxValueInSharedPreference(boolean isFinish) {
		mTransactionSettings.Tax = mTransactionSettings.Tax;

		mTransactionSettings.Discount = mTransactionSettings.Discount;

		mTransactionSettings.TaxStatus = mTransactionSettings.TaxStatus;

		mTransactionSettings.DiscountTitle = mTransactionSettings.DiscountTitle;

		mTransactionSettings.DiscountStatus = mTransactionSettings.DiscountStatus;

		mTransactionSettings.TipStatus = mTransactionSettings.TipStatus;

		// Empty text becomes "0", so an empty field is stored as "per($0)" and an entry of "3" as
		// "per($3)", the same form that onCreate strips.
		mTransactionSettings.ConvenceFeePer= ("per($"+((mEditTextPer.getText().toString().equals("")) ? "0"
						: mEditTextPer.getText().toString())+")");

		mTransactionSettings.SignatureCaptureStatus = mTransactionSettings.SignatureCaptureStatus;

		mTransactionSettings.ApplicationPinStatus = mTransactionSettings.ApplicationPinStatus;

		mTransactionSettings.StayOfflineStatus = mTransactionSettings.StayOfflineStatus;

		// Persists the profile's current transaction settings. With isFinish false the screen
		// stays open for further edits.
		Util.saveTransactionHistoryPreference(this,
				mProfile.getTransactionSetting());
		if (isFinish) {
			finish();
		}

	}

	/**
	 * Rebuilds the whole screen from the profile values by running onCreate again, which resets
	 * the layout and re-registers every listener.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		onCreate(null);
	}

}
