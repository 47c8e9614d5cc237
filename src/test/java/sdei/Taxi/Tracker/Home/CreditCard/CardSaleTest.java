package sdei.Taxi.Tracker.Home.CreditCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdei.Taxi.Tracker.Home.Payment.PayScreens.alertTitled;
import static sdei.Taxi.Tracker.Home.Payment.PayScreens.ok;
import static sdei.Taxi.Tracker.Home.Payment.PayScreens.toasted;
import static sdei.Taxi.Tracker.Home.Payment.PayScreens.until;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import net.galravan.reader.stub.JackCardReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

import sdei.Taxi.Tracker.AppHost;
import sdei.Taxi.Tracker.Home.Payment.PayScreens;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.stub.BackOffice;
import sdei.Taxi.Tracker.stub.CardGateway;

/**
 * A card sale without a trip, from the app's start: Home, the card service (signed in with the login's credential),
 * its sale screen where the driver keys in the amount, then the review order: sign, swipe, charge.
 */
@RunWith(RobolectricTestRunner.class)
public class CardSaleTest {

	private final Instrumentation android = new Instrumentation();
	private BackOffice office;
	private CardGateway gateway;
	private JackCardReader reader;
	private Activity sale;
	private Activity review;

	@Before
	public void keyInASale() throws Exception {
		office = BackOffice.startShared();
		gateway = CardGateway.startShared();
		Activity sheet = AppHost.loginAs("TAXI12");
		reader = new JackCardReader(RuntimeEnvironment.getApplication(), "FFFF9876543210E00012");
		reader.plugIn();
		PayScreens.menu(sheet, R.string.taxi_tracker_home_screen);
		Activity home = AppHost.follow(sheet);
		home.findViewById(R.id.home_credit_card).performClick();
		final Activity signIn = AppHost.follow(home);
		until(() -> shadowOf(signIn).peekNextStartedActivity() != null);
		sale = AppHost.follow(signIn);
		for (int id : new int[] {R.id.num_btn1, R.id.num_btn2, R.id.num_btn5, R.id.num_btn0, R.id.num_btn7, R.id.num_btn_del}) {
			sale.findViewById(id).performClick();
		}
		assertEquals("$12.50", ((TextView) sale.findViewById(R.id.textView_SubTotal_Amount)).getText().toString());
		sale.findViewById(R.id.creditcard_review_order_next).performClick();
		review = AppHost.follow(sale);
	}

	private String shown(int id) {
		return ((TextView) review.findViewById(id)).getText().toString();
	}

	/** Signs and swipes a good card, skipping the receipt; the charge goes out. */
	private void signSwipeAndSkipTheReceipt() throws Exception {
		ok(alertTitled(review.getString(R.string.signature_required)));
		PayScreens.sign(review.findViewById(R.id.signatureView));
		ok(alertTitled("Credit Card Info Required"));
		assertTrue(until(() -> toasted("Waiting Card Swipe...")));
		reader.swipe("5555555555554444", "2812", "ROE/RICHARD");
		alertTitled(review.getString(R.string.receipt_option_label)).findViewById(R.id.no_receipt_btn).performClick();
	}

	/** Signs and swipes a good card, skipping the receipt; returns the gateway's charge once the screen shows it. */
	private JsonObject signAndSwipe() throws Exception {
		signSwipeAndSkipTheReceipt();
		alertTitled("Payment Response");
		List<JsonObject> charges = gateway.charges();
		return charges.get(charges.size() - 1);
	}

