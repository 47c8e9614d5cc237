/*
 * Declares one callback that receives a pushed message as a plain string.
 */
package sdei.Taxi.Tracker.Interface;

public interface PubNubPushReceived {
	public void PubNubPushReceived(String message);
}
