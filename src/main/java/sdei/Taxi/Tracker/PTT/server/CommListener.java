/*
 * Callbacks that ServerComm calls with itself as the source for sound, text and user-list events,
 * before it runs its own hook for the same event.
 */
package sdei.Taxi.Tracker.PTT.server;

public interface CommListener {

	void doUserTx(ServerComm serverComm, String callSign);

	void doUserRx(ServerComm serverComm, String callSign);

	void doUserAdd(ServerComm serverComm, UserBean userBean, boolean tx);

	void doUserDel(ServerComm serverComm, String callSign);

	void doSound(ServerComm serverComm, byte[] pcmSound);

	void doTextMessage(ServerComm serverComm, String message);

	void doErrorMessage(ServerComm serverComm);
	
}
