/*
 * Screen for setting a four-box PIN and picking a lock delay from a spinner. The spinner listener
 * turns the chosen label into a count of seconds held in Count. Done joins the four boxes into one
 * string and saves it as the credential's pinPassword through Util; the other credential fields
 * are written back unchanged. onStart and onStop follow the same pattern as the other credit card
 * screens: Bluetooth disable prompt and speaker routing while the profile's Bluetooth status is
 * false, and a PACKAGE_FIRST_LAUNCH broadcast on every stop. The activity registers itself as the
 * text watcher for all four boxes, and every callback is empty.
 */
package sdei.Taxi.Tracker.Home.CreditCard;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Util;

public class CreditCardChangePinActivity extends Activity implements TextWatcher {
	public static final String TAG = CreditCardChangePinActivity.class.getSimpleName();
	public static final String ACTION = "sdei.Taxi.Tracker.Home.CreditCard.CreditCardChangePinActivity";
	private BluetoothAdapter mBluetoothAdapter;
	private TaxiTrackerProfile mProfile;
	
 
	/**
	 * Screen state: the selected spinner label, the joined PIN, the delay in seconds and whether
	 * Done was pressed.
	 */
	String SetTime = "";
	String mPinPassword = "";
	int Count = 0;
	boolean lockSet = false;
	
	EditText Pin1, Pin2, Pin3, Pin4;
	Spinner lockTime;

	@Override
	protected void onStop() {
		super.onStop();

		Intent resp_intent = new Intent();
		resp_intent.setAction("sdei.Taxi.Tracker.service.sync.PACKAGE_FIRST_LAUNCH");
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Only the first onStart after the profile flag is cleared runs this block, because the
		// flag is set true before anything else.
		if (!TaxiTrackerProfile.getInstance().getBluetoothStatus()) {

			TaxiTrackerProfile.getInstance().setBluetoothStatus(true);
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
				Util.showBluetoothDisableAlert(CreditCardChangePinActivity.this, getString(R.string.message),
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

		setContentView(R.layout.activity_credit_card_change_application_pin);

		mProfile = TaxiTrackerProfile.getInstance();

		
		// The spinner's options come from the layout, since none are set here.
		lockTime = (Spinner) findViewById(R.id.acessibility_tglbtn);
		
		Pin1 = (EditText) findViewById(R.id.editText_pin1);
		Pin2 = (EditText) findViewById(R.id.editText_pin2);
		Pin3 = (EditText) findViewById(R.id.editText_pin3);
		Pin4 = (EditText) findViewById(R.id.editText_pin4);

		// The watcher callbacks below are empty, so typing in a box triggers nothing until Done is
		// pressed.
		Pin1.addTextChangedListener(this);
		Pin2.addTextChangedListener(this);
		Pin3.addTextChangedListener(this);
		Pin4.addTextChangedListener(this);
		
		lockTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int arg2, long arg3) {
				// The label is matched by exact text, so a spinner item worded any other way gives
				// a Count of 0.
				SetTime = parent.getSelectedItem().toString();

				// Count is in seconds: 30, 60 or 300, and any other text leaves it at 0. These checks
				// run on every selection.
				Count = 0;
				if (SetTime.equals("After 30 seconds")) {
					Count = 30;
				}
				if (SetTime.equals("After 1 minute")) {
					Count = 60;
				}
				if (SetTime.equals("After 5 minutes")) {
					Count = 300;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing, just another required interface callback
			}

		});

		findViewById(R.id.creditcard_change_pin_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.creditcard_change_pin_done).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Boxes are joined in order, for example "1", "2", "3", "4" gives "1234"; an empty
				// box adds nothing, so "1", "2", "", "" gives "12".
				mPinPassword = Pin1.getText().toString() + Pin2.getText().toString() + Pin3.getText().toString() + Pin4.getText().toString();
				lockSet = true;
				
				// Only pinPassword changes; the other fields are assigned to themselves before the
				// whole credential is saved.
				mProfile.getCreditCardCredential().username = mProfile.getCreditCardCredential().username;
				mProfile.getCreditCardCredential().password = mProfile.getCreditCardCredential().password;
				mProfile.getCreditCardCredential().remember = mProfile.getCreditCardCredential().remember;
				mProfile.getCreditCardCredential().advance_security = mProfile.getCreditCardCredential().advance_security;
				mProfile.getCreditCardCredential().loginState = mProfile.getCreditCardCredential().loginState;
				mProfile.getCreditCardCredential().pinPassword = mPinPassword;
				 Util.saveCreditCardPreference(CreditCardChangePinActivity.this, mProfile.getCreditCardCredential());
			}
		});

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// Calling onCreate(null) rebuilds the layout, clears the boxes and registers the listeners
		// on the new views.
		onCreate(null);
	}

}
