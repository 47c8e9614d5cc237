/*
 * Shows a screen whose menu view opens a vertical QuickAction popup with four navigation items:
 * home, driver profile, settings and logout. A chosen item is dispatched by its position in the
 * popup to a Util navigation helper, and dismissing the popup shows a toast. onCreate also logs
 * the label of each application that Util.getApplicationList returns, and a new intent reruns the
 * whole setup.
 */
package sdei.Taxi.Tracker.Home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.ActionItem;
import sdei.Taxi.Tracker.widget.QuickAction;

public class WayRadioActivity extends Activity {

	public static final String ACTION = "sdei.Taxi.Tracker.Home.HomeActivity";

	public static final String TAG = WayRadioActivity.class.getSimpleName();
	private List<ApplicationInfo> info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_way_radio_activity);

		// Its action id is 4, but the listener switches on position, and this item is added
		// fourth, so it is reached as case 3.
		ActionItem mLogout = new ActionItem(4, getResources().getString(
				R.string.taxi_tracker_logout), getResources().getDrawable(
				R.drawable.ic_launcher));

		ActionItem mHomeScreen = new ActionItem(0, getResources().getString(
				R.string.taxi_tracker_home_screen), getResources().getDrawable(
				R.drawable.ic_launcher));
		ActionItem mSetting = new ActionItem(2, getResources().getString(
				R.string.taxi_tracker_setting), getResources().getDrawable(
				R.drawable.ic_launcher));
		ActionItem mChangePassword = new ActionItem(1, getResources()
				.getString(R.string.taxi_tracker_user_profile), getResources()
				.getDrawable(R.drawable.ic_launcher));

		final QuickAction quickAction = new QuickAction(this, QuickAction.VERTICAL);
		quickAction.addActionItem(mHomeScreen);
		quickAction.addActionItem(mChangePassword);
		quickAction.addActionItem(mSetting);
		quickAction.addActionItem(mLogout);
		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {

						quickAction.getActionItem(pos);

						// The cases follow the order of the addActionItem calls above, not the ids
						// the items were created with.
						switch (pos) {

						case 0:

							Util.GoToHome(WayRadioActivity.this);
							break;

						case 1:

							Util.DisplayDriverProfile(WayRadioActivity.this);
							break;

						case 2:
							Util.GoToSetting(WayRadioActivity.this);
							break;

						case 3:

							Util.Logout(WayRadioActivity.this);
							break;

						default:
							break;
						}

					}
				});
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
				Toast.makeText(getApplicationContext(), "Dismissed",
						Toast.LENGTH_SHORT).show();
			}
		});

		findViewById(R.id.nfc_transaction_menu).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The popup is anchored to the view that was clicked.
						quickAction.show(v);
					}
				});

		info = Util.getApplicationList(this);
		for (int i = 0; i < info.size(); i++) {
			Log.d(TAG,
					Util.applicationLabel(this, info.get(i))
							+ " Install Application package name");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Passing null runs the full setup again, setting the layout and rebuilding the popup and
		// its listeners for the new intent.
		onCreate(null);
	}

}
