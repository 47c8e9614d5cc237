package sdei.Taxi.Tracker.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the push-to-talk relay server that PTT/server/ServerComm connects to (TCP, the
 * protocol of notes/area-E.md §3.1), on 127.0.0.1 at a free port. Clients send VERSION, join a
 * room with call sign and password, answer pings and send SOUND/ENDTX while talking; the relay
 * keeps the rooms, sends user list messages (add, delete, transmitting, receiving), pings every
 * client, relays the talker's sound to the others in the room and sends text messages.
 */
public class RadioRelay {

	static final int SOUND = 1, BYE = 3, VERSION = 10, TEXTMESSAGE = 11, PING = 12, ENDTX = 13,
			OPTUSERLIST = 22, JOINWITHPASSWORD = 26;
	static final int USER_ADD = 0, USER_DEL = 1, USER_TX = 2, USER_RX = 3;

	private final ServerSocket server;
	private final String password;
	private final Map<String, List<Client>> rooms = new HashMap<String, List<Client>>();
	private final Map<String, Client> talkers = new HashMap<String, Client>();
	private final List<Client> clients = new ArrayList<Client>();
	private volatile boolean open = true;

	/** password null lets any password in; every pingMillis each client gets a PING. */
	public RadioRelay(String password, final long pingMillis) throws IOException {
		this(password, pingMillis, 0);
	}

	/** A relay on the given port (0: a free one), e.g. the same relay back after close(). */
	public RadioRelay(String password, final long pingMillis, int port) throws IOException {
		this.password = password;
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		daemon(new Runnable() {
			public void run() {
				try {
					while (open)
						daemon(new Client(server.accept()));
				} catch (IOException e) {
					// closed
				}
			}
		});
		daemon(new Runnable() {
			public void run() {
				while (open) {
					try {
						Thread.sleep(pingMillis);
					} catch (InterruptedException e) {
						return;
					}
					for (Client c : snapshot(clients))
						c.send(new byte[] { PING });
				}
			}
		});
	}

	/** Runs a relay on its own: java ... RadioRelay PORT, letting any password in and pinging every 10 s, until killed. */
	public static void main(String[] args) throws Exception {
		RadioRelay relay = new RadioRelay(null, 10000, Integer.parseInt(args[0]));
		System.out.println("radio relay on 127.0.0.1:" + relay.getPort());
		Thread.currentThread().join();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Sends a text message to everyone in the room. */
	public void text(String room, String message) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(TEXTMESSAGE);
		str1(b, message);
		sendRoom(room, b.toByteArray(), null);
	}

