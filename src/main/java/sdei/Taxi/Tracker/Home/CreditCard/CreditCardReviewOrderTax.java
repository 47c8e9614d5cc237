/*
 * Edits the tax percentage in the profile's transaction settings, stored as a wrapped string such
 * as Tax(8%), and saves it through Util.saveTransactionHistoryPreference. onCreate unwraps the
 * stored value into the field. The keyboard Done or Enter action and the Done button both call
 * ChangeTaxValueInSharedPreference to wrap and save it, and only the button also closes the
 * screen. onNewIntent refreshes the field in place instead of rebuilding the screen, and onStart
 * and onStop repeat the shared Bluetooth-setup and launch-broadcast steps.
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
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;

public class CreditCardReviewOrderTax extends Activity
{
	public static final String		TAG			= CreditCardReviewOrderTax.class.getSimpleName();
	public static final String		ACTION		= Const.ACTIVITY_NAME.CREDIT_CARD_REVIEW_ORDER_TAX_ACTIVITY;
	private EditText				mEditText;
	private TransactionSetting		mTransactionSettings;
	InputMethodManager				imm;
	TaxiTrackerProfile				mProfile;
	
	@Override
	protected void onStop()
	{
		super.onStop();
		Intent resp_intent = new Intent();
		resp_intent.setAction("sdei.Taxi.Tracker.service.sync.PACKAGE_FIRST_LAUNCH");
		// Broadcast every time the screen stops, through the context stored on the profile.
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		BluetoothAdapter mBluetoothAdapter;
		// Runs only while the profile-wide flag is false; it is set to true first, so later
		// screens skip the prompt.
		if (!TaxiTrackerProfile.getInstance().getBluetoothStatus())
		{
			TaxiTrackerProfile.getInstance().setBluetoothStatus(true);
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled())
			{
				Util.showBluetoothDisableAlert(
						this,
						getString(R.string.message),
						getString(R.string.do_you_want_to_disable_the_bluetooth_),
						mBluetoothAdapter);
			}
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
		// Must precede setContentView. onCreate is not rerun from onNewIntent here, so no guard is
		// needed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.activity_credit_card_review_order_tax);
		mProfile = TaxiTrackerProfile.getInstance();
		mTransactionSettings = mProfile.getTransactionSetting();
		
		
		String tax=mTransactionSettings.Tax;
		// After both replacements, Tax(8.5%) becomes 8.5; a stored 0 is shown as an empty field.
		tax = tax.replace("Tax(", "");
		tax = tax.replace("%)", "");
		
		mEditText = (EditText)findViewById(R.id.editText_title);
		mEditText.setText(tax.equals("0")?"":tax);

		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				 boolean handled = false;
	                // Done on the soft keyboard, or a hardware Enter press, hides the keyboard and
	                // saves while leaving the screen open.
	                if (actionId == EditorInfo.IME_ACTION_DONE || 
	                		(event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
	                	imm.hideSoftInputFromWindow(mEditText.getApplicationWindowToken(), 0);
	    				ChangeTaxValueInSharedPreference(false);
	                    handled = true;
	                }
	                return handled;
			}
		});
		(findViewById(R.id.creditcard_review_order_tax__done)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				imm.hideSoftInputFromWindow(mEditText.getApplicationWindowToken(), 0);
				// Saves and closes. Cancel closes without saving, but a value already saved from
				// the keyboard action stays saved.
				ChangeTaxValueInSharedPreference(true);
			}
		});
		(findViewById(R.id.creditcard_review_order_tax_cancel)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	protected void ChangeTaxValueInSharedPreference(boolean finish) {
		// An empty field saves as Tax(0%), and 7 becomes Tax(7%); of the settings, only Tax gets a
		// new value.
		mTransactionSettings.Tax="Tax("+(mEditText.getText().toString().equals("") ? "0" :  mEditText.getText().toString())+"%)";
		mTransactionSettings.Discount=mTransactionSettings.Discount;
		mTransactionSettings.TaxStatus=mTransactionSettings.TaxStatus;
		mTransactionSettings.DiscountTitle=mTransactionSettings.DiscountTitle;
		mTransactionSettings.DiscountStatus=mTransactionSettings.DiscountStatus;
		mTransactionSettings.TipStatus=mTransactionSettings.TipStatus;
		mTransactionSettings.ConvenceFee=mTransactionSettings.ConvenceFee;
		mTransactionSettings.ConvenceFeePer=mTransactionSettings.ConvenceFeePer;
		mTransactionSettings.SignatureCaptureStatus=mTransactionSettings.SignatureCaptureStatus;
		mTransactionSettings.ApplicationPinStatus=mTransactionSettings.ApplicationPinStatus;
		mTransactionSettings.StayOfflineStatus=mTransactionSettings.StayOfflineStatus;
		// Saves the object returned by the profile's getter, not the mTransactionSettings field.
		Util.saveTransactionHistoryPreference(CreditCardReviewOrderTax.this, mProfile.getTransactionSetting());
		if (finish) {
			finish();
		}
	}

	@Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Reloads from the profile so a relaunch shows the currently stored tax, unwrapped the
        // same way as in onCreate.
        mProfile = TaxiTrackerProfile.getInstance();
        mTransactionSettings = mProfile.getTransactionSetting();
        String tax = mTransactionSettings.Tax.replace("Tax(", "").replace("%)", "");
        mEditText.setText(tax.equals("0")?"":tax);
    }
}
