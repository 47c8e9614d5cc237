/*
 * Shows a yes/no prompt without a title bar about adding the driver to a line. Yes checks that the
 * device is online and that the geofence store says the driver is inside a geofence area. If both
 * hold, it looks up the selected geofence, marks the fare screen's geofence dialog as shown and
 * starts AddDriverToLineAsyncTask with that geofence's web id. The activity finishes either way,
 * and No simply finishes.
 */
package sdei.Taxi.Tracker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import sdei.Taxi.Tracker.Geofence.SimpleGeofence;
import sdei.Taxi.Tracker.Geofence.SimpleGeofenceStore;
import sdei.Taxi.Tracker.Home.FareCalculatorActivity;
import sdei.Taxi.Tracker.service.sync.ws.AddDriverToLineAsyncTask;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;

public class GlobalDialogActivity extends Activity {

	public static final int DIALOG_1 = 0;
	private Button mYesBtn;
	private Button mNoBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try
		{
			// requestWindowFeature has to run before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.activity_add_driver_to_line);

			mYesBtn = (Button) findViewById(R.id.YesBtn);
			mNoBtn = (Button) findViewById(R.id.NoBtn);

			mYesBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try
					{
						System.out.println("Yes");

						SimpleGeofenceStore geofencePref = new SimpleGeofenceStore(GlobalDialogActivity.this);

						if(Util.isOnline(GlobalDialogActivity.this) && geofencePref.getIsDriverInGeofenceArea())
						{
							// Geofences are keyed by the selected id turned into a string, so a
							// selection of 4 looks up "4".
							SimpleGeofence mGeofence = geofencePref.getGeofence("" + geofencePref.getGeofenceSelected());

							FareCalculatorActivity.mIsGeofenceDialogShowOnce = true;
							
							AddDriverToLineAsyncTask mAddToLineTask = new AddDriverToLineAsyncTask(Const.WS_URLS.WS_SERVICE_BASE_ADD_ME_TO_LINE_URL,
									mGeofence.getmGefenceIdFromWeb(),
									GlobalDialogActivity.this);
							mAddToLineTask.execute();
						}
						// Runs whether or not a request was sent, so Yes always closes the prompt
						// unless an exception is thrown first.
						finish();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			mNoBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
