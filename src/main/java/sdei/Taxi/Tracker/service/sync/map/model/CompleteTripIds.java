/*
 * Carries a single string id that can be passed as an Android Parcelable or written with Java
 * serialization. The parcel holds just that one string.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CompleteTripIds implements Serializable,Parcelable
{
	private static final long serialVersionUID = 8538207309575579683L;
	private String id;
	public CompleteTripIds(){}
	
	public String getid()
	{
		return id;
	}
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(id);
	}
	public static final Parcelable.Creator<CompleteTripIds> CREATOR = new Parcelable.Creator<CompleteTripIds>() 
	{
        public CompleteTripIds createFromParcel(Parcel in) 
        {
            return new CompleteTripIds(in);
        }

        public CompleteTripIds[] newArray(int size) 
        {
            return new CompleteTripIds[size];
        }
    };
	/**
	 * Reads back the one string that writeToParcel wrote. Apart from deserialization, this is the
	 * only place in the class that assigns id, since there is no setter.
	 */
	private CompleteTripIds(Parcel in) 
	{       
		this.id = in.readString();
	}
}
