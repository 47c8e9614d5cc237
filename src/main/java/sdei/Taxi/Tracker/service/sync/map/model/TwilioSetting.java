/*
 * Parcelable carrier for six string settings: a status, a phone number, an identifier, a key and
 * two message texts. Each field has a plain getter and setter. writeToParcel and the private
 * Parcel constructor move the six strings in one fixed order, and that order must match on both
 * sides or values land in the wrong fields.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TwilioSetting implements Parcelable
{

	/**
	 * The empty-string initialisers run before the constructor body, which then replaces every
	 * value with what the Parcel holds, including null if null was written.
	 */
	private String status = ""
			,
			UsedPhoneNo = ""
			,
			Sid = ""
			,
			KeySecret = ""
			,
			ArrivedText = ""
			,
			DropText = "";


	/**
	 * The only constructor, reached through CREATOR, so every instance is rebuilt from a Parcel
	 * written by writeToParcel.
	 */
	private TwilioSetting(Parcel in)
	{
		status = in.readString();
		UsedPhoneNo = in.readString();
		Sid = in.readString();
		KeySecret = in.readString();
		ArrivedText = in.readString();
		DropText = in.readString();
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUsedPhoneNo() {
		return UsedPhoneNo;
	}

	public void setUsedPhoneNo(String usedPhoneNo) {
		UsedPhoneNo = usedPhoneNo;
	}

	public String getSid() {
		return Sid;
	}

	public void setSid(String sid) {
		Sid = sid;
	}

	public String getKeySecret() {
		return KeySecret;
	}

	public void setKeySecret(String keySecret) {
		KeySecret = keySecret;
	}

	public String getArrivedText() {
		return ArrivedText;
	}

	public void setArrivedText(String arrivedText) {
		ArrivedText = arrivedText;
	}

	public String getDropText() {
		return DropText;
	}

	public void setDropText(String dropText) {
		DropText = dropText;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(status);
		dest.writeString(UsedPhoneNo);
		dest.writeString(Sid);
		dest.writeString(KeySecret);
		dest.writeString(ArrivedText);
		dest.writeString(DropText);
	}

	/**
	 * Rebuilds instances through the private constructor; newArray only sizes an array of nulls.
	 */
	public static final Creator<TwilioSetting> CREATOR = new Creator<TwilioSetting>()
	{
		@Override
		public TwilioSetting createFromParcel(Parcel in)
		{
			return new TwilioSetting(in);
		}

		@Override
		public TwilioSetting[] newArray(int size)
		{
			return new TwilioSetting[size];
		}
	};

}
