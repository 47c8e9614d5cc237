/*
 * Drives trips through the trip sheet as a driver would: the shared back office dispatches them,
 * the test logs in, taps the rows' buttons and waits until the back office shows each trip's
 * status. The helpers find views by polling: row finds the address in the trip list, button finds
 * the row header's time view carrying a step label, and detail opens a row's details when their
 * button isn't already shown. Statuses go to "1" on accept, "5" on Arrived, "4" on Pick up and "3"
 * at drop-off or a no-show, and to "2" on a cancel. open must run before the helpers, since it
 * sets the sheet and its list.
 */
package sdei.Taxi.Tracker.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import sdei.Taxi.Tracker.AppHost;
import sdei.Taxi.Tracker.Home.Payment.Payment_method;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.stub.BackOffice;

/**
 * The trip sheet (FareCalculatorActivity) after the driver's login: trips the back office dispatches, driven from
 * offer to drop-off.
 */
@RunWith(RobolectricTestRunner.class)
public class TripSheetTest {

	private BackOffice office;
	private Activity sheet;
	/**
	 * The sheet's trip list, which every lookup searches; set by open along with sheet.
	 */
	private View list;

	/**
	 * Only the back office starts here; most tests dispatch their trips first and log in
	 * afterwards.
	 */
	@Before
	public void login() throws Exception {
		office = BackOffice.startShared();
	}

	private void open() throws Exception {
		sheet = AppHost.loginAs("TAXI01");
		list = sheet.findViewById(R.id.wallpaper_list);
	}

	/** The address in the trip's row header, once the sheet shows it. */
	private View row(String pickup) throws Exception {
		// The wait's outcome isn't checked here; the lookup after it returns whatever the list
		// shows at that moment.
		AppHost.waitFor(() -> Screens.containing(list, R.id.trip_address, pickup) != null);
		return Screens.containing(list, R.id.trip_address, pickup);
	}

	/** The button in the trip's row header that shows the label. */
	private View button(String pickup, String label) throws Exception {
		// The header's time view doubles as the step button: its text reads Arrived, then Pick up,
		// then Drop off as the trip moves on, so a label picks the step.
		AppHost.waitFor(() -> Screens.shown(Screens.header(row(pickup)), R.id.trip_time, label) != null);
		return Screens.shown(Screens.header(row(pickup)), R.id.trip_time, label);
	}

	/** A button of the trip's details, opening them first when they are closed. */
	private View detail(String pickup, int id) throws Exception {
		// The details' buttons are searched over the whole list, and the row is clicked only when
		// none is shown, so details already open are not clicked again.
		if (Screens.shown(list, id, null) == null) {
			row(pickup).performClick();
		}
		AppHost.waitFor(() -> Screens.shown(list, id, null) != null);
		return Screens.shown(list, id, null);
	}

	/**
	 * False when the wait gives up, which lets a test assert that a status never came.
	 */
	private boolean status(String id, String status) throws Exception {
		return AppHost.waitFor(() -> office.trip(id).get("status").getAsString().equals(status));
	}

