/*
 * Serializable holder for a server reply about a driver's session: status, car number, app
 * version, device and car status, ownership, message, result, line order and trip id. Status, car
 * number and app version have getters only, under names unlike their fields.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import java.io.Serializable;

public class WSLogoutActivity implements Serializable
{

	private static final long serialVersionUID = 6534639695881350019L;
		private String status, car_no, app_version,device_status,car_status,vehicle_ownership,message,result;
		/**
		 * Both start as "" rather than null.
		 */
		private String line_order = "";
		private String Tripid = "";
		/**
		 * Returns the status field, not any driver object.
		 */
		public String getDriverInfo()
		{
			return status;
		}
		public String getCarNumber()
		{
			return car_no;
		}
		public String getVersionName()
		{
			return app_version;
		}
		public String getResult()
		{
			return result;
		}
		public void setResult(String result)
		{
			this.result = result;
		}
		public String getDevice_status()
		{
			return device_status;
		}
		public void setDevice_status(String device_status)
		{
			this.device_status = device_status;
		}
		public String getMessage()
		{
			return message;
		}
		public void setMessage(String message)
		{
			this.message = message;
		}
		public String getCar_status()
		{
			return car_status;
		}
		public void setCar_status(String car_status)
		{
			this.car_status = car_status;
		}
		public String getVehicle_ownership()
		{
			return vehicle_ownership;
		}
		public void setVehicle_ownership(String vehicle_ownership)
		{
			this.vehicle_ownership = vehicle_ownership;
		}
		public String getLine_order() {
			return line_order;
		}
		/**
		 * Maps null to "", so getLine_order never returns null, unlike getTripid after
		 * setTripid(null).
		 */
		public void setLine_order(String line_order) {
			if(line_order==null)
				this.line_order="";
			else
				this.line_order = line_order;
		}
		public String getTripid() {
			return Tripid;
		}
		public void setTripid(String tripid) {
			Tripid = tripid;
		}
		
}
