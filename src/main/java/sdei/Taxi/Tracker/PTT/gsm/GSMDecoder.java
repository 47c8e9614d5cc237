package sdei.Taxi.Tracker.PTT.gsm;

/**
 * GSM 06.10 full-rate decoder: n 33-byte frames in, n x 160 16-bit little-endian PCM samples
 * (n x 320 bytes) out. Hands on to the codec of org.rubycoder.gsm; its state persists across calls.
 */
public class GSMDecoder {

	private final org.rubycoder.gsm.GSMDecoder decoder = new org.rubycoder.gsm.GSMDecoder();

	private final byte[] frame = new byte[33];

	private final int[] samples = new int[160];

	public byte[] decode(byte[] gsm) throws InvalidGSMFrameException {
		if (gsm.length % 33 != 0)
			throw new InvalidGSMFrameException("GSM data of " + gsm.length + " bytes is not a whole number of frames");
		byte[] pcm = new byte[gsm.length / 33 * 320];
		for (int f = 0; f < gsm.length / 33; f++) {
			System.arraycopy(gsm, f * 33, frame, 0, 33);
			try {
				decoder.decode(frame, samples);
			} catch (org.rubycoder.gsm.InvalidGSMFrameException e) {
				throw new InvalidGSMFrameException(e);
			}
			for (int i = 0; i < 160; i++) {
				pcm[f * 320 + 2 * i] = (byte) samples[i];
				pcm[f * 320 + 2 * i + 1] = (byte) (samples[i] >> 8);
			}
		}
		return pcm;
	}
}
