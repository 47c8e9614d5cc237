/*
 * Holds pickup and dropoff coordinates, a success flag, and distance and dropoff address strings.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

public class DropoffGoogleData {
	public double pickup_lat, pickup_lng;
	public double dropoff_lat, dropoff_lng;
	public boolean isSuccess;
	public String  distance="",dropoffAddress="";
}
