package sdei.Taxi.Tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import sdei.Taxi.Tracker.Home.FareCalculatorActivity;
import sdei.Taxi.Tracker.stub.BackOffice;

/**
 * The login from the launcher against the back-office stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private BackOffice office;
	private LoginActivity activity;

	@Before
	public void launch() throws Exception {
		office = AppHost.start();
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AppHost.waitFor(() -> false);
	}

	private void login(String uniqueId) {
		((EditText) activity.findViewById(R.id.login_edit_txt)).setText(uniqueId);
		activity.findViewById(R.id.login_btn).performClick();
	}

	private boolean alertSays(int message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing()
				&& activity.getString(message).equals(shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void knownDeviceLandsOnTheTripSheet() throws Exception {
		login("TAXI01");
		assertTrue(AppHost.waitFor(() -> {
			Intent next = shadowOf(activity).peekNextStartedActivity();
			return next != null && next.getComponent() != null
					&& next.getComponent().getClassName().equals(FareCalculatorActivity.class.getName());
		}));
		assertEquals("Yes", sdei.Taxi.Tracker.util.Util.getLoginStatus(activity));
	}

	@Test
	public void unknownDeviceIsRefused() throws Exception {
		login("NOSUCH");
		assertTrue(AppHost.waitFor(() -> alertSays(R.string.please_check_your_unique_id)));
	}

	@Test
	public void emptyIdAsksForOne() {
		login("  ");
		assertTrue(alertSays(R.string.please_enter_a_unique_id));
	}

	@Test
	public void unreachableBackOfficeShowsTheNetworkError() throws Exception {
		office.stop();
		try {
			login("TAXI01");
			assertTrue(AppHost.waitFor(() -> alertSays(R.string.couldn_t_connect_to_the_server_please_check_your_network_settings)));
		} finally {
			office.start();
		}
	}
}
