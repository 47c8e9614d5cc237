/*
 * Serializable bundle of a driver's device profile and its settings: status strings, geofence
 * points, channel names, rates, timers, straight-line ranges, a TwilioSetting and flags. It only
 * stores values; no method derives or checks anything. Most String fields start as "" and the
 * lists as empty, so an unset value reads empty rather than null, while result, device_status,
 * vehicle_ownership, car_status, creditcard and TwilioSetting start null. The geofence list is the
 * one field built up entry by entry instead of replaced.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import java.io.Serializable;
import java.util.ArrayList;

import sdei.Taxi.Tracker.service.sync.map.model.CreditCardProfile;
import sdei.Taxi.Tracker.service.sync.map.model.DeviceProfile;
import sdei.Taxi.Tracker.service.sync.map.model.GeofenceLatLongData;
import sdei.Taxi.Tracker.service.sync.map.model.StraightLineRangeObj;
import sdei.Taxi.Tracker.service.sync.map.model.TwilioSetting;

public class WSDriverProfileActivity implements Serializable
{

	private static final long serialVersionUID = -4136323280403988278L;
	/**
	 * Exposed only through getDriverInfo; no method here assigns it, so it stays null unless set
	 * by deserialization or reflection.
	 */
	private DeviceProfile result;
	private String device_status;
	private String vehicle_ownership;
	private String car_status;
	private CreditCardProfile creditcard;
	/**
	 * No method reassigns this list, so it is never null; entries pile up through
	 * setGeofenceLatLongData and stay until a caller clears the list returned by the getter.
	 */
	private ArrayList<GeofenceLatLongData> geofence = new ArrayList<GeofenceLatLongData>();
	private String message_id = ""; 
	private String geofence_enabled = "";
	private String cab_type = "";
	/**
	 * Starts empty, but setPubnub_channel replaces the reference, so passing null makes the getter
	 * return null.
	 */
	private ArrayList<String> pubnub_channel = new ArrayList<String>();
	private String wait_time_rate = "";
	private String stop_rate = "";
	private String show_sta = "";
	private String no_show_button_enable = "";
	private String distancethresholdrange = "";
	private String noshow_enable_timer = "";
	private String dropoff_enable_timer = "";
	private String award_orders_to_vehicles = "";
	/**
	 * Starts empty; setStraigthline replaces the reference, null included.
	 */
	private ArrayList<StraightLineRangeObj> straigthline = new ArrayList<StraightLineRangeObj>();
	/**
	 * The field shares its type's name: in expressions the name means this field, in type
	 * positions it means the class.
	 */
	private TwilioSetting TwilioSetting;
	private String NSThreshold = "";
	private String dropoff_distance_method = "";
	/**
	 * Starts empty; its setter replaces the reference, null included.
	 */
	private ArrayList<String> location_issue_device_name_list = new ArrayList<String>();
	/**
	 * Both boolean flags read false until set.
	 */
	private boolean is_enable_location_history = false;
	private String idle_time = "";
	private boolean showDropOffAddressForOneToOneTrip = false;
	
	public boolean isShowDropOffAddressForOneToOneTrip() {
		return showDropOffAddressForOneToOneTrip;
	}
	public void setShowDropOffAddressForOneToOneTrip(
			boolean showDropOffAddressForOneToOneTrip) {
		this.showDropOffAddressForOneToOneTrip = showDropOffAddressForOneToOneTrip;
	}
	public DeviceProfile getDriverInfo()
	{
		return result;
	}
	public String getDevice_status()
	{
		return device_status;
	}
	public void setDevice_status(String device_status)
	{
		this.device_status = device_status;
	}
	public String getVehicle_ownership()
	{
		return vehicle_ownership;
	}
	public void setVehicle_ownership(String vehicle_ownership)
	{
		this.vehicle_ownership = vehicle_ownership;
	}
	public String getCar_status()
	{
		return car_status;
	}
	public void setCar_status(String car_status)
	{
		this.car_status = car_status;
	}
	public CreditCardProfile getCreditcard()
	{
		return creditcard;
	}
	public void setCreditcard(CreditCardProfile creditcard)
	{
		this.creditcard = creditcard;
	}
	/**
	 * Returns the live list, not a copy, so a caller's changes show in this object.
	 */
	public ArrayList<GeofenceLatLongData> getGeofenceLatLongList()
	{
		return geofence;
	}
	/**
	 * Despite the set prefix, this appends: two calls leave two entries, and null is appended as
	 * an element.
	 */
	public void setGeofenceLatLongData(GeofenceLatLongData geofenceLatLongData)
	{
	    this.geofence.add(geofenceLatLongData);
	}
	public String getMessage_id() {
		return message_id;
	}
	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}
	public String getGeofence_enabled() {
		return geofence_enabled;
	}
	public void setGeofence_enabled(String geofence_enabled) {
		this.geofence_enabled = geofence_enabled;
	}
	public String getCab_type() {
		return cab_type;
	}
	public void setCab_type(String cab_type) {
		this.cab_type = cab_type;
	}
	public ArrayList<String> getPubnub_channel() {
		return pubnub_channel;
	}
	public void setPubnub_channel(ArrayList<String> pubnub_channel) {
		this.pubnub_channel = pubnub_channel;
	}
	public String getWait_time_rate() {
		return wait_time_rate;
	}
	public void setWait_time_rate(String wait_time_rate) {
		this.wait_time_rate = wait_time_rate;
	}
	public String getStop_rate() {
		return stop_rate;
	}
	public void setStop_rate(String stop_rate) {
		this.stop_rate = stop_rate;
	}
	public String getShow_sta() {
		return show_sta;
	}
	public void setShow_sta(String show_sta) {
		this.show_sta = show_sta;
	}
	public String getNo_show_button_enable() {
		return no_show_button_enable;
	}
	public void setNo_show_button_enable(String no_show_button_enable) {
		this.no_show_button_enable = no_show_button_enable;
	}
	/**
	 * These accessors read and write distancethresholdrange, though their names are spelled
	 * differently from the field.
	 */
	public String getDistancethreshholdrange() {
		return distancethresholdrange;
	}
	public void setDistancethreshholdrange(String distancethreshholdrange) {
		this.distancethresholdrange = distancethreshholdrange;
	}
	public String getAward_orders_to_vehicles() {
		return award_orders_to_vehicles;
	}
	public void setAward_orders_to_vehicles(String award_orders_to_vehicles) {
		this.award_orders_to_vehicles = award_orders_to_vehicles;
	}
	public String getDropoff_enable_timer() {
		return dropoff_enable_timer;
	}
	public void setDropoff_enable_timer(String dropoff_enable_timer) {
		this.dropoff_enable_timer = dropoff_enable_timer;
	}
	public String getNoshow_enable_timer() {
		return noshow_enable_timer;
	}
	public void setNoshow_enable_timer(String noshow_enable_timer) {
		this.noshow_enable_timer = noshow_enable_timer;
	}
	public ArrayList<StraightLineRangeObj> getStraigthline() {
		return straigthline;
	}
	public void setStraigthline(ArrayList<StraightLineRangeObj> straigthline) {
		this.straigthline = straigthline;
	}
	public TwilioSetting getTwilioSetting() {
		return TwilioSetting;
	}
	public void setTwilioSetting(TwilioSetting twilioSetting) {
		// The parameter differs from the field only in case, so the bare name reaches the field
		// without this.
		TwilioSetting = twilioSetting;
	}
	public String getNSThreshold() {
		return NSThreshold;
	}
	public void setNSThreshold(String nSThreshold) {
		// As with TwilioSetting, the lower-case parameter lets the bare NSThreshold name reach the
		// field.
		NSThreshold = nSThreshold;
	}
	public String getDropoff_distance_method() {
		return dropoff_distance_method;
	}
	public void setDropoff_distance_method(String dropoff_distance_method) {
		this.dropoff_distance_method = dropoff_distance_method;
	}
	public ArrayList<String> getLocation_issue_device_name_list()
	{
		return location_issue_device_name_list;
	}
	public void setLocation_issue_device_name_list(
			ArrayList<String> location_issue_device_name_list)
	{
		this.location_issue_device_name_list = location_issue_device_name_list;
	}
	public boolean is_enable_location_history()
	{
		return is_enable_location_history;
	}
	public void setIs_enable_location_history(boolean is_enable_location_history)
	{
		this.is_enable_location_history = is_enable_location_history;
	}
	public String getIdle_time() 
	{
		return idle_time;
	}
	public void setIdle_time(String idle_time) 
	{
		this.idle_time = idle_time;
	}
}
