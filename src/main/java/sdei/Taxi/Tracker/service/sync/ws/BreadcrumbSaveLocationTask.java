/*
 * Appends one timestamped location to the saved breadcrumb trail while a breadcrumb pickup is
 * running. The constructor copies latitude and longitude out of the Location at once, so later
 * changes to that object have no effect. doInBackground checks the pickup flag, loads the stored
 * trail, adds the point and saves the whole list back. No network call is made, and the task
 * always returns null.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import sdei.Taxi.Tracker.service.sync.map.model.BreadcrumbLocationModel;
import sdei.Taxi.Tracker.service.sync.map.model.LocationInfoObj;
import sdei.Taxi.Tracker.util.Util;

public class BreadcrumbSaveLocationTask extends AsyncTask<String, Void, WSResponse> {

	/**
	 * Index 0 holds latitude and index 1 holds longitude. Both are set in the constructor, so the
	 * Location passed in must not be null.
	 */
	double latlng[] = new double[2];
	Context ctx;

	public BreadcrumbSaveLocationTask(Context ctx,Location location) {
		this.ctx = ctx;

		Log.i("***Breadcrumb Location","");
		latlng[0]=location.getLatitude();
		latlng[1]=location.getLongitude();
	}

	@Override
	protected WSResponse doInBackground(String... params) {

		try{

			Log.i("Breadcrumb", "****** Util.isBreadcrumbPickupStart(BreadcrumbSaveLocationService.this)******"+Util.isBreadcrumbPickupStart(ctx));

			// When no pickup is running, the point is not stored.
			if (Util.isBreadcrumbPickupStart(ctx)) {

				Log.i("Breadcrumb", "******latlng ******"+latlng);

				if(latlng!=null){
					Log.i("Breadcrumb", "****** 5 seconds Alarm runs******");
					Log.i("Breadcrumb", "****** Lat/lng******" + latlng[0]
							+ " " + latlng[1]);

					BreadcrumbLocationModel breadcrumbLocationModel = Util
							.getBreadcrumbObj(ctx);
					// The list taken from the loaded model is extended in place. Saving the full
					// list back replaces the stored trail, so each run has to read the trail and
					// then rewrite it.
					ArrayList<LocationInfoObj> locationList = breadcrumbLocationModel.locationLIst;

					LocationInfoObj locationInfoObj = new LocationInfoObj();
					locationInfoObj.lat = latlng[0];
					locationInfoObj.lng = latlng[1];
					locationInfoObj.dateTime = Util.currentDateTimeForNewTrip();
					locationList.add(locationInfoObj);

					Util.saveBreadcrumb(ctx, locationList);
				}
			}
		}catch (Exception e) {
			// Any exception while loading or saving is only printed, and that point is dropped.
			e.printStackTrace();
		}
		return null;
	}


	@Override
	protected void onPostExecute(WSResponse wsResponse) {
		super.onPostExecute(wsResponse);

	}
}
