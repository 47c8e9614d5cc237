/*
 * Drives the app from a freshly dispatched trip to a recorded payment, then checks the trip the
 * BackOffice stub has stored. Each test first calls dropOff with its own pickup address. That
 * gives it the trip sheet and the payment-choice screen. It then taps one payment option, hands
 * finished screens' results back with PayScreens.back, and reads the trip from the stub. Because
 * every pickup differs, the last check can tell whether this test's row has left the sheet.
 */
package sdei.Taxi.Tracker.Home.Payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdei.Taxi.Tracker.Home.Payment.PayScreens.alertTitled;
import static sdei.Taxi.Tracker.Home.Payment.PayScreens.ok;
import static sdei.Taxi.Tracker.Home.Payment.PayScreens.toasted;
import static sdei.Taxi.Tracker.Home.Payment.PayScreens.until;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.galravan.reader.stub.JackCardReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sdei.Taxi.Tracker.AppHost;
import sdei.Taxi.Tracker.Home.DropOff;
import sdei.Taxi.Tracker.Home.FareHistoryTest;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.stub.BackOffice;
import sdei.Taxi.Tracker.stub.CardGateway;

/**
 * Paying a trip the driver just dropped off, from the app's start: trip sheet, drop-off, the payment choice.
 */
@RunWith(RobolectricTestRunner.class)
public class TripPaymentTest {

	private BackOffice office;
	private String tripId;
	/**
	 * Both are set only by dropOff, so every test calls it before touching either screen.
	 */
	private Activity sheet, choice;

	@Before
	public void start() throws Exception {
		office = BackOffice.startShared();
	}

	/** A trip from the pickup to the airport, dispatched to TAXI07 and driven to drop-off. */
	private void dropOff(String pickup) throws Exception {
		// Arguments after the car id are field/value pairs, and the id of the new trip is kept.
		// The account and voucher numbers are the ones the voucher test later expects back in the
		// saved trip.
		tripId = office.dispatch("TAXI07", "pickup_address", pickup, "dropoff_address", "Airport Terminal",
				"passenger_name", "K. Lund", "account_no", "ACME-7", "voucher_no", "J-1234");
		Activity[] screens = DropOff.drive(office, "TAXI07", tripId, pickup);
		sheet = screens[0];
		choice = screens[1];
	}

	@Test
	public void cashIsSavedAndThePaidTripLeavesTheSheet() throws Exception {
		dropOff("5 Elm St");
		choice.findViewById(R.id.cash_paymet).performClick();
		// the driver confirms the fare: 13.59 and 8% tax
		Dialog cash = ShadowDialog.getLatestDialog();
		// The prefilled amount is the fare plus tax: 13.59 × 1.08 = 14.6772, shown rounded to
		// 14.68.
		assertEquals("14.68", ((EditText) cash.findViewById(R.id.cash_price)).getText().toString());
		cash.findViewById(R.id.ok).performClick();
		// The sheet learns of the cash choice only through the result handed back here. The
		// success toast and the saved payment are checked after it.
		PayScreens.back(choice, sheet);
		assertTrue(until(() -> PayScreens.toasted(sheet.getString(R.string.trip_log_sucessfully_updated_))));
		JsonObject trip = office.trip(tripId);
		assertEquals("1", trip.get("payment_status").getAsString());
		assertEquals("cash", trip.get("payment_method").getAsString());
		assertEquals("14.68", trip.get("total_paid_amount").getAsString());
		// Waits for the sheet to drop the paid trip's row, found by its pickup text.
		assertTrue(AppHost.waitFor(() -> !DropOff.listed(sheet, "5 Elm St")));
	}

	@Test
	public void tripDroppedOffWithoutWaitOrStopsCountsInTheFareHistoryTotal() throws Exception {
		dropOff("Elm St taxi rank");
		// the trip had no wait or stops: the app sends both amounts empty
		sheet.findViewById(R.id.fare_history_btn).performClick();
		final TextView total = (TextView) AppHost.follow(sheet).findViewById(R.id.total_fare_text);
		AppHost.waitFor(() -> total.getText().length() > 0);
		// The total on screen must equal what FareHistoryTest.taken computes from the back office
		// for TAXI07.
		assertEquals(FareHistoryTest.taken(office, "TAXI07"), total.getText().toString());
	}

