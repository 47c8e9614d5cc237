/*
 * Exercises receipt printing against a stub Bluetooth printer. Setup creates the stub printer, has
 * the shared BackOffice dispatch a completed cash trip with fixed amounts, logs the device in,
 * picks the first paired device in Bluetooth settings and checks the saved address and the
 * connected toast. openHistory opens the fare history and waits for the printer connection, after
 * which the tests tap the trip's print button and read what the stub received through printed(0,
 * 0).
 */
package sdei.Taxi.Tracker.Home.CreditCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sdei.Taxi.Tracker.Home.Payment.PayScreens.toasted;
import static sdei.Taxi.Tracker.Home.Payment.PayScreens.until;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import sdei.Taxi.Tracker.AppHost;
import sdei.Taxi.Tracker.Home.Payment.PayScreens;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.stub.BackOffice;
import sdei.Taxi.Tracker.stub.BluetoothPrinter;
import sdei.Taxi.Tracker.util.Util;

/**
 * The receipt printer from the app's start: picked from the trip sheet's Bluetooth settings, then a paid trip's
 * receipt printed from the fare history.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptPrinterTest {

	/**
	 * Must match the address given to the stub printer, since setup compares the saved preference
	 * with it.
	 */
	private static final String ADDRESS = "00:11:22:AA:BB:CC";

	private BluetoothPrinter printer;
	private String tripId;
	private Activity sheet;

	@Before
	public void pickPrinter() throws Exception {
		printer = new BluetoothPrinter("Receipt printer", ADDRESS);
		// The amounts add up to the total: 20.00 + 1.00 + 2.00 + 1.60 - 0.50 = 24.10; status "3"
		// marks the trip completed.
		tripId = BackOffice.startShared().dispatch("TAXI01", "status", "3", "payment_status", "1", "payment_method", "cash",
				"pickup_time", "10:05", "dropOff_time", "10:30", "price", "20.00", "fare", "20.00", "technology_fee", "1.00",
				"tip", "2.00", "tax", "1.60", "discount", "0.50", "total_paid_amount", "24.10");
		sheet = AppHost.loginAs("TAXI01");
		PayScreens.menu(sheet, R.string.bluetooth_settings);
		Activity devices = AppHost.follow(sheet);
		// Position 0 is expected to be the stub printer; the assertion below checks the saved
		// address is ADDRESS.
		org.robolectric.Shadows.shadowOf((ListView) devices.findViewById(R.id.paired_devices)).performItemClick(0);
		PayScreens.back(devices, sheet);
		assertEquals(ADDRESS, Util.getBluetoothPreferences(sheet));
		assertTrue(toasted(sheet.getString(R.string.device_connected_with_bluetooth_successfully)));
	}

	/** Opens the fare history, which switches Bluetooth on and connects the printer. */
	private Activity openHistory() throws Exception {
		sheet.findViewById(R.id.fare_history_btn).performClick();
		Activity history = AppHost.follow(sheet);
		// The connect toast carries the printer's name, so the wait ends only once this printer is
		// connected.
		assertTrue(until(() -> toasted("Connected to Receipt printer")));
		return history;
	}

	@Test
	public void receiptPrintsEachAmountOnItsLine() throws Exception {
		Activity history = openHistory();
		PayScreens.fareHistoryRow(history, tripId).findViewById(R.id.trip_print).performClick();
		// The receipt arrives after the tap returns, so the test polls until the "Total" line is
		// there.
		assertTrue(until(() -> printer.printed(0, 0).contains("Total")));
		List<String> lines = Arrays.asList(printer.printed(0, 0).split("\n"));
		// containsAll compares whole lines, so each label must be printed on its own line with its
		// amount; on failure the message shows all the lines.
		assertTrue(lines.toString(), lines.containsAll(Arrays.asList("Lakeside Cabs", "Pick Up Time : 10:05",
				"Drop off Time : 10:30", "Fare : $20.00", "Technology fee : $1.00", "Tip : $2.00", "Tax : $1.60",
				"Discount : $0.50", "Total : $24.10")));
	}

	@Test
	public void lostLinkIsRetriedAndTheFailedConnectShown() throws Exception {
		Activity history = openHistory();
		// The printer is switched off after the connection, so printing first shows the retry
		// toast, then the connect-failure toast, and prints nothing.
		printer.switchOff();
		PayScreens.fareHistoryRow(history, tripId).findViewById(R.id.trip_print).performClick();
		assertTrue(until(() -> toasted(history.getString(R.string.unable_to_connect_trying_again_to_connect_))));
		assertTrue(until(() -> toasted("Unable to connect device")));
		assertFalse(printer.printed(0, 0).contains("Total"));
	}
}
