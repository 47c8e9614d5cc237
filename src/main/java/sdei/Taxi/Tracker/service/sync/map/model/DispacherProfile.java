/*
 * Holds the dispatcher's details in string fields that only getters expose.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import java.io.Serializable;

/**
 * The dispatcher that the device belongs to, as the login reply gives it.
 */
public class DispacherProfile implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Coordinates and thresholds are text as well, so callers parse them. With no setters and no
	 * constructor here, each field stays null until something writes the private fields directly.
	 */
	private String vehicle_ownership, stathreshold, lat, lng, straightlinedistancethreshold, business_name, phone;

	public String getVehicle_ownership()
	{
		return vehicle_ownership;
	}

	public String getStathreshold()
	{
		return stathreshold;
	}

	public String getLat()
	{
		return lat;
	}

	public String getLng()
	{
		return lng;
	}

	public String getStraightlinedistancethreshold()
	{
		return straightlinedistancethreshold;
	}

	public String getBusiness_name()
	{
		return business_name;
	}

	public String getPhone()
	{
		return phone;
	}
}
