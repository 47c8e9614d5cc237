package sdei.Taxi.Tracker.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdei.Taxi.Tracker.HomeActivityTest.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import sdei.Taxi.Tracker.AppHost;
import sdei.Taxi.Tracker.Geofence.SimpleGeofenceStore;
import sdei.Taxi.Tracker.GlobalDialogActivity;
import sdei.Taxi.Tracker.HomeActivityTest;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TrackingTest;
import sdei.Taxi.Tracker.Home.Payment.PayScreens;
import sdei.Taxi.Tracker.Home.Payment.Payment_method;
import sdei.Taxi.Tracker.stub.BackOffice;
import sdei.Taxi.Tracker.stub.CardGateway;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.Setting;

/**
 * Branches of the trip sheet the trip jobs rest on: the drop-off distance by Google's distance matrix, a refused
 * no-show, the refusals of "add me to line", the back office's payment notices, and the drop-off of Karhoo, kiosk and
 * metered trips. TAXI14 and TAXI16 (the drop-off kinds) are devices no other test uses. The tests run in name order: the payment notices need a driver out of the line that the line test joins, and
 * the refused no-show, last, leaves its trip open.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TripSheetBranchesTest {

	private BackOffice office;
	private Activity sheet;

	@Before
	public void start() throws Exception {
		office = BackOffice.startShared();
	}

	/** The car enters the airport line's geofence. */
	private void toTheAirport() throws Exception {
		TrackingTest.moveTo(43.1189, -77.6724);
		assertTrue(AppHost.waitFor(() -> {
			AppHost.startRequestedServices();
			return new SimpleGeofenceStore(sheet).getIsDriverInGeofenceArea();
		}));
	}

	private boolean toasted(int text) throws Exception {
		return AppHost.waitFor(() -> PayScreens.toasted(sheet.getString(text)));
	}

	@Test
	public void dropOffDistanceComesFromTheDistanceMatrix() throws Exception {
		office.configure("login", "dropoff_distance_method", "GD");
		try {
			String id = office.dispatch("TAXI14", "pickup_address", "5 Elm St", "dropoff_address", "Airport Terminal");
			DropOff.drive(office, "TAXI14", id, "5 Elm St");
			JsonObject trip = office.trip(id);
			// the road distance, 1.3 x the 7.05 km great circle, and its fare: 3.00 + 1.50/km
			assertEquals("9.16", trip.get("distance").getAsString());
			assertEquals("16.74", trip.get("fare").getAsString());
			assertEquals("Airport Terminal, 1200 Brooks Ave, Rochester, NY 14624, USA", trip.get("actual_dropoff_address").getAsString());
		} finally {
			office.configure("login", "dropoff_distance_method", "BT");
		}
	}

	/**
	 * The app keeps no pickup point for the no-show's distance check (nothing writes the no_show rows it reads), so the
	 * distance counts as 0: only a dispatcher without a threshold has a no-show refused.
	 */
	@Test
	public void withoutTheDispatchersThresholdNoShowIsRefusedAsTooFar() throws Exception {
		office.configure("login", "NSThreshold", "");
		String id = office.dispatch("TAXI14", "pickup_address", "300 Lake Ave", "dropoff_address", "Station Plaza", "status", "5");
		try {
			TrackingTest.moveTo(43.1683, -77.6247);
			sheet = AppHost.loginAs("TAXI14");
			View list = sheet.findViewById(R.id.wallpaper_list);
			assertTrue(AppHost.waitFor(() -> Screens.containing(list, R.id.trip_address, "300 Lake Ave") != null));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
			Screens.shown(Screens.header(Screens.containing(list, R.id.trip_address, "300 Lake Ave")), R.id.no_show_btn, null).performClick();
			PayScreens.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue(AppHost.waitFor(() -> PayScreens.toasted("It seems that you are too far from Pickup location.")));
			assertEquals("5", office.trip(id).get("status").getAsString());
			assertFalse(office.trip(id).has("no_show"));
		} finally {
			office.configure("login", "NSThreshold", "200");
		}
	}

	@Test
	public void lineJoinIsRefusedOutOfTheZoneWhenBusyAndWhenInTheLine() throws Exception {
		TrackingTest.moveTo(43.1566, -77.6088);
		sheet = AppHost.loginAs("TAXI14");
		menu(sheet, 4);
		assertTrue(toasted(R.string.out_of_zone));

		toTheAirport();
		sheet.findViewById(R.id.status).performClick();
		assertTrue(toasted(R.string.sucessfully_updated));
		menu(sheet, 4);
		assertTrue(toasted(R.string.driver_is_busy_msg));

		PayScreens.forgetToasts();
		sheet.findViewById(R.id.status).performClick();
		assertTrue(toasted(R.string.sucessfully_updated));
		menu(sheet, 4);
		HomeActivityTest.open(sheet, GlobalDialogActivity.class).findViewById(R.id.YesBtn).performClick();
		assertTrue(AppHost.waitFor(() -> Util.loadUniquePreference(sheet).lineOrder.matches("[0-9]+")));
		menu(sheet, 4);
		assertTrue(toasted(R.string.already_added_in_line));
	}

	/** The back office's notice about a payment, on the dispatcher's push channel: the dialog showing it. */
	private AlertDialog notice(String type, String text) throws Exception {
		office.publish("lakeside_1", "{\"status\":\"3\",\"message_type\":\"" + type + "\",\"message_for_device\":\"" + text + "\"}");
		assertTrue(AppHost.waitFor(() -> PayScreens.alert() != null && shadowOf(PayScreens.alert()).getMessage().toString().equals(text)));
		return PayScreens.alert();
	}

	/** Whether the sheet opens "add me to line" (passing over other screens it started). */
	private boolean lineOffered() throws Exception {
		return AppHost.waitFor(() -> {
			for (Intent next; (next = shadowOf(sheet).getNextStartedActivity()) != null; ) {
				if (GlobalDialogActivity.class.getName().equals(next.getComponent().getClassName())) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void hailPaymentNoticesShowAndOnlyAConfirmedPaymentOffersTheLine() throws Exception {
		sheet = AppHost.loginAs("TAXI14");
		toTheAirport();
		lineOffered();

		AlertDialog declined = notice("hail_payment_declined", "Card declined, take cash");
		declined.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(lineOffered());

		AlertDialog paid = notice("payment_done", "Passenger paid by card");
		assertFalse(lineOffered());
		paid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(lineOffered());
	}

	/** A Karhoo trip's drop-off opens no payment screen: the app itself saves it as a voucher on the Karhoo account. */
	@Test
	public void karhooDropOffSavesTheVoucherPayment() throws Exception {
		String id = office.dispatch("TAXI16", "pickup_address", "9 Oak St", "dropoff_address", "Airport Terminal",
				"process_type", "dispatch", "account_no", "karhoo", "voucher_no", "K-77");
		Activity[] shown = DropOff.drive(office, "TAXI16", id, "9 Oak St");
		assertTrue(AppHost.waitFor(() -> office.trip(id).has("isPaid")));
		JsonObject trip = office.trip(id);
		assertEquals(null, shown[1]);
		assertEquals("voucher", trip.get("payment_method").getAsString());
		assertEquals("karhoo", trip.get("account_no").getAsString());
		assertEquals("K-77", trip.get("voucher_no").getAsString());
		// the fare the drop-off saved and its tax, summed by the app
		assertEquals(trip.get("fare").getAsString(), trip.get("sub_total_amount").getAsString());
		assertEquals("1.09", trip.get("tax").getAsString());
		assertEquals("14.68", trip.get("total_paid_amount").getAsString());
	}

	/** A prepaid kiosk trip: "Arrived" texts the passenger, and the drop-off closes the trip with no payment screen. */
	@Test
	public void kioskTripTextsTheArrivalAndAPrepaidOneNeedsNoPayment() throws Exception {
		String id = office.dispatch("TAXI16", "pickup_address", "11 Pine St", "dropoff_address", "Airport Terminal",
				"process_type", "kiosk", "telephone", "5855550123", "payment_status", "1");
		Activity[] shown = DropOff.drive(office, "TAXI16", id, "11 Pine St");
		Setting settings = Util.loadUniquePreference(shown[0]);
		Map<String, String> sms = CardGateway.startShared().messages().stream()
				.filter(m -> "5855550123".equals(m.get("To"))).findFirst().get();
		assertEquals("Your vehicle has arrived. It is car# " + settings.carNo + ". Driver's name is " + settings.driver_name
				+ ". Please come outside.", sms.get("Body"));
		assertEquals(null, shown[1]);
		sheet = shown[0];
		assertTrue(toasted(R.string.trip_log_sucessfully_updated_));
	}

	/** A metered trip of neither a booking nor a kiosk: the drop-off shows how the fare was made, and OK opens payment. */
	@Test
	public void meteredTripShowsTheFareEstimateBeforePayment() throws Exception {
		String id = office.dispatch("TAXI16", "pickup_address", "14 Ash St", "dropoff_address", "Airport Terminal",
				"process_type", "");
		Activity[] shown = DropOff.drive(office, "TAXI16", id, "14 Ash St");
		assertEquals(null, shown[1]);
		AlertDialog estimate = PayScreens.alert();
		assertEquals("3.00 + 1.50/km x 7.06 km", shadowOf(estimate).getMessage().toString());
		estimate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.waitFor(() -> shadowOf(shown[0]).peekNextStartedActivity() != null));
		assertEquals(Payment_method.class.getName(), shadowOf(shown[0]).getNextStartedActivity().getComponent().getClassName());
	}

	/** A kiosk trip not paid ahead goes to payment at drop-off. */
	@Test
	public void kioskTripNotPaidAheadGoesToPayment() throws Exception {
		String id = office.dispatch("TAXI16", "pickup_address", "17 Elm St", "dropoff_address", "Airport Terminal",
				"process_type", "kiosk");
		assertEquals(Payment_method.class, DropOff.drive(office, "TAXI16", id, "17 Elm St")[1].getClass());
	}
}
