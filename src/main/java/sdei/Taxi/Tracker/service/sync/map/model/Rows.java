package sdei.Taxi.Tracker.service.sync.map.model;

import java.io.Serializable;
import java.util.List;

/**
 * One origin's row of a distance matrix reply.
 */
public class Rows implements Serializable
{
	private static final long serialVersionUID = 1L;
	private List<Element> elements;

	public List<Element> getElement()
	{
		return elements;
	}
}
