/*
 * Holds one route leg: start and end addresses, distance, duration, start and end locations, and a
 * list of steps. It can move by Java serialization or through a Parcel. The getters flatten the
 * nested objects: distance and duration come back as strings, empty when the object is missing,
 * and coordinates come back as doubles, -1 when the location object is missing. Only the two
 * addresses have setters; within this class, the other fields are set only by the Parcel
 * constructor.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * @<h1>Legs</h1>  the Legs Class
 * for storing start and end location details of the trips
 *
 */

public class Legs implements Serializable,Parcelable{


	private static final long serialVersionUID = -6612888664009145564L;
	
	
	private Distance distance;
	
	private Duration duration;
	
	private String end_address;
	
	private EndLocation end_location;
	
	private StartLocation start_location;
	
	private String start_address;
	
	private List<Steps> steps;

	
	public String getEndAddress(){
		return this.end_address;
	}
	public void setEndAddress(String endAddress){
		this.end_address = endAddress;
	}
	public String getStartAddress(){
		return this.start_address;
	}
	public void setStartAddress(String startAddress){
		this.start_address = startAddress;
	}
	public String getLegsDistance(){
		return (distance == null) ? "" : distance.getdistance();
	}

	public String getLegsDuration(){
		return (duration == null) ? "" : duration.getduration();
	}

	/**
	 * Returns -1 when end_location is null and otherwise delegates to EndLocation. The
	 * start-location getters below follow the same rule.
	 */
	public double getLegsEndLocationLat(){
		return (end_location == null) ? -1 : end_location.getEndLat();
	}

	public double getLegsEndLocationLng(){
		return (end_location == null) ? -1 : end_location.getEndLng();
	}

	public double getLegsStartLocationLat(){
		return (start_location == null) ? -1 : start_location.getStartLat();
	}

	public double getLegsStartLocationLng(){
		return (start_location == null) ? -1 : start_location.getStartLng();
	}
	
	public List<Steps> getSteps(){
		return this.steps;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes two strings, then four nested parcelables, then the step list. The Parcel constructor
	 * reads them back in exactly this order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(end_address);
		dest.writeString(start_address);
		dest.writeParcelable(distance, flags);
		dest.writeParcelable(duration, flags);
		dest.writeParcelable(end_location, flags);
		dest.writeParcelable(start_location, flags);
		dest.writeList(steps);
	}
	
	private Legs(Parcel in) {
		end_address = in.readString();
		start_address = in.readString();
		// Uses this class's loader to create the nested types, which this file uses without
		// imports and so share its package.
		distance = in.readParcelable(getClass().getClassLoader());
		duration = in.readParcelable(getClass().getClassLoader());
		end_location = in.readParcelable(getClass().getClassLoader());
		start_location = in.readParcelable(getClass().getClassLoader());
		// readList appends into an existing list, so a fresh list is created first. After
		// unparceling, steps is therefore never null.
		steps = new ArrayList<>();
		in.readList(steps, getClass().getClassLoader());
	}

	public static final Parcelable.Creator<Legs> CREATOR = new Parcelable.Creator<Legs>() {
		@Override
		public Legs createFromParcel(Parcel in) {
			return new Legs(in);
		}

		@Override
		public Legs[] newArray(int size) {
			return new Legs[size];
		}
	};
	
}
