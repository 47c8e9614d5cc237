/*
 * Holds a direction response status and its list of routes. getRoutesList returns the stored list
 * itself, and there is no setter for the list.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import java.io.Serializable;
import java.util.List;

public class WSDirection implements Serializable
{
	private static final long	serialVersionUID	= -4576467689274575922L;

	private String				status;

	private List<Routes>		routes;

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public List<Routes> getRoutesList()
	{
		return routes;
	}
}
