/*
 * Plain holder for a vehicle-request flag and three public int fields.
 */
package sdei.Taxi.Tracker.widget;

public class AdditionalSettings {
	public boolean isVehicleRequest;
	public int noOfPassenger;
	public int stopTime;
	public int waitTime;
}
