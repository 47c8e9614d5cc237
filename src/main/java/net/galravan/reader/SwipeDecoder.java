package net.galravan.reader;

/**
 * Turns the reader's audio, one 16-bit sample at a time, into frames of bytes.
 *
 * <p>Line coding (the one spec that this decoder, CommandBuilder and the reader itself follow):
 * <ul>
 * <li>F2F (two-frequency, or Aiken biphase) at the bit rate given, 2000 bit/s: a bit cell lasts
 * sampleRate / bitRate samples, 22.05 at 44100 Hz, and cell k spans samples round(k * cell) to
 * round((k + 1) * cell).</li>
 * <li>The signal is a square wave between two levels of opposite sign. Every cell begins with a
 * change of level; a 1 has a second change at mid-cell, round((k + 0.5) * cell); a 0 has
 * none.</li>
 * <li>Between bursts the line is silent (close to 0). A burst is: a preamble of 64 zero bits, one
 * 1 as start bit, the frame's bytes back to back, each least significant bit first, then one
 * closing zero bit and silence.</li>
 * <li>The reader's frames are those TrackParser reads (a CRC-8 in the last byte; a lone status
 * byte such as 0xff carries none). CommandBuilder sends the command code as a one-byte frame.</li>
 * </ul>
 *
 * <p>Receiving: a level counts once the sample passes +threshold or -threshold (hysteresis). The
 * time between two changes is a half cell below 3/4 of a cell and a whole cell otherwise; two
 * halves make a 1, a whole makes a 0. At least minPreambleBits zeros must come before the start
 * bit. A burst ends when the level has not changed for silenceBits cells; bits that do not fill a
 * byte are dropped, and the frame is complete at that very sample.
 */
final class SwipeDecoder {

	/** Signal-level parameters. */
	static final class DecoderConfig {
		final int threshold;

		DecoderConfig(int threshold) {
			this.threshold = threshold;
		}
	}

	/** Framing parameters. */
	static final class DecoderOptions {
		final int minPreambleBits;
		final int silenceBits;
		final int maxFrameBytes;

		DecoderOptions(int minPreambleBits, int silenceBits, int maxFrameBytes) {
			this.minPreambleBits = minPreambleBits;
			this.silenceBits = silenceBits;
			this.maxFrameBytes = maxFrameBytes;
		}
	}

	private final DecoderConfig config;
	private final DecoderOptions options;
	private final double cell;
	private final byte[] frame;

	private SwipeTracker.SwipeState state = SwipeTracker.SwipeState.IDLE;
	private int level;
	private int sinceChange;
	private boolean halfPending;
	private int zeros;
	private int count;
	private int bitCount;
	private int current;

	/**
	 * buffer receives the frame bytes; null gives a new one of options.maxFrameBytes. flags are
	 * per-device decoding switches; none is defined, DeviceProfileBase gives 0.
	 */
	SwipeDecoder(DecoderConfig config, int bitRate, int sampleRate, DecoderOptions options, byte[] buffer, int flags) {
		this.config = config;
		this.options = options;
		this.cell = (double) sampleRate / bitRate;
		this.frame = (buffer != null) ? buffer : new byte[options.maxFrameBytes];
	}

	/**
	 * Returns true when a burst has just ended with at least one byte; takeFrame then gives it.
	 */
	boolean feed(short sample) {
		int newLevel = (sample > config.threshold) ? 1 : (sample < -config.threshold) ? -1 : level;
		sinceChange++;
		if (newLevel != level) {
			if (level == 0) {
				// The first change out of silence opens the burst and its first cell.
				state = SwipeTracker.SwipeState.SYNC;
				zeros = 0;
				halfPending = false;
				count = 0;
			} else {
				interval(sinceChange);
			}
			level = newLevel;
			sinceChange = 0;
		} else if (state != SwipeTracker.SwipeState.IDLE && sinceChange > options.silenceBits * cell) {
			boolean complete = state == SwipeTracker.SwipeState.DATA && count > 0;
			state = SwipeTracker.SwipeState.IDLE;
			level = 0;
			return complete;
		}
		return false;
	}

	private void interval(int samples) {
		if (samples < 0.75 * cell) {
			if (halfPending) {
				halfPending = false;
				bit(1);
			} else {
				halfPending = true;
			}
		} else if (halfPending || samples > 1.5 * cell) {
			// A coding violation: the preamble starts over; frame data goes on and the frame's CRC
			// tells.
			halfPending = false;
			zeros = 0;
		} else {
			bit(0);
		}
	}

	private void bit(int b) {
		if (state == SwipeTracker.SwipeState.SYNC) {
			if (b == 0) {
				zeros++;
			} else if (zeros >= options.minPreambleBits) {
				state = SwipeTracker.SwipeState.DATA;
				bitCount = 0;
				current = 0;
			} else {
				zeros = 0;
			}
		} else if (state == SwipeTracker.SwipeState.DATA) {
			current |= b << bitCount;
			if (++bitCount == 8) {
				if (count < frame.length) {
					frame[count++] = (byte) current;
				}
				bitCount = 0;
				current = 0;
			}
		}
	}

	/** The bytes of the last complete burst; the decoder starts empty again. */
	byte[] takeFrame() {
		byte[] data = new byte[count];
		System.arraycopy(frame, 0, data, 0, count);
		count = 0;
		return data;
	}

	SwipeTracker.SwipeState getState() {
		return state;
	}

	boolean hasData() {
		return count > 0;
	}

	/** The first byte of the current burst; only meaningful when hasData is true. */
	byte peekByte() {
		return frame[0];
	}
}
