/*
 * Holds one encoded string of points and carries it across Android parcels. The writer and the
 * private Parcel constructor each handle that single string. An instance made with the no-argument
 * constructor has points null.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PolylineSteps implements Serializable, Parcelable
{
	private static final long serialVersionUID = -2150833477918599527L;
	
	/**
	 * Passes through writeString and readString, which keep a null value null across the parcel.
	 */
	private String points;
	
	public PolylineSteps() 
	{

	}

	public String getpoints() {
		return points;
	}

	public static final Creator<PolylineSteps> CREATOR = new Creator<PolylineSteps>() {

		@Override
		public PolylineSteps createFromParcel(Parcel source) {
			return new PolylineSteps(source);
		}

		@Override
		public PolylineSteps[] newArray(int size) {
			return new PolylineSteps[size];
		}

	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int parcelableFlags) {
		dest.writeString(points);
		
	}
	
	private PolylineSteps(Parcel in) {
		points = in.readString();
		
	}
}
