package sdei.Taxi.Tracker.PTT.server;

/**
 * Data was not available from the stream in some period of time. This is usually an error.
 */
public class DataAvailableTimeoutException extends Exception {

	private static final long	serialVersionUID	= 1L;

	/**
	 * ServerComm.readDataTimeCheck throws this after 20 seconds without enough buffered bytes.
	 */
	public DataAvailableTimeoutException() {
		super();
	}

	public DataAvailableTimeoutException(String s) {
		super(s);
	}

	public DataAvailableTimeoutException(Throwable t) {
		super(t);
	}

	public DataAvailableTimeoutException(String s, Throwable t) {
		super(s, t);
	}
}
