/*
 * Plain holder of four fare rates: extra passenger, stop, vehicle request, hourly wait.
 */
package sdei.Taxi.Tracker.Home;

public class DriverSetting {

	public float amount_per_extra_passenger;

	public float amount_per_stop;

	public float amount_per_vehicle_request;

	public float amount_per_hrs_wait_time;
}
