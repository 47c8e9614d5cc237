/*
 * Represents one step of a route: travel mode, instruction text, and nested polyline, distance,
 * duration, start and end location objects. The getters turn the nested objects into plain values
 * and use defaults when a nested object is absent. Instances move between components as Parcels,
 * so writeToParcel and the private Parcel constructor must keep the same field order.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Steps implements Serializable,Parcelable
{
	private static final long serialVersionUID = 7392696569918827235L;
	private String travel_mode;
	private String html_instructions;
	private PolylineSteps polyline;
	private Distance distance;
	private Duration duration;
	private EndLocation end_location;
	private StartLocation start_location;
	
	public String getTravelMode()
	{
		return travel_mode;
	}
	public void setTravelMode(String travelMode)
	{
		this.travel_mode = travelMode;
	}
	public String getHtmlInstruction()
	{
		return html_instructions;
	}
	public void setHtmlInstruction(String instruction)
	{
		this.html_instructions = instruction;
	}
	/**
	 * Returns an empty string rather than null when no distance object is present;
	 * getPolylineSteps and getStepDuration follow the same rule.
	 */
	public String getStepDistance()
	{
		return distance==null?"":distance.getdistance();
	}
	public String getPolylineSteps()
	{
		return polyline==null?"":polyline.getpoints();
	}
	public String getStepDuration()
	{
		return duration==null?"":duration.getduration();
	}
	/**
	 * A missing end or start location gives -1 for both latitude and longitude in these four
	 * getters, so callers test for -1 before using a coordinate.
	 */
	public double getStepEndLocationLat()
	{
		return end_location==null?-1:end_location.getEndLat();
	}
	public double getStepEndLocationLng()
	{
		return end_location==null?-1:end_location.getEndLng();
	}
	public double getStepStartLocationLat()
	{
		return start_location==null?-1:start_location.getStartLat();
	}
	public double getStepStartLocationLng()
	{
		return start_location==null?-1:start_location.getStartLng();
	}
	
	public int describeContents()
	{
		return 0;
	}
	/**
	 * Writes seven values in a fixed order: the two strings, then the five nested objects. A null
	 * nested object is written as null and read back as null.
	 */
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(travel_mode);
		dest.writeString(html_instructions);
		dest.writeParcelable(polyline, flags);
		dest.writeParcelable(distance, flags);
		dest.writeParcelable(duration, flags);
		dest.writeParcelable(end_location,flags);
		dest.writeParcelable(start_location,flags);
	}
	public static final Parcelable.Creator<Steps> CREATOR = new Parcelable.Creator<Steps>() 
	{
        public Steps createFromParcel(Parcel in) 
        {
            return new Steps(in); 
        }
 
        public Steps[] newArray(int size) 
        {
            return new Steps[size];
        }
    };
	/**
	 * Reads fields back in exactly the order writeToParcel wrote them; changing the order on
	 * either side would assign values to the wrong fields. This is the only constructor, so apart
	 * from CREATOR, instances come from means that skip constructors, such as Java
	 * deserialization.
	 */
	private Steps(Parcel in)
	{
		travel_mode = in.readString();
		html_instructions = in.readString();
		polyline = in.readParcelable(getClass().getClassLoader());
		distance = in.readParcelable(getClass().getClassLoader());
		duration = in.readParcelable(getClass().getClassLoader());
		end_location = in.readParcelable(getClass().getClassLoader());
		start_location = in.readParcelable(getClass().getClassLoader());
	}
}
