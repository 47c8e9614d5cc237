/*
 * Fixed set of codec names; getType gives the text sent in join.
 */
package sdei.Taxi.Tracker.PTT.server;

public class MsgType {

	public static MsgType	GSM		= new MsgType("GSM");
	public static MsgType	AMR		= new MsgType("AMR");

	private String			type;

	public String getType() {
		return type;
	}

	private MsgType(String type) {
		this.type = type;

	}

}
