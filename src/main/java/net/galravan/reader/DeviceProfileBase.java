package net.galravan.reader;

/**
 * The audio profile every phone starts from; DeviceQuirks adds the per-model adjustments.
 */
class DeviceProfileBase {

	/**
	 * Model-family switches that DeviceQuirks folds into its volume offset and timing checks. The
	 * base profile knows no model that needs them, so they stay false.
	 */
	static boolean samsungFlagA = false;
	static boolean samsungFlagB = false;
	static boolean samsungFlagC = false;
	static boolean samsungFlagD = false;
	static boolean samsungFlagE = false;
	static boolean timingFlag = false;

	static int getDecoderFlags() {
		return 0;
	}

	/**
	 * The level a sample must pass to count (SwipeDecoder's hysteresis); a weak line gets half of
	 * it.
	 */
	static SwipeDecoder.DecoderConfig createDecoderConfig(boolean weakSignal) {
		return new SwipeDecoder.DecoderConfig(weakSignal ? 1000 : 2000);
	}

	/**
	 * 16 preamble zeros before the start bit, 3 silent cells end a burst, frames up to 256 bytes
	 * (the longest the reader sends is 176).
	 */
	static SwipeDecoder.DecoderOptions createDecoderOptions() {
		return new SwipeDecoder.DecoderOptions(16, 3, 256);
	}
}