	@Test
	public void dispatchedTripIsDrivenFromOfferToDropOff() throws Exception {
		// A second trip on the sheet, used at the end to show that the fare shown belongs to the
		// dropped-off trip.
		office.dispatch("TAXI01", "pickup_address", "Eastview Mall", "dropoff_address", "5 Elm St");
		String id = office.dispatch("TAXI01", "pickup_address", "5 Elm St", "dropoff_address", "Airport Terminal",
				"passenger_name", "K. Lund");
		open();
		detail("5 Elm St", R.id.trip_accept).performClick();
		assertTrue(status(id, "1"));

		// The car is placed at the pickup before Arrived; the pickup then records the full address
		// rather than the dispatched text.
		Screens.carAt(43.1552, -77.6012);
		button("5 Elm St", "Arrived").performClick();
		assertTrue(status(id, "5"));
		button("5 Elm St", "Pick up").performClick();
		assertTrue(status(id, "4"));
		assertEquals("5 Elm St, Rochester, NY 14604, USA", office.trip(id).get("actual_pickup_address").getAsString());

		// Taken before the wait screen opens and clicked only after the sheet resumes.
		View dropOff = button("5 Elm St", "Drop off");

		// half an hour's wait and two stops on the way
		detail("5 Elm St", R.id.trip_payment).performClick();
		// The sheet is paused and resumed by hand around the wait screen, as Android would when
		// another activity covers it; follow opens the activity the sheet started.
		Instrumentation android = new Instrumentation();
		android.callActivityOnPause(sheet);
		Activity waits = AppHost.follow(sheet);
		waits.findViewById(R.id.startButton).performClick();
		// The clock moves 30 minutes and one main-looper task runs so the timer sees it; the
		// second press of the same button then ends the wait at 00:30:00.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
		shadowOf(Looper.getMainLooper()).runOneTask();
		waits.findViewById(R.id.startButton).performClick();
		((EditText) waits.findViewById(R.id.stops_edit)).setText("2");
		waits.findViewById(R.id.stops_save_btn).performClick();
		// 30 minutes of waiting cost $ 12.00; the two stops entered come back as 4.00 at drop-off.
		assertEquals("00:30:00 = $ 12.00", Screens.text(waits, R.id.total_wait_amount_txt));
		waits.findViewById(R.id.save_all_btn).performClick();
		assertTrue(waits.isFinishing());
		android.callActivityOnResume(sheet);

		// The car moves to the airport, so the drop-off records the terminal's address and the
		// distance from the pickup.
		Screens.carAt(43.1189, -77.6724);
		dropOff.performClick();
		assertTrue(status(id, "3"));
		JsonObject trip = office.trip(id);
		assertEquals("Airport Terminal, 1200 Brooks Ave, Rochester, NY 14624, USA", trip.get("actual_dropoff_address").getAsString());
		// 3.00 + 1.50/km x 7.06 km, 8% tax, the wait and the stops
		assertEquals("7.06", trip.get("distance").getAsString());
		assertEquals("13.59", trip.get("fare").getAsString());
		assertEquals("12.00", trip.get("wait_time").getAsString());
		assertEquals("4.00", trip.get("stops").getAsString());
		assertTrue(AppHost.waitFor(() -> shadowOf(sheet).peekNextStartedActivity() != null));
		assertEquals(Payment_method.class.getName(), shadowOf(sheet).getNextStartedActivity().getComponent().getClassName());
		// The payment total: 13.59 fare + 12.00 wait + 4.00 stops + 1.09 tax, which is 8% of the
		// fare alone (1.087 rounded), giving 30.68.
		assertEquals("$ 30.68", Screens.text(sheet, R.id.fareprize));
		// the fare is the dropped-off trip's, not the other trip's on the sheet
		row("5 Elm St").performClick();
		row("Eastview Mall").performClick();
		// Selecting the other trip shows its own fare, $ 0.00, since it was never driven.
		assertEquals("$ 0.00", Screens.text(sheet, R.id.fareprize));
	}

	@Test
	public void offeredTripIsCancelledAndLeavesTheSheet() throws Exception {
		String id = office.dispatch("TAXI01", "pickup_address", "Station Plaza", "dropoff_address", "300 Lake Ave");
		open();
		detail("Station Plaza", R.id.trip_cancel).performClick();
		// The cancel sets status "2", and the row then leaves the list.
		assertTrue(status(id, "2"));
		assertTrue(AppHost.waitFor(() -> Screens.containing(list, R.id.trip_address, "Station Plaza") == null));
	}

