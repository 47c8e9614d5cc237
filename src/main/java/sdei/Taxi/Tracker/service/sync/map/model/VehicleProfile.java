/*
 * Carries a single vehicle identifier string, parcelled as one string and read or replaced through
 * its getter and setter. Its only constructor is private and reads from a Parcel, so apart from
 * CREATOR, new instances come from means that skip constructors, such as Java deserialization.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VehicleProfile implements Serializable, Parcelable
{
	private static final long	serialVersionUID	= -7089868537217285413L;
	private String				vehicle_unique_id;

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(vehicle_unique_id);
	}

	public static final Parcelable.Creator<VehicleProfile> CREATOR = new Parcelable.Creator<VehicleProfile>()
	{
		public VehicleProfile createFromParcel(Parcel in)
		{
			return new VehicleProfile(in);
		}

		public VehicleProfile[] newArray(int size)
		{
			return new VehicleProfile[size];
		}
	};

	private VehicleProfile(Parcel in)
	{
		vehicle_unique_id = in.readString();
	}

	public String getVehicle_unique_id()
	{
		return vehicle_unique_id;
	}

	public void setVehicle_unique_id(String vehicle_unique_id)
	{
		this.vehicle_unique_id = vehicle_unique_id;
	}

}
