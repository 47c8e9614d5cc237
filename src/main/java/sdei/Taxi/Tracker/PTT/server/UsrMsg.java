package sdei.Taxi.Tracker.PTT.server;

/**
 * Defined values for messages in broadcast
 */
public class UsrMsg {

	/**
	 * Each code must stay distinct; receivers compare these raw ints.
	 */
	public final static int USER_ADD = 0;
	public final static int USER_DEL = 1;
	public final static int USER_TX = 2;
	public final static int USER_RX = 3;
	public final static int USER_DELALL = 4;
}
