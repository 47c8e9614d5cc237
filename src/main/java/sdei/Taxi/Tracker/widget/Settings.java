/*
 * Holds only a unique identifier string, with no behavior.
 */
package sdei.Taxi.Tracker.widget;

public class Settings {


	public String uniqueId;
	
}
