/*
 * Serializable holder for a message-send reply, with fields for the ids, sender, recipient, body,
 * direction, dates and price. Only getDriverInfo gives outside access, and it returns the status
 * field.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import java.io.Serializable;

public class WSSendMessageThroughTwilio implements Serializable {
	
	private String account_sid;
	private String status;
	private static final long serialVersionUID = 2853250147451608892L;
	private String sid;
	private String to;
	private String body;
	private String direction;
	private String date_created;
	private String date_updated;
	private String from;
	private String price;
	private String price_unit;
	public String getDriverInfo() {
		return status;
	}
}
