/*
 * Declares the single callback through which an ETA reply reaches its listener, along with the
 * trip's fields, each as a plain string.
 */
package sdei.Taxi.Tracker.Interface;

/**
 * Receives the ETA that GetDistanceAndDuration worked out for one pushed trip, with that trip's fields.
 */
public interface FetchETA {
	/**
	 * Every value comes as a separate String in one fixed order, the reply first and then position
	 * and the trip fields, so callers and implementers must keep that order in step.
	 */
	public void FetchETA(String response, int position, String tripIds, String pickup_lat, String pickup_lng, String pickup_address,
			String pickup_time, String dropoff_address, String details, String car_no, String id,
			String amt_of_passengers, String pickup_date, String price, String telephone, String message_type,
			String message_for_device, String voucher_no, String account_no, String passenger_name, String wait_time,
			String stops, String misc, String toll, String tip, String fare, String sub_total_amountsub_total_amount,
			String pickupCrossStreet, String paymentStatus, String show_dropoff_address, String show_telephone,
			String dispatcher_company, String distance, String pickup_address_truncate, String dropoff_address_truncate,
			String parent_stn_threshold, String max_award_threshold);
}
