/*
 * Pairs a trip ID string with an ordered list of LocationInfoObj entries for that trip.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import java.util.ArrayList;

public class BreadcrumbLocationModel
{
	public String tripID="";
	/**
	 * Starts as an empty list, so code can append to it without creating one first.
	 */
	public ArrayList<LocationInfoObj> locationLIst=new ArrayList<LocationInfoObj>();
}
