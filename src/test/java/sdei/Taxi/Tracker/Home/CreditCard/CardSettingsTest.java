/*
 * Drives the credit-card settings screens end to end under Robolectric, starting each test from a
 * logged-in trip sheet, going to Home and tapping the credit-card tile to reach the card-service
 * sign-in. Helpers must run in order: openPasswordGate waits for the sign-in to start the sale
 * screen and opens its settings gate, enter types a password there, and openSettings passes the
 * gate with "4321" and waits for the list to fill. Screens are kept in fields so later steps can
 * return to earlier ones. Some tests reconfigure or stop the shared BackOffice stub and restore it
 * in a finally block, so later tests still sign in.
 */
package sdei.Taxi.Tracker.Home.CreditCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdei.Taxi.Tracker.Home.Payment.PayScreens.alertTitled;
import static sdei.Taxi.Tracker.Home.Payment.PayScreens.back;
import static sdei.Taxi.Tracker.Home.Payment.PayScreens.until;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import sdei.Taxi.Tracker.AppHost;
import sdei.Taxi.Tracker.Home.Payment.PayScreens;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.service.sync.map.model.TransactionSetting;
import sdei.Taxi.Tracker.stub.BackOffice;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.CreditCardCredential;

/**
 * The card settings from the app's start: trip sheet, Home, the card service (signed in with the login's credential)
 * and its sale screen, whose settings button asks for the dispatcher's card-settings password.
 */
@RunWith(RobolectricTestRunner.class)
public class CardSettingsTest {

	/**
	 * Kept so a test can tap the credit-card tile again and start a second card-service sign-in.
	 */
	private Activity home;
	/**
	 * The card-service sign-in screen; it starts the sale screen only once its automatic sign-in
	 * is accepted.
	 */
	private Activity signIn;
	/**
	 * Set only by openPasswordGate; the tip test goes back to it to type an amount.
	 */
	private Activity sale;
	/**
	 * The password gate; it is null until openPasswordGate has run.
	 */
	private Activity gate;

	/**
	 * Runs before every test, so each test begins on the sign-in screen while its sign-in is still
	 * pending, and a test can change the back office before that sign-in completes.
	 */
	@Before
	public void openCardService() throws Exception {
		Activity sheet = AppHost.loginAs("TAXI01");
		PayScreens.menu(sheet, R.string.taxi_tracker_home_screen);
		home = AppHost.follow(sheet);
		// The tap starts the sign-in screen, which follow picks up as the next started activity.
		home.findViewById(R.id.home_credit_card).performClick();
		signIn = AppHost.follow(home);
	}

	/**
	 * Waits for the sign-in to start the sale screen before following it, because following too
	 * early would find no started activity.
	 */
	private void openPasswordGate() throws Exception {
		until(() -> shadowOf(signIn).peekNextStartedActivity() != null);
		sale = AppHost.follow(signIn);
		sale.findViewById(R.id.creditcardsetting).performClick();
		gate = AppHost.follow(sale);
	}

	/**
	 * Types the password and presses Yes, then returns whatever screen the gate started; with a
	 * wrong password the tests expect no screen.
	 */
	private Activity enter(String password) throws Exception {
		((EditText) gate.findViewById(R.id.send_message)).setText(password);
		gate.findViewById(R.id.YesBtn).performClick();
		// Both conditions are needed: a refused password only raises an alert, so waiting for a
		// started activity alone would run the full wait for nothing.
		until(() -> shadowOf(gate).peekNextStartedActivity() != null || PayScreens.alert() != null);
		return AppHost.follow(gate);
	}

