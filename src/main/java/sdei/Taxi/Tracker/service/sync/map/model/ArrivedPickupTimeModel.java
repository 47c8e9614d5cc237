/*
 * Holds one trip's ID with its arrived and pickup finish times, each stored both as a long and as
 * a string.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

public class ArrivedPickupTimeModel
{
	public long tripID=0,arrivedFinishedTime=0,pickupFinishedTime=0;
	public String arrivedFinishedTimeSystemInMills="",pickupFinishedTimeSystemInMills="";
}
