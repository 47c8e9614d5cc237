/*
 * Estimates the travel time and distance for one trip in the background, then hands them back to a
 * FetchETA listener together with every trip field given to the constructor. doInBackground builds
 * origin and destination strings from coordinates or URL-encoded addresses. When the award setting
 * is "2" or empty, it queries the distance matrix web service, and on a non-ok or zero answer it
 * retries from the dispatcher's stored location. If no distance comes back, it turns the
 * straight-line distance into minutes using the configured ranges. onPostExecute fills missing
 * values with defaults and calls the listener. The steps share their results through instance
 * fields such as originAddress, mResult, mDistance and mDuration.
 */
package sdei.Taxi.Tracker.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import sdei.Taxi.Tracker.Interface.FetchETA;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.map.model.StraightLineRangeObj;
import sdei.Taxi.Tracker.widget.Setting;

/**
 * Results travel through instance fields rather than the AsyncTask result, because doInBackground
 * returns null on every path.
 */
public class GetDistanceAndDuration extends AsyncTask<Void, Void, JSONObject> {
    private Context context;
    ProgressDialog authDialog;
    InputStream is = null;
    StringBuilder sb = null;
    JSONArray jArray, jArray01, dataArray;
    String mResult = "", mDistance, mDuration, originAddress = "",
            destinationAddress = "", registrationUrl = "", mCheckResponse,
            driverCreatedOn;

    boolean activatedDriver = false;

    int onlineIdIs = 0, driverOnlineId, driverOnlineStatusId;

    InputStream mInputStreamis = null;

    /**
     * Status code set in doInBackground: 1 when the web service gave an accepted answer, 3 when
     * the award setting skips the service, and 6 when an exception escaped the lookup. It stays 0
     * otherwise and is only logged.
     */
    int checkPassengerResponse = 0;

    private FetchETA listener;

    /**
     * Index handed back unchanged to the listener so the caller can tell which request this result
     * belongs to.
     */
    int position;

    String tripIds = "", sub_total_amount = "", pickupCrossStreet = "",
            paymentStatus = "", show_dropoff_address = "0",
            show_telephone = "0";

    String originLat, originLong, destLat, destLong;

    String pickup_address, pickup_time, dropoff_address,
            details, car_no, id, amt_of_passengers, pickup_date,
            price, telephone, message_type, message_for_device, voucher_no,
            account_no, passenger_name, waittime, stops, misc, toll, tip,
            fare;

    private Setting mSettings;

