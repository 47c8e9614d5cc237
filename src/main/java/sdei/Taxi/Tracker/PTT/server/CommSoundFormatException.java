/*
 * Checked exception for received sound that cannot be decoded; JwClient raises it when GSM
 * decoding of a sound packet fails.
 */
package sdei.Taxi.Tracker.PTT.server;

public class CommSoundFormatException extends Exception {

	public CommSoundFormatException() {
		super();
	}

	public CommSoundFormatException(String detailMessage) {
		super(detailMessage);
	}

	public CommSoundFormatException(Throwable throwable) {
		super(throwable);
	}

	public CommSoundFormatException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
