/*
 * Holds a package-private list of address details with no accessors, so only code in this package
 * can reach it.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import java.util.List;

public class TripLog
{
	List<PushAddressDetails>	mDetails;

}
