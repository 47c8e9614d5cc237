/*
 * Carries a duration as text plus an integer, and can be written both by Java serialization and
 * through an Android Parcel.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A duration in a Google web-service reply: its text ("21 mins") and value in seconds.
 */
public class Duration implements Serializable, Parcelable
{
	private static final long serialVersionUID = 1L;
	private String text;
	private int value;

	public Duration()
	{
	}

	/**
	 * Gives back only the text; the integer is carried through parcels but nothing here exposes
	 * it.
	 */
	public String getduration()
	{
		return text;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The order here, text then value, must match the reads in the Parcel constructor, or the
		// fields come back swapped or corrupt.
		dest.writeString(text);
		dest.writeInt(value);
	}

	private Duration(Parcel in)
	{
		text = in.readString();
		value = in.readInt();
	}

	/**
	 * Android looks up this exact static field name when it rebuilds the object from a parcel.
	 */
	public static final Parcelable.Creator<Duration> CREATOR = new Parcelable.Creator<Duration>()
	{
		public Duration createFromParcel(Parcel in)
		{
			return new Duration(in);
		}

		public Duration[] newArray(int size)
		{
			return new Duration[size];
		}
	};
}
