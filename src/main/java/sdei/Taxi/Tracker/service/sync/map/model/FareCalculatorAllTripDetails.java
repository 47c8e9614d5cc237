package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * @<h1>FareCalculatorAllTripDetails</h1> the FareCalculatorAllTripDetails class
 * for storing all the details of a booked trip
 *
 */

public class FareCalculatorAllTripDetails implements Parcelable {

	/**
	 * All values are held as strings, price and passenger count included; nothing in this class
	 * parses or checks them.
	 */
	String trip_id, pickup_address, pickup_time, dropoff_address, details,
			car_no, pickup_date, telephone, amt_of_passengers, price,status,paid;

	/**
	 * @param mtrip_id       it is id of the trip booked
	 * @param mpickup_address it is address from where to pick the person
	 * @param mPickup_date   it is date of the pickup
	 * @param mPickup_time   it is time of the pickup
	 * @param mdropoff_address it is address where to drop the person
	 * @param telephone      it is phone number of the requested person
	 * @param amt_of_passengers it is the number of passengers for the booking
	 * @param price          it is amount of trip.
	 * @param car_no         it is the Car/Jet number of driver.
	 * @param details        it is detail of trip.
	 * @param status         trip status
	 * @param paid           payment state of the trip
	 */
	public FareCalculatorAllTripDetails(String status,String mtrip_id,
			String mpickup_address, String mPickup_date, String mPickup_time,
			String mdropoff_address, String car_no, String telephone, String amt_of_passengers, String price, String details,String paid) {
		// The argument order puts status first and paid last, unlike the field order, so callers
		// must pass values in exactly that position.
		this.trip_id = mtrip_id;
		this.pickup_address = mpickup_address;
		this.pickup_date = mPickup_date;
		this.pickup_time = mPickup_time;
		this.dropoff_address = mdropoff_address;
		this.car_no = car_no;
		this.telephone = telephone;
		this.amt_of_passengers = amt_of_passengers;
		this.price = price;
		this.details = details;
		this.status = status;
		this.paid = paid;
	}

	public String getPaid() {
		return paid;
	}

	public void setPaid(String paid) {
		this.paid = paid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPickup_date() {
		return pickup_date;
	}

	public void setPickup_date(String pickup_date) {
		this.pickup_date = pickup_date;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAmt_of_passengers() {
		return amt_of_passengers;
	}

	public void setAmt_of_passengers(String amt_of_passengers) {
		this.amt_of_passengers = amt_of_passengers;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Leaves every field null until the setters fill it.
	 */
	public FareCalculatorAllTripDetails() {

	}

	public String getTrip_id() {
		return trip_id;
	}

	public void setTrip_id(String trip_id) {
		this.trip_id = trip_id;
	}

	public String getPickup_address() {
		return pickup_address;
	}

	public void setPickup_address(String pickup_address) {
		this.pickup_address = pickup_address;
	}

	public String getPickup_time() {
		return pickup_time;
	}

	public void setPickup_time(String pickup_time) {
		this.pickup_time = pickup_time;
	}

	public String getDropoff_address() {
		return dropoff_address;
	}

	public void setDropoff_address(String dropoff_address) {
		this.dropoff_address = dropoff_address;
	}

	public String getCar_no() {
		return car_no;
	}

	public void setCar_no(String car_no) {
		this.car_no = car_no;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public static Creator<FareCalculatorAllTripDetails> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		// Zero because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in a fixed order that the Parcel constructor reads back one for one.
		// Adding, removing or reordering a write here needs the same change there, or every later
		// value lands in the wrong field.
		dest.writeString(trip_id);
		dest.writeString(pickup_address);
		dest.writeString(pickup_time);
		dest.writeString(dropoff_address);
		dest.writeString(details);
		dest.writeString(car_no);
		dest.writeString(price);
		dest.writeString(amt_of_passengers);
		dest.writeString(telephone);
		dest.writeString(pickup_date);
		dest.writeString(status);
		dest.writeString(paid);
	}

	/**
	 * Reads in exactly the order writeToParcel writes; a null that was written comes back as null.
	 */
	private FareCalculatorAllTripDetails(Parcel in) {
		trip_id = in.readString();
		pickup_address = in.readString();
		pickup_time = in.readString();
		dropoff_address = in.readString();
		details = in.readString();
		car_no = in.readString();
		price = in.readString();
		amt_of_passengers = in.readString();
		telephone = in.readString();
		pickup_date = in.readString();
		status = in.readString();
		paid = in.readString();
	}

	public static final Parcelable.Creator<FareCalculatorAllTripDetails> CREATOR = new Parcelable.Creator<FareCalculatorAllTripDetails>() {
		@Override
		public FareCalculatorAllTripDetails createFromParcel(Parcel in) {
			return new FareCalculatorAllTripDetails(in);
		}

		@Override
		public FareCalculatorAllTripDetails[] newArray(int size) {
			return new FareCalculatorAllTripDetails[size];
		}
	};
}
