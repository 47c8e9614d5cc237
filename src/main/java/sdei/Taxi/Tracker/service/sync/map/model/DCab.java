/*
 * Wraps a single cab name that can be passed as a Parcelable or written with Java serialization.
 * The parcel is just the name string.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

@SuppressWarnings("deprecation")
public class DCab implements Serializable,Parcelable
{
	private static final long serialVersionUID = 2645736268828105580L;
	private String cab_name;
	
	public String getcab_name()
	{
		return cab_name;
	}
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(cab_name);
	}
	public static final Parcelable.Creator<DCab> CREATOR = new Parcelable.Creator<DCab>() 
	{
        public DCab createFromParcel(Parcel in) 
        {
            return new DCab(in);
        }

        public DCab[] newArray(int size) 
        {
            return new DCab[size];
        }
    };
    /**
     * There is no setter, so outside deserialization this is the only place cab_name gets a value.
     * DNewProfile exposes the name through its own getcab_name.
     */
    private DCab(Parcel in) 
	{       
		this.cab_name = in.readString();
	}	
}
