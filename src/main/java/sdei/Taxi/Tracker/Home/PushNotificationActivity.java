package sdei.Taxi.Tracker.Home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.List;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.util.Const;

/**
 * Shows a push message. The intent's "message" extra takes priority over the message stored in the
 * profile.
 */
public class PushNotificationActivity extends Activity
{
	public static final String TAG = PushNotificationActivity.class.getSimpleName();
	public static final String ACTION = Const.ACTIVITY_NAME.PUSH_NOTIFICATION_ACTIVITY;

	protected String mLoginTaskId;

	String message_type;
	PushAddressDetails mDetails;
	List<PushAddressDetails> tempAddressDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_credit_card_review_order_push); 
		Bundle bundle = getIntent().getExtras();

		// Title of details
		TextView mTextView = (TextView) findViewById(R.id.forgot_title_top);
		mTextView.setText(getString(R.string.app_name));

		// Set Text of a message to be delivered
		TextView mMessage = (TextView) findViewById(R.id.forgotpassword_title);
		mMessage.setPadding(10, 10, 10, 10);
		mMessage.setTextSize(20f);
		mMessage.setVisibility(View.VISIBLE);
		String messageForDevice = null;
		if(bundle!=null)// getting intents and bundle null or not
		{
			if(bundle.getString("message")!=null)// Checking Message should be not null
			{
				messageForDevice = bundle.getString("message");
				mMessage.setText(messageForDevice);
			}
		}

		// Getting Profile
		mDetails = TaxiTrackerProfile.getInstance().getBackMsg();

		// set the text if any message for device come from Dispatcher or Common
		if(messageForDevice!=null && !messageForDevice.equals(""))
		{
			findViewById(R.id.button_layout).setVisibility(View.GONE);
			findViewById(R.id.creditcard_review_order_tax__done).setVisibility(View.VISIBLE);
		}

		// if message_for_device available
		else if(mDetails!=null)
		{
			message_type = mDetails.getMessage_type();
			if(message_type.equalsIgnoreCase(getString(R.string.dispatcher)))// check the message type from Dispatcher 
			{
				mMessage.setText(""+mDetails.getMessage_for_device());
				findViewById(R.id.button_layout).setVisibility(View.GONE);
				findViewById(R.id.creditcard_review_order_tax__done).setVisibility(View.VISIBLE);
			}
		}

		// Done Button Event
		findViewById(R.id.creditcard_review_order_tax__done).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Done marks the push notification as handled in the profile before closing.
				TaxiTrackerProfile.getInstance().setPushNotifivationStatus(true);
				finish();
			}
		});
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
}
