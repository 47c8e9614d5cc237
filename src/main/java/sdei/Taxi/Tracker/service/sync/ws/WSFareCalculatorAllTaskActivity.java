/*
 * Serializable holder for a PushAddressDetails list in the field result, read by
 * getFareDetailsList, plus status and device_status strings; only device_status has a setter, the
 * others stay null unless filled by deserialization.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import java.io.Serializable;
import java.util.List;

import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;

public class WSFareCalculatorAllTaskActivity implements Serializable
{

	private static final long serialVersionUID = 4710328132674756159L;
	private List<PushAddressDetails> result;
	private String status;
	private String device_status;

	public List<PushAddressDetails> getFareDetailsList()
	{
		return result;
	}

	public String getStatus()
	{
		return status;
	}

	public String getDevice_status()
	{
		return device_status;
	}

	public void setDevice_status(String device_status)
	{
		this.device_status = device_status;
	}
}
