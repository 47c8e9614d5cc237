/*
 * Holds a formatted address together with a Geometry. The address is exposed through getType and
 * setType, and the coordinates through getLat and getLng, which delegate to the Geometry. It
 * parcels as the address string followed by the Geometry written as a nested Parcelable.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

@SuppressWarnings("deprecation")
public class CurrentLocationName implements Serializable,Parcelable
{
	private static final long serialVersionUID = 9189490176163012842L;
	private String formatted_address;
	private Geometry geometry;
	public String getType()
	{
		return formatted_address;
	}
	public void setType(String type)
	{
		this.formatted_address = type;
	}
	/**
	 * Returns -1 instead of throwing when no geometry is present; getLng does the same.
	 */
	public double getLat()
	{
		if (geometry == null) {
			return -1;
		}
		
		return geometry.getLat();
	}
	public double getLng()
	{
		if (geometry == null) {
			return -1;
		}
		
		return geometry.getLng();
	}
	
	 public static final Parcelable.Creator<CurrentLocationName> CREATOR = new Parcelable.Creator<CurrentLocationName>() 
	 {
        public CurrentLocationName createFromParcel(Parcel in) 
        {
            return new CurrentLocationName(in);
        }

        public CurrentLocationName[] newArray(int size) 
        {
            return new CurrentLocationName[size];
        }
    };
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(formatted_address);
		dest.writeParcelable(geometry, flags);
	}
    
    private CurrentLocationName(Parcel in) 
    {       
        this.formatted_address = in.readString();
        // readParcelable needs a class loader to resolve the class name stored with the nested
        // object. This class's own loader is passed so Geometry can be found.
        this.geometry =in.readParcelable(getClass().getClassLoader());
	}
    
	
}
