/*
 * Holds a login response whose result field is returned unchanged by getDriverInfo.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import java.io.Serializable;

public class WSLoginActivity implements Serializable
{
	private static final long	serialVersionUID	= -4136323280403988278L;
	private DNewProfile							result;

	public DNewProfile getDriverInfo()
	{
		return result;
	}
}
