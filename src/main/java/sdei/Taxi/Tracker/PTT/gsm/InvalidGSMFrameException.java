/*
 * Checked exception for a GSM audio frame that cannot be decoded; JwClient turns it into
 * CommSoundFormatException.
 */
package sdei.Taxi.Tracker.PTT.gsm;

public class InvalidGSMFrameException extends Exception {

	private static final long	serialVersionUID	= 1L;

	public InvalidGSMFrameException() {
		super();
	}

	public InvalidGSMFrameException(String s) {
		super(s);
	}

	public InvalidGSMFrameException(Throwable t) {
		super(t);
	}

	public InvalidGSMFrameException(String s, Throwable t) {
		super(s, t);
	}

}
