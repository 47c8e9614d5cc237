/*
 * Holds public mutable fields that start as empty strings and false, and has no behavior.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

public class KarhooVendorModel {
    public String status = "";
    public String url = "";
    public String input_body = "";
    public String trip_id = "";
    public boolean isKarhooServiceRunning = false;
}
