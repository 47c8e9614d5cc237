/*
 * Checks the fare history the trip sheet opens, against the shared BackOffice stub. Setup logs in,
 * opens the history, waits for the "1 Main St" trip, taps it to expand its details, and waits for
 * its edit button. taken recomputes the driver's takings from the back office so the shown total
 * can be compared with it. The tests cover the totals and fare breakdown dialog, an edited trip
 * log sent back and refetched, and a texted receipt sent through the CardGateway SMS stub.
 */
package sdei.Taxi.Tracker.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import sdei.Taxi.Tracker.AppHost;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.stub.BackOffice;
import sdei.Taxi.Tracker.stub.CardGateway;

/**
 * The fare history the trip sheet opens: the driver's completed trips from the back office, their details, and
 * correcting a trip's log.
 */
@RunWith(RobolectricTestRunner.class)
public class FareHistoryTest {

	/**
	 * Shared stub, so it may also hold trips that other tests dispatched.
	 */
	private BackOffice office;
	private Activity history;
	/**
	 * The history's list view; the Screens helpers search its rows by id and text.
	 */
	private View list;

	@Before
	public void openHistory() throws Exception {
		office = BackOffice.startShared();
		Activity sheet = AppHost.loginAs("TAXI01");
		sheet.findViewById(R.id.fare_history_btn).performClick();
		history = AppHost.follow(sheet);
		list = history.findViewById(R.id.fare_history_list);
		// The result of waitFor is asserted, so a timeout fails in setup rather than later.
		assertTrue(AppHost.waitFor(() -> Screens.containing(list, R.id.trip_address, "1 Main St") != null));
		Screens.containing(list, R.id.trip_address, "1 Main St").performClick();
		assertTrue(AppHost.waitFor(() -> Screens.shown(list, R.id.trip_edit, null) != null));
	}

	/** What the device's driver took on the completed trips the back office keeps: fares, waits and stops. */
	public static String taken(BackOffice office, String device) {
		// Walks trip ids upward from 1001 until the office returns null, so only consecutive ids
		// are seen; only this device's completed trips (status "3") without a no_show key are
		// added.
		double total = 0;
		JsonObject t;
		for (int id = 1001; (t = office.trip(String.valueOf(id))) != null; id++) {
			if (t.get("device_id").getAsString().equals(device) && t.get("status").getAsString().equals("3")
					&& !t.has("no_show")) {
				for (String key : new String[] {"fare", "wait_time", "stops"}) {
					// A missing key, a JSON null or the text "null" counts as zero; for example
					// fare "20.00", wait_time "" and stops null give "$20.00".
					String value = t.has(key) && !t.get(key).isJsonNull() ? t.get(key).getAsString() : "";
					total += value.isEmpty() || value.equals("null") ? 0 : Double.parseDouble(value);
				}
			}
		}
		// Locale.US keeps the decimal point a '.', whatever the default locale.
		return String.format(Locale.US, "$%.2f", total);
	}

	@Test
	public void historyTotalsTheCompletedTripsAndShowsATripsDetailsAndFareBreakdown() throws Exception {
		// Both totals come from the same back office, so trips dispatched by other tests are
		// counted on both sides.
		assertEquals(taken(office, "TAXI01"), Screens.text(history, R.id.total_fare_text));
		assertTrue(Screens.shown(list, R.id.actual_pickup_address, "Actual Pick Up Address : 1 Main St, Rochester, NY 14614, USA") != null);
		assertTrue(Screens.shown(list, R.id.dropoff_address, "Drop Off Address : Airport Terminal, 1200 Brooks Ave, Rochester, NY 14624, USA") != null);
		assertTrue(Screens.shown(list, R.id.price, "Price : $26.17") != null);

		// The more link opens the breakdown alert, which shows amounts without the dollar sign.
		Screens.shown(list, R.id.more_txt, null).performClick();
		AlertDialog breakdown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("21.45", ((TextView) breakdown.findViewById(R.id.tv_fare_price)).getText().toString());
		assertEquals("3.00", ((TextView) breakdown.findViewById(R.id.tv_tip_price)).getText().toString());
		assertEquals("26.17", ((TextView) breakdown.findViewById(R.id.tv_total_price)).getText().toString());
	}

	@Test
	public void editedTripLogGoesToTheBackOfficeAndShowsInTheFetchedHistory() throws Exception {
		Screens.shown(list, R.id.trip_edit, null).performClick();
		// Peeked before follow so the same intent can be handed back with the edit screen's result
		// below.
		Intent opened = shadowOf(history).peekNextStartedActivity();
		Activity edit = AppHost.follow(history);
		assertEquals("1 Main St, Rochester, NY 14614, USA", Screens.text(edit, R.id.voucher_accountnumber));
		EditText price = (EditText) edit.findViewById(R.id.voucher_price);
		// The price field may be disabled; the text that was there is then what is sent, so the
		// check uses it.
		if (price.isEnabled()) {
			price.setText("25.00");
		}
		String sent = price.getText().toString();
		edit.findViewById(R.id.voucher_ok).performClick();
		assertTrue(AppHost.waitFor(edit::isFinishing));
		JsonObject trip = office.trip("1001");
		assertEquals(sent, trip.get("price").getAsString());
		assertEquals("21.45", trip.get("fare").getAsString());
		assertEquals("cash", trip.get("payment_method").getAsString());

		// Robolectric does not deliver activity results by itself; passing the edit screen's
		// result back makes the history refetch, after which the row shows the full address.
		shadowOf(history).receiveResult(opened, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertTrue(AppHost.waitFor(() -> Screens.containing(list, R.id.trip_address, "1 Main St, Rochester, NY 14614, USA") != null));
	}

	@Test
	public void textedReceiptGoesOutBySmsFiveSecondsAfterOk() throws Exception {
		CardGateway sms = CardGateway.startShared();
		// Counts earlier messages so messages from other tests on the shared gateway do not count.
		int before = sms.messages().size();
		Screens.shown(list, R.id.trip_text, null).performClick();
		Dialog phone = ShadowDialog.getLatestDialog();
		((EditText) phone.findViewById(R.id.phone)).setText("+15855550142");
		phone.findViewById(R.id.ok).performClick();
		// After four seconds nothing has been sent; the test then waits for the success toast,
		// after which exactly one new message must be there.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
		assertEquals(before, sms.messages().size());
		assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast(history.getString(R.string.sucessfully_sent))));
		List<Map<String, String>> sent = sms.messages();
		assertEquals(before + 1, sent.size());
		// The new message sits right after the earlier ones, at index before.
		Map<String, String> text = sent.get(before);
		assertEquals("+15855550142", text.get("To"));
		assertEquals("5855550199", text.get("From"));
		assertTrue(text.get("Body"), text.get("Body").contains(" Sample Taxi Receipt \n Lakeside Cabs\n Car #"));
		assertTrue(text.get("Body"), text.get("Body").contains("\n $26.17\n Date: "));
	}
}