	@Test
	public void otherPaymentIsSavedAsCashWithoutConfirming() throws Exception {
		dropOff("Elm St taxi bay");
		// Unlike cash, no confirming dialog is opened; the same 14.68 is stored as a cash payment.
		choice.findViewById(R.id.other_payment).performClick();
		PayScreens.back(choice, sheet);
		assertTrue(until(() -> PayScreens.toasted(sheet.getString(R.string.trip_log_sucessfully_updated_))));
		JsonObject trip = office.trip(tripId);
		assertEquals("1", trip.get("payment_status").getAsString());
		assertEquals("cash", trip.get("payment_method").getAsString());
		assertEquals("14.68", trip.get("total_paid_amount").getAsString());
		assertTrue(AppHost.waitFor(() -> !DropOff.listed(sheet, "Elm St taxi bay")));
	}

	@Test
	public void signedVoucherIsSavedWithItsAccountAndVoucherNumber() throws Exception {
		dropOff("Elm St cab stand");
		choice.findViewById(R.id.voucher_payment).performClick();
		Activity voucher = AppHost.follow(choice);
		// A stroke is drawn before OK so the voucher has a signature to send.
		PayScreens.sign(voucher.findViewById(R.id.signatureView));
		voucher.findViewById(R.id.voucher_ok).performClick();
		assertTrue(until(voucher::isFinishing));
		JsonObject trip = office.trip(tripId);
		assertEquals("1", trip.get("payment_status").getAsString());
		assertEquals("voucher", trip.get("payment_method").getAsString());
		assertEquals("ACME-7", trip.get("account_no").getAsString());
		assertEquals("J-1234", trip.get("voucher_no").getAsString());
		assertEquals("14.68", trip.get("total_paid_amount").getAsString());
		// The signature is stored as Base64 text, and this prefix is how a Base64-encoded PNG
		// header begins.
		assertTrue(trip.get("signature").getAsString().startsWith("iVBORw0KGgo")); // a PNG

		// Results travel back one screen at a time: voucher to choice, whose result then carries
		// PaymentType "Voucher" to the sheet.
		PayScreens.back(voucher, choice);
		assertTrue(choice.isFinishing());
		assertEquals("Voucher", shadowOf(choice).getResultIntent().getStringExtra("PaymentType"));
		PayScreens.back(choice, sheet);
		assertTrue(AppHost.waitFor(() -> !DropOff.listed(sheet, "Elm St cab stand")));
	}

	@Test
	public void cardChosenOnTheSheetChargesTheDroppedOffTrip() throws Exception {
		CardGateway.startShared();
		JackCardReader reader = new JackCardReader(RuntimeEnvironment.getApplication(), "FFFF9876543210E00007");
		// The reader is plugged in before the trip is driven, so it is attached when the card flow
		// begins.
		reader.plugIn();
		dropOff("Elm St rank");
		choice.findViewById(R.id.credit_payment).performClick();
		PayScreens.back(choice, sheet);
		final Activity signIn = AppHost.follow(sheet);
		// follow is called only once the sign-in screen has started its next activity, which
		// happens after a delay.
		until(() -> shadowOf(signIn).peekNextStartedActivity() != null);
		Activity review = AppHost.follow(signIn);
		// The card flow runs in a fixed order, with each alert awaited by title: signature
		// required, then sign, card info, the swipe prompt, the swipe, the receipt choice and the
		// payment response.
		ok(alertTitled(review.getString(R.string.signature_required)));
		PayScreens.sign(review.findViewById(R.id.signatureView));
		ok(alertTitled("Credit Card Info Required"));
		assertTrue(until(() -> toasted("Waiting Card Swipe...")));
		reader.swipe("4111111111111111", "2812", "DOE/JANE");
		alertTitled(review.getString(R.string.receipt_option_label)).findViewById(R.id.no_receipt_btn).performClick();
		ok(alertTitled("Payment Response"));
		assertTrue(AppHost.waitFor(() -> office.trip(tripId).get("payment_status").getAsString().equals("1")));
		JsonObject trip = office.trip(tripId);
		assertEquals("Creditcard", trip.get("payment_method").getAsString());
		// Only the card's last four digits, 1111 from 4111111111111111, end up in the stored trip.
		assertEquals("1111", trip.get("ccard_no").getAsString());
	}
}
