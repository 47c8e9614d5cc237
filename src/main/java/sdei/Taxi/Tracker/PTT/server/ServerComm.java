/*
 * Encodes and decodes the PTT server's byte protocol over a pair of streams. Outgoing requests are
 * written as a one-byte command code and their fields and then flushed. Incoming traffic is polled
 * through available, which reads one command byte and then its payload, waiting up to a time limit
 * for bytes that have not yet arrived. Each decoded event goes first to the optional CommListener
 * and then to an overridable do... hook, which only logs here. Multi-byte integers are
 * little-endian except sound lengths, which are big-endian.
 */
package sdei.Taxi.Tracker.PTT.server;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sdei.Taxi.Tracker.PTT.util.Logger;

public class ServerComm {

	/**
	 * Milliseconds readDataTimeCheck waits for data; at 200 ms per poll this is about 100 polls.
	 */
	private static final long MAX_WAIT_AVAILABLE = 20000;

	private static Logger log = Logger.getLogger(ServerComm.class.getName());

	private CommListener commListener = null;
	protected InputStream in;
	protected OutputStream out;

	public ServerComm() {
	}

	public ServerComm(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	public void setCommListener(CommListener commListener) {
		this.commListener = commListener;
	}

	/**
	 * Reads a block with a four-byte big-endian length from DataInputStream.readInt. The payload
	 * is read in chunks of up to 8192 bytes; for example, a length of 10000 is read as 8192 bytes
	 * and then 1808. A negative length is rejected, and an early end of stream throws
	 * EOFException.
	 */
	public byte[] read() throws IOException {
		DataInputStream d = new DataInputStream(in);
		int len = d.readInt();
		if (len < 0) {
			throw new IOException("Invalid length: " + len);
		}
		ByteArrayOutputStream lotOfBytes = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] chunk = new byte[Math.min(len, 8192)];
		int remaining = len;
		while (remaining > 0) {
			int n = d.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n < 0) {
				throw new EOFException();
			}
			lotOfBytes.write(chunk, 0, n);
			remaining -= n;
		}
		return lotOfBytes.toByteArray();
	}

	/**
	 * Each field gets its own length prefix, and a null field is written as an empty one with
	 * prefix 0; text uses the platform default charset.
	 */
	public void write(String[] fields) throws IOException {
		for (int i = 0; i < fields.length; i++)
			write(fields[i] == null ? "".getBytes() : fields[i].getBytes());
	}

	/**
	 * Keeps only the low 8 bits of each value, so 300 becomes 44.
	 */
	public byte[] toByteArray(int[] msg) throws IOException {
		byte[] b = new byte[msg.length];
		for (int i = 0; i < msg.length; i++)
			b[i] = (byte) msg[i];
		return b;
	}

	public void write(int[] msg) throws IOException {
		write(toByteArray(msg));
	}

	public void write(byte[] msg) throws IOException {
		write(msg, 0, msg.length);
	}

	/**
	 * Writes a length prefix and then the bytes. A length below 255 takes one byte. A length below
	 * 65534 is written as 255 followed by two bytes, low byte first; larger lengths are written as
	 * three 255 bytes followed by four bytes, low byte first. For example, 300 is written as 0xFF,
	 * 0x2C, 0x01. A null array writes nothing.
	 */
	public void write(byte[] msg, int offset, int len) throws IOException {
		if (msg != null) {
			int iLen = len - offset;

			if (iLen < 255) {
				out.write((byte) iLen);
			} else {
				out.write(255);
				if (iLen < 65534) {
					putInt2(iLen);
				} else {
					out.write(255);
					out.write(255);
					putInt4(iLen);
				}
			}

			out.write(msg, offset, len);
		}

	}

	/**
	 * Write a two-byte length as 0-65535, high byte first.
	 */
	public static void writeTwoByteSize(OutputStream outputstream, int i) throws IOException {
		// OutputStream.write keeps only the low 8 bits, so 320 is sent as 0x01 then 0x40;
		// readSound reads it back through getInt2_bigEndian.
		if (i < 0 || 65535 < i)
			throw new RuntimeException("Two-byte size is negative or bigger than two bytes.");
		outputstream.write(i >> 8);
		outputstream.write(i);
	}

	private void putInt2(int iLen) throws IOException {
		out.write(iLen & 0x00FF);
		out.write((iLen & 0xFF00) >> 8);
	}

	private void putInt4(int iLen) throws IOException {
		out.write(iLen & 0x000000FF);
		out.write((iLen & 0x0000FF00) >> 8);
		out.write((iLen & 0x00FF0000) >> 16);
		out.write((iLen & 0xFF000000) >>> 24);
	}

	/**
	 * The field order is call sign, room, comment, codec name, password; flush puts the whole
	 * request on the wire at once.
	 */
	public void join(String callSign, String room, String comment, MsgType msgType, String password) throws IOException {

		out.write(Cmd.JOINWITHPASSWORD);

		write(new String[] { callSign, room, comment, msgType.getType(), password });

		out.flush();
	}

	public void ping() throws IOException {
		out.write(Cmd.PING);
		out.flush();
	}

	public void talking(String callSign) throws IOException {
		out.write(Cmd.TALKING);
		write(callSign.getBytes());
		out.flush();
	}

	/**
	 * Sends nothing if no output stream is set; len must be 0 to 65535, or writeTwoByteSize
	 * throws.
	 */
	public void talk(byte[] decodedData, int offset, int len) throws IOException {
		if (out != null) {
			out.write(Cmd.SOUND);
			writeTwoByteSize(out, len);
			out.write(decodedData, offset, len);
			out.flush();
		}
	}

	/**
	 * ENDTX and a PING go out in a single flush.
	 */
	public void talkEnd() throws IOException {
		if (out != null) {
			out.write(Cmd.ENDTX);
			out.write(Cmd.PING);
			out.flush();
		}
	}

	public void cmd(int cmd) throws IOException {
		out.write(cmd);
		out.flush();
	}

	/**
	 * The number 121 is written as four bytes, low byte first: 0x79, 0, 0, 0.
	 */
	public void version() throws IOException {
		out.write(Cmd.VERSION);
		putInt4(121);
		out.flush();
	}

	public void adminRequest() throws IOException {
		out.write(Cmd.ADMINREQUEST);
		out.flush();
	}

	/**
	 * Errors are caught and printed, not thrown, so a caller such as a shutdown sequence carries
	 * on with its later steps.
	 */
	public void bye() throws IOException {
		try {
			out.write(Cmd.BYE);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void adminNotify() throws IOException {
		out.write(Cmd.ADMINNOTIFY);
		out.flush();
	}

	/**
	 * Does not block if nothing is buffered and returns false. Otherwise it reads one command
	 * byte, fully handles that command and returns true. Payload reads inside a command may wait
	 * up to MAX_WAIT_AVAILABLE for each missing piece.
	 */
	public boolean available() throws IOException, DataAvailableTimeoutException, InterruptedException,
			CommSoundFormatException, Exception {

		if (in.available() == 0)
			return false;
		int cmd = in.read();

		switch (cmd) {

		case Cmd.SOUND:
			readSound();
			break;

		case Cmd.VERSION:
			readVersion();
			break;
		case Cmd.VERSIONWITHDISKID:
			readVersionWithDiskId();
			break;

		case Cmd.OPTUSERLIST:
			readOptUserList();
			// falls through to SILENT

		case Cmd.SILENT:
			doSilent();
			break;

		case Cmd.TEXTMESSAGE:
			String msg = getString1();
			if (commListener != null) {
				commListener.doTextMessage(this, msg);
			}
			doTextMessage(msg);
			break;

		case Cmd.PING:
			doPing();
			break;

		case Cmd.TALKING:
			doTalking( getString1() );
			break;

		case Cmd.COURTESY:
			doCourtesy();
			break;

		// The payload length of an unknown command is unknown, so whatever bytes are buffered at
		// that moment are drained.
		default:
			readUnimplementedData(cmd);
		}

		return true;
	}

	private void doTextMessage(String string) {
		if (Logger.FINER)
			log.finer("doTextMessage=" + string);
	}

	private void doCourtesy() {
		if (Logger.FINER)
			log.finer("doCourtesy");

	}

	protected void doTalking(String callSign) {
		if (Logger.FINER)
			log.finer("doTalking callSign="+callSign);
	}

	private void readUnimplementedData(int cmd) throws IOException {

		// Bytes are drained in blocks of up to 1024 until none are buffered; later bytes will be
		// read as new commands.
		byte[] buf = new byte[1024];
		while (in.available() > 0)
			doReadUnknownData(cmd, in.read(buf), buf);
	}

	/**
	 * Decodes the block as text only for logging, using count as the valid length.
	 */
	protected void doReadUnknownData(int cmd, int count, byte[] buf) {
		if (Logger.FINER) {
			log.finer("doReadUnknownData bytes=" + count + " cmd=" + cmd);
		}
		if (Logger.FINER) {
			log.finer(new String(buf, 0, count));
		}
	}

	/**
	 * ping is a common response, we should respond to it.
	 * 
	 * @throws IOException
	 */
	protected void doPing() throws IOException {
		ping();
	}

	protected void doSilent() {
		if (Logger.FINER)
			log.finer("doSilent");
	}

	/**
	 * The count, four bytes low byte first, only decides whether an update follows. If it is
	 * non-zero, one four-byte update code follows, with fields that depend on the code. An unknown
	 * code reaches only the listener's doErrorMessage.
	 */
	private void readOptUserList() throws IOException, DataAvailableTimeoutException, InterruptedException, Exception {
		int count = getInt4();
		Log.e("Check radio stick issue ServerComm>","check"+count);
		if (count != 0) {
			int usrMsg = getInt4();
			
			Log.e("Check radio stick issue ServerComm usrMsg>","check"+usrMsg);

			switch (usrMsg) {
			// A user add is sent as a call sign, a comment and one flag byte, in that order.
			case UsrMsg.USER_ADD:
				String callSign = getString1();
				String comment = getString1();
				boolean tx = getBoolean();
				if (commListener != null) {
					commListener.doUserAdd(this, new UserBean(callSign, comment), tx);
				}
				doUserAdd(new UserBean(callSign, comment), tx);
				break;
			case UsrMsg.USER_DEL:
				callSign = getString1();
				if (commListener != null) {
					commListener.doUserDel(this, callSign);
				}
				doUserDel(callSign);
				break;
			case UsrMsg.USER_TX:
				callSign = getString1();
				if (commListener != null) {
					commListener.doUserTx(this, callSign);
				}
				doUserTx(callSign);
				break;
			case UsrMsg.USER_RX:
				callSign = getString1();
				if (commListener != null) {
					commListener.doUserRx(this, callSign);
				}
				doUserRx(callSign);
				break;
			case UsrMsg.USER_DELALL:
				doUserDelAll();
				break;

			default:
				if (commListener != null) {
					commListener.doErrorMessage(this);
				}
			}
		}

	}

	/**
	 * The user hooks from here to doUserDelAll only log; subclasses override them to keep a user
	 * list.
	 */
	public void doUserAdd(UserBean userBean, boolean tx) {
		if (Logger.FINER)
			log.finer("doUserAdd callSign=" + userBean.callSign + " comment=" + userBean.comment + " tx=" + tx);
	}

	public void doUserDel(String callSign) {
		if (Logger.FINER)
			log.finer("doUserDel callSign=" + callSign);
	}

	public void doUserRx(String callSign) {
		if (Logger.FINER)
			log.finer("doUserRx callSign=" + callSign);
	}

	public void doUserTx(String callSign) {
		if (Logger.FINER)
			log.finer("doUserTx callSign=" + callSign);
	}

	public void doUserDelAll() {
		if (Logger.FINER)
			log.finer("doUserDelAll");
	}

	/**
	 * Only the lowest bit counts: 0x03 is true and 0x02 is false.
	 */
	private boolean getBoolean() throws InterruptedException, IOException, DataAvailableTimeoutException {
		return (getByte() & 0x01) == 1;
	}

	private int getByte() throws InterruptedException, IOException, DataAvailableTimeoutException {
		readDataTimeCheck(1);
		return in.read();
	}

	private void readVersionWithDiskId() throws IOException, DataAvailableTimeoutException, InterruptedException,
			Exception {
		int version = getInt4();
		int diskId = getInt4();
		doVersionDiskId(version, diskId);
	}

	protected void doVersionDiskId(int version, int diskId) {
		if (Logger.FINER)
			log.finer("doVersion version=" + version + " diskId=" + diskId);

	}

	private void readVersion() throws IOException, DataAvailableTimeoutException, InterruptedException, Exception {
		int version = getInt4();
		doVersion(version);
	}

	protected void doVersion(int version) {
		if (Logger.FINER)
			log.finer("doVersion version=" + version);
	}

	/**
	 * Java evaluates the reads left to right, so the bytes arrive low first; 0x79 0x00 0x00 0x00
	 * gives 121.
	 */
	private int getInt4() throws IOException, DataAvailableTimeoutException, InterruptedException, Exception {
		readDataTimeCheck(4);
		return in.read() | in.read() << 8 | in.read() << 16 | in.read() << 24;
	}

	/**
	 * High byte first, so 0x01 0x40 gives 320, matching writeTwoByteSize.
	 */
	private int getInt2_bigEndian() throws InterruptedException, IOException, DataAvailableTimeoutException {
		readDataTimeCheck(2);
		return in.read() << 8 | in.read();
	}

	/**
	 * One length byte limits the text to 255 bytes; it is decoded with the default charset.
	 */
	private String getString1() throws IOException, DataAvailableTimeoutException, InterruptedException {
		int len = getByte();
		byte[] data = getBytes(len);
		return new String(data);
	}

	/**
	 * Sound is a two-byte big-endian length and the raw packet bytes, which go to the listener and
	 * then to doSound.
	 */
	private void readSound() throws IOException, InterruptedException, DataAvailableTimeoutException,
			CommSoundFormatException {

		int len = getInt2_bigEndian();
		byte[] pcmSound = getBytes(len);
		if (commListener != null) {
			commListener.doSound(this, pcmSound);
		}
		doSound(pcmSound);
	}

	/**
	 * Waits for at least one byte, then reads up to as many as are buffered, and repeats until the
	 * array is full. The time limit applies to each wait, not to the whole read. A length of 0
	 * returns an empty array at once, because the read asks for 0 bytes.
	 */
	private byte[] getBytes(int len) throws InterruptedException, IOException, DataAvailableTimeoutException {
		byte[] data = new byte[len];
		int pos = 0;
		while (true) {
			int remaining = (data.length - pos);
			readDataTimeCheck(Math.min(remaining, 1));
			int available = in.available();


			pos += in.read(data, pos, Math.min(remaining, available));
			if (pos == data.length) {
				return data;
			}
		}
	}

	/**
	 * Empty hook; subclasses such as JwClient decode and play the packet here.
	 */
	protected void doSound(byte[] pcmSound) throws IOException, CommSoundFormatException {
		
	}

	/**
	 * Polls every 200 ms until byteCount bytes are buffered. It throws
	 * DataAvailableTimeoutException after 20 s, and an interrupt during sleep passes up as
	 * InterruptedException.
	 */
	protected void readDataTimeCheck(int byteCount) throws InterruptedException, IOException,
			DataAvailableTimeoutException {
		if (in.available() < byteCount) {
			long startTimeMillis = System.currentTimeMillis();
			while (in.available() < byteCount) {
				if (System.currentTimeMillis() > startTimeMillis + MAX_WAIT_AVAILABLE) {
					throw new DataAvailableTimeoutException();
				}
				Thread.sleep(200);
			}
		}
	}

}
