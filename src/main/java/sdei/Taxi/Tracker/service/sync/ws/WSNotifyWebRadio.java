package sdei.Taxi.Tracker.service.sync.ws;

/**
 * Reply to the web-radio notification.
 */
public class WSNotifyWebRadio
{
	private String result;

	public String getResult()
	{
		return result;
	}
}
