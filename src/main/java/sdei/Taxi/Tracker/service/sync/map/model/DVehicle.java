/*
 * Holds a vehicle id and a cab id, parcelled as two strings with id first.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

@SuppressWarnings("deprecation")
public class DVehicle implements Serializable,Parcelable
{
	private static final long serialVersionUID = 1378684455501999550L;
	private String id, cab_id;
	public String getid()
	{
		return id;
	}
	/**
	 * DNewProfile.getcab_id forwards to this value.
	 */
	public String getcab_id()
	{
		return cab_id;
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
		dest.writeString(cab_id);
	}
	public static final Parcelable.Creator<DVehicle> CREATOR = new Parcelable.Creator<DVehicle>() 
	{
        public DVehicle createFromParcel(Parcel in) 
        {
            return new DVehicle(in);
        }

        public DVehicle[] newArray(int size) 
        {
            return new DVehicle[size];
        }
    };
    /**
     * Reads id and then cab_id. Because both are strings, reversing these two lines would swap the
     * values without any error.
     */
    private DVehicle(Parcel in) 
	{       
		this.id = in.readString();
		this.cab_id = in.readString();
	}
	
}