	@Test
	public void noShowWaitsOutTheDispatchersTimerThenClosesTheTrip() throws Exception {
		String id = office.dispatch("TAXI01", "pickup_address", "300 Lake Ave", "dropoff_address", "Station Plaza");
		open();
		detail("300 Lake Ave", R.id.trip_accept).performClick();
		assertTrue(status(id, "1"));
		Screens.carAt(43.1683, -77.6247);
		button("300 Lake Ave", "Arrived").performClick();
		assertTrue(status(id, "5"));
		// Waiting for the Pick up label makes sure the arrival is registered before the no-show
		// button is tried.
		button("300 Lake Ave", "Pick up");

		// the dispatcher's no-show timer is 5 minutes from arrival
		Screens.shown(Screens.header(row("300 Lake Ave")), R.id.no_show_btn, null).performClick();
		// Tapped too early, the no-show only tells when Pick up becomes possible; after that
		// dialog is dismissed, idling the main looper for 5 minutes passes the timer, and the
		// second tap asks for confirmation.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("You can hit Pick up at"));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		Screens.shown(Screens.header(row("300 Lake Ave")), R.id.no_show_btn, null).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(status(id, "3"));
		// The confirmed no-show closes the trip with status "3" and no_show "1", and its row then
		// leaves the sheet.
		assertEquals("1", office.trip(id).get("no_show").getAsString());
		assertTrue(AppHost.waitFor(() -> Screens.containing(list, R.id.trip_address, "300 Lake Ave") == null));
	}

	@Test
	public void acceptAllTakesEveryOfferedTrip() throws Exception {
		String first = office.dispatch("TAXI01", "pickup_address", "1 Main St", "dropoff_address", "Eastview Mall");
		String second = office.dispatch("TAXI01", "pickup_address", "Lakeside Cabs", "dropoff_address", "Airport");
		open();
		// Waiting for the second row makes sure both offers are on the sheet before Accept all is
		// tapped.
		row("Lakeside Cabs");
		sheet.findViewById(R.id.btn_acceptall).performClick();
		assertTrue(status(first, "1"));
		assertTrue(status(second, "1"));
		// Once accepted, both rows move on to the Arrived step.
		button("1 Main St", "Arrived");
		button("Lakeside Cabs", "Arrived");
	}

	@Test
	public void newTripStartsAtTheAddressOfTheCarsPlaceAndShowsOnTheTripSheet() throws Exception {
		open();
		// The car's position sets the new trip's pickup: item 0 of the quick menu starts a trip
		// there, already at the Drop off step.
		Screens.carAt(43.1602, -77.6059);
		sheet.findViewById(R.id.nfc_transaction_menu).performClick();
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
		button("Station Plaza, 320 Central Ave", "Drop off");

		// Back leads to Home, whose trip address button opens a list of trips; the new one appears
		// with the full address, status 5 and no drop-off address (NA).
		sheet.onBackPressed();
		Activity home = AppHost.follow(sheet);
		home.findViewById(R.id.trip_address_credit_card).performClick();
		Activity tripSheet = AppHost.follow(home);
		View trips = tripSheet.findViewById(R.id.wallpaper_list);
		assertTrue(AppHost.waitFor(() -> Screens.containing(trips, R.id.trip_address, "Station Plaza, 320 Central Ave, Rochester") != null));
		Screens.header(Screens.containing(trips, R.id.trip_address, "Station Plaza, 320 Central Ave")).performClick();
		assertTrue(AppHost.waitFor(() -> Screens.shown(trips, R.id.status, "Status : 5") != null));
		assertTrue(Screens.shown(trips, R.id.dropoff_address, "Drop Off Address : NA") != null);
	}

	@Test
	public void pickUpWithoutAPositionFixLeavesTheTripWaiting() throws Exception {
		// a car of its own: the trip stays open after this test
		String id = office.dispatch("TAXI17", "pickup_address", "5 Elm St", "dropoff_address", "Airport Terminal");
		sheet = AppHost.loginAs("TAXI17");
		list = sheet.findViewById(R.id.wallpaper_list);
		detail("5 Elm St", R.id.trip_accept).performClick();
		assertTrue(status(id, "1"));
		button("5 Elm St", "Arrived").performClick();
		assertTrue(status(id, "5"));
		// With no last known location from GPS or network, Pick up has no fix: the status never
		// reaches "4" within the wait, and the sheet stays open.
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		button("5 Elm St", "Pick up").performClick();
		assertFalse(status(id, "4"));
		assertFalse(sheet.isFinishing());
	}
}