	@Test
	public void keyedInSaleIsChargedAndSavedUnderANewTrip() throws Exception {
		// the card settings: tax 8% on the $12.50 typed, fee $1.00 for amounts up to $50
		assertEquals("$13.50", shown(R.id.textView_text_total_amount));
		JsonObject charge = signAndSwipe();
		assertEquals(13.50, charge.get("Fare").getAsDouble(), 0.001);
		assertEquals(1.00, charge.get("TPFee").getAsDouble(), 0.001);
		ok(alertTitled("Payment Response"));
		alertTitled(review.getString(R.string.transaction_completed_));

		// the charge's reference is "<new trip id>-<time>"; the back office keeps the sale under that id
		String ref = charge.get("ReferenceNo").getAsString();
		JsonObject trip = office.localTrip("TAXI12", ref.substring(0, ref.lastIndexOf('-')));
		assertEquals("Creditcard", trip.get("payment_method").getAsString());
		assertEquals("1", trip.get("payment_status").getAsString());
		assertEquals("12.50", trip.get("sub_total_amount").getAsString());
		assertEquals("13.50", trip.get("total_paid_amount").getAsString());
		assertEquals("1.00", trip.get("tax").getAsString());
		assertEquals("4444", trip.get("ccard_no").getAsString());
		assertEquals(charge.getAsJsonObject("reply").get("VoucherNo").getAsString(), trip.get("transaction_id").getAsString());
	}

	@Test
	public void unreadableChargeReplyIsShownAsAPaymentError() throws Exception {
		HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		gateway.createContext("/", exchange -> {
			byte[] page = "<html>Service Unavailable</html>".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		gateway.start();
		String cabpay = System.getProperty("taxitracker.cabpay");
		System.setProperty("taxitracker.cabpay", "http://127.0.0.1:" + gateway.getAddress().getPort() + "/");
		try {
			signSwipeAndSkipTheReceipt();
			alertTitled("Payment Error Message");
		} finally {
			System.setProperty("taxitracker.cabpay", cabpay);
			gateway.stop(0);
		}
	}

	@Test
	public void otherTipTypedIsShownAndCharged() throws Exception {
		review.findViewById(R.id.Button_Other).performClick();
		// the tip screen covers the review order, which stops, and restarts once it is back
		android.callActivityOnPause(review);
		android.callActivityOnStop(review);
		Activity tip = AppHost.follow(review);
		((EditText) tip.findViewById(R.id.editText_Tip_title)).setText("2.75");
		tip.findViewById(R.id.creditcard_other_tip__done).performClick();
		// the tip screen was started by its action: the result goes back under that intent (PayScreens.back with no class)
		shadowOf(review).receiveResult(new Intent(tip.getIntent()).setComponent(null), shadowOf(tip).getResultCode(),
				shadowOf(tip).getResultIntent());
		android.callActivityOnRestart(review);
		android.callActivityOnStart(review);
		android.callActivityOnResume(review);
		assertEquals("$2.75", shown(R.id.textView_text_tip_amount));
		assertEquals("$16.25", shown(R.id.textView_text_total_with_tip_amount));
		assertEquals(2.75, signAndSwipe().get("Gratuity").getAsDouble(), 0.001);
		// the restarted screen still hears that the payment was saved
		ok(alertTitled("Payment Response"));
		alertTitled(review.getString(R.string.transaction_completed_));
	}

	@Test
	public void approvedChargeIsListedInTheTransactionHistory() throws Exception {
		signAndSwipe();
		// the sale screen's settings, behind the dispatcher's password, then the "Transaction history" row
		sale.findViewById(R.id.creditcardsetting).performClick();
		final Activity gate = AppHost.follow(sale);
		((EditText) gate.findViewById(R.id.send_message)).setText("4321");
		gate.findViewById(R.id.YesBtn).performClick();
		until(() -> shadowOf(gate).peekNextStartedActivity() != null);
		Activity settings = AppHost.follow(gate);
		final ListView rows = (ListView) settings.findViewById(R.id.wallpaper_list);
		assertTrue(until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1));
		shadowOf(rows).performItemClick(1);
		ListView history = (ListView) AppHost.follow(settings).findViewById(R.id.wallpaper_list);
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("USD 13.50", ((Map<?, ?>) history.getAdapter().getItem(0)).get("transaction_name"));
	}
}
