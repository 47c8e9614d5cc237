/*
 * Shows the credit-card application PIN screen with its header hidden and the back button turned
 * into a sign-out that starts the credit card activity. onStart and onStop tie into app-wide
 * state. onStart runs a one-time Bluetooth and speaker setup guarded by the profile's Bluetooth
 * flag. onStop broadcasts the package-first-launch action through the profile's context each time
 * the screen leaves view.
 */
package sdei.Taxi.Tracker.Home.CreditCard;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Util;

public class  CreditCardPinPasswordActivity extends Activity implements TextWatcher
{
	public static final String	TAG			= CreditCardPinPasswordActivity.class.getSimpleName();
	public static final String	ACTION			= "sdei.Taxi.Tracker.Home.CreditCard.CreditCardPinPasswordActivity";
	private TaxiTrackerProfile	mProfile;
	EditText				Pin1, Pin2, Pin3, Pin4;
	Button					mSignOut;
	TextView				mTitleTextView;
	LinearLayout			mLayout;
	int	Count = 0;
	String SetTime;
	boolean lockSet = false;
	private BluetoothAdapter mBluetoothAdapter;
	private String mPinPassword;
	
	@Override
	protected void onStop()
	{
		super.onStop();
		Intent resp_intent = new Intent();
		resp_intent.setAction("sdei.Taxi.Tracker.service.sync.PACKAGE_FIRST_LAUNCH");
		// Sent through the context stored on the profile, not this activity, so a context must
		// already have been set on the profile.
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// The flag lives on the profile singleton, so this setup runs only in whichever screen
		// starts first while it is false; the review-order screens carry the same block.
		if (!TaxiTrackerProfile.getInstance().getBluetoothStatus())
		{
			// Set before the prompt, so restarting this or another screen does not prompt again.
			TaxiTrackerProfile.getInstance().setBluetoothStatus(true);
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// getDefaultAdapter returns null on devices without Bluetooth, hence the null check
			// before asking about disabling it.
			if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled())
			{
				Util.showBluetoothDisableAlert(
						this,
						"Message",
						"Do you want to disable the bluetooth ?",
						mBluetoothAdapter);
			}
			// With a headset routed, audio is left alone; otherwise output is switched to the
			// speaker.
			if (Util.isRoutingHeadset(this))
			{
				Log.e("", "Speaker off");
			}
			else
			{
				Log.e("", "Speaker on");
				AudioManager mAudioManager;
				mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
				Util.routeToSpeaker(mAudioManager);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_card_change_application_pin);
		
		// Read once at creation from the profile's credit-card credential.
		mPinPassword = TaxiTrackerProfile.getInstance().getCreditCardCredential().pinPassword;
		
		mLayout = (LinearLayout)findViewById(R.id.header_bar);
		
		mTitleTextView=(TextView)findViewById(R.id.textView_title);
		mTitleTextView.setVisibility(View.GONE);
		mLayout.setVisibility(View.GONE);
		
		mSignOut = (Button)findViewById(R.id.creditcard_change_pin_back);
		// The back button's label and action are replaced, so it acts as sign-out.
		mSignOut.setText("SignOut");
		mSignOut.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Util.StartCreditCardACtivity(CreditCardPinPasswordActivity.this);
			}
		});
	}

	@Override
	public void afterTextChanged(Editable arg0)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
