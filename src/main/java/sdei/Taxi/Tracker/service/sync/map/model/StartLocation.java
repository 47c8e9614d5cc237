/*
 * Holds a start point as two doubles, readable through Java serialization or through an Android
 * Parcel.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Where a route leg or step starts.
 */
public class StartLocation implements Serializable, Parcelable
{
	private static final long serialVersionUID = 1L;
	private double lat;
	private double lng;

	public StartLocation()
	{
	}

	public double getStartLat()
	{
		return lat;
	}

	public double getStartLng()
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

	private StartLocation(Parcel in)
	{
		lat = in.readDouble();
		lng = in.readDouble();
	}

	/**
	 * Android looks up this exact static field name when it rebuilds the object from a parcel.
	 */
	public static final Parcelable.Creator<StartLocation> CREATOR = new Parcelable.Creator<StartLocation>()
	{
		public StartLocation createFromParcel(Parcel in)
		{
			return new StartLocation(in);
		}

		public StartLocation[] newArray(int size)
		{
			return new StartLocation[size];
		}
	};
}
