/*
 * Exercises the app's push-to-talk radio under Robolectric against a RadioRelay on a local port,
 * with the shared BackOffice configured to point the app at it. setUp clears the radio state that
 * the TaxiTrackerProfile singleton and Const keep across tests in one JVM, and registers a
 * listener that collects every AudioTrack write; tearDown stops whatever PTT task and sound I/O
 * the test left. Tests log TAXI01 in through joined, press the talk button with synthetic touches,
 * and check what a second client, Driver, hears over a real socket, what the speaker played, and
 * which radio statuses the back office stored. until steps the main looper so alarms, handlers and
 * UI updates progress while the radio's own threads run.
 */
package sdei.Taxi.Tracker.PTT;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import sdei.Taxi.Tracker.AppHost;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.PTT.gsm.GSMDecoder;
import sdei.Taxi.Tracker.PTT.gsm.GSMEncoder;
import sdei.Taxi.Tracker.PTT.server.CommListener;
import sdei.Taxi.Tracker.PTT.server.JwClient;
import sdei.Taxi.Tracker.PTT.server.MsgType;
import sdei.Taxi.Tracker.PTT.server.ServerComm;
import sdei.Taxi.Tracker.PTT.server.ServerCommRunnable;
import sdei.Taxi.Tracker.PTT.server.ServerUtil;
import sdei.Taxi.Tracker.PTT.server.UserBean;
import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.stub.BackOffice;
import sdei.Taxi.Tracker.stub.RadioRelay;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;

