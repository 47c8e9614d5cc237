/*
 * Driver record of fifteen string fields, covering ids, contact details, licence, vehicle and
 * device ids, trip flag, shift and VAT number, read through getters only. writeToParcel writes
 * every field in declaration order, and the private constructor reads them back in that same
 * order. DNewProfile nests this class and forwards ten of these getters.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

@SuppressWarnings("deprecation")
public class DProfile implements Serializable,Parcelable
{
	private static final long serialVersionUID = -3346585662893496534L;
	/**
	 * shift starts as "", so a default-constructed profile returns "" from getshift, while the
	 * other fields start null. Unparcelling replaces shift with whatever string was written, which
	 * may be null.
	 */
	private String id,dispacher_id, unique_code, email, photo, first_name,last_name,contact_number,address,licence_number,vehicle_id,device_id,on_trip,shift="",vat_number;		
	
	public String getshift()
	{
		return shift;
	}
	public String getvat_number()
	{
		return vat_number;
	}
	/**
	 * Leaves every field except shift null.
	 */
	public DProfile(){}
	public String getId()
	{
		return id;
	}
	public String getdispacher_id()
	{
		return dispacher_id;
	}
	public String getunique_code()
	{
		return unique_code;
	}
	public String getemail()
	{
		return email;
	}
	public String getphoto()
	{
		return photo;
	}
	public String getfirst_name()
	{
		return first_name;
	}
	public String getlast_name()
	{
		return last_name;
	}
	public String getcontact_number()
	{
		return contact_number;
	}
	public String getaddress()
	{
		return address;
	}
	public String getlicence_number()
	{
		return licence_number;
	}
	public String getvehicle_id()
	{
		return vehicle_id;
	}
	public String getdevice_id()
	{
		return device_id;
	}
	/**
	 * on_trip is held as a string, and this class does not interpret its value.
	 */
	public String geton_trip()
	{
		return on_trip;
	}
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The position of each write is the only link to the matching read in the parcel
		// constructor. A new field needs a write here and a read at the same position there.
		dest.writeString(id);
		dest.writeString(dispacher_id);
		dest.writeString(unique_code);
		dest.writeString(email);
		dest.writeString(photo);
		dest.writeString(first_name);
		dest.writeString(last_name);
		dest.writeString(contact_number);
		dest.writeString(address);
		dest.writeString(licence_number);
		dest.writeString(vehicle_id);
		dest.writeString(device_id);
		dest.writeString(on_trip);
		dest.writeString(shift);
		dest.writeString(vat_number);
	}
	public static final Parcelable.Creator<DProfile> CREATOR = new Parcelable.Creator<DProfile>() 
	{
        public DProfile createFromParcel(Parcel in) 
        {
            return new DProfile(in);
        }

        public DProfile[] newArray(int size) 
        {
            return new DProfile[size];
        }
    };
    private DProfile(Parcel in) 
	{       
		// same order as writeToParcel
		this.id=in.readString();
		this.dispacher_id=in.readString();
		this.unique_code=in.readString();
		this.email=in.readString();
		this.photo=in.readString();
		this.first_name=in.readString();
		this.last_name=in.readString();
		this.contact_number=in.readString();
		this.address=in.readString();
		this.licence_number=in.readString();
		this.vehicle_id=in.readString();
		this.device_id=in.readString();
		this.on_trip=in.readString();
		this.shift=in.readString();
		this.vat_number=in.readString();
	}
}
