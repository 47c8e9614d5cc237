/*
 * Title-less screen that shows the message currently stored on the profile, with a close button
 * that finishes it. The text is read in onCreate and read again in onNewIntent, so a reused
 * instance shows whatever message was stored last. onStart runs the shared Bluetooth disable
 * prompt and speaker routing once while the profile's Bluetooth status is false, and onStop sends
 * the PACKAGE_FIRST_LAUNCH broadcast through the profile's context.
 */
package sdei.Taxi.Tracker.Home.CreditCard;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;

public class CreditCardCommonMessage extends Activity {
	public static final String TAG = CreditCardCommonMessage.class.getSimpleName();
	public static final String ACTION = Const.ACTIVITY_NAME.CREDIT_CARD_COMMON_MESSAGE;
	private BluetoothAdapter mBluetoothAdapter;
	private TextView mText;
	TaxiTrackerProfile mProfile;

	@Override
	protected void onStop() {
		super.onStop();
		// Sent on each stop, including when the close button finishes the screen.
		Intent resp_intent = new Intent();
		resp_intent.setAction("sdei.Taxi.Tracker.service.sync.PACKAGE_FIRST_LAUNCH");
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The status is set true before the prompt, so later onStart calls on screens that check
		// this flag skip the block.
		if (!TaxiTrackerProfile.getInstance().getBluetoothStatus()) {
			TaxiTrackerProfile.getInstance().setBluetoothStatus(true);
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
				Util.showBluetoothDisableAlert(CreditCardCommonMessage.this, getString(R.string.message),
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

		// Android requires requestWindowFeature before setContentView; calling it after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_credit_card_common_message);

		mText = (TextView) findViewById(R.id.common_txt_message);
		// Read at creation. onNewIntent reads it again, so the latest message shows when the
		// screen is reused.
		mText.setText(TaxiTrackerProfile.getInstance().getCommonMessage());
		findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
 
	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		mText.setText(TaxiTrackerProfile.getInstance().getCommonMessage());
	}

}