	/** Drops every connection and stops listening. */
	public void close() throws IOException {
		open = false;
		server.close();
		for (Client c : snapshot(clients))
			c.close();
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "RadioRelay");
		t.setDaemon(true);
		t.start();
	}

	private synchronized List<Client> snapshot(List<Client> list) {
		return list == null ? new ArrayList<Client>() : new ArrayList<Client>(list);
	}

	private void sendRoom(String room, byte[] msg, Client except) {
		List<Client> members;
		synchronized (this) {
			members = snapshot(rooms.get(room));
		}
		for (Client c : members)
			if (c != except)
				c.send(msg);
	}

	private static byte[] userMsg(int code, Client c) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(OPTUSERLIST);
		int4(b, 1);
		int4(b, code);
		str1(b, c.callSign);
		if (code == USER_ADD) {
			str1(b, c.comment);
			b.write(c.isTalker() ? 1 : 0);
		}
		return b.toByteArray();
	}

	private static void int4(ByteArrayOutputStream b, int v) {
		for (int i = 0; i < 4; i++)
			b.write(v >> (8 * i));
	}

	private static void str1(ByteArrayOutputStream b, String s) {
		byte[] bytes = s.getBytes();
		int len = Math.min(bytes.length, 255);
		b.write(len);
		b.write(bytes, 0, len);
	}

	private class Client implements Runnable {
		final Socket socket;
		final DataInputStream in;
		final OutputStream out;
		String callSign, room, comment;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			in = new DataInputStream(socket.getInputStream());
			out = socket.getOutputStream();
			synchronized (RadioRelay.this) {
				clients.add(this);
			}
		}

		public void run() {
			try {
				while (true) {
					int cmd = in.read();
					if (cmd == VERSION) {
						readInt4();
						send(new byte[] { VERSION, 121, 0, 0, 0 });
					} else if (cmd == JOINWITHPASSWORD && room == null) {
						String cs = field(), rm = field(), cmt = field();
						field(); // codec
						String pw = field();
						if (password != null && !password.equals(pw))
							break;
						join(cs, rm, cmt);
					} else if (cmd == SOUND && room != null) {
						byte[] sound = new byte[in.readUnsignedShort()];
						in.readFully(sound);
						sound(sound);
					} else if (cmd == ENDTX && room != null) {
						endTx();
					} else if (cmd != PING) {
						break; // BYE, end of stream, or a command this relay does not take
					}
				}
			} catch (IOException e) {
				// connection lost
			}
			close();
		}

		void join(String cs, String rm, String cmt) {
			List<Client> members;
			synchronized (RadioRelay.this) {
				callSign = cs;
				comment = cmt;
				room = rm;
				members = rooms.get(rm);
				if (members == null)
					rooms.put(rm, members = new ArrayList<Client>());
				members.add(this);
				members = snapshot(members);
			}
			for (Client m : members)
				send(userMsg(USER_ADD, m));
			sendRoom(room, userMsg(USER_ADD, this), this);
		}

		void sound(byte[] sound) {
			boolean first;
			synchronized (RadioRelay.this) {
				Client talker = talkers.get(room);
				if (talker != null && talker != this)
					return; // the floor is taken
				first = talker == null;
				talkers.put(room, this);
			}
			if (first)
				sendRoom(room, userMsg(USER_TX, this), null);
			byte[] msg = new byte[3 + sound.length];
			msg[0] = SOUND;
			msg[1] = (byte) (sound.length >> 8);
			msg[2] = (byte) sound.length;
			System.arraycopy(sound, 0, msg, 3, sound.length);
			sendRoom(room, msg, this);
		}

		void endTx() {
			synchronized (RadioRelay.this) {
				if (!isTalker())
					return;
				talkers.remove(room);
			}
			sendRoom(room, userMsg(USER_RX, this), null);
		}

		boolean isTalker() {
			synchronized (RadioRelay.this) {
				return talkers.get(room) == this;
			}
		}

		void close() {
			boolean member, talking;
			synchronized (RadioRelay.this) {
				clients.remove(this);
				member = room != null && rooms.get(room).remove(this);
				talking = member && talkers.get(room) == this;
				if (talking)
					talkers.remove(room);
			}
			if (talking)
				sendRoom(room, userMsg(USER_RX, this), null);
			if (member)
				sendRoom(room, userMsg(USER_DEL, this), null);
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}

		void send(byte[] msg) {
			try {
				synchronized (out) {
					out.write(msg);
					out.flush();
				}
			} catch (IOException e) {
				// the reader thread sees the broken connection
			}
		}

		int readInt4() throws IOException {
			return in.readUnsignedByte() | in.readUnsignedByte() << 8 | in.readUnsignedByte() << 16 | in.readUnsignedByte() << 24;
		}

		/** Length prefix: 1 byte below 255, else 255 + 2 bytes LE, else 255,255,255 + 4 bytes LE. */
		String field() throws IOException {
			int len = in.readUnsignedByte();
			if (len == 255) {
				len = in.readUnsignedByte() | in.readUnsignedByte() << 8;
				if (len == 65535)
					len = readInt4();
			}
			byte[] b = new byte[len];
			in.readFully(b);
			return new String(b);
		}
	}
}
