/*
 * Serializable, read-only holder for a list of Rows and a status string; nothing here assigns
 * either, so both stay null unless set by deserialization or reflection.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import java.io.Serializable;
import java.util.List;

import sdei.Taxi.Tracker.service.sync.map.model.Rows;

public class WSDistanceActivity implements Serializable
{

	private static final long serialVersionUID = -6232611234101330046L;
	private List<Rows> rows;
	private String status;
	public List<Rows> getRowInfo()
	{
		return rows;
	}
	public String getStatus()
	{
		return status;
	}
	
}
