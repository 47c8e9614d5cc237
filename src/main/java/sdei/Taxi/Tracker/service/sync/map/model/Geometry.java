/*
 * Exposes a location's latitude and longitude from a nested holder, and writes that holder's two
 * doubles straight into a Parcel because the holder is not Parcelable itself.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The geometry of a geocode result: its location's latitude and longitude.
 */
public class Geometry implements Serializable, Parcelable
{
	private static final long serialVersionUID = 1L;

	/**
	 * This holder is Serializable so that Java serialization of Geometry can include it. It does
	 * not implement Parcelable, so Geometry writes its fields out by hand.
	 */
	static class Location implements Serializable
	{
		private static final long serialVersionUID = 1L;
		double lat;
		double lng;
	}

	/**
	 * Starts out non-null, so the getters work even on a Geometry built with the empty
	 * constructor.
	 */
	private Location location = new Location();

	public Geometry()
	{
	}

	public double getLat()
	{
		return location.lat;
	}

	public double getLng()
	{
		return location.lng;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeDouble(location.lat);
		dest.writeDouble(location.lng);
	}

	public static final Parcelable.Creator<Geometry> CREATOR = new Parcelable.Creator<Geometry>()
	{
		public Geometry createFromParcel(Parcel in)
		{
			// The object is built through the public constructor and then has its nested fields
			// filled in the same order as writeToParcel wrote them, latitude then longitude.
			Geometry geometry = new Geometry();
			geometry.location.lat = in.readDouble();
			geometry.location.lng = in.readDouble();
			return geometry;
		}

		public Geometry[] newArray(int size)
		{
			return new Geometry[size];
		}
	};
}
