/*
 * Keeps radio connection settings and two volume levels as strings and moves them through Android
 * parcels. Only server, port, password and talk_group cross the parcel, in that order on both
 * sides. After unparceling, the volumes are back at their "0.00f" defaults. The volume getters
 * turn the stored text into a Float.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RadioSettingsDetails implements Serializable, Parcelable
{
	private static final long serialVersionUID = 8538207309575579683L;
	
	private String server= "";
	private String talk_group = "";
	private String port= "";
	private String password= "";
	/* DRIVER SETTINGS */
	private String  speaker_volume1 = "0.00f";
	/**
	 * Both volume strings may carry an f suffix, as the "0.00f" defaults do, which the getters
	 * remove before parsing.
	 */
	private String mic_volume1 = "0.00f";
	
	public RadioSettingsDetails() {}
	
	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	
	private RadioSettingsDetails(Parcel in)
	{
		server = in.readString();
		port = in.readString();
		password = in.readString();
		talk_group = in.readString();
		
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(server);
		dest.writeString(port);
		dest.writeString(password);
		dest.writeString(talk_group);
	
	}
	
	public static final Creator<RadioSettingsDetails> CREATOR = new Creator<RadioSettingsDetails>() {

		public RadioSettingsDetails createFromParcel(Parcel source) {
			return new RadioSettingsDetails(source);
		}

		public RadioSettingsDetails[] newArray(int size) {
			return new RadioSettingsDetails[size];
		}
	};
	public String getServer() {
		return server;
	}
	public void setServer(String server) {
		this.server = server;
	}
	
	
	public String getTalk_group() {
		return talk_group;
	}

	public void setTalk_group(String talk_group) {
		this.talk_group = talk_group;
	}

	public Float getVOLUME_SPEAKER() {
		// Every lowercase f is removed before parsing, so "0.00f" gives 0.0 and "0.75f" gives
		// 0.75. Text that still is not a number throws NumberFormatException, and a null string
		// throws NullPointerException.
		return Float.valueOf(speaker_volume1.replace("f", ""));
	}
	public void setVOLUME_SPEAKER(String vOLUME_SPEAKER) {
		this.speaker_volume1 = vOLUME_SPEAKER;
	}
	public Float getVOLUME_MIC() {
		return Float.valueOf(mic_volume1.replace("f", ""));
	}
	public void setVOLUME_MIC(String vOLUME_MIC) {
		this.mic_volume1 = vOLUME_MIC;
	}
}
