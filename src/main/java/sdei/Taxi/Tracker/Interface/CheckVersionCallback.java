/*
 * Declares one callback that reports whether a newer version exists, with a message.
 */
package sdei.Taxi.Tracker.Interface;

public interface CheckVersionCallback {
	public void checkVersionResult(boolean newVersionExist, String msg);
}
