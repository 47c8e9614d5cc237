/*
 * Serializable fare reply holding the trip's pricing parts, such as fare, fees, miles, tax, tip
 * and total, as strings, together with payment, device and passenger-payment details. Every string
 * field starts as the empty string, so a getter returns "" rather than null until its setter runs.
 * status and result can only be read, and the numeric result and the signature flag begin at 0.0
 * and false.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import java.io.Serializable;

public class WSSaveFair implements Serializable {
	
	private static final long serialVersionUID = -9174171612976743649L;
	/**
	 * Empty-string defaults let callers concatenate or compare these values without a null check,
	 * as long as no setter is handed null.
	 */
	private String status = "";
	private String message_id = "";
	private String device_status = "";
	private String payment_status = "";
	private String fare = "";
	private String initial_fee = "";
	private String miles = "";
	private String price_per_mile = "";
	/**
	 * Kept as text rather than a boolean, so callers must compare the string itself to read the
	 * flag.
	 */
	private String isManageFareAmount = "";
	private String tag ="";
	private String tax="";
	private String time_fee="";
	private String total_fare="";
	private String blackcarfund="";
	private String tip = "";
	/**
	 * The only numeric field; with no setter it reads 0.0 unless serialization fills it.
	 */
	private double result;
	private String passenger_payment_method = "";
	/**
	 * False by default, so no signature is asked for unless setSignature_required(true) is called.
	 */
	private boolean signature_required = false;
	public String getPassenger_payment_method() {
		return passenger_payment_method;
	}
	public void setPassenger_payment_method(String passenger_payment_method) {
		this.passenger_payment_method = passenger_payment_method;
	}
	public String getTotal_fare() {
		return total_fare;
	}
	public void setTotal_fare(String total_fare) {
		this.total_fare = total_fare;
	}
	public String getBlackcarfund() {
		return blackcarfund;
	}
	public void setBlackcarfund(String blackcarfund) {
		this.blackcarfund = blackcarfund;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public boolean isSignature_required() {
		return signature_required;
	}
	public void setSignature_required(boolean signature_required) {
		this.signature_required = signature_required;
	}
	public double getResult() {
		return result;
	}
	/**
	 * Read-only: no setter exists, so the value comes only from whatever builds or deserializes
	 * the object.
	 */
	public String getStatus() {
		return status;
	}
	public String getDevice_status() {
		return device_status;
	}
	public void setDevice_status(String device_status) {
		this.device_status = device_status;
	}
	public String getPayment_status() {
		return payment_status;
	}
	public void setPayment_status(String payment_status) {
		this.payment_status = payment_status;
	}
	public String getFare() {
		return fare;
	}
	public void setFare(String fare) {
		this.fare = fare;
	}
	public String getInitial_fee() {
		return initial_fee;
	}
	public void setInitial_fee(String initial_fee) {
		this.initial_fee = initial_fee;
	}
	public String getMiles() {
		return miles;
	}
	public void setMiles(String miles) {
		this.miles = miles;
	}
	public String getPrice_per_mile() {
		return price_per_mile;
	}
	public void setPrice_per_mile(String price_per_mile) {
		this.price_per_mile = price_per_mile;
	}
	public String getIsManageFareAmount() {
		return isManageFareAmount;
	}
	public void setIsManageFareAmount(String isManageFareAmount) {
		this.isManageFareAmount = isManageFareAmount;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getTime_fee() {
		return time_fee;
	}
	public void setTime_fee(String time_fee) {
		this.time_fee = time_fee;
	}
	public String getTax() {
		return tax;
	}
	public void setTax(String tax) {
		this.tax = tax;
	}
	
	
}
