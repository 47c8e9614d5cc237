package sdei.Taxi.Tracker.service.sync.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.List;

import sdei.Taxi.Tracker.service.sync.map.model.FareHistoryDetails;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.stub.BackOffice;

/**
 * The back-office stand-in through the app's WSClient, with request bodies built as the tasks build them. Until
 * Const compiles, the URLs are the stand-in's base URL plus Const.WS_URLS' path names.
 */
@RunWith(RobolectricTestRunner.class)
public class BackOfficeTest {

	private static BackOffice office;
	private static String base;

	@BeforeClass
	public static void startBackOffice() throws Exception {
		office = BackOffice.startShared();
		base = System.getProperty("taxitracker.server") + "webservices/";
	}

	private static WSResponse post(String url, String body) {
		return new WSClient().sendHttpRequest(new WSRequest(url, 30, 0), body, 0, null);
	}

	private static String call(String name, String body) {
		return post(base + name, body).getHttpResult();
	}

	// LoginTask
	private static JsonObject login(String uniqueId) {
		String post = "{" + "\"device_id\" : " + "\"" + uniqueId + "\" , " + "\"imei_code\" : " + "\"" + "000000" + "\" " + "}";
		return JsonParser.parseString(call("login", post)).getAsJsonObject();
	}

	// UpdateTripStatusTask, accepting (status "1") with a position
	private static String accept(String uniqueId, String tripId) throws Exception {
		String post = "{\"device_id\" : \"" + uniqueId + "\",\"trip_id\":\"" + tripId + "\",\"pickup_address\":\""
				+ URLEncoder.encode("Station Plaza", "utf-8") + "\",\"dropoff_address\":\"" + URLEncoder.encode("", "utf-8")
				+ "\",\"drop_timing\":\"" + "" + "\",\"pickup_timing\":\"" + "10:00" + "\",\"car_no\":\"" + "CAB-101"
				+ "\",\"accepted_type\":\"" + "1" + "\",\"ETA\":\"" + "4" + "\",\"accept_lat\":\"" + 43.15
				+ "\",\"accept_lng\":\"" + -77.6 + "\",\"status\":\"" + "1" + "\"}";
		return new Gson().fromJson(call("updateTripStatus", post), WSLogoutActivity.class).getDriverInfo();
	}

	// FareCalculatorAlllTripTask
	private static PushAddressDetails tripOnSheet(String uniqueId, String tripId) {
		String post = "{\"device_id\" : \"" + uniqueId + "\",\"driver_id\" : \"" + "" + "\"}";
		for (PushAddressDetails trip : new Gson().fromJson(call("mobileTripLogs", post),
				WSFareCalculatorAllTaskActivity.class).getFareDetailsList()) {
			if (trip.getId().equals(tripId)) {
				return trip;
			}
		}
		return null;
	}

	@Test
	public void loginAcceptsOnlyKnownActiveDevices() {
		JsonObject known = login("TAXI01");
		assertEquals("101", known.get("message_id").getAsString());
		assertEquals("1", known.getAsJsonObject("result").getAsJsonObject("Device").get("status").getAsString());
		assertEquals("CAB-101", known.getAsJsonObject("result").getAsJsonObject("Vehicle").get("vehicle_unique_id").getAsString());
		assertNotEquals("101", login("NO-SUCH-DEVICE").get("message_id").getAsString());
		assertEquals("0", login("TAXI03").getAsJsonObject("result").getAsJsonObject("Device").get("status").getAsString());
	}

	@Test
	public void acceptingChangesTheTripOnlyForTheDeviceItWasOfferedTo() throws Exception {
		String tripId = office.dispatch("TAXI02", "pickup_address", "Station Plaza", "passenger_name", "A. Lee");
		assertEquals("0", tripOnSheet("TAXI02", tripId).getStatus());
		assertEquals("Trip Already Accepted", accept("TAXI01", tripId));
		assertEquals("success", accept("TAXI02", tripId));
		assertEquals("1", tripOnSheet("TAXI02", tripId).getStatus());
		assertEquals("Trip Already Accepted", accept("TAXI02", tripId));
	}

	@Test
	public void savedTripShowsInFareHistory() throws Exception {
		String tripId = office.dispatch("TAXI01", "pickup_address", "5 Lake Ave");
		assertEquals("success", accept("TAXI01", tripId));
		// saveTripTask
		String post = "{ \"device_id\":\"" + "TAXI01" + "\"," + "\"start_lat\":\"" + 43.15 + "\"," + "\"start_lng\":\""
				+ -77.6 + "\"," + "\"destination_lat\":\"" + 43.12 + "\"," + "\"destination_lng\":\"" + -77.67 + "\","
				+ "\"distance\":\"" + "4.0" + "\"," + "\"pickup_timing\":\"" + "10:05" + "\"," + "\"drop_timing\":\"" + ""
				+ "\"," + "\"uu_trip_id\":\"" + "" + "\"," + "\"trip_id\":\"" + tripId + "\"," + "\"pickup_address\":\""
				+ URLEncoder.encode("5 Lake Ave", "utf-8") + "\"," + "\"dropoff_address\":\""
				+ URLEncoder.encode("Gate \"B\", Airport", "utf-8") + "\"," + "\"wait_time\":\"" + "0" + "\","
				+ "\"stops\":\"" + "0" + "\"," + "\"is_passenger\":\"" + "booking" + "\"}";
		WSSaveFair fare = new Gson().fromJson(call("saveTrip", post), WSSaveFair.class);
		assertEquals("9.00", fare.getFare()); // 3.00 + 1.50/km x 4 km, tax 8 %
		assertEquals(9.72, fare.getResult(), 0.001);
		// FareHistoryTask
		String history = call("fareHistory", "{\"device_id\" : \"" + "TAXI01" + "\",\"driver_id\" : \"" + "21" + "\"}");
		FareHistoryDetails saved = null;
		for (FareHistoryDetails trip : new Gson().fromJson(history, WSFareHistoryActivity.class).getFareHistoryList()) {
			if (trip.getTrip_id().equals(tripId)) {
				saved = trip;
			}
		}
		assertEquals("Gate \"B\", Airport", saved.getDropoff_address());
		assertEquals("9.00", saved.getFare());
	}

	@Test
	public void messageWithQuotesIsStoredAsTyped() {
		// broadcaseMessageTask leaves the message unescaped
		String message = "Road \"closed\", use 5th";
		String post = "{\"device_id\" : \"" + "TAXI02" + "\"," + "\"message\" : \"" + message + "\"}";
		assertEquals("success", new Gson().fromJson(call("broadcastMessage", post), WSSaveBroadcastMessage.class).getStatus());
		List<JsonObject> messages = office.stored("messages");
		assertEquals(message, messages.get(messages.size() - 1).get("message").getAsString());
	}

	@Test
	public void noReplyIsANetworkError() throws Exception {
		assertNull(post(base + "noSuchService", "{}"));
		BackOffice stopped = new BackOffice();
		String url = stopped.start() + "webservices/login";
		stopped.stop();
		assertNull(post(url, "{\"device_id\" : \"TAXI01\"}"));
	}
}
