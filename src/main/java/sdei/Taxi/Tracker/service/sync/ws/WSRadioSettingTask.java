/*
 * Serializable holder for a status string and a RadioSettingsDetails object, with crossed names:
 * getResult and setResult work on status, while getRadioDetail and setRadioDetail work on the
 * field named result.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import java.io.Serializable;

import sdei.Taxi.Tracker.service.sync.map.model.RadioSettingsDetails;

public class WSRadioSettingTask implements Serializable
{

	private static final long serialVersionUID = 1829513030592911712L;
	private String status;
	private RadioSettingsDetails result;

	public String getResult()
	{
		return status;
	}

	public void setResult(String result)
	{
		this.status = result;
	}

	public RadioSettingsDetails getRadioDetail()
	{
		return result;
	}

	public void setRadioDetail(RadioSettingsDetails radioDetail)
	{
		result = radioDetail;
	}
}
