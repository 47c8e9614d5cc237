/*
 * Public fields: tripID starts at 0, and pickupLat and pickupLng start as empty strings.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

public class NoShowLatLngModel {
    public int tripID ;
    public String pickupLat="",pickupLng="";
}
