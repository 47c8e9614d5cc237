/*
 * Serializable holder for a broadcast-save reply. getStatus returns the result field, and
 * device_status is the only field with both a getter and a setter.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import java.io.Serializable;

public class WSSaveBroadcastMessage implements Serializable {
	
	private String result ;
	private static final long serialVersionUID = -6267024415279515162L;
	private String device_status;
	
	public String getStatus() {
		return result;
	}
	public String getDevice_status() {
		return device_status;
	}
	public void setDevice_status(String device_status) {
		this.device_status = device_status;
	}
}