	/** Past the password gate: the settings screen once its list is filled. */
	private Activity openSettings() throws Exception {
		openPasswordGate();
		// "4321" is the password the gate accepts here; "1111" is refused in
		// wrongPasswordIsRefused.
		Activity settings = enter("4321");
		final ListView list = (ListView) settings.findViewById(R.id.wallpaper_list);
		// More than ten rows means index 10, the change-password row, exists; tests open rows 0 to
		// 10 by position.
		assertTrue(until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 10));
		return settings;
	}

	private static ListView list(Activity settings) {
		return (ListView) settings.findViewById(R.id.wallpaper_list);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String row(ListView list, int position) {
		// Each adapter item is a map whose "setting_name" holds the row label, for example
		// "Tax(8%)"; String.valueOf turns a missing entry into "null" instead of throwing.
		return String.valueOf(((Map<?, ?>) list.getAdapter().getItem(position)).get("setting_name"));
	}

	/** Opens the row's screen from the settings list. */
	private static Activity open(Activity settings, ListView list, int position) {
		// The shadow click goes through the list's item listener as a tap would; the row's screen
		// is then the activity the settings screen started.
		shadowOf(list).performItemClick(position);
		return AppHost.follow(settings);
	}

	@Test
	public void refusedCardServiceSignInIsShown() throws Exception {
		// The stub is shared by all tests, so its password is set back to "tppass" in finally;
		// otherwise every later sign-in would be refused.
		BackOffice office = BackOffice.startShared();
		// The stored password no longer matches what the app sends, so the pending automatic
		// sign-in is refused with a toast.
		office.configure("taxipass", "password", "changed");
		try {
			assertTrue(until(() -> PayScreens.toasted(signIn.getString(R.string.invalid_taxipass_credential_message))));
			assertNull(shadowOf(signIn).getNextStartedActivity());
		} finally {
			office.configure("taxipass", "password", "tppass");
		}
	}

	@Test
	public void cardServiceLeftAtOnceSignsNothingIn() throws Exception {
		// Backs out right after the tile tap; the wait on a condition that never holds lets the
		// full wait pass before checking that neither the wait toast nor a next screen appeared.
		signIn.onBackPressed();
		AppHost.waitFor(() -> false);
		assertFalse(PayScreens.toasted(signIn.getString(R.string.loginWait)));
		assertNull(shadowOf(signIn).getNextStartedActivity());
	}

	@Test
	public void unreachableBackOfficeOnTheProfileCallIsShown() throws Exception {
		// Waits for the sign-in to succeed before stopping the back office, so the failure lands
		// on the profile call rather than the sign-in.
		until(() -> shadowOf(signIn).peekNextStartedActivity() != null);
		BackOffice office = BackOffice.startShared();
		office.stop();
		try {
			PayScreens.menu(signIn, R.string.taxi_tracker_user_profile);
			alertTitled(signIn.getString(R.string.error));
			// Any profile dialog that was shown must be closed once the error alert is up.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (signIn.getString(R.string.driver_profile_).equals(String.valueOf(shadowOf(d).getTitle()))) {
					assertFalse(d.isShowing());
				}
			}
		} finally {
			office.start();
		}
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		openPasswordGate();
		// A refused password starts no screen, raises an alert titled with the message string, and
		// leaves the gate open for another try.
		assertEquals(null, enter("1111"));
		alertTitled(gate.getString(R.string.message));
		assertFalse(gate.isFinishing());
	}

	@Test
	public void settingsEditedBehindThePasswordAreKept() throws Exception {
		openPasswordGate();
		final Activity settings = enter("4321");
		final ListView list = (ListView) settings.findViewById(R.id.wallpaper_list);
		assertTrue(until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 10));
		// Position 3 is the tax row, which starts at 8 percent.
		assertEquals("Tax(8%)", row(list, 3));

		Activity tax = open(settings, list, 3);
		assertEquals("8", ((EditText) tax.findViewById(R.id.editText_title)).getText().toString());
		((EditText) tax.findViewById(R.id.editText_title)).setText("10");
		tax.findViewById(R.id.creditcard_review_order_tax__done).performClick();
		back(tax, settings);
		// The row label is rebuilt from the new value: "10" gives "Tax(10%)".
		assertEquals("Tax(10%)", row(list, 3));

		Activity discount = open(settings, list, 4);
		((EditText) discount.findViewById(R.id.editText_title)).setText("Regulars");
		((EditText) discount.findViewById(R.id.editText_amount)).setText("5");
		discount.findViewById(R.id.creditcard_review_order_discount__done).performClick();
		back(discount, settings);
		assertEquals("Discount(5%)", row(list, 4));

		// Position 2 is the convenience-fee screen, whose done button has the same id as the tax
		// screen's.
		Activity fee = open(settings, list, 2);
		assertEquals("3", ((EditText) fee.findViewById(R.id.editText_per)).getText().toString());
		((EditText) fee.findViewById(R.id.editText_per)).setText("2.5");
		fee.findViewById(R.id.creditcard_review_order_tax__done).performClick();

		// The values are read back from preferences, so they prove the edits were stored and not
		// only shown; a fee of "2.5" is kept as "per($2.5)".
		TransactionSetting saved = Util.loadTransactionHistoryPreference(settings);
		assertEquals("Tax(10%)", saved.Tax);
		assertEquals("Discount(5%)", saved.Discount);
		assertEquals("Regulars", saved.DiscountTitle);
		assertEquals("per($2.5)", saved.ConvenceFeePer);

		// Position 7's screen has a toggle; one tap turns advanced security on, checked below
		// through the stored credential.
		open(settings, list, 7).findViewById(R.id.acessibility_tglbtn).performClick();
		Activity pin = open(settings, list, 8);
		int[] boxes = {R.id.editText_pin1, R.id.editText_pin2, R.id.editText_pin3, R.id.editText_pin4};
		// Boxes get the digits i + 6, so the four boxes hold 6, 7, 8 and 9 and the stored PIN is
		// "6789".
		for (int i = 0; i < 4; i++) {
			((EditText) pin.findViewById(boxes[i])).setText(String.valueOf(i + 6));
		}
		pin.findViewById(R.id.creditcard_change_pin_done).performClick();
		CreditCardCredential credential = Util.loadcreditCardPreference(settings);
		assertTrue(credential.advance_security);
		assertEquals("6789", credential.pinPassword);
		// The username stays the one the card-service sign-in stored.
		assertEquals("tpuser", credential.username);

		// Position 1 asks for the transaction history; the test expects the toast saying the list
		// could not be had.
		open(settings, list, 1);
		assertTrue(PayScreens.toasted(settings.getString(R.string.not_getting_the_transaction_history_list_)));
	}

	@Test
	public void merchantEditedIsKeptForTheReceipts() throws Exception {
		Activity settings = openSettings();
		// Position 0 is the merchant profile, prefilled from the card-service account and the
		// dispatcher data.
		Activity merchant = open(settings, list(settings), 0);
		// the card-service account the sign-in gave, and the dispatcher the driver login gave
		assertEquals("7001 A", text(merchant, R.id.text_info));
		assertEquals("Lakeside Cabs", text(merchant, R.id.business_name));
		((EditText) merchant.findViewById(R.id.business_name)).setText("Lakeside Cabs East");
		((EditText) merchant.findViewById(R.id.phone_no)).setText("5855550999");
		merchant.findViewById(R.id.creditcard_merchant_done).performClick();
		assertTrue(PayScreens.toasted(merchant.getString(R.string.merchant_profile_updated_sucessfully)));
		// Saving shows a toast and closes the merchant screen.
		assertTrue(merchant.isFinishing());

		Activity again = open(settings, list(settings), 0);
		assertEquals("Lakeside Cabs East", text(again, R.id.business_name));
		assertEquals("5855550999", text(again, R.id.phone_no));
		// The new name is also stored in the dispatcher preferences, the same record the original
		// name came from.
		assertEquals("Lakeside Cabs East", Util.getDispacherPreferences(again).businessName);
	}

	@Test
	public void changedPasswordIsWhatTheNextCardSignInSends() throws Exception {
		Activity settings = openSettings();
		// Position 10 is the change-password screen.
		Activity change = open(settings, list(settings), 10);
		((EditText) change.findViewById(R.id.editText_current_password)).setText("wrong");
		((EditText) change.findViewById(R.id.editText_New_password)).setText("tp2026");
		((EditText) change.findViewById(R.id.editText_Verify_password)).setText("tp2026");
		// A wrong current password is refused with a toast, and the stored password stays
		// "tppass".
		change.findViewById(R.id.button_changepassword).performClick();
		assertTrue(PayScreens.toasted(change.getString(R.string.invalid_taxipass_credential_message)));
		assertEquals("tppass", Util.loadcreditCardPreference(change).password);

		((EditText) change.findViewById(R.id.editText_current_password)).setText("tppass");
		// With the right current password the change is accepted, the screen closes and the new
		// password is stored.
		change.findViewById(R.id.button_changepassword).performClick();
		assertTrue(PayScreens.toasted(change.getString(R.string.sucessfully_updated)));
		assertTrue(change.isFinishing());
		assertEquals("tp2026", Util.loadcreditCardPreference(change).password);

		// the password is kept by the app only: the back office still holds the card service's old one, so the
		// card service's next sign-in, which sends the new one, is refused
		PayScreens.forgetToasts();
		home.findViewById(R.id.home_credit_card).performClick();
		final Activity next = AppHost.follow(home);
		assertTrue(until(() -> PayScreens.toasted(next.getString(R.string.invalid_taxipass_credential_message))));
		assertFalse(next.isFinishing());
	}

	@Test
	public void tipTurnedOffIsSavedAndLeavesTheTipOffTheSale() throws Exception {
		Activity settings = openSettings();
		ListView list = list(settings);
		assertEquals("Tip", row(list, 5));
		// A fresh row view is built for position 5 and its switch tapped; the item map's
		// "setting_on_offbtn" entry holds a nested map whose "status" becomes false.
		list.getAdapter().getView(5, null, list).findViewById(R.id.setting_on_offbtn).performClick();
		assertEquals(Boolean.FALSE, ((Map<?, ?>) ((Map<?, ?>) list.getAdapter().getItem(5)).get("setting_on_offbtn")).get("status"));
		assertFalse(Util.loadTransactionHistoryPreference(settings).TipStatus);

		// The test then goes on with the sale screen kept since openPasswordGate and types 1, 2, 5
		// and 0 on its keypad.
		settings.findViewById(R.id.creditcardsetting).performClick();
		for (int digit : new int[] {R.id.num_btn1, R.id.num_btn2, R.id.num_btn5, R.id.num_btn0}) {
			sale.findViewById(digit).performClick();
		}
		sale.findViewById(R.id.creditcard_review_order_next).performClick();
		Activity review = AppHost.follow(sale);
		// With tip off, the review screen hides layout_6 and the Other button.
		assertEquals(View.GONE, review.findViewById(R.id.layout_6).getVisibility());
		assertEquals(View.GONE, review.findViewById(R.id.Button_Other).getVisibility());
	}

	@Test
	public void saveButtonSignsTheCardServiceOut() throws Exception {
		Activity settings = openSettings();
		ListView list = list(settings);
		// The save button sits in the list's last position, the footer view.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.credit_card_saveButton).performClick();
		final Activity again = AppHost.follow(settings);
		CreditCardCredential stored = Util.loadcreditCardPreference(again);
		// Concatenating username and password gives "" only when both are empty.
		assertEquals("", stored.username + stored.password);
		assertEquals("", text(again, R.id.usernameEditText) + text(again, R.id.passwordEditText));
		// no sign-in by itself: the screen stays (a sign-in closes it)
		assertFalse(AppHost.waitFor(again::isFinishing));

		// the driver signs in by hand
		((EditText) again.findViewById(R.id.usernameEditText)).setText("tpuser");
		((EditText) again.findViewById(R.id.passwordEditText)).setText("tppass");
		again.findViewById(R.id.loginButton).performClick();
		// A successful manual sign-in closes the screen and starts CreditCardHomeScreen.
		assertTrue(until(again::isFinishing));
		assertEquals(CreditCardHomeScreen.class, AppHost.follow(again).getClass());
	}

	@Test
	public void listKeepsOneSaveButtonAfterARowsScreen() throws Exception {
		Activity settings = openSettings();
		ListView list = list(settings);
		Activity tax = open(settings, list, 3);
		tax.findViewById(R.id.creditcard_review_order_tax__done).performClick();
		back(tax, settings);
		// Coming back from a row's screen must not add a second footer with another save button.
		assertEquals(1, list.getFooterViewsCount());
	}
}
