package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * @<h1>FareHistoryDetails</h1>  the FareHistoryDetails class
 * for storing all the details of a requested trip
 *
 */

public class FareHistoryDetails implements Parcelable {
    /**
     * Money, times, counts and coordinates are all kept as strings; no field here is parsed or
     * validated.
     */
    String trip_id, pickup_address, pickup_time, dropoff_address, details,
            car_no, pickup_date, telephone, amt_of_passengers, price,
            dropOff_time;
    String actual_location, startLat, startLong,dropLat, droplng;
    /**
     * Fields with initializers start at "", "0.00" or "0". A constructor that does not assign such
     * a field leaves that default in place.
     */
    private String voucher_no="";
    String payment_method;
    private boolean isComingFromServer;
    String MessageType;
    String MessageForDevice;
    private String account_no="";
    String status;
    String actual_dropoff_address,actual_pickup_address;
    /**
     * Starts at "0.00", so a record built without a subtotal reads as zero rather than null.
     */
    private String sub_total_amount="0.00";
    String ccard_no,wait_time;
    String stops;
    String tip;
    String technology_fee;
    String total_paid_amount;
    String discount;
    String tax;
    String fare;

    /**
     * Reads the same field as getTotal, and setTotal_paid_amount writes the same field as
     * setTotal.
     */
    public String getTotal_paid_amount() {
        return total_paid_amount;
    }

    public void setTotal_paid_amount(String total_paid_amount) {
        this.total_paid_amount = total_paid_amount;
    }

    public String getActual_pickup_address() {
        return actual_pickup_address;
    }

    public void setActual_pickup_address(String actual_pickup_address) {
        this.actual_pickup_address = actual_pickup_address;
    }

    public String getSub_total_amount() {
        return sub_total_amount;
    }

    public void setSub_total_amount(String sub_total_amount) {
        this.sub_total_amount = sub_total_amount;
    }

    /**
     * Declared between methods. Java still runs every field initializer before any constructor
     * body, so moving a field within the file changes nothing.
     */
    String passenger_name,toll;


    /**
     * Fields without an initializer stay null until a setter fills them.
     */
    public FareHistoryDetails() {

    }

    /**
     * Reads 41 strings and one flag byte, from trip_id to authCode, in exactly the order
     * writeToParcel writes them. A mismatch in order or count shifts every later value into the
     * wrong field.
     */
    private FareHistoryDetails(Parcel in) {

        trip_id = in.readString();
        pickup_address = in.readString();
        pickup_date = in.readString();
        pickup_time = in.readString();
        dropoff_address = in.readString();
        details = in.readString();
        car_no = in.readString();
        status = in.readString();
        price = in.readString();
        amt_of_passengers = in.readString();
        telephone = in.readString();
        dropOff_time = in.readString();
        ccard_no = in.readString();
        actual_location = in.readString();
        startLat = in.readString();
        startLong = in.readString();
        dropLat = in.readString();
        droplng = in.readString();
        payment_method = in.readString();
        MessageType = in.readString();
        MessageForDevice = in.readString();
        tip= in.readString();
        technology_fee= in.readString();
        total_paid_amount= in.readString();
        discount= in.readString();
        tax= in.readString();

        // passenger_name follows tax here and in writeToParcel; keep both lists aligned when
        // inserting fields.
        passenger_name=in.readString();
        wait_time = in.readString();
        toll = in.readString();
        stops = in.readString();
        misc = in.readString();
        pickup_cross_street = in.readString();
        show_dropoff_address = in.readString();
        show_telephone = in.readString();
        fare = in.readString();
        sub_total_amount = in.readString();
        voucher_no = in.readString();
        account_no = in.readString();
        actual_dropoff_address = in.readString();
        actual_pickup_address = in.readString();
        isComingFromServer = in.readByte() != 0;
        authCode = in.readString();

    }
    /**
     * @param mtrip_id             it is id of the trip booked
     * @param mpickup_address      it is address from where to pick the person
     * @param mPickup_date         it is the date of the pickup
     * @param mPickup_time         it is the time of the pickup
     * @param dropOff_time         it is the time of the drop off
     * @param mdropoff_address     it is the drop off address
     * @param car_no               it is the Car/Jet number of driver
     * @param telephone            it is phone number of the passenger
     * @param amt_of_passengers    it is the number of passengers
     * @param price                it is price for the trip
     * @param details              it is detail of trip
     * @param status               it is the trip status
     * @param actual_location      it is the actual location
     * @param startLat             it is latitude of the start location
     * @param startLong            it is longitude of the start location
     * @param dropLat              it is latitude of the drop off location
     * @param droplng              it is longitude of the drop off location
     * @param payment_method       it is type of payment client is going to do
     * @param toll                 it is amount of toll for trip.
     * @param actual_dropoff_address  it is actual dropoff address
     * @param actual_pickup_address   it is actual pickup address
     * @param isComingFromServer   boolean field for comparing coming from which section(Server or SMS section)
     * @param messageType          it is the type of message
     * @param message_for_device   it is the message for the device
     * @param voucher_no           it is the voucher number of booked trip
     * @param account_no           it is the booking account number
     * @param total_paid_amount    it is total amount paid by user
     * @param passenger_name       it is name of passenger
     * @param ccard_no             it is the credit card number used to pay
     * @param wait_time            it is the waiting time
     * @param stops                it is number of stops for trip.
     * @param misc                 it is the miscellaneous amount
     * @param tip                  it is tip for driver.
     * @param fare                 it is the fare of the trip
     * @param sub_total_amount     it is the sub total amount
     * @param pickup_cross_street  it is the cross street of the pickup
     * @param show_dropoff_address it is whether to show the drop off address
     * @param show_telephone       it is whether to show the telephone
     */

