/*
 * Holds an end point as two doubles, readable through Java serialization or through an Android
 * Parcel.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Where a route leg or step ends.
 */
public class EndLocation implements Serializable, Parcelable
{
	private static final long serialVersionUID = 1L;
	private double lat;
	private double lng;

	public EndLocation()
	{
	}

	public double getEndLat()
	{
		return lat;
	}

	public double getEndLng()
	{
		return lng;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Latitude is written before longitude; the Parcel constructor reads them in that same
		// order, so changing one side alone swaps the coordinates.
		dest.writeDouble(lat);
		dest.writeDouble(lng);
	}

	private EndLocation(Parcel in)
	{
		lat = in.readDouble();
		lng = in.readDouble();
	}

	/**
	 * Android looks up this exact static field name when it rebuilds the object from a parcel.
	 */
	public static final Parcelable.Creator<EndLocation> CREATOR = new Parcelable.Creator<EndLocation>()
	{
		public EndLocation createFromParcel(Parcel in)
		{
			return new EndLocation(in);
		}

		public EndLocation[] newArray(int size)
		{
			return new EndLocation[size];
		}
	};
}
