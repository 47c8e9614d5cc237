package sdei.Taxi.Tracker.service.sync.map.model;

import java.io.Serializable;
import java.util.List;

/**
 * One route of a directions reply, made of legs.
 */
public class Routes implements Serializable
{
	private static final long serialVersionUID = 1L;
	private List<Legs> legs;
}
