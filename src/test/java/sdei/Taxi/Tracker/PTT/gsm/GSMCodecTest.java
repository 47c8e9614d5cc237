/*
 * Checks the GSM codec on a synthetic tone. Sixteen-bit little-endian PCM is encoded in 320-byte
 * chunks, one call per frame, and each call yields a 33-byte frame. The frames are joined and
 * decoded in a single call, and the result is compared with the input by normalised correlation. A
 * second test feeds payloads that the decoder must reject with InvalidGSMFrameException.
 */
package sdei.Taxi.Tracker.PTT.gsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class GSMCodecTest {

	/** 20 frames of a 440 Hz tone, encoded one frame at a time as SoundIo does, decoded as one payload. */
	@Test
	public void roundTripKeepsTheSound() throws Exception {
		GSMEncoder encoder = new GSMEncoder();
		// Each 320-byte chunk holds 160 samples of two bytes each, and each chunk becomes one
		// 33-byte frame, so 20 chunks give 6400 PCM bytes and 660 GSM bytes.
		byte[] pcm = new byte[20 * 320], gsm = new byte[20 * 33], frame = new byte[33], chunk = new byte[320];
		for (int i = 0; i < pcm.length / 2; i++) {
			// The phase step 440 / 8000 per sample makes a 440 Hz tone at 8000 samples a second,
			// with peak amplitude 8000.
			short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000));
			// Stored low byte first, then high byte.
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		for (int f = 0; f < 20; f++) {
			System.arraycopy(pcm, f * 320, chunk, 0, 320);
			encoder.encode(frame, chunk);
			// The top nibble of every encoded frame must be the GSM 06.10 signature 0xD.
			assertEquals(0xD, (frame[0] >> 4) & 0xF);
			System.arraycopy(frame, 0, gsm, f * 33, 33);
		}
		byte[] out = new GSMDecoder().decode(gsm);
		assertEquals(pcm.length, out.length);
		// compare after the codec has settled (frames 2..19)
		double xy = 0, xx = 0, yy = 0;
		// The loop starts at sample 320, which is two frames of 160 samples each.
		for (int i = 320; i < pcm.length / 2; i++) {
			// Reassembles each signed sample from its two bytes, masking them so the low byte is
			// not sign-extended.
			double x = (short) ((pcm[2 * i + 1] & 0xFF) << 8 | pcm[2 * i] & 0xFF);
			double y = (short) ((out[2 * i + 1] & 0xFF) << 8 | out[2 * i] & 0xFF);
			xy += x * y;
			xx += x * x;
			yy += y * y;
		}
		// This is the cosine of the angle between input and output; an exact copy gives 1.
		assertTrue("correlation " + xy / Math.sqrt(xx * yy), xy / Math.sqrt(xx * yy) > 0.9);
	}

	@Test
	public void badFramesAreRejected() {
		// An all-zero 33-byte frame lacks the 0xD nibble. Forty bytes is no whole number of
		// 33-byte frames.
		for (byte[] bad : new byte[][] { new byte[33], new byte[40] }) {
			try {
				new GSMDecoder().decode(bad);
				fail("decoded " + bad.length + " bad bytes");
			} catch (InvalidGSMFrameException expected) {
			}
		}
	}
}
