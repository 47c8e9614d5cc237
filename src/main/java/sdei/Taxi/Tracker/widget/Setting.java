package sdei.Taxi.Tracker.widget;

import java.util.ArrayList;

import sdei.Taxi.Tracker.service.sync.map.model.StraightLineRangeObj;

public class Setting {

	public String appVersion;
	public String car_status;
	public String carNo;
	public String dispatcher_Id;
	public String driverId;
	public String uniqueId;
	
	public String vehicle_ownership;
	public String vehicle_number;
	public String driver_name;
	
	public String stathreshold;
	public String lineOrder="";
	public String cab_type = "";
	public String pubnub_channels ="";
	
	// This value using for wait_time_rate
	public String wait_time_rate ="";
	
	public String stop_rate ="";
	
	public String dispatcher_lat="";
	public String dispatcher_lng="";
	
	public String show_sta="";
	
	// Here we are adding setting for no show 
	public String no_show_button_enable="";
	
	// Here we are adding setting for straightline distance threshold
	public String straightlinedistancethreshold="";
	
	// Here We are setting for award_orders_to_vehicles_on
	public String award_orders_to_vehicles_on="";
	
	// Here we are setting value for enable timer for dropoff
	public String dropoff_enable_timer="";
	
	// Here we are setting value for enable timer for no show
	public String noshow_enable_timer="";
	
	// Serialized form of the straight line range rules
	public String straightLineSerializeRange="";
	
	// Storing of a straight line deviation mode rules
	public ArrayList<StraightLineRangeObj> straightLineRangeList = new ArrayList<StraightLineRangeObj>();
	
	// Value of a temporary dispatcher Id
	public String temp_dispatcher_Id = "";
	
	// Twilio settings
	public boolean isTwilioEnabled = false;
	public String twilio_ToPhoneNo = "";
	public String twilio_SidKey = "";
	public String twilio_KeySecret = "";
	public String twilio_ArrivedText = "";
	public String twilio_DropText = "";
	
	// No show threshold value.
	public String NSThreshold = "";
	
	public boolean isDropoffDistanceBreadcumbEnabled = false;
	
	public boolean isDeviceHaveLocationIssue = false;
	
	// Enable/Disable history of Locations
	public boolean isLocationHistoryEnabled = false;
	
	// Showing DropOff Address for One to One trip
	public boolean showDropOffAddressForOneToOneTrip = false;
	
	// Vehicle inactive time setting
	public String inActiveTimeDuration = "";
}
