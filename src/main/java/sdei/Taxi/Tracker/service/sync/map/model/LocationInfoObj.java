/*
 * Serializable public fields: lat and lng start at 0.0 and dateTime starts empty.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import java.io.Serializable;

public class LocationInfoObj implements Serializable{

    public double lat = 0.0;
	public double lng = 0.0;
	public String dateTime = "";

}
