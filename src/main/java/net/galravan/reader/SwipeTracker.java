package net.galravan.reader;

/**
 * Where SwipeDecoder stands within a burst of reader audio.
 */
final class SwipeTracker {

	enum SwipeState {
		/** Silence: no burst on the line. */
		IDLE,
		/** A burst has begun; the preamble is being counted and the start bit awaited. */
		SYNC,
		/** After the start bit: bits are gathered into frame bytes. */
		DATA
	}
}
