/*
 * Checks booking a driver into the car on the fleet-owned login screen that AppHost opens after
 * device TAXI04 logs in. The driver id is typed, then the login button or the keyboard's Done
 * action sends it. A booking counts as done only when three things agree: the stub back office's
 * device state, the driver id and login status Util reads back, and a started fare calculator. A
 * blank id or one the back office does not book is refused with an alert, and the stored driver id
 * stays empty.
 */
package sdei.Taxi.Tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import sdei.Taxi.Tracker.Home.FareCalculatorActivity;
import sdei.Taxi.Tracker.stub.BackOffice;
import sdei.Taxi.Tracker.util.Util;

/**
 * A fleet-owned car (its dispatcher's vehicle_ownership "2"): after the device's login the driver books himself into
 * the car with his driver id.
 */
@RunWith(RobolectricTestRunner.class)
public class FleetOwnedLoginActivityTest {

	/**
	 * Sets the id field, then clicks login; anything that waits on the back office's reply must be
	 * polled by the caller.
	 */
	private static void book(FleetOwnedLoginActivity fleet, String driverId) {
		((EditText) fleet.findViewById(R.id.login_edit_txt_driverId)).setText(driverId);
		fleet.findViewById(R.id.login_btn).performClick();
	}

	private static boolean alertSays(FleetOwnedLoginActivity fleet, int message) {
		// Returns false when no alert is shown or the latest one is dismissed, so AppHost.waitFor
		// can poll it before the reply's alert appears.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing()
				&& fleet.getString(message).equals(shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void driverOfTheFleetIsBookedIntoTheCar() throws Exception {
		BackOffice office = AppHost.start();
		FleetOwnedLoginActivity fleet = (FleetOwnedLoginActivity) AppHost.loginAs("TAXI04");
		book(fleet, "24");
		// The predicate matches an intent aimed at the fare calculator, which the screen opens
		// only once the booking is accepted.
		HomeActivityTest.started(fleet, i -> FareCalculatorActivity.class.getName().equals(HomeActivityTest.target(fleet, i)));
		assertEquals("24", office.deviceState("TAXI04").get("driver_id").getAsString());
		assertEquals("24", Util.getDefaultFleetOwneddriverId(fleet));
		assertEquals("Yes", Util.getLoginStatus(fleet));
	}

	@Test
	public void othersAreRefused() throws Exception {
		final FleetOwnedLoginActivity fleet = (FleetOwnedLoginActivity) AppHost.loginAs("TAXI04");
		// A lone space is refused at once, with no wait, so the blank check runs before any
		// request goes out.
		book(fleet, " ");
		assertTrue(alertSays(fleet, R.string.please_enter_a_unique_id));
		// a driver of another dispatcher
		book(fleet, "21");
		// This refusal comes from the back office's reply, so it is polled rather than read right
		// away.
		assertTrue(AppHost.waitFor(() -> alertSays(fleet, R.string.driver_is_not_booked)));
		// A refused id leaves the stored fleet driver id empty, as before any booking.
		assertEquals("", Util.getDefaultFleetOwneddriverId(fleet));
	}

	@Test
	public void keyboardBooksTheDriverOnDoneOnly() throws Exception {
		BackOffice office = AppHost.start();
		FleetOwnedLoginActivity fleet = (FleetOwnedLoginActivity) AppHost.loginAs("TAXI04");
		EditText driverId = (EditText) fleet.findViewById(R.id.login_edit_txt_driverId);
		driverId.setText("24");
		// The Next action is not a submit: nothing is stored after it.
		driverId.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertEquals("", Util.getDefaultFleetOwneddriverId(fleet));
		// Done books the driver just as the login button does.
		driverId.onEditorAction(EditorInfo.IME_ACTION_DONE);
		HomeActivityTest.started(fleet, i -> FareCalculatorActivity.class.getName().equals(HomeActivityTest.target(fleet, i)));
		assertEquals("24", office.deviceState("TAXI04").get("driver_id").getAsString());
	}
}