    /**
     * The constructor only stores its arguments; the settings object is fetched once here from the
     * profile singleton and later read by doInBackground.
     */
    public GetDistanceAndDuration(Context ctx, String originLat,
                                  String originLong, String destLat, String destLong,
                                  FetchETA mlistner, int pos, String tripIDS,
                                  String pickup_address, String pickup_time,
                                  String dropoff_address, String details,
                                  String car_no, String id, String amt_of_passengers,
                                  String pickup_date, String price,
                                  String telephone, String message_type,
                                  String message_for_device, String voucher_no,
                                  String account_no, String passenger_name,
                                  String waittime, String stops, String misc, String toll,
                                  String tip, String fare, String sub_total_amount,
                                  String pickupCrossStreet, String paymentStatus,
                                  String show_dropoff_address, String show_telephone,
                                  String dispatcher_company, String pickup_address_truncate,
                                  String dropoff_address_truncate, double totalDistanceMeasuredByGoogle,
                                  String parent_stn_threshold) {

        this.context = ctx;

        this.originLat = originLat;
        this.originLong = originLong;

        this.destLat = destLat;
        this.destLong = destLong;

        listener = mlistner;
        this.position = pos;

        this.tripIds = tripIDS;

        this.pickup_address = pickup_address;

        this.pickup_time = pickup_time;

        this.dropoff_address = dropoff_address;

        this.details = details;

        this.car_no = car_no;
        this.id = id;
        this.amt_of_passengers = amt_of_passengers;
        this.pickup_date = pickup_date;
        this.price = price;
        this.telephone = telephone;
        this.message_type = message_type;
        this.message_for_device = message_for_device;
        this.voucher_no = voucher_no;
        this.account_no = account_no;
        this.passenger_name = passenger_name;
        this.waittime = waittime;
        this.stops = stops;
        this.misc = misc;
        this.tip = tip;
        this.toll = toll;
        this.fare = fare;
        this.sub_total_amount = sub_total_amount;
        this.pickupCrossStreet = pickupCrossStreet;
        this.paymentStatus = paymentStatus;
        this.show_dropoff_address = show_dropoff_address;
        this.show_telephone = show_telephone;
        this.dispatcher_company = dispatcher_company;
        this.pickup_address_truncate = pickup_address_truncate;
        this.dropoff_address_truncate = dropoff_address_truncate;
        // This value feeds the range-based estimate in doInBackground; zero disables that
        // estimate.
        this.totalDistanceMeasuredByGoogle = totalDistanceMeasuredByGoogle;
        this.parent_stn_threshold = parent_stn_threshold;

        Log.e("HIT FOR DURATION", "------------- " + position);

        mSettings = TaxiTrackerProfile.getInstance().getSettings();
    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected JSONObject doInBackground(Void... arg0) {
        Log.e("doInBackground", "------------- " + position);
        // Use the lat/long when known, otherwise fall back to the encoded address

        if (originLat == null || originLong == null) {
            // A null in either half blanks both halves, so the check below treats the pair as
            // unknown and falls back to the address.
            originLat = "";
            originLong = "";
        }
        if (destLat == null || destLong == null) {
            destLat = "";
            destLong = "";
        }

        // A pair counts as unknown only when both halves are empty or both are exactly "0.0", so
        // "0.0","12.5" is still sent as coordinates. If encoding throws, originAddress keeps its
        // earlier value, which starts out empty.
        if ((originLat.equals("") && originLong.equals(""))
                || (originLat.equals("0.0") && originLong.equals("0.0"))) {
            try {
                originAddress = URLEncoder.encode(this.pickup_address,
                        "utf-8");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            // Coordinates are joined as "lat,lng" without URL encoding.
            originAddress = originLat + "," + originLong;
        }

        if ((destLat.equals("") && destLong.equals(""))
                || (destLat.equals("0.0") && destLong.equals("0.0"))) {

            try {
                destinationAddress = URLEncoder.encode(this.dropoff_address,
                        "utf-8");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            destinationAddress = destLat + "," + destLong;
        }

        try {


            Log.e("Settings: ", "mSettings.award_orders_to_vehicles_on: " + mSettings.award_orders_to_vehicles_on);


            // Only "2" or an empty value queries the web service. Any other value sets status 3
            // and leaves mDistance null, so the range estimate below runs. A null setting throws
            // here and ends up as status 6.
            if (mSettings.award_orders_to_vehicles_on.equals("2") || mSettings.award_orders_to_vehicles_on.equals("")) {

                getResponseFromDistanceApi();

                // An empty mResult means the request failed; no values are set, and the range
                // estimate takes over.
                if (!mResult.equals("")) {
                    GoogleDurationController getvalidateDriverController = new GoogleDurationController();
                    getvalidateDriverController.init(mResult);
                    String mStatus = getvalidateDriverController.findStatus();
                    Log.v("mStatus1==>", "==" + mStatus);


                    if (mStatus.equalsIgnoreCase("ok")) {
                        boolean isDurationFound = true;
                        // If findDuration throws, the retry from the dispatcher origin runs
                        // instead.
                        try {
                            mDuration = getvalidateDriverController
                                    .findDuration();
                        } catch (Exception e) {
                            isDurationFound = false;
                            processResultgettingFromGoogle();
                        }

                        if (isDurationFound) {
                            // A zero duration ("0 min" or "0") is treated as unusable and triggers
                            // the retry; only a nonzero one also reads the distance and sets
                            // status 1.
                            if (!mDuration.equals("0 min")
                                    && !mDuration.equals("0")) {
                                mDistance = getvalidateDriverController
                                        .findDistance();
                                Log.e("mDuration for the distance and time==>",
                                        "==" + mDistance + " " + mDuration);
                                checkPassengerResponse = 1;
                            } else {

                                processResultgettingFromGoogle();
                            }
                        }

                    } else {

                        // A status other than ok also retries, with the dispatcher's coordinates
                        // as origin.
                        processResultgettingFromGoogle();
                    }

                }

            } else {
                checkPassengerResponse = 3;
            }

        } catch (Exception e) {
            // Any exception that escapes the lookup lands here, and execution still goes on to the
            // range estimate below.
            Log.e("Exception", e.toString());
            checkPassengerResponse = 6;
        }


        // An empty or null distance means the web service gave nothing usable; a distance the
        // service did return skips the estimate.
        boolean isNeedToCalculateDistance = false;
        try {
            if (mDistance == null) {
                mDistance = "";
                isNeedToCalculateDistance = true;
            }
            if (mDistance.equals("")) {
                isNeedToCalculateDistance = true;
            }


            // When the straight-line distance is zero, mDistance stays empty and mDuration keeps
            // whatever it had, possibly null; onPostExecute supplies the defaults.
            if (isNeedToCalculateDistance) {
                // Estimate the ETA from the straight-line distance using the configured ranges
                if (totalDistanceMeasuredByGoogle != 0) {

                    double distanceInMeter = totalDistanceMeasuredByGoogle;
                    double calculateETAFormula = 0;
                    // Ranges are read in list order, and their start, end and value strings are
                    // parsed on each pass; a parse failure abandons the estimate through the catch
                    // below. Example with ranges 0-1000 (value 500), 1000-5000 (value 800) and
                    // distance 3000: the first range takes the third branch, so distance becomes
                    // 2000 and the ETA adds 1000/500 = 2. The second range matches 2000 <= 5000
                    // and adds 2000/800 = 2.5, giving a total of 4.5.
                    for(int i=0; i< mSettings.straightLineRangeList.size(); i++) {
                        StraightLineRangeObj rangeObj = mSettings.straightLineRangeList.get(i);

                        double endRangeValue = Double.parseDouble(rangeObj.end);
                        double startRangeValue = Double.parseDouble(rangeObj.start);
                        double rangeValue = Double.parseDouble(rangeObj.value);

                        // This branch and the next one do the same thing: they add the remaining
                        // distance divided by the range value and stop.
                        if (startRangeValue >= distanceInMeter && distanceInMeter <= endRangeValue) {
                            calculateETAFormula += distanceInMeter / rangeValue;
                            break;
                        }
                        else if (distanceInMeter <= endRangeValue) {
                            calculateETAFormula += distanceInMeter / rangeValue;
                            break;
                        }
                        else if (distanceInMeter >= endRangeValue) {
                            // The remainder is reduced by the range's end value, and later ranges
                            // compare their end against that remainder. Anything still left after
                            // the last range adds nothing.
                            distanceInMeter -= endRangeValue;
                            calculateETAFormula += endRangeValue / rangeValue;
                        }

                    }

                    // Math.round rounds halves up, so 4.5 becomes "5 mins".
                    long totalETAMinutes = Math.round(calculateETAFormula);
                    // The distance becomes the straight-line figure in Double's string form, for
                    // example "3000.0".
                    mDistance = totalDistanceMeasuredByGoogle + "";
                    mDuration = totalETAMinutes + " mins";
                }

                Log.e("Distance & Duration: ", mDistance + " " + mDuration);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Retries the lookup with the dispatcher's stored coordinates as origin while keeping the
     * destination. It overwrites originAddress, and empty coordinates skip the retry, leaving
     * mDistance and mDuration untouched. Unlike the first attempt, an ok status is accepted here
     * even with a zero duration. Exceptions are swallowed, so status 1 is only set on success.
     */
    private void processResultgettingFromGoogle() {
        try {

            // Settings are loaded from preferences here, a different source from the mSettings
            // field; the local variable shadows that field.
            Setting mSettings = Util.loadUniquePreference(context);

            if (mSettings.dispatcher_lat == null
                    || mSettings.dispatcher_lng == null) {
                // The blanked coordinates are written onto the loaded settings object.
                mSettings.dispatcher_lat = "";
                mSettings.dispatcher_lng = "";
            }

            if (!mSettings.dispatcher_lat.equals("")
                    && !mSettings.dispatcher_lng.equals("")) {

                originAddress = mSettings.dispatcher_lat + ","
                        + mSettings.dispatcher_lng;

                getResponseFromDistanceApi();

                if (!mResult.equals("")) {
                    GoogleDurationController getvalidateDriverController = new GoogleDurationController();
                    getvalidateDriverController.init(mResult);
                    String mStatus = getvalidateDriverController.findStatus();
                    Log.v("mStatus1==>", "==" + mStatus);


                    if (mStatus.equalsIgnoreCase("ok")) {

                        mDuration = getvalidateDriverController
                                .findDuration();
                        mDistance = getvalidateDriverController
                                .findDistance();
                        Log.e("mDuration for the distance and time==>",
                                "==" + mDistance + " " + mDuration);
                        checkPassengerResponse = 1;

                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the request from whatever originAddress and destinationAddress hold at call time.
     * mResult is cleared before each request, so a failed request leaves it empty.
     */
    private void getResponseFromDistanceApi() {
        try {

            // The address strings are inserted as they are; only address text was URL-encoded
            // earlier, while coordinates stay plain.
            registrationUrl = "http://maps.googleapis.com/maps/api/distancematrix/json?origins=" + originAddress
                    + "&destinations="
                    + destinationAddress + "&sensor=false";

            try {

                try {
                    mResult = "";
                    mInputStreamis = JSONParser
                            .connectionEstablished(registrationUrl,
                                    "");

                    if (mInputStreamis != null)
                        mResult = JSONParser
                                .converResponseToString(mInputStreamis);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(JSONObject jso) {
        Log.e("onPostExecute", "------------- " + position);
        Log.e("-- FETCH ETA BY ALEXIS", "checkPassengerResponse == " + checkPassengerResponse +
                " mDuration:" + mDuration +
                " mDistance:" + mDistance);

        if (mDistance == null)
            mDistance = "1";
        if (mDistance.equals(""))
            mDistance = "1";

        if (mDuration == null)
            mDuration = "1 min";
        if (mDuration.equalsIgnoreCase("0") || mDuration.equalsIgnoreCase("")) {
            mDuration = "1 min";
        }

        // originLat and originLong may have been blanked to "" by doInBackground.
        // max_award_threshold is whatever the setter stored before this point.
        listener.FetchETA(mDuration, position, tripIds, originLat, originLong,
                pickup_address, pickup_time, dropoff_address, details, car_no,
                id, amt_of_passengers, pickup_date, price, telephone,
                message_type, message_for_device, voucher_no, account_no,
                passenger_name, waittime, stops, misc, toll, tip, fare,
                sub_total_amount, pickupCrossStreet, paymentStatus,
                show_dropoff_address, show_telephone, dispatcher_company, mDistance, pickup_address_truncate, dropoff_address_truncate, parent_stn_threshold, max_award_threshold
        );
    }

    String dispatcher_company = "", pickup_address_truncate = "", dropoff_address_truncate = "";

    /**
     * The default of 0.0 means no range estimate unless the constructor supplies a distance.
     */
    double totalDistanceMeasuredByGoogle = 0.0;

    String parent_stn_threshold = "";

    String max_award_threshold = "";


    /**
     * Read only when onPostExecute calls the listener, so a value set before then reaches it.
     */
    public String getMax_award_threshold() {
        return max_award_threshold;
    }

    public void setMax_award_threshold(String max_award_threshold) {
        this.max_award_threshold = max_award_threshold;
    }

}
