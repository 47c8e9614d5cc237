/*
 * Edits the discount title and percentage held in the profile's transaction settings and saves
 * them through Util.saveTransactionHistoryPreference. onCreate loads the stored values into the
 * two fields. The keyboard Done or Enter action and the Done button both run
 * ChangeTaxValueInSharedPreference to write the fields back, and only the button also closes the
 * screen. Discount is stored as a wrapped string such as Discount(15%), so the percentage is
 * unwrapped for display and wrapped again on save.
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

public class CreditCardReviewOrderDisount extends Activity
{
	public static final String		TAG			= CreditCardReviewOrderDisount.class.getSimpleName();
	public static final String		ACTION		= Const.ACTIVITY_NAME.CREDIT_CARD_REVIEW_ORDER_DISCOUNT_ACTIVITY;
	private TaxiTrackerProfile		mProfile;
	private EditText				mDiscount;
	private EditText				mTitle;
	private TransactionSetting		mTransactionSettings;
	private InputMethodManager imm;
	private BluetoothAdapter mBluetoothAdapter;
	
	@Override
	protected void onStop()
	{
		// Each time the screen stops, the package-first-launch action is broadcast through the
		// profile's context.
		super.onStop();
		Intent resp_intent = new Intent();
		resp_intent.setAction("sdei.Taxi.Tracker.service.sync.PACKAGE_FIRST_LAUNCH");
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// One-time Bluetooth prompt and speaker routing, gated by the profile-wide flag, which is
		// set before anything else runs.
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
		// onNewIntent reruns onCreate after content is already set, and a feature request after
		// setContentView throws. On that rerun the feature is already present, so this guard skips
		// the request.
		if (!getWindow().hasFeature(Window.FEATURE_NO_TITLE))
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.activity_credit_card_review_order_discount);
		mProfile = TaxiTrackerProfile.getInstance();
		// This object is edited in place by ChangeTaxValueInSharedPreference.
		mTransactionSettings = mProfile.getTransactionSetting();
		
		mTitle = (EditText)findViewById(R.id.editText_title);
		mTitle.setText(mTransactionSettings.DiscountTitle.equals("")?"":mTransactionSettings.DiscountTitle);

		String discount=mTransactionSettings.Discount;
		// Unwraps the stored value, so Discount(15%) becomes 15; a value of 0 is shown as an empty
		// field.
		discount = discount.replace("Discount(", "");
		discount = discount.replace("%)", "");
		
		mDiscount = (EditText)findViewById(R.id.editText_amount);
		mDiscount.setText(discount.equals("0")?"":discount);
		mTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				 boolean handled = false;
	                // Done on the soft keyboard, or a hardware Enter press, hides the keyboard and
	                // saves without closing the screen.
	                if (actionId == EditorInfo.IME_ACTION_DONE || 
	                		(event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
	                	imm.hideSoftInputFromWindow(mTitle.getApplicationWindowToken(), 0);
	    				ChangeTaxValueInSharedPreference(false);
	                    handled = true;
	                }
	                return handled;
			}
		});
		
		mDiscount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE || 
                		(event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                	// Same keyboard handling as the title field, so editing either field saves
                	// both the title and the percentage.
                	imm.hideSoftInputFromWindow(mDiscount.getApplicationWindowToken(), 0);
    				ChangeTaxValueInSharedPreference(false);
                    handled = true;
                }
                return handled;
			}
		});
		
		(findViewById(R.id.creditcard_review_order_discount__done)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				imm.hideSoftInputFromWindow(mDiscount.getApplicationWindowToken(), 0);
				// Saves and closes. Cancel closes without saving, though anything already saved
				// from the keyboard action stays saved.
				ChangeTaxValueInSharedPreference(true);
			}
		});
		(findViewById(R.id.creditcard_review_order_discount_cancel)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	protected void ChangeTaxValueInSharedPreference(boolean finish) {
		// Wraps the field back into the stored form: 10 becomes Discount(10%), and an empty field
		// becomes Discount(0%), which onCreate shows as empty again.
		mTransactionSettings.Discount="Discount("+(mDiscount.getText().toString().equals("") ? "0" :  mDiscount.getText().toString())+"%)";
		mTransactionSettings.Tax=mTransactionSettings.Tax;
		mTransactionSettings.TaxStatus=mTransactionSettings.TaxStatus;
		// The title is stored exactly as typed, with no wrapping.
		mTransactionSettings.DiscountTitle=mTitle.getText().toString();
		mTransactionSettings.DiscountStatus=mTransactionSettings.DiscountStatus;
		mTransactionSettings.TipStatus=mTransactionSettings.TipStatus;
		mTransactionSettings.ConvenceFee=mTransactionSettings.ConvenceFee;
		mTransactionSettings.ConvenceFeePer=mTransactionSettings.ConvenceFeePer;
		mTransactionSettings.SignatureCaptureStatus=mTransactionSettings.SignatureCaptureStatus;
		mTransactionSettings.ApplicationPinStatus=mTransactionSettings.ApplicationPinStatus;
		mTransactionSettings.StayOfflineStatus=mTransactionSettings.StayOfflineStatus;
		// The value saved is the one returned by the profile's getter, not the
		// mTransactionSettings field.
		Util.saveTransactionHistoryPreference(CreditCardReviewOrderDisount.this, mProfile.getTransactionSetting());
		if (finish) {
			finish();
		}
	}
	@Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Reruns onCreate so a new launch reloads both fields from the profile.
        onCreate(null);
    }

}