/**
 * The push-to-talk radio from the app's start: TAXI01 logs in, the app fetches its radio settings from the back
 * office (pointing at the relay stand-in) and joins the talk group; another driver is a plain client on the relay.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {

	/**
	 * Replaced in lostConnectionReconnects by a relay on the same port, so tearDown closes
	 * whichever one is current.
	 */
	private RadioRelay relay;
	private Activity trip;
	private Driver other;
	/**
	 * All PCM handed to AudioTrack, appended under the stream's own lock; assertPlayed expects it
	 * to hold exactly one played transmission.
	 */
	private final ByteArrayOutputStream played = new ByteArrayOutputStream();
	private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, audio, format) -> {
		synchronized (played) {
			played.write(audio, 0, audio.length);
		}
	};

	/** Another driver's radio on the relay, in talk group "1" of backoffice.json. */
	class Driver implements CommListener {
		/**
		 * Each callback appends a string such as "add TAXI01" or "sound 330"; tests search it by
		 * exact text.
		 */
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		final ServerComm comm;
		final GSMEncoder encoder = new GSMEncoder();
		byte[] sound;

		/**
		 * Speaks the protocol directly: version first, then join with room "1", GSM and the
		 * password "radio1" the relay in setUp was created with.
		 */
		Driver(String callSign) throws IOException {
			Socket socket = new Socket("127.0.0.1", relay.getPort());
			comm = new ServerComm(new BufferedInputStream(socket.getInputStream()),
					new BufferedOutputStream(socket.getOutputStream()));
			comm.setCommListener(this);
			comm.version();
			comm.join(callSign, "1", "No Comment", MsgType.GSM, "radio1");
		}

		boolean heard(String event) throws Exception {
			// Loops until comm.available() returns false before checking, so events already
			// arrived are in the log.
			while (comm.available())
				;
			return events.contains(event);
		}

		/** Talks for 200 ms (ten GSM frames of a 440 Hz tone) and releases; returns what was sent. */
		byte[] say() throws IOException {
			byte[] out = talk();
			comm.talkEnd();
			return out;
		}

		/** Talks for 200 ms (ten GSM frames of a 440 Hz tone), still holding the button. */
		byte[] talk() throws IOException {
			// A frame is 160 samples of 16-bit little-endian PCM (320 bytes) encoded to 33 bytes;
			// ten frames give the 330 bytes seen as "sound 330". The index f * 160 + i keeps the
			// sine phase continuous across frames, and 160 samples at 8000 Hz last 20 ms, so ten
			// make 200 ms.
			byte[] pcm = new byte[320], frame = new byte[33], out = new byte[330];
			for (int f = 0; f < 10; f++) {
				for (int i = 0; i < 160; i++) {
					short s = (short) (2000 * Math.sin(2 * Math.PI * 440 * (f * 160 + i) / 8000));
					pcm[2 * i] = (byte) s;
					pcm[2 * i + 1] = (byte) (s >> 8);
				}
				encoder.encode(frame, pcm);
				System.arraycopy(frame, 0, out, f * 33, 33);
			}
			comm.talk(out, 0, out.length);
			return out;
		}

		public void doUserTx(ServerComm c, String callSign) { events.add("tx " + callSign); }
		public void doUserRx(ServerComm c, String callSign) { events.add("rx " + callSign); }
		public void doUserAdd(ServerComm c, UserBean u, boolean tx) { events.add("add " + u.callSign); }
		public void doUserDel(ServerComm c, String callSign) { events.add("del " + callSign); }
		/**
		 * Keeps the last sound payload so a test can decode it.
		 */
		public void doSound(ServerComm c, byte[] gsm) { events.add("sound " + gsm.length); sound = gsm; }
		public void doTextMessage(ServerComm c, String message) { events.add("text " + message); }
		public void doErrorMessage(ServerComm c) { events.add("error"); }
	}

	/** The driver's voice at the microphone: a 440 Hz tone, as fast as a real microphone gives it. */
	static class Voice implements ShadowAudioRecord.AudioRecordSource {
		/**
		 * Running sample index, so the tone continues across reads.
		 */
		int n;

		@Override
		public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
			// The i + 1 < size bound writes whole little-endian samples only; an odd trailing byte
			// is left as is.
			for (int i = 0; i + 1 < size; i += 2, n++) {
				short s = (short) (3000 * Math.sin(2 * Math.PI * 440 * n / 8000));
				b[offset + i] = (byte) s;
				b[offset + i + 1] = (byte) (s >> 8);
			}
			try {
				// At 8000 samples of 2 bytes per second, 16 bytes take 1 ms, so a 320-byte read
				// sleeps 20 ms, pacing the source like real time.
				Thread.sleep(size / 16);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return size;
		}
	}

	@Before
	public void setUp() throws Exception {
		// a fresh process: no radio left from an earlier test in this JVM
		TaxiTrackerProfile profile = TaxiTrackerProfile.getInstance();
		// The profile and the Const flag are static state, so without resetting them a radio from
		// an earlier test would still be attached.
		profile.serverComm = null;
		profile.serverCommTask = null;
		profile.soundIo = null;
		profile.setRadioSettings(null);
		Const.isTryToConnectRadioFirstTime = false;
		relay = new RadioRelay("radio1", 200);
		// The relay's port goes into the back office's "radio" settings, which the app fetches
		// after login to find the relay.
		BackOffice.startShared().configure("radio", "port", "" + relay.getPort());
		// The listener registration is static; tearDown removes it so listeners do not pile up
		// across tests.
		ShadowAudioTrack.addAudioDataListener(speaker);
	}

	@After
	public void tearDown() throws Exception {
		ShadowAudioTrack.removeAudioDataListener(speaker);
		TaxiTrackerProfile profile = TaxiTrackerProfile.getInstance();
		// Const.stopPTT is called only when a task exists to stop.
		if (profile.serverCommTask != null)
			Const.stopPTT();
		if (profile.soundIo != null)
			profile.soundIo.shutdown();
		relay.close();
	}

	/** Runs the app's main thread, its clock a little ahead of real time, until the condition holds. */
	private static boolean until(int seconds, Callable<Boolean> condition) throws Exception {
		// The deadline is real time; each pass advances the looper 100 ms but sleeps only 50 ms,
		// so the app's clock runs ahead of the wall clock.
		long end = System.nanoTime() + seconds * 1000000000L;
		while (System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call())
				return true;
			Thread.sleep(50);
		}
		return false;
	}

	private String status() {
		return ((TextView) trip.findViewById(R.id.trip_log_title)).getText().toString();
	}

	private String me() {
		return Util.getDefaultPTTUsername(trip);
	}

	/** Logs TAXI01 in, waits for its radio to connect and lets TAXI02 join the talk group. */
	private void joined() throws Exception {
		trip = AppHost.loginAs("TAXI01");
		// Up to ten seconds for the trip log title to show "Connected".
		assertTrue(until(10, () -> status().equals(trip.getString(R.string.trip_log) + ": Connected")));
		other = new Driver("TAXI02");
		// The app joins under its default PTT username, which the other driver sees as "add
		// <name>".
		assertTrue(until(5, () -> other.heard("add " + me())));
	}

	private static void touch(View view, int action) {
		// One event at (1, 1) with down and event time 0, enough for the button's touch handling.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	private static boolean notified(String status) throws IOException {
		// Any stored notification from TAXI01 with the given status counts; the tests expect "1"
		// on press and "2" on release.
		for (com.google.gson.JsonObject n : BackOffice.startShared().stored("radio"))
			if (n.get("device_id").getAsString().equals("TAXI01") && n.get("status").getAsString().equals(status))
				return true;
		return false;
	}

	@Test
	public void radioSettingsAreFetchedAndTheAppJoinsTheTalkGroup() throws Exception {
		joined();
		// the radio's connection reads "server" and "port" from the app's preferences
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(trip);
		assertEquals("127.0.0.1:" + relay.getPort(), prefs.getString("server", "") + ":" + prefs.getString("port", ""));
		// A text from the relay to room "1" changes the trip log title.
		relay.text("1", "hello");
		assertTrue(until(5, () -> status().equals(trip.getString(R.string.trip_log) + ": Text Message")));
	}

	@Test
	public void holdingTheTalkButtonSendsGsmToTheOtherDriver() throws Exception {
		ShadowAudioRecord.setSource(new Voice());
		joined();
		View button = trip.findViewById(R.id.pushToTalkButton);
		touch(button, MotionEvent.ACTION_DOWN);
		// The other side must receive the 330-byte payload and the office must have status "1"
		// before release is tested.
		assertTrue(until(10, () -> other.heard("sound 330") && notified("1")));
		assertTrue(other.events.contains("tx " + me()));
		touch(button, MotionEvent.ACTION_UP);
		assertTrue(until(10, () -> other.heard("rx " + me()) && notified("2")));
		// the tone at mic gain 0.60 came through the GSM codec
		byte[] pcm = new GSMDecoder().decode(other.sound);
		// Ten decoded 160-sample frames give the 1600 samples averaged here; an RMS above 500
		// shows the tone survived encoding rather than silence.
		double energy = 0;
		for (int i = 0; i < pcm.length; i += 2)
			energy += Math.pow((short) (pcm[i + 1] << 8 | pcm[i] & 0xFF), 2);
		assertTrue("rms " + Math.sqrt(energy / 1600), Math.sqrt(energy / 1600) > 500);
	}

	private void assertPlayed(byte[] gsm, float volume) throws Exception {
		// The expected bytes are the decoded frames scaled by ServerUtil.massage at the given
		// volume, compared byte for byte with what was played.
		byte[] expected = new GSMDecoder().decode(gsm);
		ServerUtil.massage(expected, volume);
		assertTrue(until(10, () -> played.size() >= expected.length));
		assertArrayEquals(expected, played.toByteArray());
	}

	@Test
	public void soundFromTheOtherDriverIsDecodedAndPlayed() throws Exception {
		joined();
		// 0.80f is the volume the speaker uses before the volume screen changes it.
		assertPlayed(other.say(), 0.80f);
	}

	@Test
	public void volumeScreenChangesTheSpeakerVolume() throws Exception {
		joined();
		// Opens the menu popup and clicks the entry whose text is the radio_settings string.
		trip.findViewById(R.id.nfc_transaction_menu).performClick();
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < menu.getChildCount(); i++)
			if (((TextView) menu.getChildAt(i)).getText().toString().equals(trip.getString(R.string.radio_settings)))
				menu.getChildAt(i).performClick();
		Instrumentation android = ShadowInstrumentation.getInstrumentation();
		android.callActivityOnPause(trip);
		Activity volume = AppHost.follow(trip);
		SeekBar bar = (SeekBar) volume.findViewById(R.id.radio_sound_volume);
		// Two right presses move the seek bar to the step shown as 2.00f.
		for (int i = 0; i < 2; i++)
			bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(volume.getString(R.string.sound_volume) + " (2.00f)",
				((TextView) volume.findViewById(R.id.radio_sound_volume_txt)).getText().toString());
		volume.onBackPressed();
		// After the volume screen closes, resuming the trip sheet is followed by playback at 2.0.
		android.callActivityOnResume(trip);
		assertPlayed(other.say(), 2.0f);
	}

	@Test
	public void lostConnectionReconnects() throws Exception {
		joined();
		// The same port is kept because the app's preferences still point at it.
		int port = relay.getPort();
		relay.close();
		// no ping from the relay for 20 s: the app drops the link, and finds the relay down 6 s later
		assertTrue(until(35, () -> status().endsWith(": NE")));
		relay = new RadioRelay("radio1", 200, port);
		// the app's five-minute radio check
		ShadowAlarmManager alarms = shadowOf((AlarmManager) trip.getSystemService(Context.ALARM_SERVICE));
		// Fires the alarm tagged "CheckRadioConnection" rather than waiting for it to come due.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
			if ("CheckRadioConnection".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("radio_setting")))
				alarms.fireAlarm(alarm);
		other = new Driver("TAXI02");
		assertTrue(until(10, () -> other.heard("add " + me())));
	}

	@Test
	public void commandLineListenerPlaysWhatItHears() throws Exception {
		// JwClient writes what it plays to the file named by APLAY_OUT; it is deleted first so its
		// length reflects this run only.
		File aplay = new File(System.getenv("APLAY_OUT"));
		aplay.delete();
		JwClient.main(new String[] { "-callSign", "BASE", "-room", "1", "-comment", "radio client", "-password",
				"radio1", "-host", "127.0.0.1", "-port", "" + relay.getPort(), "-pintTimeout", "20", "-localRunPort", "0" });
		try {
			other = new Driver("TAXI02");
			assertTrue(until(5, () -> other.heard("add BASE")));
			byte[] gsm = other.say();
			// 3200 bytes is the ten frames decoded to PCM.
			assertTrue(until(10, () -> aplay.length() >= 3200));
			assertArrayEquals(new GSMDecoder().decode(gsm), Files.readAllBytes(aplay.toPath()));
		} finally {
			// the relay goes away: the listener finds it gone on its next try and ends
			relay.close();
			// The listener's static socket is closed as well, so its loop does not stay on the old
			// connection.
			if (ServerCommRunnable.socket != null)
				ServerCommRunnable.socket.close();
			// Holds once no thread has ServerCommRunnable.run on its stack, meaning the listener
			// thread has ended.
			assertTrue(until(15, () -> {
				for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
					for (StackTraceElement frame : stack)
						if (frame.getClassName().equals(ServerCommRunnable.class.getName()) && frame.getMethodName().equals("run"))
							return false;
				return true;
			}));
		}
	}

	/** Last web-radio notification the back office has from TAXI01. */
	private static String lastNotified() throws IOException {
		// Overwritten on each match, so the result is the last in stored order, or null when
		// TAXI01 sent none.
		String status = null;
		for (com.google.gson.JsonObject n : BackOffice.startShared().stored("radio"))
			if (n.get("device_id").getAsString().equals("TAXI01"))
				status = n.get("status").getAsString();
		return status;
	}

	private static int color(View view) {
		// Works only while the background is a ColorDrawable; any other drawable fails the cast.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void radioScreenFromTheFloatingButtonTakesOverTheTalkGroup() throws Exception {
		ShadowAudioRecord.setSource(new Voice());
		joined();
		// the floating button's Radio item, as SyncService shows it after the login
		Application app = RuntimeEnvironment.getApplication();
		View floating = SyncService.myView.findViewById(R.id.button1);
		touch(floating, MotionEvent.ACTION_DOWN);
		touch(floating, MotionEvent.ACTION_UP);
		// Consumes the activities started so far, so the next getNextStartedActivity is the one
		// the Radio item starts.
		while (shadowOf(app).getNextStartedActivity() != null)
			;
		((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		final Activity radio = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		final TextView status = (TextView) radio.findViewById(R.id.statusBarView);
		View button = radio.findViewById(R.id.pushToTalkButton);
		// The button shows green while idle, red while held.
		assertEquals(Color.GREEN, color(button));

		touch(button, MotionEvent.ACTION_DOWN);
		assertEquals(Color.RED, color(button));
		assertTrue(until(10, () -> other.heard("sound 330") && "1".equals(lastNotified())
				&& status.getText().toString().equals("You are speaking")));
		touch(button, MotionEvent.ACTION_UP);
		assertEquals(Color.GREEN, color(button));
		assertTrue(until(10, () -> other.heard("rx " + me()) && "2".equals(lastNotified())
				&& status.getText().toString().isEmpty()));

		// talk leaves the button held, so the status shows "TAXI02 speaking" until talkEnd clears
		// it.
		other.talk();
		assertTrue(until(5, () -> status.getText().toString().equals("TAXI02 speaking")));
		other.comm.talkEnd();
		assertTrue(until(5, () -> status.getText().toString().isEmpty()));
		// the screen used the radio the login started: the talk group saw this driver join once
		assertEquals(1, Collections.frequency(other.events, "add " + me()));
	}

	@Test
	public void talkButtonWithoutARadioServerSaysItFetchesTheSettings() throws Exception {
		BackOffice office = BackOffice.startShared();
		// With an empty server, pressing talk only shows the toast and creates no serverCommTask.
		office.configure("radio", "server", "");
		try {
			trip = AppHost.loginAs("TAXI01");
			touch(trip.findViewById(R.id.pushToTalkButton), MotionEvent.ACTION_DOWN);
			assertTrue(ShadowToast.showedToast("Fetching Radio Details in background."));
			assertTrue(TaxiTrackerProfile.getInstance().serverCommTask == null);
			// the dispatcher gets a radio server: the fetched settings connect the radio
			office.configure("radio", "server", "127.0.0.1");
			assertTrue(until(10, () -> status().equals(trip.getString(R.string.trip_log) + ": Connected")));
		} finally {
			// Restored in finally so later tests fetch a usable server.
			office.configure("radio", "server", "127.0.0.1");
		}
	}
}