    public FareHistoryDetails(String mtrip_id, String mpickup_address,
                              String mPickup_date, String mPickup_time, String dropOff_time,
                              String mdropoff_address, String car_no, String telephone,
                              String amt_of_passengers, String price, String details,
                              String status,String actual_location, String startLat,
                              String startLong, String dropLat, String droplng, String payment_method,
                              String toll , String actual_dropoff_address,String actual_pickup_address ,
                              boolean isComingFromServer, String messageType,
                              String message_for_device,String voucher_no,String account_no,
                              String total_paid_amount, String passenger_name,String ccard_no,
                              String wait_time, String stops, String misc, String tip, String fare,
                              String sub_total_amount,String pickup_cross_street, String show_dropoff_address,
                              String show_telephone) {
        // Arguments are stored as given, null included. The initializer defaults for voucher_no,
        // account_no, sub_total_amount, pickup_cross_street and the show flags are replaced by
        // whatever the caller passes.
        this.trip_id = mtrip_id;
        this.pickup_address = mpickup_address;
        this.pickup_date = mPickup_date;
        this.pickup_time = mPickup_time;
        this.dropOff_time = dropOff_time;
        this.dropoff_address = mdropoff_address;
        this.car_no = car_no;
        this.telephone = telephone;
        this.amt_of_passengers = amt_of_passengers;
        this.price = price;
        this.details = details;
        this.status = status;
        this.actual_location = actual_location;
        this.startLat = startLat;
        this.startLong = startLong;
        this.dropLat = dropLat;
        this.droplng = droplng;
        this.payment_method = payment_method;
        this.isComingFromServer = isComingFromServer;
        // No "this." is needed because these field names differ in case from the parameters.
        MessageType = messageType;
        MessageForDevice = message_for_device;
        this.voucher_no=voucher_no;
        this.account_no=account_no;

        this.actual_dropoff_address=actual_dropoff_address;
        this.ccard_no=ccard_no;
        this.total_paid_amount = total_paid_amount;
        this.actual_pickup_address = actual_pickup_address;
        this.passenger_name = passenger_name;
        this.toll = toll;
        this.wait_time = wait_time;
        this.stops = stops;
        this.misc = misc;
        this.tip= tip;
        this.fare = fare;
        this.sub_total_amount =sub_total_amount;
        this.pickup_cross_street = pickup_cross_street;
        this.show_dropoff_address = show_dropoff_address;
        this.show_telephone = show_telephone;
    }

    public String getCcard_no() {
        return ccard_no;
    }

