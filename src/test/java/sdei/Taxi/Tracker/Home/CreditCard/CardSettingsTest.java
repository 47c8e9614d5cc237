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
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

	private Activity signIn;
	private Activity gate;

	@Before
	public void openCardService() throws Exception {
		Activity sheet = AppHost.loginAs("TAXI01");
		PayScreens.menu(sheet, R.string.taxi_tracker_home_screen);
		Activity home = AppHost.follow(sheet);
		home.findViewById(R.id.home_credit_card).performClick();
		signIn = AppHost.follow(home);
	}

	private void openPasswordGate() throws Exception {
		until(() -> shadowOf(signIn).peekNextStartedActivity() != null);
		Activity sale = AppHost.follow(signIn);
		sale.findViewById(R.id.creditcardsetting).performClick();
		gate = AppHost.follow(sale);
	}

	private Activity enter(String password) throws Exception {
		((EditText) gate.findViewById(R.id.send_message)).setText(password);
		gate.findViewById(R.id.YesBtn).performClick();
		until(() -> shadowOf(gate).peekNextStartedActivity() != null || PayScreens.alert() != null);
		return AppHost.follow(gate);
	}

	private static String row(ListView list, int position) {
		return String.valueOf(((Map<?, ?>) list.getAdapter().getItem(position)).get("setting_name"));
	}

	/** Opens the row's screen from the settings list. */
	private static Activity open(Activity settings, ListView list, int position) {
		shadowOf(list).performItemClick(position);
		return AppHost.follow(settings);
	}

	@Test
	public void refusedCardServiceSignInIsShown() throws Exception {
		BackOffice office = BackOffice.startShared();
		office.configure("taxipass", "password", "changed");
		try {
			assertTrue(until(() -> PayScreens.toasted(signIn.getString(R.string.invalid_taxipass_credential_message))));
			assertNull(shadowOf(signIn).getNextStartedActivity());
		} finally {
			office.configure("taxipass", "password", "tppass");
		}
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		openPasswordGate();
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
		assertEquals("Tax(8%)", row(list, 3));

		Activity tax = open(settings, list, 3);
		assertEquals("8", ((EditText) tax.findViewById(R.id.editText_title)).getText().toString());
		((EditText) tax.findViewById(R.id.editText_title)).setText("10");
		tax.findViewById(R.id.creditcard_review_order_tax__done).performClick();
		back(tax, settings);
		assertEquals("Tax(10%)", row(list, 3));

		Activity discount = open(settings, list, 4);
		((EditText) discount.findViewById(R.id.editText_title)).setText("Regulars");
		((EditText) discount.findViewById(R.id.editText_amount)).setText("5");
		discount.findViewById(R.id.creditcard_review_order_discount__done).performClick();
		back(discount, settings);
		assertEquals("Discount(5%)", row(list, 4));

		Activity fee = open(settings, list, 2);
		assertEquals("3", ((EditText) fee.findViewById(R.id.editText_per)).getText().toString());
		((EditText) fee.findViewById(R.id.editText_per)).setText("2.5");
		fee.findViewById(R.id.creditcard_review_order_tax__done).performClick();

		TransactionSetting saved = Util.loadTransactionHistoryPreference(settings);
		assertEquals("Tax(10%)", saved.Tax);
		assertEquals("Discount(5%)", saved.Discount);
		assertEquals("Regulars", saved.DiscountTitle);
		assertEquals("per($2.5)", saved.ConvenceFeePer);

		open(settings, list, 7).findViewById(R.id.acessibility_tglbtn).performClick();
		Activity pin = open(settings, list, 8);
		int[] boxes = {R.id.editText_pin1, R.id.editText_pin2, R.id.editText_pin3, R.id.editText_pin4};
		for (int i = 0; i < 4; i++) {
			((EditText) pin.findViewById(boxes[i])).setText(String.valueOf(i + 6));
		}
		pin.findViewById(R.id.creditcard_change_pin_done).performClick();
		CreditCardCredential credential = Util.loadcreditCardPreference(settings);
		assertTrue(credential.advance_security);
		assertEquals("6789", credential.pinPassword);
		assertEquals("tpuser", credential.username);

		open(settings, list, 1);
		assertTrue(PayScreens.toasted(settings.getString(R.string.not_getting_the_transaction_history_list_)));
	}
}
