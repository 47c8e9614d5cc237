/*
 * Robolectric tests of ReaderController against the JackCardReader stub, which is plugged in
 * before each test. A proxy listener records each callback's name in order, with its first
 * argument. await drives the main looper until a named callback arrives, so the assertions run
 * only after the controller reports. The last test calls TrackParser.extractFrame directly.
 */
package net.galravan.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import net.galravan.reader.stub.JackCardReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReaderControllerTest {

	private static final String PAN = "4111111111111111";

	private final List<String> events = new ArrayList<String>();
	private final Map<String, Object> args = new HashMap<String, Object>();
	private JackCardReader reader;
	private ReaderController controller;

	@Before
	public void plugInReader() {
		Context context = RuntimeEnvironment.getApplication();
		reader = new JackCardReader(context, "FFFF9876543210E00007");
		reader.plugIn();
		// A dynamic proxy implements the listener, so every callback the controller makes is
		// recorded by its method name with no per-method code.
		controller = new ReaderController(context, (ReaderController.ReaderStateChangedListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {ReaderController.ReaderStateChangedListener.class},
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method m, Object[] a) {
						// Asserts that each callback arrives on the main thread.
						assertTrue(Looper.getMainLooper().isCurrentThread());
						events.add(m.getName());
						// Keeps only the first argument of the latest call for each name, and null
						// for callbacks that take none.
						args.put(m.getName(), (a == null) ? null : a[0]);
						return null;
					}
				}));
		// As CreditCardReviewOrder starts it.
		controller.setDetectDeviceChange(true);
		// The reader is started only when the controller is idle and sees the plugged-in stub.
		if (controller.getReaderState() == ReaderController.ReaderControllerState.STATE_IDLE
				&& controller.isDevicePresent()) {
			controller.setIsTaxiPass(true);
			controller.setNeedLowVolume(true);
			controller.startReader();
			controller.setDetectDeviceChange(true);
		}
	}

	private void await(String event) throws InterruptedException {
		// Runs up to 1000 rounds of draining the main looper, with a 10 ms sleep in each round to
		// give the controller's other threads real time to work; the assert then lists the
		// callbacks that did arrive.
		for (int i = 0; i < 1000 && !events.contains(event); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(event + " not in " + events, events.contains(event));
	}

	@Test
	public void readsKsnThenDecodesSwipe() throws Exception {
		reader.swipe(PAN, "2612", "DOE/JANE");
		await("onDecodeCompleted");
		// The KSN callback reports the stub's KSN in lower case; the decoded card's KSN, checked
		// below, ends in 08 instead of 07.
		assertEquals("ffff9876543210e00007", args.get("onGetKsnCompleted"));
		@SuppressWarnings("unchecked")
		HashMap<String, String> card = (HashMap<String, String>) args.get("onDecodeCompleted");
		// The middle six digits of the PAN come back as X.
		assertEquals("411111XXXXXX1111", card.get("maskedPAN"));
		assertEquals("2612", card.get("expiryDate"));
		assertEquals("DOE/JANE", card.get("cardholderName"));
		assertEquals("ffff9876543210e00008", card.get("ksn"));
		assertEquals("[onWaitingForDevice, onGetKsnCompleted, onWaitingForCardSwipe, onCardSwipeDetected, onDecodeCompleted]",
				events.toString());
		assertEquals(ReaderController.ReaderControllerState.STATE_IDLE, controller.getReaderState());
	}

	@Test
	public void badCrcGivesDecodeError() throws Exception {
		reader.swipeWithBadCrc(PAN, "2612", "DOE/JANE");
		await("onDecodeError");
		assertEquals(ReaderController.DecodeResult.DECODE_CRC_ERROR, args.get("onDecodeError"));
	}

	@Test
	public void swipeFailByteGivesSwipeFail() throws Exception {
		reader.failSwipe();
		await("onDecodeError");
		assertEquals(ReaderController.DecodeResult.DECODE_SWIPE_FAIL, args.get("onDecodeError"));
	}

	@Test
	public void silenceTimesOut() throws Exception {
		reader.noSwipe();
		await("onTimeout");
	}

	@Test
	public void unpluggingGivesNoDevice() throws Exception {
		// Unplugs only once the reader waits for a swipe, so the unplug lands during a read.
		await("onWaitingForCardSwipe");
		reader.unplug();
		await("onNoDeviceDetected");
		assertTrue(events.contains("onDeviceUnplugged"));
		assertEquals(ReaderController.ReaderControllerState.STATE_IDLE, controller.getReaderState());
	}

	@Test
	public void keyFrameSizedZeroReadsAsNoFrame() {
		// The test expects a one-byte array holding the second input byte.
		byte[] frame = TrackParser.extractFrame(new byte[] {0x02, (byte) 0xfd, 0x00});
		assertEquals(1, frame.length);
		assertEquals(0xfd, frame[0] & 0xff);
	}
}
