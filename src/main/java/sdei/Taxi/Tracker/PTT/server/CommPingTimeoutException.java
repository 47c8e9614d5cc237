/*
 * Checked exception for a lost ping exchange with the server; it only carries a message and a
 * cause.
 */
package sdei.Taxi.Tracker.PTT.server;

public class CommPingTimeoutException extends Exception {

	private static final long	serialVersionUID	= 1L;

	public CommPingTimeoutException() {
		super();
	}

	public CommPingTimeoutException(String s) {
		super(s);
	}

	public CommPingTimeoutException(Throwable t) {
		super(t);
	}

	public CommPingTimeoutException(String s, Throwable t) {
		super(s, t);
	}
}
