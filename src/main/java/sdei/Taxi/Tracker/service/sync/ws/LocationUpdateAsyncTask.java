/*
 * Sends the device's current position to the tracker web service in the background, along with an
 * idle flag. The flag is set once the position has stayed within 30 meters for a configured number
 * of minutes. The constructor puts the position on the shared profile singleton. When online,
 * doInBackground compares that position with the last one kept in shared preferences and keeps an
 * inactivity start time there. It then posts a JSON body and, only if the screen is on, reads the
 * reply into WSLogoutActivity to update car settings, broadcast a line change and log out a
 * deactivated driver. Exceptions are printed and the response, possibly null, is returned.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import sdei.Taxi.Tracker.Geofence.SimpleGeofenceStore;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.sharedpreferences.PreferenceConnector;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;

public class LocationUpdateAsyncTask extends AsyncTask<String, Void, WSResponse>
{
	
	/**
	 * Every instance posts to this fixed base URL; the params passed to execute are never read.
	 */
	private String url = Const.WS_URLS.WS_SERVICE_BASE_TAXITRACKER_URL;
	
	private LatLng latLng = null;
	private TaxiTrackerProfile mProfile = null;
	/**
	 * Starts false for each task and turns true only on the call where the idle window has
	 * elapsed; it is sent as device_idle.
	 */
	private boolean isVehicleIdle = false;
	private int inActiveTimeDuration = 0;
	private Context ctx;
	
	public LocationUpdateAsyncTask(Context ctx,LatLng latLng)
	{
		this.latLng = latLng;
		this.ctx = ctx;
		
		
		// The position is published on the singleton as soon as the task is built, before any
		// request is made.
		TaxiTrackerProfile.getInstance().currentLat = latLng.latitude;
		TaxiTrackerProfile.getInstance().currentLong = latLng.longitude;
	}
	
	@Override
	protected WSResponse doInBackground(String... params) 
	{
		WSResponse response = null;
		WSRequest request = new WSRequest();
		request.setUrl(url);
		request.setHttpMethod(30);
		
		WSClient client = new WSClient();
		try 
		{
			if(Util.isOnline(TaxiTrackerProfile.getInstance().getContext()))
			{
				
				/******************** Vehicle idle detection ***********************/
				// if idle time duration is provided in app settings then update vehicle idle state
				// read the idle time duration from Settings
				String idleTime = TaxiTrackerProfile.getInstance().getSettings().inActiveTimeDuration;
				// Only "0" and "" turn idle detection off. A null setting or non-numeric text
				// throws into the outer catch, which skips the post for this call.
				if(!idleTime.equals("0") && !idleTime.equals(""))
				{
					// The value is in minutes: "5" gives a window of 5 * 60 * 1000 = 300000 ms.
					inActiveTimeDuration = Integer.parseInt(idleTime);
					
					// read the last position of driver from shared preferences
					double last_lat = Double.parseDouble(PreferenceConnector.readString(ctx,"LAST_DISTANCE_LAT", "0"));
					double last_lng = Double.parseDouble(PreferenceConnector.readString(ctx,"LAST_DISTANCE_LONG", "0"));
					
					// START_INACTIVE_TIME is the time when we first sense that the vehicle position has not changed.
					if(last_lat != 0 && last_lng != 0)
					{
						// Vehicle counts as standing still within 30 meters of the last position
						if(Util.calculateStraightLineDistanceManually(last_lat, last_lng, latLng.latitude, latLng.longitude) <= 30.0 || (last_lat == latLng.latitude && last_lng == latLng.longitude))
						{
							// Zero means no stillness period is being timed right now.
							long inActiveStartVehicleTime = PreferenceConnector.readLong(ctx, "START_INACTIVE_TIME",0);
							// inActiveStopVehicleTime is the time when vehicle should be set as idle
							long inActiveStopVehicleTime = inActiveStartVehicleTime + (inActiveTimeDuration * 60 * 1000);
							
							// if idle timing is not started
							if(inActiveStartVehicleTime == 0)
							{
								// The first still reading starts the clock, and idle is not
								// reported on this call.
								PreferenceConnector.writeLong(ctx, "START_INACTIVE_TIME", System.currentTimeMillis());
							}
							// if current time >= time when vehicle was supposed to be idle
							else if(System.currentTimeMillis() >= inActiveStopVehicleTime)
							{
								isVehicleIdle = true;
								// Clearing the start time means the next still reading opens a new
								// window, so idle is reported once per elapsed window.
								PreferenceConnector.writeLong(ctx, "START_INACTIVE_TIME", 0);
							}
						}
						// Vehicle has moved
						else
						{
							// Any move beyond 30 meters throws away the running timer.
							PreferenceConnector.writeLong(ctx, "START_INACTIVE_TIME", 0);
						}
					}
					// Update the last lat and lng
					PreferenceConnector.writeString(ctx,"LAST_DISTANCE_LAT", ""+latLng.latitude);
					PreferenceConnector.writeString(ctx,"LAST_DISTANCE_LONG", ""+latLng.longitude);
				}
				// The body is built by concatenation: lat and lng are quoted strings, device_idle
				// is a bare boolean, and android_id is always empty.
				String post = "{"
						
						+ "\"device_id\" : \""
						+ TaxiTrackerProfile.getInstance().getSettings().uniqueId
						
						+ "\",\"device_primary_id\":\""
						 + TaxiTrackerProfile.getInstance().getSettings().driverId
						+ "\",\"device_idle\":"
						+ isVehicleIdle + ","
						
						+ "\"lat\":" + "\"" + latLng.latitude + "\"," 
						+ "\"lng\":"+ "\"" + latLng.longitude + "\","
						+ "\"android_id\":"+ "\"" + "\"" 
						
						+ "}";
				
				// The post body is written to internal storage before it is sent.
				Util.saveDetailsInInternalMemory(TaxiTrackerProfile.getInstance().getContext(), "### post data"+post,"");
				
				response = client.sendHttpRequest(request,post,0,null);
				
					// The reply is read only when it is non-null and the screen is on or
					// interactive. Otherwise the settings update and the logout check are skipped,
					// but the response is still returned.
					if(response != null && wakeUpScreen()){
						Gson gson = new Gson();
						WSLogoutActivity ws_logout_result = gson.fromJson(response.getHttpResult(), WSLogoutActivity.class);
						if(ws_logout_result != null)
						{
							mProfile = TaxiTrackerProfile.getInstance();
							String mDriverProfile = ws_logout_result.getDriverInfo();
							
							// Settings are copied only when the reply carries a car number. Both
							// branches set the same fields, whether or not carNo was "NA".
							if(ws_logout_result.getCarNumber() !=null){
								if(mProfile.getSettings().carNo.equals("NA"))
								{
									mProfile.getSettings().uniqueId = mProfile.getSettings().uniqueId;
									mProfile.getSettings().carNo = ws_logout_result.getCarNumber();
									mProfile.getSettings().appVersion = ws_logout_result.getVersionName();
									mProfile.getSettings().vehicle_number = mProfile.getSettings().vehicle_number;
									mProfile.getSettings().car_status = ws_logout_result.getCar_status();
									mProfile.setOwnershiptype(ws_logout_result.getVehicle_ownership());
									mProfile.getSettings().vehicle_ownership = ws_logout_result.getVehicle_ownership();
									mProfile.setDriver_status(mProfile.getDriver_status());
									mProfile.getSettings().lineOrder=ws_logout_result.getLine_order();
									
								}else{
									mProfile.getSettings().uniqueId = mProfile.getSettings().uniqueId;
									mProfile.getSettings().carNo = ws_logout_result.getCarNumber();
									mProfile.getSettings().appVersion = ws_logout_result.getVersionName();
									mProfile.getSettings().vehicle_number = mProfile.getSettings().vehicle_number;
									mProfile.getSettings().vehicle_ownership = ws_logout_result.getVehicle_ownership();
									mProfile.getSettings().car_status = ws_logout_result.getCar_status();
									mProfile.setDriver_status(mProfile.getDriver_status());
									mProfile.setOwnershiptype(ws_logout_result.getVehicle_ownership());
									mProfile.getSettings().lineOrder=ws_logout_result.getLine_order();
								
								}
								// The settings are saved before the line broadcast goes out, so
								// receivers can read the stored values.
								Util.saveUniquePreference(ctx, mProfile.getSettings());
								Util.saveUpgradeStatusPreference(ctx, mProfile.getSettings().appVersion);
								Intent intent = new Intent("sdei.Taxi.Tracker.LineBroadcast");
								ctx.sendBroadcast(intent);
							}
							// The driver info text becomes the logout message whether or not a car
							// number came back.
							mProfile.setLogoutMessage(mDriverProfile);
							
							// A status change is acted on only while the geofence store says the
							// driver is logged in, the car status differs from the last one seen,
							// and the app is in the foreground.
							if(new SimpleGeofenceStore(ctx).getIsDriverInLogin())
							{
								String deviceLogoutStatus = mProfile.getLogoutMessage().trim();
								if(!mProfile.getPreviousCarStatus().equalsIgnoreCase(mProfile.getSettings().car_status)&& !Util.isApplicationBroughtToBackground(ctx)){
									// The previous status is updated only for "Active" or
									// "Inactive". Any other value leaves it as it was, so the
									// change is seen again on the next reply.
									mProfile.LoginStatus = "yes";
									if(mProfile.getSettings().car_status.equalsIgnoreCase("Active")){
										mProfile.setPreviousCarStatus("Active");
									}else if(mProfile.getSettings().car_status.equalsIgnoreCase("Inactive")){
										Log.e("LocationUpdateAsyncTask", "******Driver is inactive for that why device is logout***");
										mProfile.setPreviousCarStatus("Inactive");
										// Deactivated device is logged out of the application
										try{
											Util.setToastMessage("Device is Deactivated", ctx);
											Util.logoutFomApp(ctx);
										}catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					}
				
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * Only reads the screen state and does not turn the screen on. It uses isScreenOn below API 20
	 * and isInteractive from 20 up, and returns false if the power service call throws.
	 */
	private boolean wakeUpScreen()
	{
	boolean isScreenOn =false;		
	try 
	{
		PowerManager pm = (PowerManager)ctx.getSystemService(Context.POWER_SERVICE);
		if(Build.VERSION.SDK_INT < 20)
		{
			isScreenOn = pm.isScreenOn();
		}
		else
		{
			isScreenOn = pm.isInteractive();
		}
    	return isScreenOn;
	}
	catch (Exception e) 
	{
		e.printStackTrace();
	}	
	return isScreenOn;
	
	}

	

}
