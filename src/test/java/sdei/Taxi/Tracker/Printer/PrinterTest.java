/*
 * Drives the Bluetooth printer flow under Robolectric. DeviceListActivity picks a paired device,
 * and BluetoothService connects to it, writes to it and loses the link. Each message the service
 * sends goes to a main-looper Handler, which copies it into a list that await polls. From the
 * assertions, message code 1 carries the new connection state in arg1, since getState() reads 3
 * after the state-3 message arrives.
 */
package sdei.Taxi.Tracker.Printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.stub.BluetoothPrinter;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

	private static final String ADDRESS = "00:11:22:AA:BB:CC";

	private final List<Message> messages = new ArrayList<Message>();
	/**
	 * This handler runs only when the main looper is idled, which await does on each round.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The copy is needed because the looper recycles the original Message once
			// handleMessage returns.
			messages.add(Message.obtain(msg));
		}
	};

	/** Runs the main looper until the handler got message what/arg1; returns it. */
	private Message await(int what, int arg1) throws InterruptedException {
		// Polls at most 200 times with 20 ms sleeps, so about four seconds pass before the
		// AssertionError.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : messages) {
				// arg1 is compared only for code 1. Any other code matches on what alone, so the 0
				// in await(4, 0) is ignored.
				if (m.what == what && (what != 1 || m.arg1 == arg1)) {
					return m;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no message " + what + "/" + arg1 + " in " + messages);
	}

	/**
	 * Opens the device list with the same intent the fare screen builds, taps the first row of the
	 * paired list and returns the address extra the activity finished with.
	 */
	private String pick() {
		// FareCalculatorActivity.startdeviceSelectionActivity's intent
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class);
		Activity list = Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView paired = (ListView) list.findViewById(R.id.paired_devices);
		shadowOf(paired).performItemClick(0);
		ShadowActivity result = shadowOf(list);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		// When nothing is paired, the first row holds a notice instead of a device, and this extra
		// then carries that text.
		return result.getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
	}

	@Test
	public void pickingThePairedPrinterReturnsItsAddress() throws Exception {
		// The object is not kept; constructing it is enough for it to appear as the paired device.
		new BluetoothPrinter("Receipt printer", ADDRESS);
		assertEquals(ADDRESS, pick());
	}

	@Test
	public void withNothingPairedThePickReadsAsNoPrinter() {
		assertTrue(pick().contains(" have been paired"));
	}

	@Test
	public void connectsAndPrints() throws Exception {
		BluetoothPrinter printer = new BluetoothPrinter("Receipt printer", ADDRESS);
		BluetoothService service = new BluetoothService(RuntimeEnvironment.getApplication(), handler);
		service.connect(printer.device);
		// Waits for state 2 before state 3, matching the order in which the service reports them.
		await(1, 2);
		await(1, 3);
		assertEquals(3, service.getState());
		assertEquals("Receipt printer", await(4, 0).getData().getString("device_name"));

		String receipt = "Car : 12\nTotal :  $18.50\n";
		// The receipt is ASCII, so its GB2312 bytes number receipt.length(). printed() waits for
		// that many characters, with 5000 as its limit.
		service.write(receipt.getBytes("GB2312"));
		await(3, 0);
		assertEquals(receipt, printer.printed(receipt.length(), 5000));
	}

	@Test
	public void switchedOffPrinterLosesTheLinkThenRefusesIt() throws Exception {
		BluetoothPrinter printer = new BluetoothPrinter("Receipt printer", ADDRESS);
		BluetoothService service = new BluetoothService(RuntimeEnvironment.getApplication(), handler);
		service.connect(printer.device);
		await(1, 3);

		printer.switchOff();
		assertTrue(await(5, 0).getData().getString("toast").contains("was lost"));
		assertEquals(0, service.getState());

		// Without clearing, the "was lost" toast and the earlier state messages would satisfy the
		// awaits below.
		messages.clear();
		service.connect(printer.device);
		await(1, 0);
		assertEquals("Unable to connect device", await(5, 0).getData().getString("toast"));
		assertEquals(0, service.getState());
	}
}
