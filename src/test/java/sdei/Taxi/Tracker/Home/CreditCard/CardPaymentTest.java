/*
 * Before each test a finished cash trip of $20.00 is dispatched to TAXI01 and a jack reader is
 * plugged in. The trip's payment is then switched to card from the fare history, which leads
 * through the card sign-in to the review order screen. Each test then runs some of the same
 * sequence: the signature alert, signing, the card-info alert, waiting for a swipe, and a swipe.
 * It checks the charge and SMS the shared card gateway stub recorded and the trip the back office
 * saved. Other cases cover reader trouble, a decline, a cleared signature, a refused receipt text
 * and the speakerphone.
 */
package sdei.Taxi.Tracker.Home.CreditCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdei.Taxi.Tracker.Home.Payment.PayScreens.alertTitled;
import static sdei.Taxi.Tracker.Home.Payment.PayScreens.ok;
import static sdei.Taxi.Tracker.Home.Payment.PayScreens.toasted;
import static sdei.Taxi.Tracker.Home.Payment.PayScreens.until;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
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

import java.util.List;
import java.util.Map;

import sdei.Taxi.Tracker.AppHost;
import sdei.Taxi.Tracker.Home.FareCalculatorActivity;
import sdei.Taxi.Tracker.Home.Payment.PayScreens;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.stub.BackOffice;
import sdei.Taxi.Tracker.stub.CardGateway;
import sdei.Taxi.Tracker.widget.SignatureView;

