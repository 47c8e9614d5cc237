/*
 * Declares the binder contract for the sync service: a nested Stub base class and the list of
 * calls. A client turns the service's binder back into this interface with Stub.asInterface,
 * passes a WSRequest carrying URL, HTTP method and request code along with each call's own
 * arguments, and keeps the returned string so that it can later hand it to cancelSync. The Stub
 * registers itself under its descriptor in its constructor, and asInterface depends on that
 * registration to find the same object again.
 */
package sdei.Taxi.Tracker.service.sync.engine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import sdei.Taxi.Tracker.service.sync.ws.WSRequest;

/**
 * The calls a screen or service makes on SyncService once bound to it. Each call queues one web-service task and
 * returns its sync id; the reply comes back as a broadcast. SyncService runs in the app's own process, so the binder
 * is local: Stub.asInterface hands back the service's own object.
 */
public interface ISyncEngine extends IInterface {

	/**
	 * Base class for the object that implements the calls; it is at once the Binder handed out on
	 * bind and the ISyncEngine behind it.
	 */
	abstract class Stub extends Binder implements ISyncEngine {
		/**
		 * The key that attachInterface registers and queryLocalInterface looks up; both use this
		 * one constant, so the lookup in asInterface matches the registration made in the
		 * constructor.
		 */
		private static final String DESCRIPTOR = "sdei.Taxi.Tracker.service.sync.engine.ISyncEngine";

		/**
		 * Every subclass passes through this constructor, so every Stub is findable by its
		 * descriptor without any extra step.
		 */
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * There is no proxy class here: the cast only succeeds on the object itself, and for a
		 * binder from another process queryLocalInterface gives null, so this method gives null
		 * too.
		 */
		public static ISyncEngine asInterface(IBinder obj) {
			// A null binder, such as one from a service that has not connected, gives null rather
			// than an exception.
			if (obj == null) {
				return null;
			}
			return (ISyncEngine) obj.queryLocalInterface(DESCRIPTOR);
		}

		/**
		 * Returning this lets the one object serve both as the interface and as the IBinder that
		 * Android passes around.
		 */
		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	/**
	 * Takes a string returned by any of the calls below.
	 */
	void cancelSync(String sync_id) throws RemoteException;

	String login(WSRequest request, String inique_Id) throws RemoteException;

	String currentLocationName(WSRequest request, double lat, double lng) throws RemoteException;

	String logout(WSRequest request, String inique_Id, String state) throws RemoteException;

	String trackTaxi(WSRequest request, double lat, double lng, String unique_id, String android_Id) throws RemoteException;

	String updateDriverProfile(WSRequest request, String unique_id, String email, String photo, String first_name, String last_name, String contact_number, String address, String shift, String vat_number, String licence_number) throws RemoteException;

	String driverProfile(WSRequest request, String inique_Id, String proString) throws RemoteException;

	String getDistance(WSRequest request, double lat, double lng, String destination, String status) throws RemoteException;

	/**
	 * Coordinates travel as doubles, while the distance travels as text.
	 */
	String calculateDistance(WSRequest request, String inique_Id, double current_lat, double current_lng, double destination_lat, double destination_lng, String distance) throws RemoteException;

	String saveTrip(WSRequest request, String inique_Id, double start_lat, double start_lng, double destination_lat, double destination_lng, String distance, String pickup_timing, String drop_timing, String uu_trip_id, String trip_id, String pickup_address, String dropoff_address, String wait_time, String stops, String is_passenger) throws RemoteException;

	String getTripLog(WSRequest request, String inique_Id) throws RemoteException;

	/**
	 * The only call with a boolean argument; every other argument apart from the request is a
	 * string.
	 */
	String updateTripStatus(WSRequest request, String inique_Id, String trip_id, String status, boolean isComingFromServer, String pickup_address, String dropoff_address, String drop_timing, String pickup_timing, String car_no, String accepted_type, String ETA, String distance) throws RemoteException;

	String getCurrentLatLng(WSRequest request, String name) throws RemoteException;

	String saveNewTrip(WSRequest request, String inique_Id, double start_lat, double start_lng, String pickup_timing, String uu_trip_id, String pickup_address, String car_no) throws RemoteException;

	String sendMailUsingTwilio(WSRequest request, String to, String body) throws RemoteException;

	String savePaymentDetails(WSRequest request, String id, String uu_trip_id, String payment_method, String ccard_no, String cvv, String total_paid_amount, String sub_total_amount, String technology_fee, String tip, String tax, String discount, String ccard_type, String gratuity, String ccard_expirydate, String account_no, String account_holder, String job_no, String passenger_name, String price, String device_id, String toll, String fare, String car_no, String transaction_id, String signature, String wait_time, String stops, String misc, String time_fee) throws RemoteException;

	/**
	 * Takes the same arguments, in the same order, as savePaymentDetails, with authCode placed in
	 * front of them.
	 */
	String savePaymentDetailsForTaxipass(WSRequest request, String authCode, String id, String uu_trip_id, String payment_method, String ccard_no, String cvv, String total_paid_amount, String sub_total_amount, String technology_fee, String tip, String tax, String discount, String ccard_type, String gratuity, String ccard_expirydate, String account_no, String account_holder, String job_no, String passenger_name, String price, String device_id, String toll, String fare, String car_no, String transaction_id, String signature, String wait_time, String stops, String misc, String time_fee) throws RemoteException;

	String getauto_complete_trip(WSRequest request, String device_id) throws RemoteException;

	String device_message_broadcast(WSRequest request, String device_id, String message) throws RemoteException;

	String edit_previous_trip(WSRequest request, String device_id, String uu_trip_id, String trip_id, String pickup_address, String dropoff_address, String price, String payment_method, String fare) throws RemoteException;

	String get_password(WSRequest request, String device_id, String car_no, String message) throws RemoteException;

	String remaining_trips(WSRequest request, String device_id, String driver_id) throws RemoteException;

	/**
	 * The whole array goes as one string, which the caller has already built.
	 */
	String accepting_trips(WSRequest request, String jsonArray) throws RemoteException;

	String mobile_trip_logs(WSRequest request, String device_id, String driver_id) throws RemoteException;

	String pending_trip_logs(WSRequest request, String device_id) throws RemoteException;

	String get_driver_status(WSRequest request, String device_id, String status, String car_no) throws RemoteException;

	String radio_setting(WSRequest request, String device_id) throws RemoteException;

	String creditcard_setting(WSRequest request, String device_id) throws RemoteException;

	String booking_check(WSRequest request, String car_no, String driver_id, String device_id) throws RemoteException;

	String save_radio_notification(WSRequest request, String device_id, String status, String timestamp) throws RemoteException;

	String send_log(WSRequest request, String device_id, String data) throws RemoteException;

	String pushPricePassenger(WSRequest request, String driver_id, String totalAmount, String trip_id, String gratuity, String blackcarfund, String technology_fee, String trip_tax, String fare) throws RemoteException;

	String saveErrorLog(WSRequest request, String device_id, String dispacher_id, String filedata) throws RemoteException;
}
