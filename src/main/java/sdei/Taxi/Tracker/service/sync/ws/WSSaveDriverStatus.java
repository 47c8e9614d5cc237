/*
 * Serializable driver-status reply that carries one status string, readable through getStatus and
 * with no setter.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import java.io.Serializable;

public class WSSaveDriverStatus implements Serializable {
	
	private String status ;
	private static final long serialVersionUID = -654196155321106893L;
	
	public String getStatus() {
		return status;
	}
}
