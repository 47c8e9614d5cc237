/*
 * Settings screen with one toggle for the advance_security flag on the shared credential object
 * held by the profile. Each tap flips the flag, swaps the toggle background and saves the whole
 * credential through Util. onStart runs its Bluetooth and speaker setup only while the profile's
 * Bluetooth status is false, and sets it true first. onStop always sends the PACKAGE_FIRST_LAUNCH
 * broadcast through the profile's context.
 */
package sdei.Taxi.Tracker.Home.CreditCard;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Util;

public class CreditCardAdvanceSecurityActivity extends Activity {
	public static final String TAG = CreditCardAdvanceSecurityActivity.class.getSimpleName();
	public static final String ACTION = "sdei.Taxi.Tracker.Home.CreditCard.CreditCardAdvanceSecurityActivity";
	private BluetoothAdapter mBluetoothAdapter;
	private TaxiTrackerProfile mProfile;
	private TextView mChangeSecurity;

	@Override
	protected void onStop() {
		super.onStop();

		// Sent on every stop, whether the screen is finishing or only going to the background.
		Intent resp_intent = new Intent();
		resp_intent.setAction("sdei.Taxi.Tracker.service.sync.PACKAGE_FIRST_LAUNCH");
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
	}

	@Override
	protected void onStart() {

		super.onStart();
		// Setting the status to true right away makes later onStart calls on screens that check
		// this profile flag skip the block until the flag is cleared.
		if (!mProfile.getBluetoothStatus()) {

			mProfile.setBluetoothStatus(true);
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			// The disable prompt appears only when an adapter exists and is already on.
			if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
				Util.showBluetoothDisableAlert(CreditCardAdvanceSecurityActivity.this, getString(R.string.message),
						getString(R.string.do_you_want_to_disable_the_bluetooth_), mBluetoothAdapter);
			}

			// If mRouting the call to the HandsFree speaker
			if (Util.isRoutingHeadset(this)) {
				Log.e("", "Speaker off");
			} else {
				Log.e("", "Speaker on");
				// If routing is not headset mode then route
				// the audio to the speaker
				AudioManager audios = (AudioManager) getSystemService(AUDIO_SERVICE);
				Util.routeToSpeaker(audios);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_credit_card_advanced_security);
		mProfile = TaxiTrackerProfile.getInstance();
		
		

		findViewById(R.id.creditcard_advanced_security_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mChangeSecurity = (TextView) findViewById(R.id.acessibility_tglbtn);

		// Draws the toggle from the saved flag before any tap, so the screen opens showing the
		// stored choice.
		UpdateButton(mProfile.getCreditCardCredential().advance_security);
		mChangeSecurity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//Keeping the Current Values From the Data stored.
				mProfile.getCreditCardCredential().username = mProfile.getCreditCardCredential().username;
				mProfile.getCreditCardCredential().password = mProfile.getCreditCardCredential().password;
				mProfile.getCreditCardCredential().remember = mProfile.getCreditCardCredential().remember;
				mProfile.getCreditCardCredential().pinPassword = mProfile.getCreditCardCredential().pinPassword;
				mProfile.getCreditCardCredential().loginState = mProfile.getCreditCardCredential().loginState;

				// Example: a stored true draws the off background, stores false, then saves; the
				// next tap reverses both.
				if (mProfile.getCreditCardCredential().advance_security) {
					UpdateButton(false);
					mProfile.getCreditCardCredential().advance_security = false;
				} else {
					UpdateButton(true);
					mProfile.getCreditCardCredential().advance_security = true;
				}

				 Util.saveCreditCardPreference(CreditCardAdvanceSecurityActivity.this, mProfile.getCreditCardCredential());
				 
			}
		});

	}

	private void UpdateButton(boolean advance_security) {
		if (advance_security) {
			mChangeSecurity.setBackgroundResource(R.drawable.im_select_radiobutton_inactive_on_btn);

		} else {
			mChangeSecurity.setBackgroundResource(R.drawable.im_select_radiobutton_inactive_off_btn);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// Running onCreate again rebuilds the layout and listeners and redraws the toggle from the
		// stored flag.
		onCreate(null);
	}

}
