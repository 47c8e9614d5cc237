/*
 * Holds a device record of seven strings that can move by Java serialization or through a Parcel.
 * Only driver_name and dispacher_id have setters. Within this class, the other five fields are set
 * only by the Parcel constructor. writeToParcel and the Parcel constructor handle the fields in
 * one order, status first and dispacher_id last, so a change to one must be mirrored in the other.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/*
 * @<h1>MyDevice</h1>  the MyDevice Class
 * for storing the device information
 *
 */

public class MyDevice implements Serializable, Parcelable {


	private static final long serialVersionUID = 7745341535423091317L;
	private String status;
	private String device_unique_code;
	private String id;
	private String is_login;
	private String on_trip;

	private String driver_name;

	public String getstatus() {
		return this.status;
	}

	public String getdevice_unique_code() {
		return this.device_unique_code;
	}

	public String getid() {
		return this.id;
	}

	public String getis_login() {
		return this.is_login;
	}

	public String geton_trip() {
		return this.on_trip;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(status);
		dest.writeString(device_unique_code);
		dest.writeString(id);
		dest.writeString(is_login);
		dest.writeString(on_trip);
		dest.writeString(driver_name);
		dest.writeString(dispacher_id);
	}

	/**
	 * Reached only through CREATOR. A null that writeToParcel wrote reads back as null.
	 */
	private MyDevice(Parcel in) {
		status = in.readString();
		device_unique_code = in.readString();
		id = in.readString();
		is_login = in.readString();
		on_trip = in.readString();
		driver_name = in.readString();
		dispacher_id = in.readString();
	}

	public static final Parcelable.Creator<MyDevice> CREATOR = new Parcelable.Creator<MyDevice>() {
		@Override
		public MyDevice createFromParcel(Parcel in) {
			return new MyDevice(in);
		}

		@Override
		public MyDevice[] newArray(int size) {
			return new MyDevice[size];
		}
	};

	public String getDispacher_id() {
		return dispacher_id;
	}

	public void setDispacher_id(String dispacher_id) {
		this.dispacher_id = dispacher_id;
	}

	/**
	 * Declared after its accessors but still part of the parcel, where it is written and read
	 * last.
	 */
	private String dispacher_id;

	public String getDriver_name() {
		return driver_name;
	}

	public void setDriver_name(String driver_name) {
		this.driver_name = driver_name;
	}
}
