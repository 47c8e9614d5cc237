/*
 * Helpers for the push-to-talk code: random call-sign characters, console tracing of bytes, saving
 * raw sound to a file, and in-place gain and soft limiting of 16-bit little-endian PCM.
 */
package sdei.Taxi.Tracker.PTT.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ServerUtil {

	private static final String LETTER_OR_NUM = "abcdefghijkmnopqrstuvwxyz023456789";

	/**
	 * Math.random is below 1, so the index always stays within the 34-character string.
	 */
	public static char rndChar() {
		return LETTER_OR_NUM.charAt((int) (LETTER_OR_NUM.length() * Math
				.random()));
	}

	public static void pSent(int hex) {
		System.out.print(printable(hex));
	}

	/**
	 * Printable ASCII from 0x20 to 0x7e is shown as itself and anything else as two-digit hex in
	 * brackets, e.g. 10 becomes "[0a]".
	 */
	public static String printable(int hex) {
		String hexS = Integer.toHexString(hex);
		if (hexS.length() < 2)
			hexS = "0" + hexS;
		return (hex <= 0x7e && hex >= 0x20) ? String.valueOf((char) hex) : "["
				+ hexS + "]";
	}

	public static void p() {
		System.out.println();
	}

	public static void main(String[] args) {
		System.out.println(0 | 256);
	}

	public static void save(byte[] soundBytes, File out) throws IOException {
		FileOutputStream fout = new FileOutputStream(out);
		try {
			fout.write(soundBytes);
		} finally {
			fout.close();
		}
	}

	/**
	 * The array must hold an even number of bytes, low byte first; each scaled product is cut back
	 * to a short.
	 */
	public static void volume(byte[] pcmSound, float volume) {
		for (int i = 0; i < pcmSound.length; i += 2) {
			short sample = (short) ((pcmSound[i + 1] & 0xFF) << 8 | pcmSound[i] & 0xFF);
			sample = (short) (sample * volume);
			pcmSound[i] = (byte) sample;
			pcmSound[i + 1] = (byte) (sample >> 8);
		}
	}

	public static void massage(byte[] pcmSound, float volume) {
		for (int i = 0; i < pcmSound.length; i += 2) {
			short sample = (short) ((pcmSound[i + 1] & 0xFF) << 8 | pcmSound[i] & 0xFF);
			sample = (short) (sample * volume);
			sample = normalize(sample);
			pcmSound[i] = (byte) sample;
			pcmSound[i + 1] = (byte) (sample >> 8);
		}
	}

	/**
	 * Reduces a sample by up to about 13% in proportion to its size: 7500 maps to 6500 and 3750 to
	 * about 3500, so louder samples are compressed more.
	 */
	private static short normalize(short sample) {
		short rawMax = 7500;
		short targetMax = 6500;
		double maxReduce = (double) 1 - (double) targetMax / rawMax;
		int sampleAbs = Math.abs(sample);
		double factor = (sampleAbs) * maxReduce / rawMax;
		return (short) Math.round((1 - factor) * sample);
	}

	public static void pReceived(int hex) {
		System.err.print(printable(hex));
	}
}
