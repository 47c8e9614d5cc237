package sdei.Taxi.Tracker.Interface;

/**
 * Interface definition for UnAcceptTrip WS Response call back 
 *
 */
public interface UnAcceptTripCallback {
	
	/**
	 * Carries the outcome flag together with a message string.
	 */
	void onSuccess(boolean success, String message);

}
