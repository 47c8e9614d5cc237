/*
 * Works out the trip distance in kilometres and a dropoff address when a trip ends, then passes a
 * DropoffGoogleData to the callback. onPreExecute measures the straight-line distance in metres on
 * the UI thread. When the setting enables it, doInBackground first uses the stored breadcrumb
 * trail: it appends the dropoff point, stops breadcrumb collection, sums the segments and looks up
 * the address. Otherwise, or when fewer than two points exist, it queries the distance matrix
 * service and falls back to the straight-line figure. saveDropoffData copies the results into the
 * shared result object, which onPostExecute delivers.
 */
package sdei.Taxi.Tracker.util;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sdei.Taxi.Tracker.Interface.DropoffGoogleResultCallback;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.map.model.BreadcrumbLocationModel;
import sdei.Taxi.Tracker.service.sync.map.model.DropoffGoogleData;
import sdei.Taxi.Tracker.service.sync.map.model.LocationInfoObj;
import sdei.Taxi.Tracker.widget.AlarmManagerBroadcastReceiver;

public class GoogleDistanceAtDropoff extends AsyncTask<Void, Void, String> {

    private Context ctx;
    private double actual_pickup_lat, actual_pickup_lng;
    private double actual_dropoff_lat, actual_dropoff_lng;
    private DropoffGoogleResultCallback callback;
    private InputStream mInputStreamis = null;
    private String response = "";

    /**
     * Filled only by saveDropoffData; the callback always receives this same instance, and it
     * lacks the task's values if an exception skipped saving.
     */
    private DropoffGoogleData dropoffGoogleData = new DropoffGoogleData();
    /**
     * Holds the result of Location.distanceBetween in metres; it stays 0 if that call failed.
     */
    private float totalDistanceMeasuredByGoogle = 0;
    /**
     * Location.distanceBetween writes the distance at index 0 and the initial bearing at index 1.
     */
    private float[] results = new float[2];
    private String distance = "";
    String dropoffAddress = "";
    private double totalDistanceMeasuredByBreadcrumb;
    private String registrationUrl = "";

    boolean isBreadcrumbEnabled;

