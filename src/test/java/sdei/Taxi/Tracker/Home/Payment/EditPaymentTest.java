/*
 * Changes how a completed trip was paid, using screens reached from the app's start. Setup has the
 * shared BackOffice dispatch a voucher-paid trip priced 18.00 with no tip, then
 * PayScreens.editPayment logs in and returns the fare history, the trip's edit screen and its
 * payment choice, in that order. Tests pick cash or voucher, check what the screens show and what
 * the back office stores once the edit is sent.
 */
package sdei.Taxi.Tracker.Home.Payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static sdei.Taxi.Tracker.Home.Payment.PayScreens.alertTitled;
import static sdei.Taxi.Tracker.Home.Payment.PayScreens.ok;
import static sdei.Taxi.Tracker.Home.Payment.PayScreens.until;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdei.Taxi.Tracker.AppHost;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.stub.BackOffice;

/**
 * Changing how a trip of the day was paid, from the app's start: trip sheet, fare history, the trip's edit screen and
 * its payment choice.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPaymentTest {

	/**
	 * Shared stub; trips are looked up by the id dispatch returns.
	 */
	private BackOffice office;
	private String tripId;
	/**
	 * Held in the order editPayment returns them.
	 */
	private Activity history, edit, choice;

	@Before
	public void openPaymentChoice() throws Exception {
		office = BackOffice.startShared();
		// The tip is empty, so a tip typed later is added to 18.00; for example 2.50 gives 20.50.
		tripId = office.dispatch("TAXI01", "status", "3", "payment_status", "1", "payment_method", "voucher",
				"pickup_address", "8 Lake Ave", "dropoff_address", "Airport", "fare", "18.00", "price", "18.00",
				"total_paid_amount", "18.00", "tip", "", "toll", "0.00", "wait_time", "0.00", "stops", "0.00", "misc", "0.00",
				"passenger_name", "P. Lee");
		Activity[] screens = PayScreens.editPayment(AppHost.loginAs("TAXI01"), tripId);
		history = screens[0];
		edit = screens[1];
		choice = screens[2];
	}

	@Test
	public void cashTakesTheTripPriceAndTheEditIsSent() throws Exception {
		choice.findViewById(R.id.cash_paymet).performClick();
		// The cash dialog is prefilled with the trip price.
		Dialog cash = ShadowDialog.getLatestDialog();
		assertEquals("18.00", ((EditText) cash.findViewById(R.id.cash_price)).getText().toString());
		cash.findViewById(R.id.ok).performClick();
		// Backing out of the choice screen returns to the edit screen, which now shows the chosen
		// method.
		PayScreens.back(choice, edit);
		assertEquals("cash", ((TextView) edit.findViewById(R.id.payment_method_selection)).getText().toString());

		((EditText) edit.findViewById(R.id.voucher_accountnumber)).setText("8 Lake Ave");
		((EditText) edit.findViewById(R.id.voucher_accountname)).setText("Airport Terminal B");
		// The field with id voucher_accountname carries the drop-off address, as the back office
		// check shows.
		edit.findViewById(R.id.voucher_ok).performClick();
		assertTrue(until(edit::isFinishing));
		JsonObject trip = office.trip(tripId);
		assertEquals("cash", trip.get("payment_method").getAsString());
		assertEquals("18.00", trip.get("price").getAsString());
		assertEquals("Airport Terminal B", trip.get("dropoff_address").getAsString());
	}

	@Test
	public void signedVoucherIsSavedWithItsAccountAndTip() throws Exception {
		choice.findViewById(R.id.voucher_payment).performClick();
		Activity voucher = AppHost.follow(choice);
		((EditText) voucher.findViewById(R.id.voucher_accountnumber)).setText("ACME-7");
		((EditText) voucher.findViewById(R.id.voucher_job)).setText("J-1234");
		((EditText) voucher.findViewById(R.id.voucher_tips)).setText("2.50");
		// The price is recomputed as the tip is typed: 18.00 + 2.50 = 20.50.
		assertEquals("20.50", ((EditText) voucher.findViewById(R.id.voucher_price)).getText().toString());

		// The signature alert holds a drawing view; sign draws on it and OK puts the picture in
		// the voucher's image view.
		voucher.findViewById(R.id.signature).performClick();
		AlertDialog pad = alertTitled(voucher.getString(R.string.signature_label));
		PayScreens.sign(pad.findViewById(R.id.signatureView));
		ok(pad);
		assertNotNull(((ImageView) voucher.findViewById(R.id.signature_image)).getDrawable());

		voucher.findViewById(R.id.voucher_ok).performClick();
		assertTrue(until(voucher::isFinishing));
		JsonObject trip = office.trip(tripId);
		assertEquals("voucher", trip.get("payment_method").getAsString());
		assertEquals("ACME-7", trip.get("account_no").getAsString());
		assertEquals("J-1234", trip.get("voucher_no").getAsString());
		assertEquals("2.50", trip.get("tip").getAsString());
		// The stored total matches the price shown on the voucher.
		assertEquals("20.50", trip.get("total_paid_amount").getAsString());
		assertTrue(trip.get("signature").getAsString().startsWith("iVBORw0KGgo")); // a PNG

		// Backing out twice returns to the edit screen, which shows "Voucher" and the new price.
		PayScreens.back(voucher, choice);
		PayScreens.back(choice, edit);
		assertEquals("Voucher", ((TextView) edit.findViewById(R.id.payment_method_selection)).getText().toString());
		assertEquals("20.50", ((EditText) edit.findViewById(R.id.voucher_price)).getText().toString());
	}

	@Test
	public void tipTypedFromItsDecimalPointIsAddedOnceItIsANumber() throws Exception {
		choice.findViewById(R.id.voucher_payment).performClick();
		Activity voucher = AppHost.follow(choice);
		EditText tips = (EditText) voucher.findViewById(R.id.voucher_tips);
		// A lone "." is not a number and must not break the screen; only ".5" is added, giving
		// 18.00 + 0.50 = 18.50.
		tips.setText(".");
		tips.setText(".5");
		assertEquals("18.50", ((EditText) voucher.findViewById(R.id.voucher_price)).getText().toString());
	}
}
