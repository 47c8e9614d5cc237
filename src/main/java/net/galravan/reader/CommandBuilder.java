package net.galravan.reader;

/**
 * Builds the audio that SwipeRecorder plays to the reader: 8-bit unsigned stereo at 44100 Hz.
 * The left channel carries an 11025 Hz square wave that powers the reader; the right channel
 * stays at rest while the reader powers up, then carries the command code as a one-byte frame in
 * the line coding of SwipeDecoder, then rests again for a short tail.
 */
final class CommandBuilder {

	enum ReaderCommand {
		GET_KSN(0x02),
		ENABLE_SWIPE(0xf1);

		private final int code;

		ReaderCommand(int code) {
			this.code = code;
		}
	}

	private static final int SAMPLE_RATE = 44100;
	private static final double CELL = SAMPLE_RATE / 2000.0;
	private static final int PREAMBLE_BITS = 64;
	private static final int REST = 128;
	private static final int SWING = 100;

	/**
	 * Phones that need a timing delay (legacyMode) give the reader 0.5 s to power up instead of
	 * 0.2 s.
	 */
	static byte[] buildCommand(ReaderCommand command, boolean legacyMode) {
		int lead = (int) (SAMPLE_RATE * (legacyMode ? 0.5 : 0.2));
		int tail = SAMPLE_RATE / 50;
		// preamble, start bit, 8 code bits, closing zero
		int bits = PREAMBLE_BITS + 1 + 8 + 1;
		int burst = (int) Math.round(bits * CELL);
		int frames = lead + burst + tail;
		byte[] data = new byte[frames * 2];
		for (int i = 0; i < frames; i++) {
			data[2 * i] = (byte) (REST + (((i & 2) == 0) ? SWING : -SWING));
			data[2 * i + 1] = (byte) REST;
		}
		int level = SWING;
		for (int k = 0; k < bits; k++) {
			int bit = (k < PREAMBLE_BITS) ? 0 : (k == PREAMBLE_BITS) ? 1
					: (k <= PREAMBLE_BITS + 8) ? (command.code >> (k - PREAMBLE_BITS - 1)) & 1 : 0;
			int start = (int) Math.round(k * CELL);
			int mid = (int) Math.round((k + 0.5) * CELL);
			int end = (int) Math.round((k + 1) * CELL);
			level = -level;
			for (int i = start; i < end; i++) {
				if (i == mid && bit == 1) {
					level = -level;
				}
				data[2 * (lead + i) + 1] = (byte) (REST + level);
			}
		}
		return data;
	}
}
