/*
 * Combines a dispatcher profile, a vehicle profile and a device record. The status, code,
 * dispatcher, driver name and driver ID getters all delegate to MyDevice and return "" when it is
 * absent. Only Device is written to and read from the parcel, so Dispacher and Vehicle, reachable
 * through their accessors, are null after a parcel round trip.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DeviceProfile implements Serializable,Parcelable
{
	private static final long serialVersionUID = 9034322139464786466L;
	private DispacherProfile Dispacher;
	private VehicleProfile Vehicle;
	
	private MyDevice Device;
	
	public String getStatus()
	{
		if (Device == null) 
			return "";
			
		return Device.getstatus();
	}
	
	public String getDeviceUniqueCode()
	{
		if (Device == null) 
			return "";
			
		return Device.getdevice_unique_code();
	}
	
	public String getDispatcher_id()
	{
		if (Device == null) 
			return "";
		return Device.getDispacher_id();
	}
	
	public String getDriverName()
	{
		if (Device == null) 
			return "";
			
		return Device.getDriver_name();
	}
	
	/**
	 * The driver ID is the device record's id; no separate driver object is consulted.
	 */
	public String getDriverID()
	{
		if (Device == null) 
			return "";
			
		return Device.getid();
	}
	
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeParcelable(Device, flags);
	}
	public static final Parcelable.Creator<DeviceProfile> CREATOR = new Parcelable.Creator<DeviceProfile>() 
	{
        public DeviceProfile createFromParcel(Parcel in) 
        {
            return new DeviceProfile(in);
        }

        public DeviceProfile[] newArray(int size) 
        {
            return new DeviceProfile[size];
        }
    };
    /**
     * Reads only the Device part, matching writeToParcel. Dispacher and Vehicle keep their default
     * null.
     */
    private DeviceProfile(Parcel in) 
	{       
		this.Device = in.readParcelable(getClass().getClassLoader());
	}

	public VehicleProfile getVehicle( )
	{
		return this.Vehicle;
	}
	
	public void setVehicle(VehicleProfile Vehicle)
	{
		this.Vehicle = Vehicle;
	}
	
	public DispacherProfile get_dipatcher_profile( )
	{
		return this.Dispacher;
	}
	
	public void set_dipatcher_profile(DispacherProfile Dispacher)
	{
		this.Dispacher = Dispacher;
	}
	
}
