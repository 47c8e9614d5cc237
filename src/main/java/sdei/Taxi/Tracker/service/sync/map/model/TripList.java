package sdei.Taxi.Tracker.service.sync.map.model;

/**
 * A row of the trip list: an address, a time and whether it is selected.
 */
public class TripList
{
	public String address;
	public String time;
	public boolean isSelected;

	public TripList(String address, String time, boolean isSelected)
	{
		this.address = address;
		this.time = time;
		this.isSelected = isSelected;
	}
}
