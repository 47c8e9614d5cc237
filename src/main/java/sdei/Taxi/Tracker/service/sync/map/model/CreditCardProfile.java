package sdei.Taxi.Tracker.service.sync.map.model;

import java.io.Serializable;

/**
 * The card gateway login that the login reply hands the device.
 */
public class CreditCardProfile implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String user_name;
	private String password;

	public String getUser_name()
	{
		return user_name;
	}

	public String getPassword()
	{
		return password;
	}
}
