/*
 * Wraps a nested Distance and Duration together with a status string, and parcels the nested
 * objects through their own CREATORs.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One origin-destination pair of a distance matrix reply.
 */
public class Element implements Serializable, Parcelable
{
	private static final long serialVersionUID = 1L;
	private Distance distance;
	private Duration duration;
	private String status;

	public Element()
	{
	}

	/**
	 * The distance's text, or "" when the pair has none.
	 */
	public String getDistance()
	{
		// Callers get a non-null string even when the reply left the distance out.
		return (distance == null) ? "" : distance.getdistance();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// writeParcelable records each nested class name and accepts null, which readParcelable
		// returns as null. The order distance, duration, status must match the reads in the Parcel
		// constructor.
		dest.writeParcelable(distance, flags);
		dest.writeParcelable(duration, flags);
		dest.writeString(status);
	}

	private Element(Parcel in)
	{
		// The class loader of this class is used so that the recorded Distance and Duration
		// classes can be resolved.
		distance = in.readParcelable(getClass().getClassLoader());
		duration = in.readParcelable(getClass().getClassLoader());
		status = in.readString();
	}

	public static final Parcelable.Creator<Element> CREATOR = new Parcelable.Creator<Element>()
	{
		public Element createFromParcel(Parcel in)
		{
			return new Element(in);
		}

		public Element[] newArray(int size)
		{
			return new Element[size];
		}
	};
}
