/*
 * Serializable, read-only holder for a CurrentLocationName list kept in results; no method assigns
 * it, so it reads null until deserialized.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import java.io.Serializable;
import java.util.List;

import sdei.Taxi.Tracker.service.sync.map.model.CurrentLocationName;

public class WSLocationName implements Serializable
{

	private static final long serialVersionUID = -63653857446855172L;

	private List<CurrentLocationName> results;
	
	public List<CurrentLocationName> getLocationName()
	{
		return results;
	}
}
