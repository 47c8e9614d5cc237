package sdei.Taxi.Tracker.PTT.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdei.Taxi.Tracker.PTT.gsm.GSMDecoder;
import sdei.Taxi.Tracker.PTT.gsm.GSMEncoder;
import sdei.Taxi.Tracker.stub.RadioRelay;

/** ServerComm joined to a socket as ServerCommRunnable.connect/join do, against the stand-in relay. */
@RunWith(RobolectricTestRunner.class)
public class ServerCommRelayTest {

	private RadioRelay relay;

	static class Client implements CommListener {
		final List<String> events = new ArrayList<String>();
		byte[] sound;
		ServerComm comm;

		Client(int port, String callSign) throws IOException {
			Socket socket = new Socket("127.0.0.1", port);
			comm = new ServerComm(new BufferedInputStream(socket.getInputStream()),
					new BufferedOutputStream(socket.getOutputStream()));
			comm.setCommListener(this);
			comm.version();
			comm.join(callSign, "CAR12", "No Comment", MsgType.GSM, "pw");
		}

		void await(String event) throws Exception {
			long end = System.currentTimeMillis() + 5000;
			while (!events.contains(event)) {
				assertTrue("no " + event + " in " + events, System.currentTimeMillis() < end);
				while (comm.available())
					;
				Thread.sleep(20);
			}
		}

		public void doUserTx(ServerComm c, String callSign) { events.add("tx " + callSign); }
		public void doUserRx(ServerComm c, String callSign) { events.add("rx " + callSign); }
		public void doUserAdd(ServerComm c, UserBean u, boolean tx) { events.add("add " + u.callSign); }
		public void doUserDel(ServerComm c, String callSign) { events.add("del " + callSign); }
		public void doSound(ServerComm c, byte[] pcmSound) { events.add("sound"); sound = pcmSound; }
		public void doTextMessage(ServerComm c, String message) { events.add("text " + message); }
		public void doErrorMessage(ServerComm c) { events.add("error"); }
	}

	@Before
	public void setUp() throws IOException {
		relay = new RadioRelay("pw", 100);
	}

	@After
	public void tearDown() throws IOException {
		relay.close();
	}

	@Test
	public void joinedClientIsInTheRoomsUserList() throws Exception {
		Client a = new Client(relay.getPort(), "Android-abcd");
		a.await("add Android-abcd");
		Client b = new Client(relay.getPort(), "Android-efgh");
		b.await("add Android-abcd");
		a.await("add Android-efgh");
		relay.text("CAR12", "hello");
		b.await("text hello");
	}

	@Test
	public void talkReachesTheOtherClient() throws Exception {
		Client a = new Client(relay.getPort(), "A");
		Client b = new Client(relay.getPort(), "B");
		a.await("add B");
		b.await("add A");
		// ten frames batched as SoundIo.recordBegin_Blocking does
		GSMEncoder encoder = new GSMEncoder();
		byte[] pcm = new byte[320], gsm = new byte[33], serverOut = new byte[330];
		for (int f = 0; f < 10; f++) {
			for (int i = 0; i < 160; i++)
				pcm[2 * i + 1] = (byte) (40 * Math.sin(i + f));
			encoder.encode(gsm, pcm);
			System.arraycopy(gsm, 0, serverOut, f * 33, 33);
		}
		a.comm.talk(serverOut, 0, serverOut.length);
		a.comm.talkEnd();
		b.await("rx A");
		assertEquals("tx A", b.events.get(b.events.size() - 3));
		assertEquals("sound", b.events.get(b.events.size() - 2));
		assertArrayEquals(serverOut, b.sound);
		assertEquals(3200, new GSMDecoder().decode(b.sound).length);
		a.await("rx A");
		assertTrue(a.events.contains("tx A"));
		assertFalse(a.events.contains("sound"));
	}

	@Test
	public void lostConnectionFailsTheNextWrite() throws Exception {
		Client a = new Client(relay.getPort(), "A");
		a.await("add A");
		relay.close();
		Thread.sleep(100);
		try {
			for (int i = 0; i < 20; i++) {
				a.comm.ping();
				Thread.sleep(50);
			}
			fail("no IOException after the relay closed");
		} catch (IOException expected) {
		}
	}
}
