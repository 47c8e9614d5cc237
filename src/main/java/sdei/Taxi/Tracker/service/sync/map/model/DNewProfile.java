/*
 * Groups a driver profile, a vehicle and a cab, and flattens them into string getters that each
 * delegate to the matching part. A getter returns an empty string when its part is missing, so
 * callers need no null checks on the parts. A present part can still hand back null for an unset
 * field. The object parcels as Driver, Vehicle and Cab, each written as a nested Parcelable.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

@SuppressWarnings("deprecation")
public class DNewProfile implements Serializable,Parcelable
{
	private static final long serialVersionUID = 7033764596063425147L;
	private DCab Cab;
	private DVehicle Vehicle;
	private DProfile Driver;
	/**
	 * Falls back to "" only when Driver itself is null. A null unique_code inside a present
	 * DProfile is passed through unchanged.
	 */
	public String getUniqueCode()
	{
		if (Driver == null) 
			return "";
			
		return Driver.getunique_code();
	}
	public String getemail()
	{
		if (Driver == null) 
			return "";
		return Driver.getemail();
	}
	public String getphoto()
	{
		if (Driver == null) 
			return "";
		return Driver.getphoto();
	}
	public String getfirst_name()
	{
		if (Driver == null)
			return "";
		return Driver.getfirst_name();
	}
	public String getlast_name()
	{
		if (Driver == null)
			return "";
		return Driver.getlast_name();
	}
	public String getcontact_number()
	{
		if (Driver == null)
			return "";
		return Driver.getcontact_number();
	}
	public String getlicence_number()
	{
		if (Driver == null)
			return "";
		return Driver.getlicence_number();
	}
	public String getaddress()
	{
		if (Driver == null)
			return "";
		return Driver.getaddress();
	}
	public String getshift()
	{
		if (Driver == null)
			return "";
		 return Driver.getshift();
	}
	
	public String getvat_number()
	{
		if (Driver == null)
			return "";
		return Driver.getvat_number();
	}
	/**
	 * Comes from Vehicle, not Cab. For example, with Vehicle set and Cab null, this returns the
	 * vehicle's cab id while getcab_name returns "".
	 */
	public String getcab_id()
	{
		if (Vehicle == null)
			return "";
		return Vehicle.getcab_id();
	}
	
	public String getcab_name()
	{
		if (Cab == null) 
			return "";
			
		return Cab.getcab_name();
	}
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{

		// writeParcelable stores each part's class name before its data. A null part is therefore
		// written as null and read back as null by readParcelable.
		dest.writeParcelable(Driver, flags);
		dest.writeParcelable(Vehicle, flags);
		dest.writeParcelable(Cab, flags);

	}
	public static final Parcelable.Creator<DNewProfile> CREATOR = new Parcelable.Creator<DNewProfile>() 
	{
        public DNewProfile createFromParcel(Parcel in) 
        {
            return new DNewProfile(in);
        }

        public DNewProfile[] newArray(int size) 
        {
            return new DNewProfile[size];
        }
    };
    private DNewProfile(Parcel in) 
	{       
		// same order as writeToParcel
		this.Driver = in.readParcelable(getClass().getClassLoader());
		this.Vehicle = in.readParcelable(getClass().getClassLoader());
		this.Cab = in.readParcelable(getClass().getClassLoader());
	}
}