    public GoogleDistanceAtDropoff(Context ctx, DropoffGoogleResultCallback callback,
                                   double actual_pickup_lat, double actual_pickup_lng,
                                   double actual_dropoff_lat, double actual_dropoff_lng) {
        this.ctx = ctx;

        this.actual_pickup_lat = actual_pickup_lat;
        this.actual_pickup_lng = actual_pickup_lng;
        this.actual_dropoff_lat = actual_dropoff_lat;
        this.actual_dropoff_lng = actual_dropoff_lng;
        this.callback = callback;
        isBreadcrumbEnabled = TaxiTrackerProfile.getInstance().getSettings().isDropoffDistanceBreadcumbEnabled;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            dropoffAddress = "";
            distance = "";
            // The setting is read again here, so the value current at run time decides the path.
            isBreadcrumbEnabled = TaxiTrackerProfile.getInstance().getSettings().isDropoffDistanceBreadcumbEnabled;
            //distance data calculation based on breadcrumb location
            if (isBreadcrumbEnabled) {
                // The dropoff point is added as the last crumb and saved. Breadcrumb collection is
                // then stopped (flag cleared, timer cancelled, service stopped) before the trail
                // is summed.
                BreadcrumbLocationModel breadcrumbLocationModel = Util.getBreadcrumbObj(ctx);
                ArrayList<LocationInfoObj> locationList = breadcrumbLocationModel.locationLIst;

                LocationInfoObj locationInfoObj = new LocationInfoObj();
                locationInfoObj.lat = this.actual_dropoff_lat;
                locationInfoObj.lng = this.actual_dropoff_lng;
                locationInfoObj.dateTime = Util.currentDateTimeForNewTrip();
                locationList.add(locationInfoObj);
                Util.saveBreadcrumb(TaxiTrackerProfile.getInstance().getContext(), locationList);

                Util.savePickupStartBreadcrumb(TaxiTrackerProfile.getInstance().getContext(), false);
                AlarmManagerBroadcastReceiver.cancelBreadcrumbTimer(ctx);
                ctx.stopService(new Intent(
                        "sdei.Taxi.Tracker.BREADCRUMB_LOCATION").setPackage(ctx.getPackageName()));

                // This call clears the stored trail whether or not it succeeds. False (fewer than
                // two points) falls through to the web service path below.
                boolean isDatacalculated = calculateBreadcrumbLocationData();

                if (isDatacalculated) {
                    // dropoff address from the geocoder, falling back to the google api
                    dropoffAddress = getAddressFromGeocoder(actual_dropoff_lat, actual_dropoff_lng);
                    // The geocoder returns "" on failure; the null guard covers the same case for
                    // the API fallback check.
                    dropoffAddress = dropoffAddress == null ? "" : dropoffAddress;
                    if (dropoffAddress.equals("")) {
                        dropoffAddress = getAddressFromGoogleAPI(actual_dropoff_lat, actual_dropoff_lng);
                    }
                    //save distance and dropoff address
                    saveDropoffData();
                    // Returns early and skips the distance service. response is empty unless
                    // getAddressFromGoogleAPI stored the geocode reply in it.
                    return response;
                }
            }

// distance data calculation based on google data
            registrationUrl = "http://maps.googleapis.com/maps/api/distancematrix/json?origins=" + actual_pickup_lat + "," + actual_pickup_lng + "&destinations="
                    + actual_dropoff_lat + "," + actual_dropoff_lng + "&sensor=false";

            // The distance matrix request goes from the pickup coordinates to the dropoff
            // coordinates.
            mInputStreamis = JSONParser.connectionEstablished(registrationUrl, "");
            Log.v("dropoff URL=== ", registrationUrl);
            if (mInputStreamis != null) {
                response = JSONParser.converResponseToString(mInputStreamis);
                GoogleDurationController googleData = new GoogleDurationController();
                googleData.init(response);
                String mStatus = googleData.findStatus();
                if (mStatus != null) {
                    if (mStatus.equalsIgnoreCase("ok")) {
                        distance = googleData.findDistance();
                        dropoffAddress = "";
                        if (distance != null && !distance.trim().equals("")) {
                            // The service figure is scaled by 0.001, so "2500" becomes about 2.5.
                            // A non-numeric value throws here, and saveDropoffData is then skipped
                            // entirely.
                            distance = (Double.parseDouble(distance) * 0.001) + "";
                            dropoffAddress = googleData.getDropoffAddress() != null ? googleData.getDropoffAddress() : "";
                        } else {
                            // An empty distance falls back to Util.distance with unit "K" when the
                            // onPreExecute figure is zero, and otherwise to that figure scaled by
                            // 0.001.
                            if (totalDistanceMeasuredByGoogle == 0)
                                distance = Util.distance(actual_pickup_lat, actual_pickup_lng, actual_dropoff_lat, actual_dropoff_lng, "K") + "";
                            else
                                distance = (totalDistanceMeasuredByGoogle * 0.001) + "";
                        }
                    }
                }
            } else {
                // A failed connection uses the same fallback as an empty distance.
                if (totalDistanceMeasuredByGoogle == 0)
                    distance = Util.distance(actual_pickup_lat, actual_pickup_lng, actual_dropoff_lat, actual_dropoff_lng, "K") + "";
                else
                    distance = (totalDistanceMeasuredByGoogle * 0.001) + "";
            }


            // A status other than ok falls back to the straight-line distance before saving.
            if (distance == null || distance.trim().equals("")) {
                // This also covers a null status, which leaves distance empty.
                if (totalDistanceMeasuredByGoogle == 0)
                    distance = Util.distance(actual_pickup_lat, actual_pickup_lng, actual_dropoff_lat, actual_dropoff_lng, "K") + "";
                else
                    distance = (totalDistanceMeasuredByGoogle * 0.001) + "";
            }
            Log.i("dropoff-->", distance + " " + dropoffAddress + " " + actual_pickup_lat + " " + actual_pickup_lng + " " + actual_dropoff_lat + " " + actual_dropoff_lng);

            //save distance and dropoff address
            saveDropoffData();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        // The result is delivered on the UI thread, and exceptions thrown by the callback are
        // caught and printed.
        super.onPostExecute(result);

        try {
            callback.dropoffGoogleResult(dropoffGoogleData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPreExecute() {

        try {
            // Runs on the UI thread before doInBackground, so the fallback distance is ready by
            // the time the background work needs it.
            Location.distanceBetween(actual_pickup_lat, actual_pickup_lng, actual_dropoff_lat, actual_dropoff_lng, results);
            if (results != null)
                totalDistanceMeasuredByGoogle = results[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPreExecute();
    }

    /*
    * Save Dropoff Data
    */
    private void saveDropoffData() {
        try {
            dropoffGoogleData.distance = distance;
            dropoffGoogleData.dropoffAddress = dropoffAddress;
            dropoffGoogleData.dropoff_lat = actual_dropoff_lat;
            dropoffGoogleData.dropoff_lng = actual_dropoff_lng;
            dropoffGoogleData.pickup_lat = actual_pickup_lat;
            dropoffGoogleData.pickup_lng = actual_pickup_lng;
            // isSuccess is set true whenever this method is reached, including when the distance
            // came from a straight-line fallback.
            dropoffGoogleData.isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int breadcrumbRetryCount = 0;


    /**
     * use this method to calculate driving distance from breadcrumb data
     *
     * @return true if a distance was calculated from at least two breadcrumb points
     */
    private boolean calculateBreadcrumbLocationData() {
        boolean isDistanceCalculated = false;

        try {
            BreadcrumbLocationModel breadcrumbLocationModel = Util.getBreadcrumbObj(ctx);
            ArrayList<LocationInfoObj> locationList = breadcrumbLocationModel.locationLIst;

            Log.i("## Breadcrumb--", "size " + locationList.size());
            // Adds Util.calculateStraightLineDistanceManually for each consecutive pair, so points
            // A, B, C give AB + BC.
            if (locationList.size() >= 2) {
                LocationInfoObj firstLatLngObj = null, secondLatLngObj = null;

                for (int i = 0; i < locationList.size(); i++) {
                    if (i != 0) {
                        firstLatLngObj = locationList.get(i - 1);
                        secondLatLngObj = locationList.get(i);

                        Log.i("## Breadcrumb--", "origin lat/lng " + firstLatLngObj.lat + " " + firstLatLngObj.lng);
                        Log.i("## Breadcrumb--", "destination lat/lng " + secondLatLngObj.lat + " " + secondLatLngObj.lng);

                        double tempDistance = Util.calculateStraightLineDistanceManually(firstLatLngObj.lat, firstLatLngObj.lng, secondLatLngObj.lat, secondLatLngObj.lng);
                        // The total accumulates in a field that is never reset; doInBackground
                        // calls this method once.
                        this.totalDistanceMeasuredByBreadcrumb += tempDistance;
                        Log.i("## Breadcrumb--", "result " + i + " tempDistance" + tempDistance + " totalDistanceMeasuredByBreadcrumb " + totalDistanceMeasuredByBreadcrumb);
                        isDistanceCalculated = true;

                        if (i == (locationList.size() - 1)) {
                            Log.i("## Breadcrumb--", "totalDistanceMeasuredByBreadcrumb " + totalDistanceMeasuredByBreadcrumb);
                            // The last index converts the total by 0.001, so 1500 becomes "1.5";
                            // the break ends the loop where it would end anyway.
                            distance = (this.totalDistanceMeasuredByBreadcrumb * 0.001) + "";
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The trail is cleared even after an exception or with fewer than two points, so one call
        // uses it up.
        Util.clearBreadcrumbList(ctx);
        Log.i("## Breadcrumb-- ", "Total Distance: " + distance + ", isDistanceCalculated:" + isDistanceCalculated);

        return isDistanceCalculated;
    }

    // fetch the dropoff address from the lat long
    private String getAddressFromGeocoder(double lat, double lng) {
        String completeAddress = "";
        try {
            Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
            List<Address> addresses = null;
            try {
                // An IOException leaves addresses null, and the method then returns "".
                addresses = geocoder.getFromLocation(lat, lng, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                boolean isAddressAvailable = false;
                String city = "";

                //line 0 address
                if (address != null && address.getAddressLine(0) != null) {
                    isAddressAvailable = true;
                }

                //city
                if (address.getAdminArea() != null) {
                    // The admin area is preferred over the locality; if neither exists, city stays
                    // empty.
                    city = address.getAdminArea();
                } else {
                    if (address.getLocality() != null) {
                        city = address.getLocality();
                    }
                }

                // Produces "<line>, <city>, <country>". Missing parts leave empty slots such as ",
                // , <country>", and a null country name prints as "null".
                completeAddress = String.format("%s, %s, %s",
                        isAddressAvailable ? address.getAddressLine(0) : "",
                        city,
                        address.getCountryName());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return completeAddress;
    }

    /**
     * Finds the first formatted_address value by scanning the raw response text instead of parsing
     * the JSON. It overwrites the shared response and mInputStreamis fields.
     */
    private String getAddressFromGoogleAPI(double lat, double lng) {
        String dropoffAddress = "";
        try {
            registrationUrl = "http://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + "," + lng + "&sensor=true";
            mInputStreamis = JSONParser.connectionEstablished(registrationUrl, "");
            Log.v("dropoff address URL=== ", registrationUrl);

            if (mInputStreamis != null) {
                response = JSONParser.converResponseToString(mInputStreamis);

                if (response != null) {
                    int startFormattedIndex = response.indexOf("formatted_address\"");

                    if (startFormattedIndex != -1) {
                        // 18 is the length of formatted_address plus its closing quote, so the
                        // search starts after the key and finds the value's opening quote. The end
                        // is the next quote followed by a comma; escape sequences inside the value
                        // are kept as they are.
                        int startAddressCommaIndex = response.indexOf("\"", startFormattedIndex + 18);
                        int endAddressCommaIndex = response.indexOf("\",", startAddressCommaIndex + 1);
                        if (startAddressCommaIndex != -1 && endAddressCommaIndex != -1)
                            dropoffAddress = response.substring(startAddressCommaIndex + 1, endAddressCommaIndex).trim();
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dropoffAddress;
    }
}
