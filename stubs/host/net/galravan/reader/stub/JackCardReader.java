package net.galravan.reader.stub;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Stands in for the headset-jack magnetic card reader (DUKPT: a 10-byte KSN whose low 21 bits
 * count the swipes). Plugging it sends the sticky HEADSET_PLUG broadcast with a microphone line;
 * it hears the command the app plays (ShadowAudioTrack's data listener, right channel) and answers
 * on the microphone line AudioRecord reads (ShadowAudioRecord's source): GET_KSN (0x02) with the
 * KSN frame, ENABLE_SWIPE (0xf1) with nothing, after which it waits for the driver: a swipe, a
 * failed swipe, no swipe, or pulling the reader out. Commands and answers follow the line coding
 * in SwipeDecoder's class comment; frames are those TrackParser reads. The stand-in holds no DUKPT
 * keys: the tracks go in clear, zero-padded to the 120 bytes of a format 0x36 frame.
 */
public final class JackCardReader implements ShadowAudioRecord.AudioRecordSource, ShadowAudioTrack.OnAudioDataWrittenListener {

	private static final int RATE = 44100;
	private static final double CELL = RATE / 2000.0;
	private static final int PREAMBLE_BITS = 64;
	private static final int AMPLITUDE = 12000;
	private static final short[] NO_SWIPE = new short[0];
	private static final Supplier<short[]> NOTHING = () -> NO_SWIPE;

	private final Context context;
	private final byte[] ksn;
	private final LinkedBlockingDeque<Supplier<short[]>> driver = new LinkedBlockingDeque<Supplier<short[]>>();
	private volatile boolean plugged;
	private short[] line = new short[0];
	private int pos;
	private boolean waitingForSwipe;
	/** Counts the commands heard: a read still waiting for an older one's answer gets silence. */
	private volatile int session;

	public JackCardReader(Context context, String ksnHex) {
		this.context = context;
		ksn = new byte[10];
		for (int i = 0; i < 10; i++) {
			ksn[i] = (byte) Integer.parseInt(ksnHex.substring(2 * i, 2 * i + 2), 16);
		}
	}

	public void plugIn() {
		driver.clear();
		ShadowAudioRecord.setSource(this);
		ShadowAudioTrack.addAudioDataListener(this);
		plugged = true;
		jack(1);
	}

	/** The driver pulls the reader out: the line goes silent at once. */
	public void unplug() {
		plugged = false;
		jack(0);
		driver.add(NOTHING);
	}

	public void swipe(String pan, String yymm, String name) {
		driver.add(() -> burst(cardFrame(pan, yymm, name)));
	}

	/** A swipe whose frame reaches the phone with one bit flipped. */
	public void swipeWithBadCrc(String pan, String yymm, String name) {
		driver.add(() -> {
			byte[] frame = cardFrame(pan, yymm, name);
			frame[100] ^= 1;
			return burst(frame);
		});
	}

	/** The reader could not read the stripe: it sends the status byte 0xff. */
	public void failSwipe() {
		driver.add(() -> burst(new byte[] {(byte) 0xff}));
	}

	public void noSwipe() {
		driver.add(NOTHING);
	}

	private void jack(int state) {
		Intent intent = new Intent(Intent.ACTION_HEADSET_PLUG);
		intent.putExtra("state", state);
		intent.putExtra("name", "card reader");
		intent.putExtra("microphone", 1);
		context.sendStickyBroadcast(intent);
	}

	@Override
	public synchronized void onAudioDataWritten(AudioTrack track, byte[] audio, AudioFormat format) {
		if (!plugged) {
			return;
		}
		int code = commandCode(audio);
		// The answer starts 20 ms after the command has played.
		short[] quiet = new short[audio.length / 2 + RATE / 50];
		if (code == 0x02) {
			byte[] reply = new byte[13];
			reply[0] = 0x02;
			reply[1] = 10;
			System.arraycopy(ksn, 0, reply, 2, 10);
			reply[12] = crc(reply, 12);
			short[] burst = burst(reply);
			line = new short[quiet.length + burst.length];
			System.arraycopy(burst, 0, line, quiet.length, burst.length);
		} else {
			line = quiet;
		}
		pos = 0;
		waitingForSwipe = code == 0xf1;
		session++;
	}

	@Override
	public int readInShortArray(short[] buffer, int offset, int size, boolean isBlocking) {
		int mine;
		synchronized (this) {
			mine = session;
		}
		for (int i = offset; i < offset + size; i++) {
			buffer[i] = next(mine);
		}
		return size;
	}

	/**
	 * The next sample of the line. Waiting for the driver does not hold the line, so a recorder the app stopped while
	 * it waited gives way to the next command and its swipe stays queued.
	 */
	private short next(int mine) {
		synchronized (this) {
			if (mine != session) {
				return 0;
			}
			if (pos < line.length || !waitingForSwipe) {
				return (plugged && pos < line.length) ? line[pos++] : 0;
			}
		}
		Supplier<short[]> swipe = null;
		try {
			for (int waited = 0; swipe == null && waited < 10000 && mine == session; waited += 20) {
				swipe = driver.poll(20, TimeUnit.MILLISECONDS);
			}
		} catch (InterruptedException e) {
			// no swipe
		}
		synchronized (this) {
			if (mine != session) {
				if (swipe != null) {
					driver.addFirst(swipe);
				}
				return 0;
			}
			waitingForSwipe = false;
			line = (swipe != null) ? swipe.get() : NO_SWIPE;
			pos = 0;
			return (plugged && pos < line.length) ? line[pos++] : 0;
		}
	}

	/** Reads the code byte from the command's right channel (8-bit, 128 at rest); -1 if none. */
	private static int commandCode(byte[] audio) {
		int level = 0, last = 0, zeros = 0, n = -1, code = 0;
		boolean half = false;
		for (int i = 0; i < audio.length / 2; i++) {
			int s = (audio[2 * i + 1] & 0xff) - 128;
			int l = (s > 50) ? 1 : (s < -50) ? -1 : level;
			if (l == level) {
				continue;
			}
			boolean first = level == 0;
			int d = i - last;
			level = l;
			last = i;
			if (first) {
				continue;
			}
			int bit = 0;
			if (d < 0.75 * CELL) {
				half = !half;
				if (half) {
					continue;
				}
				bit = 1;
			}
			if (n < 0) {
				n = (bit == 1 && zeros >= 16) ? 0 : -1;
				zeros = (bit == 0) ? zeros + 1 : 0;
			} else {
				code |= bit << n;
				if (++n == 8) {
					return code;
				}
			}
		}
		return -1;
	}

	/** 0.3 s of silence while the card is swiped, then the frame as one burst. */
	private static short[] burst(byte[] frame) {
		int lead = (int) (RATE * 0.3);
		int bits = PREAMBLE_BITS + 1 + frame.length * 8 + 1;
		short[] out = new short[lead + (int) Math.round(bits * CELL)];
		int level = AMPLITUDE;
		for (int k = 0; k < bits; k++) {
			int d = k - PREAMBLE_BITS - 1;
			int bit = (d == -1) ? 1 : (d >= 0 && d < frame.length * 8) ? (frame[d / 8] >> (d % 8)) & 1 : 0;
			int start = (int) Math.round(k * CELL);
			int mid = (int) Math.round((k + 0.5) * CELL);
			int end = (int) Math.round((k + 1) * CELL);
			level = -level;
			for (int i = start; i < end; i++) {
				if (i == mid && bit == 1) {
					level = -level;
				}
				out[lead + i] = (short) level;
			}
		}
		return out;
	}

	/** A format 0x36 frame of 168 bytes, under the next KSN. */
	private byte[] cardFrame(String pan, String yymm, String name) {
		int counter = (((ksn[7] & 0x1f) << 16) | ((ksn[8] & 0xff) << 8) | (ksn[9] & 0xff)) + 1;
		ksn[7] = (byte) ((ksn[7] & 0xe0) | ((counter >> 16) & 0x1f));
		ksn[8] = (byte) (counter >> 8);
		ksn[9] = (byte) counter;

		byte[] f = new byte[168];
		f[0] = 0x36;
		f[1] = (byte) pan.length();
		bcd(f, 2, pan.substring(0, 6));
		bcd(f, 5, pan.substring(pan.length() - 4));
		bcd(f, 7, yymm.substring(2));
		bcd(f, 8, yymm.substring(0, 2));
		String field = name + "^                          ";
		for (int i = 0; i < 26; i++) {
			f[9 + i] = (byte) field.charAt(i);
		}
		System.arraycopy(ksn, 0, f, 35, 10);
		String track1 = "%B" + pan + "^" + name + "^" + yymm + "101?";
		String track2 = ";" + pan + "=" + yymm + "101?";
		f[45] = (byte) track1.length();
		f[46] = (byte) track2.length();
		byte[] tracks = (track1 + track2).getBytes();
		System.arraycopy(tracks, 0, f, 47, tracks.length);
		f[167] = crc(f, 167);
		return f;
	}

	private static void bcd(byte[] f, int at, String digits) {
		for (int i = 0; i < digits.length(); i += 2) {
			f[at + i / 2] = (byte) (((digits.charAt(i) - '0') << 4) | (digits.charAt(i + 1) - '0'));
		}
	}

	/** CRC-8, polynomial 0x07, initial 0, over the first length bytes. */
	private static byte crc(byte[] data, int length) {
		int crc = 0;
		for (int i = 0; i < length; i++) {
			crc ^= data[i] & 0xff;
			for (int b = 0; b < 8; b++) {
				crc = ((crc & 0x80) != 0) ? ((crc << 1) ^ 0x07) & 0xff : (crc << 1) & 0xff;
			}
		}
		return (byte) crc;
	}
}
