/*
 * Holds the data of one pushed trip and passes it between Android components as a Parcelable:
 * addresses, times, coordinates, fare parts, payment details and display flags. Most string
 * setters send their value through checkFieldIsNotNull, so null becomes an empty string; a few
 * setters store the value as given. The long constructor fills the fields from trip values, mixing
 * direct assignments with setter calls. writeToParcel and the private Parcel constructor move a
 * fixed subset of 34 values in one shared order. Every other field is back at its initializer or
 * Java default after unparceling.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PushAddressDetails implements Parcelable {

	private static final long serialVersionUID = 5868223770754528949L;

	/**
	 * With the no-argument constructor, every string field except amt_of_passengers starts
	 * non-null. Plain fields start at "", and money fields start at "0.00".
	 */
	private String pickup_address = "";
	private String actual_pickup_address = "";
	private String pickup_time = "";
	private String dropoff_address = "";
	private String details = "";
	private String car_no = "";
	private String status = "";
	private String trip_id = "";
	/**
	 * price and fare start at "0.00", and their getters also turn null or empty back into "0.00".
	 */
	private String price = "0.00";
	private String fare = "0.00";
	private String telephone = "";
	private String passenger_name = "";
	private String distance = "";
	private String pickup_date = "";
	private boolean isComingFromServer = false;
	private boolean tripStatus = false;
	private String ETATime = "";
	/**
	 * These three have no access modifier, so classes in the same package can read and write them
	 * directly, bypassing the null check in their setters.
	 */
	String toll = "";
	String pickup_lat = "";
	String pickup_long = "";
	private String payment_method = "";
	private String process_type = "";
	private boolean isVehicleRequest;

	/**
	 * The start and drop coordinates are doubles filled by the long constructor or the setters.
	 * They are not parceled, so they read as 0.0 after unparceling.
	 */
	private double startLat;
	private double startLong;

	private String dropOff_time = "";

	private int extraPassenger = 0;
	private String stops = "";
	private String wait_time = "";
	private String misc = "";
	private boolean isPaid;
	private double dropLat;
	private double dropLng;
	private String amt_of_passengers; // number of passengers
	private String currentPickupDateTime = "";
	private String currentdropOffDateTime = "";

	private String message_type = "";
	private String message_for_device = "";
	private String tip = "0.00";
	private String total = "0.00";
	private String technology_fee = "0.00";
	private String discount = "0.00";
	private String tax = "0.00";
	private String sub_total_amount = "0.00";
	private String voucher_no = "";
	private String account_no = "";
	private String trip_number = "";
	private String pickup_cross_street = "";
	/**
	 * These flag-like strings start at "0", and their setters store a null argument unchanged.
	 */
	private String payment_status = "0";
	private String show_dropoff_address = "0";
	private String show_telephone = "0";
	private String estimatedFareFromWebInSaveTrip = "";
	private String estimatedFeeFromWebInSaveTrip = "";
	private String dispatcher_company = "";
	private String pickup_address_truncate = "";
	private String dropoff_address_truncate = "";
	/**
	 * These are the only long fields. They start at 0 and travel through the parcel with
	 * writeLong.
	 */
	private long arrivedTimeFinished = 0;
	private long pickupTimeFinished = 0;
	private String ordertype = "0";
	private String blackCarFee = "";
	private String max_award_threshold = "";
	private String time_fee = "";
	private String passenger_payemnt_method = "";	
	/**
	 * Not part of the parcel, so it is false on any unparceled copy.
	 */
	private boolean signatureRequired = false;
	
	public boolean isSignatureRequired() {
		return signatureRequired;
	}

	public void setSignatureRequired(boolean signatureRequired) {
		this.signatureRequired = signatureRequired;
	}

	public PushAddressDetails() {

	}

	/**
	 * Reads the 34 values in exactly the order writeToParcel writes them. Adding, removing or
	 * reordering one value on either side shifts every later value into the wrong field. Fields
	 * not read here keep their initializers. A null written with writeString comes back as null.
	 */
	private PushAddressDetails(Parcel in) {
		pickup_address = in.readString();
		pickup_time = in.readString();
		dropoff_address = in.readString();
		details = in.readString();
		car_no = in.readString();
		status = in.readString();
		trip_id = in.readString();
		price = in.readString();
		amt_of_passengers = in.readString();
		telephone = in.readString();
		pickup_date = in.readString();
		payment_method = in.readString();
		process_type = in.readString();
		passenger_name = in.readString();
		stops = in.readString();
		wait_time = in.readString();
		misc = in.readString();
		toll = in.readString();
		tip = in.readString();
		pickup_cross_street = in.readString();
		payment_status = in.readString();
		show_dropoff_address = in.readString();
		show_telephone = in.readString();
		estimatedFareFromWebInSaveTrip = in.readString();
		estimatedFeeFromWebInSaveTrip = in.readString();
		dispatcher_company = in.readString();
		arrivedTimeFinished = in.readLong();
		pickupTimeFinished = in.readLong();
		ordertype = in.readString();
		blackCarFee = in.readString();
		tax = in.readString();
		technology_fee = in.readString();
		fare = in.readString();
		max_award_threshold = in.readString();

	}

	/**
	 * Takes the trip values in a fixed positional order: tripnumber goes to trip_number and id
	 * goes to trip_id. Fields assigned directly keep a null argument as null. stops, wait_time,
	 * misc, toll, voucher_no, account_no, message_type and message_for_device go only through
	 * setters that turn null into "". Fields with no matching parameter, such as tax, total,
	 * discount and technology_fee, keep their initializers.
	 */
	public PushAddressDetails(String tripnumber, String pickup_address, String pickup_time, String dropoff_address, String details_data, String car_no, String id, String amt_of_passengers, String pickup_date, String price, String telephone, boolean isComingFromServer,
			String status, double startLat, double startLng, double dropLat, double dropLng, String dropOff_time, String actual_pickup_address, String currentPickUpDateTime, String currentdropOffDateTime, String message_type, String message_for_device, String payment_method, String voucher_no,
			String account_no, String passenger_name, String process_type, String pickup_lat, String pickup_long, String wait_time, String stops, String misc, String toll, String tip, String fare, String sub_total_amount, String pickupCrossStreet, String payment_status, String show_dropoff_address,
			String show_telephone, String dispatcher_company, String pickup_address_truncate, String dropoff_address_truncate) {

		// Any exception is printed and swallowed, so the object is returned with whatever fields
		// were assigned before the failure.
		try {

			this.pickup_address = pickup_address;
			this.actual_pickup_address = actual_pickup_address;
			this.pickup_time = pickup_time;
			this.dropoff_address = dropoff_address;
			this.details = details_data;
			this.car_no = car_no;
			this.trip_id = id;
			this.amt_of_passengers = amt_of_passengers;
			this.pickup_date = pickup_date;
			this.price = price;
			this.telephone = telephone;
			this.status = status;
			this.passenger_name = passenger_name;
			this.isComingFromServer = isComingFromServer;
			this.startLat = startLat;
			this.startLong = startLng;
			this.fare = fare;

			this.dropLat = dropLat;
			this.dropLng = dropLng;
			this.dropOff_time = dropOff_time;

			this.pickup_lat = pickup_lat;
			this.pickup_long = pickup_long;
			this.currentdropOffDateTime = currentdropOffDateTime;
			this.currentPickupDateTime = currentPickUpDateTime;
			setMessage_type(message_type);
			setMessage_for_device(message_for_device);
			this.process_type = process_type;
			this.payment_method = payment_method;
			this.sub_total_amount = sub_total_amount;
			setVoucher_no(voucher_no);
			setAccount_no(account_no);
			this.tip = tip;

			this.pickup_cross_street = pickupCrossStreet;
			// Runs the field back through its setter, so a null argument becomes "". The literal
			// text "null" in any case, for example "NULL", also becomes "".
			setPickup_cross_street(pickup_cross_street);
			this.payment_status = payment_status;
			// setPayment_status does no null check, so a null payment_status argument stays null.
			setPayment_status(payment_status);
			this.show_dropoff_address = show_dropoff_address;
			this.show_telephone = show_telephone;
			this.dispatcher_company = dispatcher_company;
			this.pickup_address_truncate = pickup_address_truncate;
			this.dropoff_address_truncate = dropoff_address_truncate;

			// Set Common Fields
			setDispatcher_company(dispatcher_company);
			setShow_dropoff_address(show_dropoff_address);
			setShow_telephone(show_telephone);

			// These values match the field initializers. A constructed object therefore starts
			// with no distance or ETA, no extra passengers, and the trip-status, paid and
			// vehicle-request flags all false.
			setTrip_number(tripnumber);
			setDistance("");
			setTripStatus(false);
			setPaid(false);
			setETATime("");
			setVehicleRequest(false);

			// These four fields are set only through their null-checking setters. A null stops,
			// wait_time, misc or toll argument is stored as "".
			setStopTime(stops);
			setWaitTime(wait_time);
			setMisc(misc);
			setToll(toll);
			setExtraPassenger(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getPickup_address() {
		return pickup_address;
	}

	public void setPickup_address(String pickup_address) {
		// Null becomes "" through checkFieldIsNotNull; any other text, whitespace included, is
		// kept as is.
		this.pickup_address = checkFieldIsNotNull(pickup_address);
	}

	public String getPickup_time() {
		return pickup_time;
	}

	public void setPickup_time(String pickup_time) {
		this.pickup_time = checkFieldIsNotNull(pickup_time);
	}

	public String getDropoff_address() {
		return dropoff_address;
	}

	public void setDropoff_address(String dropoff_address) {
		this.dropoff_address = checkFieldIsNotNull(dropoff_address);
	}

	public String getToll() {
		return toll;
	}

	public void setToll(String toll) {
		this.toll = checkFieldIsNotNull(toll);
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = checkFieldIsNotNull(details);
	}

	public String getCar_no() {
		return car_no;
	}

	public void setCar_no(String car_no) {
		this.car_no = checkFieldIsNotNull(car_no);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = checkFieldIsNotNull(status);
	}

	/**
	 * Backed by trip_id. It is separate from trip_number, which holds the first argument of the
	 * long constructor.
	 */
	public String getId() {
		return trip_id;
	}

	public void setId(String id) {
		this.trip_id = checkFieldIsNotNull(id);
	}

	public String getMisc() {
		return misc;
	}

	public void setMisc(String misc) {
		this.misc = checkFieldIsNotNull(misc);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Writes 32 strings and 2 longs in the order the private Parcel constructor reads them, so
		// both lists must change together. Coordinates, boolean flags, trip_number, total,
		// discount, sub_total_amount and the truncated addresses are not written.
		dest.writeString(pickup_address);
		dest.writeString(pickup_time);
		dest.writeString(dropoff_address);
		dest.writeString(details);
		dest.writeString(car_no);
		dest.writeString(status);
		dest.writeString(trip_id);
		dest.writeString(price);
		dest.writeString(amt_of_passengers);
		dest.writeString(telephone);
		dest.writeString(pickup_date);
		dest.writeString(payment_method);
		dest.writeString(process_type);
		dest.writeString(passenger_name);
		dest.writeString(stops);
		dest.writeString(wait_time);
		dest.writeString(misc);
		dest.writeString(toll);
		dest.writeString(tip);
		dest.writeString(pickup_cross_street);
		dest.writeString(payment_status);
		dest.writeString(show_dropoff_address);
		dest.writeString(show_telephone);
		dest.writeString(estimatedFareFromWebInSaveTrip);
		dest.writeString(estimatedFeeFromWebInSaveTrip);
		dest.writeString(dispatcher_company);
		// The two longs sit between dispatcher_company and ordertype, with the arrived time first.
		dest.writeLong(arrivedTimeFinished);
		dest.writeLong(pickupTimeFinished);
		dest.writeString(ordertype);
		dest.writeString(blackCarFee);
		dest.writeString(tax);
		dest.writeString(technology_fee);
		dest.writeString(fare);
		dest.writeString(max_award_threshold);

	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getPrice() {

		// Only a null or exactly empty price maps to "0.00". Whitespace or any other text is returned as
		// is.
		return (price == null || price.equalsIgnoreCase("")) ? "0.00" : price;
	}

	public void setFare(String fare) {
		this.fare = checkFieldIsNotNull(fare);
	}

	public String getFare() {
		// Unlike getPrice, this writes "" back into the field when fare is null, so the call
		// changes state. Null or "" both return "0.00", while " " is returned unchanged.
		if (fare == null)
			fare = "";

		return fare.equalsIgnoreCase("") ? "0.00" : fare;

	}

	public void setPrice(String price) {
		// A null stored here becomes "", which getPrice then reports as "0.00".
		this.price = checkFieldIsNotNull(price);
	}

	public String getAmt_of_passengers() {
		// Has no initializer, so it is null on a no-argument instance until set; the setter turns
		// null into "".
		return amt_of_passengers;
	}

	public void setAmt_of_passengers(String amt_of_passengers) {
		this.amt_of_passengers = checkFieldIsNotNull(amt_of_passengers);
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = checkFieldIsNotNull(telephone);
	}

	public String getPickup_date() {
		return pickup_date;
	}

	public void setPickup_date(String pickup_date) {
		this.pickup_date = checkFieldIsNotNull(pickup_date);
	}

	public boolean isComingFromServer() {
		return isComingFromServer;
	}

	public void setComingFromServer(boolean isComingFromServer) {
		this.isComingFromServer = isComingFromServer;
	}

	public boolean isTripStatus() {
		return tripStatus;
	}

	public void setTripStatus(boolean tripStatus) {
		this.tripStatus = tripStatus;
	}

	public boolean isPaid() {
		return isPaid;
	}

	public void setPaid(boolean isPaid) {
		this.isPaid = isPaid;
	}

	public double getStartLat() {
		return startLat;
	}

	public void setStartLat(double startLat) {
		this.startLat = startLat;
	}

	public double getStartLng() {
		return startLong;
	}

	public void setStartLng(double startLng) {
		this.startLong = startLng;
	}

	public double getDropLat() {
		return dropLat;
	}

	public void setDropLat(double dropLat) {
		this.dropLat = dropLat;
	}

	public double getDropLng() {
		return dropLng;
	}

	public void setDropLng(double dropLng) {
		this.dropLng = dropLng;
	}

	public String getDropOff_time() {
		return dropOff_time;
	}

	public void setDropOff_time(String dropOff_time) {
		this.dropOff_time = checkFieldIsNotNull(dropOff_time);
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = checkFieldIsNotNull(distance);
	}

	public boolean isVehicleRequest() {
		return isVehicleRequest;
	}

	public void setVehicleRequest(boolean isVehicleRequest) {
		this.isVehicleRequest = isVehicleRequest;
	}

	public String getStopTime() {
		// Backed by the stops field, which the long constructor fills from its stops argument.
		return stops;
	}

	public void setStopTime(String stopTime) {
		this.stops = checkFieldIsNotNull(stopTime);
	}

	public String getWaitTime() {
		return wait_time;
	}

	public void setWaitTime(String waitTime) {
		this.wait_time = checkFieldIsNotNull(waitTime);
	}

	public int getExtraPassenger() {
		return extraPassenger;
	}

	public void setExtraPassenger(int extraPassenger) {
		// Accepts any int, negatives included, and the value is not parceled.
		this.extraPassenger = extraPassenger;
	}

	public String getActive_pickup_address() {
		// Reads actual_pickup_address; the accessor name and the field name differ.
		return actual_pickup_address;
	}

	public void setActive_pickup_address(String active_pickup_address) {
		this.actual_pickup_address = checkFieldIsNotNull(active_pickup_address);
	}

	public String getCurrentdropOffDateTime() {
		return currentdropOffDateTime;
	}

	public void setCurrentdropOffDateTime(String currentdropOffDateTime) {
		this.currentdropOffDateTime = checkFieldIsNotNull(currentdropOffDateTime);
	}

	public String getCurrentPickupDateTime() {
		return currentPickupDateTime;
	}

	public void setCurrentPickupDateTime(String currentPickupDateTime) {
		this.currentPickupDateTime = checkFieldIsNotNull(currentPickupDateTime);
	}

	public String getMessage_type() {
		return message_type;
	}

	public void setMessage_type(String message_type) {
		this.message_type = checkFieldIsNotNull(message_type);
	}

	public String getMessage_for_device() {
		return message_for_device;
	}

	public void setMessage_for_device(String message_for_device) {
		this.message_for_device = checkFieldIsNotNull(message_for_device);
	}

	/**
	 * @return the payment_method
	 */
	public String getPayment_method() {
		return payment_method;
	}

	/**
	 * @param payment_method
	 *            the payment_method to set
	 */
	public void setPayment_method(String payment_method) {
		this.payment_method = checkFieldIsNotNull(payment_method);
	}

	/**
	 * @param amount
	 *            set the tip amount
	 */
	public void setTipAmount(String amount) {
		// tip is parceled. The long constructor assigns it directly, so a null there stays null,
		// whereas this setter stores "".
		this.tip = checkFieldIsNotNull(amount);
	}

	/**
	 * @return the tip amount
	 */
	public String getTipAmount() {
		return tip;
	}

	/**
	 * @param amount
	 *            set the sub total amount
	 */
	public void setSubTotal(String amount) {
		// sub_total_amount is not parceled, so an unparceled copy reads "0.00".
		this.sub_total_amount = checkFieldIsNotNull(amount);
	}

	/**
	 * @return the sub total amount
	 */
	public String getSubTotal() {
		return sub_total_amount;
	}

	/**
	 * 
	 * @param tax
	 *            set the tax amount
	 */
	public void setTax(String tax) {
		this.tax = checkFieldIsNotNull(tax);
	}

	/**
	 * 
	 * @return the tax amount
	 */
	public String getTax() {
		return tax;
	}

	/**
	 * 
	 * @param tech_fee
	 *            set the technology fee amount
	 */
	public void setTechnologyfee(String tech_fee) {
		this.technology_fee = checkFieldIsNotNull(tech_fee);
	}

	/**
	 * 
	 * @return the technology fee amount
	 */
	public String getTechnologyfee() {
		return technology_fee;
	}

	/**
	 * 
	 * @param discount
	 *            sets the discount amount
	 */
	public void setDiscount(String discount) {
		// discount and total are not parceled, so an unparceled copy returns their initial "0.00".
		this.discount = checkFieldIsNotNull(discount);
	}

	/**
	 * 
	 * @return the discount amount
	 */
	public String getDiscount() {
		return discount;
	}

	/**
	 * 
	 * @param total
	 *            set the total paid amount
	 */
	public void setTotal(String total) {
		this.total = checkFieldIsNotNull(total);
	}

	/**
	 * 
	 * @return the total amount paid
	 */
	public String getTotal() {
		return total;
	}

	/**
	 * @return the tripNo
	 */
	public String getTrip_number() {
		return trip_number;
	}

	/**
	 * @param trip_number
	 *            the trip_number to set
	 */
	public void setTrip_number(String trip_number) {
		// Null becomes "". Not parceled, so an unparceled copy has "".
		this.trip_number = checkFieldIsNotNull(trip_number);
	}

	/**
	 * @return the account no
	 */
	public String getAccount_no() {
		return account_no;
	}

	/**
	 * @param account_no
	 *            the account to set
	 */
	public void setAccount_no(String account_no) {
		this.account_no = checkFieldIsNotNull(account_no);
	}

	/**
	 * @return the voucher no
	 */
	public String getVoucher_no() {
		return voucher_no;
	}

	/**
	 * @param voucher_no
	 *            the voucher_no to set
	 */
	public void setVoucher_no(String voucher_no) {
		this.voucher_no = checkFieldIsNotNull(voucher_no);
	}

	public String getETATime() {

		return ETATime;
	}

	public void setETATime(String eTATime) {
		// ETATime is not parceled, and the long constructor sets it to "".
		this.ETATime = checkFieldIsNotNull(eTATime);
	}

	/**
	 * @return the passenger name
	 */
	public String getPassenger_name() {
		return passenger_name;
	}

	/**
	 * @param name
	 *            the passenger name to set
	 */
	public void setPassenger_name(String name) {
		this.passenger_name = checkFieldIsNotNull(name);
	}

	/**
	 * @return the type
	 */
	public String getprocess_type() {
		return process_type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setprocess_type(String type) {
		this.process_type = checkFieldIsNotNull(type);
	}

	/**
	 * @return the pickup_lat
	 */
	public String getPickup_lat() {
		return pickup_lat;
	}

	/**
	 * @param pickup_lat
	 *            the pickup_lat to set
	 */
	public void setPickup_lat(String pickup_lat) {
		this.pickup_lat = checkFieldIsNotNull(pickup_lat);
	}

	/**
	 * @return the pickup_lng
	 */
	public String getPickup_lng() {
		// Backed by the string field pickup_long, unlike the double startLong returned by
		// getStartLng.
		return pickup_long;
	}

	/**
	 * @param pickup_lng
	 *            the pickup_lng to set
	 */
	public void setPickup_lng(String pickup_lng) {
		this.pickup_long = checkFieldIsNotNull(pickup_lng);
	}

	/**
	 * Returns "" for null and the same reference otherwise. The text "null" and blank strings pass
	 * through unchanged; only setPickup_cross_street treats "null" further.
	 */
	public String checkFieldIsNotNull(String data) {
		if (data == null)
			data = "";
		return data;
	}

	/**
	 * @return the pickup_cross_street
	 */
	public String getPickup_cross_street() {
		return pickup_cross_street;
	}

	/**
	 * @param pickup_cross_street
	 *            the pickup_cross_street to set
	 */
	public void setPickup_cross_street(String pickup_cross_street) {
		this.pickup_cross_street = checkFieldIsNotNull(pickup_cross_street);
		// equalsIgnoreCase matches "null", "NULL" and "Null" alike. A value with surrounding
		// spaces, such as " null", does not match and is kept.
		if (this.pickup_cross_street.equalsIgnoreCase("null"))
			this.pickup_cross_street = "";

	}

	/**
	 * @return the payment_status
	 */
	public String getPayment_status() {
		return payment_status;
	}

	/**
	 * @param payment_status
	 *            the payment_status to set
	 */
	public void setPayment_status(String payment_status) {
		// This setter stores the argument as given, null included. So do the later setters for the
		// show flags, estimates, dispatcher_company, truncated addresses, ordertype,
		// max_award_threshold, time_fee and passenger_payemnt_method.
		this.payment_status = payment_status;
	}

	/**
	 * @return the show_dropoff_address
	 */
	public String getShow_dropoff_address() {
		return show_dropoff_address;
	}

	/**
	 * @param show_dropoff_address
	 *            the show_dropoff_address to set
	 */
	public void setShow_dropoff_address(String show_dropoff_address) {
		this.show_dropoff_address = show_dropoff_address;
	}

	/**
	 * @return the show_telephone
	 */
	public String getShow_telephone() {
		return show_telephone;
	}

	/**
	 * @param show_telephone
	 *            the show_telephone to set
	 */
	public void setShow_telephone(String show_telephone) {
		this.show_telephone = show_telephone;
	}

	public String getEstimatedFareFromWebInSaveTrip() {
		return estimatedFareFromWebInSaveTrip;
	}

	public void setEstimatedFareFromWebInSaveTrip(String estimatedFareFromWebInSaveTrip) {
		// The estimated fare and fee are parceled right after show_telephone, fare first.
		this.estimatedFareFromWebInSaveTrip = estimatedFareFromWebInSaveTrip;
	}

	public String getEstimatedFeeFromWebInSaveTrip() {
		return estimatedFeeFromWebInSaveTrip;
	}

	public void setEstimatedFeeFromWebInSaveTrip(String estimatedFeeFromWebInSaveTrip) {
		this.estimatedFeeFromWebInSaveTrip = estimatedFeeFromWebInSaveTrip;
	}

	/**
	 * @return the dispatcher_company
	 */
	public String getDispatcher_company() {
		return dispatcher_company;
	}

	/**
	 * @param dispatcher_company
	 *            the dispatcher_company to set
	 */
	public void setDispatcher_company(String dispatcher_company) {
		this.dispatcher_company = dispatcher_company;

	}

	/**
	 * @return the pickup_address_truncate
	 */
	public String getPickup_address_truncate() {
		return pickup_address_truncate;
	}

	/**
	 * @param pickup_address_truncate
	 *            the pickup_address_truncate to set
	 */
	public void setPickup_address_truncate(String pickup_address_truncate) {
		// The truncated addresses are set independently; nothing here derives them from
		// pickup_address or dropoff_address.
		this.pickup_address_truncate = pickup_address_truncate;
	}

	/**
	 * @return the dropoff_address_truncate
	 */
	public String getDropoff_address_truncate() {
		return dropoff_address_truncate;
	}

	/**
	 * @param dropoff_address_truncate
	 *            the dropoff_address_truncate to set
	 */
	public void setDropoff_address_truncate(String dropoff_address_truncate) {
		this.dropoff_address_truncate = dropoff_address_truncate;
	}

	/**
	 * @return the arrivedTimeFinished
	 */
	public long getArrivedTimeFinished() {
		return arrivedTimeFinished;
	}

	/**
	 * @param arrivedTimeFinished
	 *            the arrivedTimeFinished to set
	 */
	public void setArrivedTimeFinished(long arrivedTimeFinished) {
		this.arrivedTimeFinished = arrivedTimeFinished;
	}

	/**
	 * @return the pickupTimeFinished
	 */
	public long getPickupTimeFinished() {
		return pickupTimeFinished;
	}

	/**
	 * @param pickupTimeFinished
	 *            the pickupTimeFinished to set
	 */
	public void setPickupTimeFinished(long pickupTimeFinished) {
		this.pickupTimeFinished = pickupTimeFinished;
	}

	/**
	 * @return the ordertype
	 */
	public String getOrdertype() {
		return ordertype;
	}

	/**
	 * @param ordertype
	 *            the ordertype to set
	 */
	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}

	/**
	 * 
	 * @return the blackCarFee
	 */
	public String getBlackCarFee() {
		return blackCarFee;
	}

	/**
	 * @param blackCarFee
	 *            the blackCarFee to set
	 */
	public void setBlackCarFee(String blackCarFee) {
		// blackCarFee is null-checked and parceled after ordertype; max_award_threshold is the
		// last value parceled.
		this.blackCarFee = checkFieldIsNotNull(blackCarFee);
	}

	/**
	 * @return the max_award_threshold
	 */
	public String getMax_award_threshold() {
		return max_award_threshold;
	}

	/**
	 * @param max_award_threshold
	 *            the max_award_threshold to set
	 */
	public void setMax_award_threshold(String max_award_threshold) {
		this.max_award_threshold = max_award_threshold;
	}

	/**
	 * @return the time_fee
	 */
	public String getTime_fee() {
		return time_fee;
	}

	/**
	 * @param time_fee
	 *            the time_fee to set
	 */
	public void setTime_fee(String time_fee) {
		// time_fee and passenger_payemnt_method are not parceled, so an unparceled copy has them
		// as "".
		this.time_fee = time_fee;
	}

	/**
	 * @return the passenger_payemnt_method
	 */
	public String getPassenger_payemnt_method() {
		return passenger_payemnt_method;
	}

	/**
	 * @param passenger_payemnt_method
	 *            the passenger_payemnt_method to set
	 */
	public void setPassenger_payemnt_method(String passenger_payemnt_method) {
		this.passenger_payemnt_method = passenger_payemnt_method;
	}

	/**
	 * Rebuilds instances through the private Parcel constructor; newArray only allocates an array
	 * of the given size with null slots.
	 */
	public static final Creator<PushAddressDetails> CREATOR = new Creator<PushAddressDetails>() {

		public PushAddressDetails createFromParcel(Parcel source) {
			return new PushAddressDetails(source);
		}

		@Override
		public PushAddressDetails[] newArray(int size) {
			return new PushAddressDetails[size];
		}
	};

	


}
