/*
 * Parcelable record of per-trip wait, stop and toll figures, all kept as strings, so callers parse
 * them before doing arithmetic. The public constructor leaves every field empty for filling
 * through setters; the private Parcel constructor restores a copy sent by writeToParcel. Both
 * parcel methods handle the six strings in the same order, trip id first and toll last.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WaitStopRateDataModel implements Parcelable
{

	private String trip_id="",
		totalWaitListInMills="",
		totalStops="",
		totalWaitAmount="",
		totalStopsAmount="",
		tollAmount="";

	/**
	 * Leaves all six fields as empty strings, not null, until setters replace them.
	 */
	public WaitStopRateDataModel()
	{

	}

	/**
	 * Must read in writeToParcel's order; adding a field means appending it to both methods at the
	 * same position.
	 */
	private WaitStopRateDataModel(Parcel in)
	{
		trip_id = in.readString();
		totalWaitListInMills = in.readString();
		totalStops = in.readString();
		totalWaitAmount = in.readString();
		totalStopsAmount = in.readString();
		tollAmount = in.readString();
	}

	public static final Creator<WaitStopRateDataModel> CREATOR = new Creator<WaitStopRateDataModel>()
	{
		@Override
		public WaitStopRateDataModel createFromParcel(Parcel in)
		{
			return new WaitStopRateDataModel(in);
		}

		@Override
		public WaitStopRateDataModel[] newArray(int size)
		{
			return new WaitStopRateDataModel[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * A null passed to a setter is written as null, and the Parcel constructor then restores it as
	 * null rather than the empty default.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(trip_id);
		dest.writeString(totalWaitListInMills);
		dest.writeString(totalStops);
		dest.writeString(totalWaitAmount);
		dest.writeString(totalStopsAmount);
		dest.writeString(tollAmount);
	}

	public String getTrip_id() {
		return trip_id;
	}

	public void setTrip_id(String trip_id) {
		this.trip_id = trip_id;
	}

	public String getTotalWaitListInMills() {
		return totalWaitListInMills;
	}

	public void setTotalWaitListInMills(String totalWaitListInMills) {
		this.totalWaitListInMills = totalWaitListInMills;
	}

	public String getTotalStops() {
		return totalStops;
	}

	public void setTotalStops(String totalStops) {
		this.totalStops = totalStops;
	}

	public String getTotalWaitAmount() {
		return totalWaitAmount;
	}

	public void setTotalWaitAmount(String totalWaitAmount) {
		this.totalWaitAmount = totalWaitAmount;
	}

	public String getTotalStopsAmount() {
		return totalStopsAmount;
	}

	public void setTotalStopsAmount(String totalStopsAmount) {
		this.totalStopsAmount = totalStopsAmount;
	}

	public String getTollAmount() {
		return tollAmount;
	}

	public void setTollAmount(String tollAmount) {
		this.tollAmount = tollAmount;
	}
}
