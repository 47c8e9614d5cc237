/*
 * Serializable reply object whose only data is a status string, exposed through a getter with no
 * setter.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import java.io.Serializable;

public class WSSaveCreditCardPasswordStatus implements Serializable {
	
	private String status ;
	private static final long serialVersionUID = -8625703266682238070L;

	public String getStatus() {
		return status;
	}

}
