/*
 * Reports a trip status change to the server and applies local side effects for certain statuses.
 * The constructor captures the trip details and, for status "1" or "4", reads the device location
 * at once. doInBackground builds JSON with URL-encoded addresses plus optional coordinate and
 * distance fields. On a non-null response, onPostExecute tears down vendor tracking for status "5"
 * or restarts breadcrumb collection for "4". It then broadcasts one of two update actions
 * depending on isComingFromServer, or a fare network-error action when the response is null.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.map.model.BreadcrumbLocationModel;
import sdei.Taxi.Tracker.service.sync.map.model.KarhooVendorModel;
import sdei.Taxi.Tracker.service.sync.map.model.LocationInfoObj;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.AlarmManagerBroadcastReceiver;

public class UpdateTripStatusTask extends WSClientSyncTask {
	private String inique_Id;
	private String trip_id;
	private String status;
	private boolean isComingFromServer;
	private String pickup_address;
	private String dropoff_address;
	private String drop_timing;
	private String pickup_timing;
	private String car_no;
	private String accepted_type;
	private String ETA;
	private String distance="";
	/**
	 * Null unless the status is "1" or "4" and a location was obtained; index 0 holds the latitude
	 * and index 1 the longitude.
	 */
	private double[] latlng=null;
	LatLng pickupAddressLatLng;
	
	public UpdateTripStatusTask(WSRequest request,String inique_Id,String trip_id, String status,boolean isComingFromServer, String pickup_address,String dropoff_address,String drop_timing,String pickup_timing,String car_no, String accepted_type, String ETA,String distance) {
		super(request);
		this.inique_Id = inique_Id;
		this.trip_id = trip_id;
		this.status = status;
		this.isComingFromServer = isComingFromServer;
		this.pickup_address=pickup_address;
		this.dropoff_address=dropoff_address;
		this.drop_timing=drop_timing;
		this.pickup_timing=pickup_timing;
		this.car_no=car_no;
		this.accepted_type=accepted_type;
		this.ETA=ETA;
		this.distance=distance;
		// The location is read at construction time on the calling thread, which needs the profile
		// context. A null status would throw here.
		if(status.equals("1") || status.equals("4") ){
			LocationManager mLocationManager = (LocationManager) TaxiTrackerProfile.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
			latlng = Util.setup(mLocationManager, TaxiTrackerProfile.getInstance().getContext());
		}
	}
	
	@Override
	protected WSResponse doInBackground(WSRequest... request) {
		WSResponse response = null;
		WSClient client = new WSClient();
		try {
			
			String lat_lng ="";
			// Each fragment opens by closing the previous value's quote and leaves its own last
			// value unclosed, because it is spliced in right after ETA and the fixed text that
			// follows closes it. With ETA "5", status "4" and location {1.5,2.5} this gives
			// "ETA":"5","pickup_lat":"1.5","pickup_lng":"2.5","status":"4".
			if(status.equals("4")  && latlng != null){
				lat_lng = "\",\"pickup_lat\":\"" + latlng[0]	+ "\",\"pickup_lng\":\""+latlng[1];
			}
			else if(status.equals("1")  && latlng != null){
				lat_lng = "\",\"accept_lat\":\"" + latlng[0]	+ "\",\"accept_lng\":\""+latlng[1];
			}
			
			String thirdPartyDistance="";
			// The distance field is added only when distance is non-empty, in the same
			// quote-splicing form as the coordinates.
			if(!distance.equals("")){
			 thirdPartyDistance = "\",\"distance\":\"" + distance;
			}
			
			// Only the two addresses are URL-encoded, e.g. "12 Main St" becomes "12+Main+St";
			// every other value is inserted verbatim.
			String post = "{\"device_id\" : \"" + inique_Id + "\",\"trip_id\":\""+trip_id+"\",\"pickup_address\":\""+URLEncoder.encode(pickup_address, "utf-8")+"\",\"dropoff_address\":\""+URLEncoder.encode(dropoff_address, "utf-8")+"\",\"drop_timing\":\""+drop_timing+"\",\"pickup_timing\":\""+pickup_timing+"\",\"car_no\":\""+car_no+"\",\"accepted_type\":\""+accepted_type+"\",\"ETA\":\""+ETA+lat_lng+thirdPartyDistance+"\",\"status\":\"" + status + "\"}";
						
			// Only an encoding exception is caught here; it leaves response null, which produces
			// the fare network-error broadcast.
			response = client.sendHttpRequest(request[0],post, 12,null);			   
		} 
		catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}	
		
		
		return response;
	}
	
	
	@Override
	protected void onPostExecute(WSResponse result){
		Intent resp_intent = new Intent();
		
		// The error intent carries no response extra.
		if(result == null){				
			resp_intent.setAction("sdei.Taxi.Tracker.service.sync.WS_FARE_NETWORK_ERROR");	
		}
		else{
		  // The breadcrumb setting is read only when a response arrived.
		  boolean isBreadcrumbEnabled=TaxiTrackerProfile.getInstance().getSettings().isDropoffDistanceBreadcumbEnabled;
		  // For status "5", saves an empty vendor model, marks the vendor service as not running,
		  // cancels its timer and stops the tracking service with a package-scoped intent.
		  if(status.equals("5")){
				Util.saveVendorDetail(TaxiTrackerProfile.getInstance().getContext(), new KarhooVendorModel());
				Util.setKarhooServiceRunning(TaxiTrackerProfile.getInstance().getContext(), false);
				AlarmManagerBroadcastReceiver.cancelKarhooTimer(TaxiTrackerProfile.getInstance().getContext());
				TaxiTrackerProfile.getInstance().getContext().stopService(new Intent("sdei.Taxi.Tracker.KARHOO_LOCATION_TRACKING").setPackage(TaxiTrackerProfile.getInstance().getContext().getPackageName()));
			}//status equals to pickup person
			else if(status.equals("4") && isBreadcrumbEnabled){
				// The order matters: the old list is cleared and the pickup-start flag is set
				// before the breadcrumb service starts, so collection begins from an empty state.
				Util.clearBreadcrumbList(TaxiTrackerProfile.getInstance().getContext()); //deleted previous breadcrumb list 
				Util.savePickupStartBreadcrumb(TaxiTrackerProfile.getInstance().getContext(),true); //true is to change the state of breadcumb list
				TaxiTrackerProfile.getInstance().getContext().startService(new Intent("sdei.Taxi.Tracker.BREADCRUMB_LOCATION").setPackage(TaxiTrackerProfile.getInstance().getContext().getPackageName()));
				
				if(latlng != null){ //get breadcrumb object 
					  // Reads the stored breadcrumb object, appends the location captured in the
					  // constructor, and saves the list back.
					  BreadcrumbLocationModel breadcrumbLocationModel = Util.getBreadcrumbObj(TaxiTrackerProfile.getInstance().getContext());
					  ArrayList<LocationInfoObj> locationList = breadcrumbLocationModel.locationLIst;
					  LocationInfoObj locationInfoObj = new LocationInfoObj(); //add the current location as the first breadcrumb point
					  locationInfoObj.lat = latlng[0];
					  locationInfoObj.lng = latlng[1];
					  locationInfoObj.dateTime = Util.currentDateTimeForNewTrip();
					  locationList.add(locationInfoObj);
					  Util.saveBreadcrumb(TaxiTrackerProfile.getInstance().getContext(), locationList);
				  }
			  }
		  resp_intent.putExtra("response", result);
		  // Both actions carry the response. Only the flag captured in the constructor picks which
		  // one receivers get.
		  if(isComingFromServer)
		  resp_intent.setAction("sdei.Taxi.Tracker.service.sync.UPDATE_TRIP_STATUS");
		  else{
			  resp_intent.setAction("sdei.Taxi.Tracker.service.sync.UPDATE_FARE_TRIP_STATUS");
		  }
		}
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);
		super.onPostExecute(result);
	}
}
