/*
 * Callbacks reporting connection progress: an attempt starting, a failure with its ConnectError,
 * and success.
 */
package sdei.Taxi.Tracker.PTT.server;

public interface ServerCommConnectionListener {

	void serverCommConnecting();


	void serverCommConnectionError(ServerCommRunnable.ConnectError connecting);


	void serverCommConnected();

}