    public void setCcard_no(String ccard_no) {
        this.ccard_no = ccard_no;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getActual_dropoff_address() {
        return actual_dropoff_address;
    }

    public void setActual_dropoff_address(String actual_dropoff_address) {
        this.actual_dropoff_address = actual_dropoff_address;
    }

    public String getToll() {
        return toll;
    }

    public void setToll(String toll) {
        this.toll = toll;
    }

    public String getStatus() {
        return status;
    }

    public String getPassenger_name() {
        return passenger_name;
    }

    public void setPassenger_name(String passenger_name) {
        this.passenger_name = passenger_name;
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

    /**
     * Same field as getActual_pickup_address; both names read actual_pickup_address.
     */
    public String getActive_pickup_address() {
        return actual_pickup_address;
    }

    /**
     * Same field as setActual_pickup_address; both names write actual_pickup_address.
     */
    public void setActive_pickup_address(String actual_pickup_address) {
        this.actual_pickup_address = actual_pickup_address;
    }

    public String getAmt_of_passengers() {
        return amt_of_passengers;
    }

    public void setAmt_of_passengers(String amt_of_passengers) {
        this.amt_of_passengers = amt_of_passengers;
    }

    public String getWait_time() {
        return wait_time;
    }

    public void setWait_time(String wait_time) {
        this.wait_time = wait_time;
    }

    public String getStops() {
        return stops;
    }

    public void setStops(String stops) {
        this.stops = stops;
    }

    public String getMisc() {
        return misc;
    }

    public void setMisc(String misc) {
        this.misc = misc;
    }

    /**
     * Declared here but initialized like any other field, before a constructor body runs; it stays
     * null until assigned.
     */
    String misc;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public String getDropOff_time() {
        return dropOff_time;
    }

    public void setDropOff_time(String dropOff_time) {
        this.dropOff_time = dropOff_time;
    }

    public String getActual_location() {
        return actual_location;
    }

    public void setActual_location(String actual_location) {
        this.actual_location = actual_location;
    }


    public String getStartLat() {
        return startLat;
    }

    public void setStartLat(String startLat) {
        this.startLat = startLat;
    }

    public String getStartLong() {
        return startLong;
    }

    public void setStartLong(String startLong) {
        this.startLong = startLong;
    }

    public String getDropLat() {
        return dropLat;
    }

    public void setDropLat(String dropLat) {
        this.dropLat = dropLat;
    }

    public String getDroplng() {
        return droplng;
    }

    public void setDroplng(String droplng) {
        this.droplng = droplng;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    /**
     * False after the no-argument constructor; only the full constructor, the Parcel constructor
     * or setComingFromServer sets it.
     */
    public boolean isComingFromServer() {
        return isComingFromServer;
    }

    public void setComingFromServer(boolean isComingFromServer) {
        this.isComingFromServer = isComingFromServer;
    }

    public String getMessageType() {
        return MessageType;
    }

    public void setMessageType(String messageType) {
        MessageType = messageType;
    }

    public String getMessageForDevice() {
        return MessageForDevice;
    }

    public void setMessageForDevice(String messageForDevice) {
        MessageForDevice = messageForDevice;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getTechnology_fee() {
        return technology_fee;
    }

    public void setTechnology_fee(String technology_fee) {
        this.technology_fee = technology_fee;
    }

    /**
     * Alias of getTotal_paid_amount; a value set through either setter is returned by both
     * getters.
     */
    public String getTotal() {
        return total_paid_amount;
    }

    public void setTotal(String total) {
        this.total_paid_amount = total;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public static Creator<FareHistoryDetails> getCreator() {
        return CREATOR;
    }

    /**
     * Writes 41 strings and one flag byte in the order the Parcel constructor reads them. Null values are allowed
     * and come back as null. Add any new field at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trip_id);
        dest.writeString(pickup_address);
        dest.writeString(pickup_date);
        dest.writeString(pickup_time);
        dest.writeString(dropoff_address);
        dest.writeString(details);
        dest.writeString(car_no);
        dest.writeString(status);
        dest.writeString(price);
        dest.writeString(amt_of_passengers);
        dest.writeString(telephone);
        dest.writeString(dropOff_time);
        dest.writeString(ccard_no);
        dest.writeString(actual_location);
        dest.writeString(startLat);
        dest.writeString(startLong);
        dest.writeString(dropLat);
        dest.writeString(droplng);
        dest.writeString(payment_method);
        dest.writeString(MessageType);
        dest.writeString(MessageForDevice);
        dest.writeString(tip);
        dest.writeString(technology_fee);
        dest.writeString(total_paid_amount);
        dest.writeString(discount);
        dest.writeString(tax);
        dest.writeString(passenger_name);
        dest.writeString(wait_time);
        dest.writeString(toll);
        dest.writeString(stops);
        dest.writeString(misc);
        dest.writeString(pickup_cross_street);
        dest.writeString(show_dropoff_address);
        dest.writeString(show_telephone);
        dest.writeString(fare);
        dest.writeString(sub_total_amount);
        dest.writeString(voucher_no);
        dest.writeString(account_no);
        dest.writeString(actual_dropoff_address);
        dest.writeString(actual_pickup_address);
        dest.writeByte((byte) (isComingFromServer ? 1 : 0));
        dest.writeString(authCode);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    /**
     * Android looks up a public static final field named CREATOR to rebuild instances, so its name
     * and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<FareHistoryDetails> CREATOR = new Parcelable.Creator<FareHistoryDetails>() {
        @Override
        public FareHistoryDetails createFromParcel(Parcel in) {
            return new FareHistoryDetails(in);
        }

        @Override
        public FareHistoryDetails[] newArray(int size) {
            return new FareHistoryDetails[size];
        }
    };

    public String getVoucher_no() {
        return voucher_no;
    }

    public void setVoucher_no(String voucher_no) {
        this.voucher_no = voucher_no;
    }

    public String getAccount_no() {
        return account_no;
    }

    public void setAccount_no(String account_no) {
        this.account_no = account_no;
    }

    /**
     * These start as "" and "0", so a record from the no-argument constructor has non-null values
     * here. The Parcel constructor overwrites them with whatever was written, which may be null.
     */
    String pickup_cross_street="";
    String show_dropoff_address="0";
    String show_telephone="0";

	public String getPickup_cross_street() {
		return pickup_cross_street;
	}

	public void setPickup_cross_street(String pickup_cross_street) {
		this.pickup_cross_street = pickup_cross_street;
	}

	public String getShow_dropoff_address() {
		return show_dropoff_address;
	}

	public void setShow_dropoff_address(String show_dropoff_address) {
		this.show_dropoff_address = show_dropoff_address;
	}

    public String getShow_telephone() {
        return show_telephone;
    }

    public void setShow_telephone(String show_telephone) {
        this.show_telephone = show_telephone;
    }
    /**
     * Starts empty and is set through setAuthCode or the Parcel constructor.
     */
    String authCode="";

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

}
