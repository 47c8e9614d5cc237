/*
 * Serializable, read-only holder for a PushAddressDetails list in the field result, read by
 * getFareDetailsList, and a status string; both stay null unless filled by deserialization.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import java.io.Serializable;
import java.util.List;

import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;

public class WSFetchAllAvailableTaskActivity implements Serializable
{

	private static final long serialVersionUID = 4710328132674756159L;
	private List<PushAddressDetails> result;
	private String status;

	public List<PushAddressDetails> getFareDetailsList()
	{
		return result;
	}

	public String getStatus()
	{
		return status;
	}
}