/**
 * Card payment from the app's start: a trip of the day, paid in cash, is changed to card from the fare history; the
 * card service signs in with the credential the driver login gave, fetches the card settings and opens the review
 * order, where the passenger tips, signs and swipes on the plugged-in reader; the gateway charges and the back
 * office saves the payment.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

	private static final String PHONE = "5855550177";
	/**
	 * Six digits, which the SMS service refuses.
	 */
	private static final String SHORT_PHONE = "555017";

	private BackOffice office;
	private CardGateway gateway;
	private JackCardReader reader;
	private String tripId;
	private Activity sheet;
	private Activity review;

	@Before
	public void openReviewOrder() throws Exception {
		office = BackOffice.startShared();
		gateway = CardGateway.startShared();
		// Fields go as key/value pairs: a finished trip, already paid in cash at $20.00, with no
		// tip.
		tripId = office.dispatch("TAXI01", "status", "3", "payment_status", "1", "payment_method", "cash",
				"pickup_address", "5 Elm St", "dropoff_address", "Station", "fare", "20.00", "price", "20.00",
				"total_paid_amount", "20.00", "tip", "");
		sheet = AppHost.loginAs("TAXI01");
		reader = new JackCardReader(RuntimeEnvironment.getApplication(), "FFFF9876543210E00007");
		reader.plugIn();

		// Choosing credit on the last screen and backing out twice returns the choice to the first
		// screen, which then starts the sign-in.
		Activity[] screens = PayScreens.editPayment(sheet, tripId);
		screens[2].findViewById(R.id.credit_payment).performClick();
		PayScreens.back(screens[2], screens[1]);
		PayScreens.back(screens[1], screens[0]);
		final Activity signIn = AppHost.follow(screens[0]);
		// The sign-in opens the review only after the card service replies, so the test polls for
		// a started activity.
		until(() -> shadowOf(signIn).peekNextStartedActivity() != null);
		review = AppHost.follow(signIn);
		// After the review intent is taken, nothing else may be queued.
		assertNull("the sign-in opened a second screen", shadowOf(signIn).getNextStartedActivity());
	}

	/** Signs when asked and confirms the card request; the screen then waits for the card. */
	private void signForCard() throws Exception {
		// The order is fixed: the signature alert, then signing, then the card-info alert; only
		// after that does the screen wait for a swipe.
		ok(alertTitled(review.getString(R.string.signature_required)));
		PayScreens.sign(review.findViewById(R.id.signatureView));
		ok(alertTitled("Credit Card Info Required"));
		assertTrue(until(() -> toasted("Waiting Card Swipe...")));
	}

	private void signAndSwipe(String pan) throws Exception {
		signForCard();
		reader.swipe(pan, "2812", "DOE/JANE");
	}

	/** What the screen shows after the reader's trouble; returns once it waits for a card again. */
	private void showsAndWaitsAgain(String message) throws Exception {
		assertTrue(message, until(() -> toasted(message)));
		// Clearing toasts between the waits makes the second wait see a new waiting toast, not the
		// one shown before the trouble.
		PayScreens.forgetToasts();
		assertTrue(message, until(() -> toasted("Waiting Card Swipe...")));
		PayScreens.forgetToasts();
	}

	private String shown(int id) {
		return ((TextView) review.findViewById(id)).getText().toString();
	}

	@Test
	public void tippedCardPaymentIsChargedSavedAndTexted() throws Exception {
		// the card settings: tax 8% on the $20.00 fare, fee $1.00 for fares up to $50
		assertEquals("$21.60", shown(R.id.textView_text_total_amount));
		// Total $21.60 is the fare plus 8% tax, 20.00 + 1.60; a 15% tip is 0.15 × 21.60 = 3.24,
		// giving 24.84.
		review.findViewById(R.id.btn_tip15).performClick();
		assertEquals("$3.24", shown(R.id.textView_text_tip_amount));
		assertEquals("$24.84", shown(R.id.textView_text_total_with_tip_amount));

		signAndSwipe("4111111111111111");
		AlertDialog receipt = alertTitled(review.getString(R.string.receipt_option_label));
		((EditText) receipt.findViewById(R.id.receipt_phone)).setText(PHONE);
		receipt.findViewById(R.id.ok).performClick();
		ok(alertTitled("Payment Response"));
		alertTitled(review.getString(R.string.transaction_completed_));

		List<JsonObject> charges = gateway.charges();
		// The gateway is shared across tests, so this test's charge is the last one.
		JsonObject charge = charges.get(charges.size() - 1);
		assertEquals(21.60, charge.get("Fare").getAsDouble(), 0.001);
		assertEquals(3.24, charge.get("Gratuity").getAsDouble(), 0.001);
		// The $1.00 fee is charged separately and is not in the shown total.
		assertEquals(1.00, charge.get("TPFee").getAsDouble(), 0.001);
		assertEquals(PHONE, charge.get("TextMsgCell").getAsString());
		JsonObject reply = charge.getAsJsonObject("reply");
		String voucher = reply.get("VoucherNo").getAsString();

		JsonObject trip = office.trip(tripId);
		assertEquals("Creditcard", trip.get("payment_method").getAsString());
		assertEquals("24.84", trip.get("total_paid_amount").getAsString());
		assertEquals("3.24", trip.get("tip").getAsString());
		assertEquals("1.60", trip.get("tax").getAsString());
		// Only the card's last four digits are saved.
		assertEquals("1111", trip.get("ccard_no").getAsString());
		assertEquals(voucher, trip.get("transaction_id").getAsString());
		assertEquals(reply.get("AuthCode").getAsString(), trip.get("authCode").getAsString());
		assertTrue(trip.get("signature").getAsString().startsWith("iVBORw0KGgo")); // the signature, a PNG

		List<Map<String, String>> sms = gateway.messages();
		Map<String, String> text = sms.get(sms.size() - 1);
		assertEquals(PHONE, text.get("To"));
		// The texted total adds the fee: 24.84 + 1.00 = 25.84.
		assertTrue(text.get("Body"), text.get("Body").startsWith("E-Z Ride Receipt #" + voucher + " Total Amount: 25.84 "));
		assertTrue(toasted(review.getString(R.string.sucessfully_sent)));
		assertEquals(FareCalculatorActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void readerTroubleShowsOnTheScreenAndTheReaderStartsAgain() throws Exception {
		// The count is taken first so the test can show that no swipe error led to a charge.
		int charges = gateway.charges().size();
		signForCard();
		PayScreens.forgetToasts();
		reader.swipeWithBadCrc("4111111111111111", "2812", "DOE/JANE");
		showsAndWaitsAgain("CRC error. Please swipe again.");
		reader.failSwipe();
		showsAndWaitsAgain("Swipe fail. Please swipe again or swipe with another card.");
		reader.noSwipe();
		showsAndWaitsAgain("Timeout");
		reader.unplug();
		// After unplugging, no new wait for a card is expected.
		assertTrue(until(() -> toasted("Swiper unplugged!")));
		assertEquals(charges, gateway.charges().size());
	}

	@Test
	public void declinedCardShowsTheReasonAndAsksForANewSignatureAndSwipe() throws Exception {
		// A card number the gateway stub declines; its reason is shown in the error alert.
		signAndSwipe("4111111111111112");
		alertTitled(review.getString(R.string.receipt_option_label)).findViewById(R.id.no_receipt_btn).performClick();
		AlertDialog error = alertTitled("Payment Error Message");
		assertEquals("Declined: invalid card number", shadowOf(error).getMessage().toString());
		ok(error);

		// After the decline the signature is cleared and no card number is kept, so a new
		// signature and swipe are needed; the trip stays cash.
		assertFalse(((SignatureView) review.findViewById(R.id.signatureView)).getSignatureSTatus());
		assertEquals("", sdei.Taxi.Tracker.TaxiTrackerProfile.getInstance().getCreditCardNumber());
		assertEquals("cash", office.trip(tripId).get("payment_method").getAsString());
	}

	@Test
	public void clearedSignatureIsAskedAgainAndARefusedReceiptSmsIsShown() throws Exception {
		ok(alertTitled(review.getString(R.string.signature_required)));
		// the receipt button only saves the contact: nothing is charged, and the payment won't ask for it again
		review.findViewById(R.id.receipt_option).performClick();
		AlertDialog receipt = alertTitled(review.getString(R.string.receipt_option_label));
		((EditText) receipt.findViewById(R.id.receipt_phone)).setText(SHORT_PHONE);
		receipt.findViewById(R.id.ok).performClick();
		assertTrue(toasted("Detail is saved now. Please proceed the payment process."));
		// Taken after the receipt step, this count lets the test show below that only the swipe
		// charges.
		int charges = gateway.charges().size();

		PayScreens.sign(review.findViewById(R.id.signatureView));
		AlertDialog card = alertTitled("Credit Card Info Required");
		// Clearing the signature while the card alert is open makes its OK ask for a signature
		// again.
		review.findViewById(R.id.imageview_sign).performClick();
		ok(card);
		// the cleared signature is asked for again before the reader starts
		ok(alertTitled(review.getString(R.string.signature_required)));
		assertFalse(toasted("Waiting Card Swipe..."));
		PayScreens.sign(review.findViewById(R.id.signatureView));
		ok(alertTitled("Credit Card Info Required"));
		assertTrue(until(() -> toasted("Waiting Card Swipe...")));
		reader.swipe("4111111111111111", "2812", "DOE/JANE");
		ok(alertTitled("Payment Response"));
		alertTitled(review.getString(R.string.transaction_completed_));
		assertEquals(charges + 1, gateway.charges().size());

		// the SMS service refuses a number it can't reach with 400, which the screen reads as a body too long
		AlertDialog refused = null;
		// Goes through every shown dialog and keeps the last one titled "Message".
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && "Message".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
				refused = (AlertDialog) d;
		assertEquals("The message body exceeds the 160 character limit", String.valueOf(shadowOf(refused).getMessage()));
		assertFalse(toasted(review.getString(R.string.sucessfully_sent)));
		for (Map<String, String> text : gateway.messages())
			assertFalse(SHORT_PHONE.equals(text.get("To")));
	}

	/** The headset-jack plug broadcasts reach AudioJackService, which keeps sound on the speaker while the reader is in. */
	@Test
	public void speakerIsOnWhileTheReaderIsPluggedAndOffOnceItIsPulled() throws Exception {
		final AudioManager audio = (AudioManager) review.getSystemService(Context.AUDIO_SERVICE);
		// The reader is plugged in during setup, so it is pulled first to see the speaker go off
		// and then come back on.
		reader.unplug();
		assertTrue(until(() -> {
			// AudioJackService runs only when AppHost starts requested services, so each poll
			// starts them first.
			AppHost.startRequestedServices();
			return !audio.isSpeakerphoneOn();
		}));
		reader.plugIn();
		assertTrue(until(() -> {
			AppHost.startRequestedServices();
			return audio.isSpeakerphoneOn();
		}));
	}
}
