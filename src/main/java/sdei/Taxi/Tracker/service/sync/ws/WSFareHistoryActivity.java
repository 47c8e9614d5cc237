/*
 * Serializable, read-only holder for a FareHistoryDetails list (field result, read by
 * getFareHistoryList) and a status string; nothing here assigns either field.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import java.io.Serializable;
import java.util.List;

import sdei.Taxi.Tracker.service.sync.map.model.FareHistoryDetails;

public class WSFareHistoryActivity implements Serializable
{

	private static final long serialVersionUID = 6793108287976302259L;
	
	private List<FareHistoryDetails> result;
	private String status;

	public List<FareHistoryDetails> getFareHistoryList()
	{
		return result;
	}

	public String getStatus()
	{
		return status;
	}

}
