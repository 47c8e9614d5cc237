/*
 * Serializable, read-only holder for a status string and a trip_log list of PushAddressDetails,
 * read by getRoutesList; nothing here assigns either field.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import java.io.Serializable;
import java.util.List;

import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;

public class WSPushAddressActivity implements Serializable
{

	private static final long serialVersionUID = -1253379497645914407L;
	private String status;
	private List<PushAddressDetails> trip_log;

	public List<PushAddressDetails> getRoutesList()
	{
		return trip_log;
	}

	public String getStatus()
	{
		return status;
	}
}
