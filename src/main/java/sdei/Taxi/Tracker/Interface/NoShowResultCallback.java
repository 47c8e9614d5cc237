/*
 * Declares one callback that reports only whether an operation succeeded.
 */
package sdei.Taxi.Tracker.Interface;

public interface NoShowResultCallback {
	public void onResult(boolean success);
}
