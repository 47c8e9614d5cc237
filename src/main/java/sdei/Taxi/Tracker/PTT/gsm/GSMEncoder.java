package sdei.Taxi.Tracker.PTT.gsm;

/**
 * GSM 06.10 full-rate encoder: 160 16-bit little-endian PCM samples (8 kHz mono) in, one 33-byte
 * frame out. Hands on to the codec of org.rubycoder.gsm; its state persists across calls.
 */
public class GSMEncoder {

	private final org.rubycoder.gsm.GSMEncoder encoder = new org.rubycoder.gsm.GSMEncoder();

	private final int[] samples = new int[160];

	public void encode(byte[] gsmFrameOut, byte[] pcmIn) {
		for (int i = 0; i < samples.length; i++)
			samples[i] = (short) ((pcmIn[2 * i + 1] & 0xFF) << 8 | pcmIn[2 * i] & 0xFF);
		encoder.encode(gsmFrameOut, samples);
	}
}
