package sdei.Taxi.Tracker.service.sync.ws;

/**
 * Reply to the fleet-owned booking check: status, and flag "1" when the application is locked.
 */
public class WSFleetOWnedLogin
{
	private String status, flag;

	public String getStatus()
	{
		return status;
	}

	public String getFlag()
	{
		return flag;
	}
}
