package sdei.Taxi.Tracker.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import sdei.Taxi.Tracker.AppHost;
import sdei.Taxi.Tracker.GlobalDialogActivity;
import sdei.Taxi.Tracker.Home.Payment.PayScreens;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.stub.BackOffice;

/**
 * The trip sheet's own controls after a login: the driver's status button, the taxi line choice, a trip row's
 * navigation and payment buttons. TAXI10 is a device no other test gives a trip or a line place. The trips the last
 * two tests accept stay open in the back office, so the tests that need a free driver without trips run first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TripSheetControlsTest {

	private BackOffice office;
	private Activity sheet;
	private View list;

	@Before
	public void start() throws Exception {
		office = BackOffice.startShared();
	}

	private void open() throws Exception {
		sheet = AppHost.loginAs("TAXI10");
		list = sheet.findViewById(R.id.wallpaper_list);
	}

	/** Dispatches a trip to TAXI10, logs in and accepts it on the sheet; returns its details' button with the id. */
	private View accepted(String pickup, String dropoff, int button) throws Exception {
		String id = office.dispatch("TAXI10", "pickup_address", pickup, "dropoff_address", dropoff);
		open();
		AppHost.waitFor(() -> Screens.containing(list, R.id.trip_address, pickup) != null);
		Screens.containing(list, R.id.trip_address, pickup).performClick();
		AppHost.waitFor(() -> Screens.shown(list, R.id.trip_accept, null) != null);
		Screens.shown(list, R.id.trip_accept, null).performClick();
		assertTrue(AppHost.waitFor(() -> office.trip(id).get("status").getAsString().equals("1")
				&& Screens.shown(list, button, null) != null));
		return Screens.shown(list, button, null);
	}

	private int background() {
		return shadowOf(sheet.findViewById(R.id.status).getBackground()).getCreatedFromResId();
	}

	@Test
	public void driverStatusButtonTogglesBusyAndFree() throws Exception {
		open();
		assertEquals(R.drawable.check, background());
		sheet.findViewById(R.id.status).performClick();
		assertTrue(AppHost.waitFor(() -> PayScreens.toasted(sheet.getString(R.string.sucessfully_updated))));
		assertEquals("busy", office.deviceState("TAXI10").get("device_status").getAsString());
		assertEquals(R.drawable.red_uncheck, background());

		PayScreens.forgetToasts();
		sheet.findViewById(R.id.status).performClick();
		assertTrue(AppHost.waitFor(() -> PayScreens.toasted(sheet.getString(R.string.sucessfully_updated))));
		assertEquals("free", office.deviceState("TAXI10").get("device_status").getAsString());
		assertEquals(R.drawable.check, background());
	}

	@Test
	public void lineChoiceWatchesTheStationGeofence() throws Exception {
		Screens.carAt(43.1566, -77.6088);
		open();
		while (shadowOf(sheet).getNextStartedActivity() != null) {
			// screens the login opened
		}
		sheet.findViewById(R.id.line_setting_txt).performClick();
		ViewGroup lines = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("Airport", ((TextView) lines.getChildAt(0)).getText().toString());
		assertEquals("Station", ((TextView) lines.getChildAt(1)).getText().toString());
		lines.getChildAt(1).performClick();
		AppHost.startRequestedServices();

		// the restarted geofence service watches the station: arriving there offers its line
		Screens.carAt(43.1602, -77.6059);
		assertTrue(AppHost.waitFor(() -> {
			AppHost.startRequestedServices();
			Intent next = shadowOf(sheet).peekNextStartedActivity();
			return next != null && GlobalDialogActivity.class.getName().equals(next.getComponent().getClassName());
		}));
	}

	@Test
	public void navigationLeadsToThePickupOrTheDropOff() throws Exception {
		accepted("5 Elm St", "Airport Terminal", R.id.trip_navigation).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		choice.findViewById(R.id.cash_paymet).performClick();
		assertEquals("google.navigation:q=5%20Elm%20St", shadowOf(sheet).getNextStartedActivity().getDataString());

		Screens.shown(list, R.id.trip_navigation, null).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.credit_payment).performClick();
		assertEquals("google.navigation:q=Airport%20Terminal", shadowOf(sheet).getNextStartedActivity().getDataString());
	}

	@Test
	public void paymentBeforePickupIsRefused() throws Exception {
		accepted("Eastview Mall", "300 Lake Ave", R.id.trip_payment).performClick();
		assertEquals(sheet.getString(R.string.payment_not_possible_without_pickup_),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
