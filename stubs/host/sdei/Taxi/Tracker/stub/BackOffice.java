package sdei.Taxi.Tracker.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stands in for the taxi back office: the web services under Const.WS_URLS (SERVER_URL + "webservices/<name>", POST
 * with a JSON body), the driver photos under "images/" and the released APK (GET) and, for the trips of a vendor's
 * account, the vendor's position feed under "vendor/" (POST, the dispatcher's "vendor_url"). It listens on 127.0.0.1 on a
 * free port and computes every reply from the request and its state: dispatchers (with their login, radio, credit card and TaxiPass
 * settings), devices, drivers, cars, geofence lines and trips, loaded from stubs/host/backoffice.json (or the file
 * named by the system property "taxitracker.backoffice") and kept and changed in memory.
 * Trip status: "0" offered, "1" accepted, "5" arrived, "4" picked up, "3" done, "2" declined.
 */
public class BackOffice {

	private static final Pattern KEY = Pattern.compile("[{,]\\s*\"(\\w+)\"\\s*:\\s*");
	private static final Pattern DISTANCE = Pattern.compile("([0-9]+(?:\\.[0-9]+)?)\\s*(km|mi|m)?");
	private static final List<String> ON_TRIP = Arrays.asList("1", "4", "5");
	private static final String DEVICE_CALLS = " login logout trackTaxi locationHistory driverProfile updateDriverProfile"
			+ " calculateDistance saveTrip saveNewTrip updateTripStatus tripLog savePaymentDetails autoCompleteTrip"
			+ " broadcastMessage editPreviousTrip creditCardPassword fareHistory mobileTripLogs pendingTripLogs driverStatus"
			+ " radioSetting creditCardSetting bookingCheck radioNotification sendLog saveErrorLog addMeToLine"
			+ " removeMeFromLine reorderLine noShow unacceptTrip verifyTaxipassTrip ";
	private static BackOffice shared;

	private final JsonObject db;
	private final Map<String, List<JsonObject>> stored = new HashMap<String, List<JsonObject>>();
	private int lastTripId;
	private HttpServer server;
	private int port;

	public BackOffice() throws IOException {
		this(new File(System.getProperty("taxitracker.backoffice", "stubs/host/backoffice.json")));
	}

	public BackOffice(File data) throws IOException {
		Reader in = new InputStreamReader(new FileInputStream(data), "UTF-8");
		try {
			db = JsonParser.parseReader(in).getAsJsonObject();
		} finally {
			in.close();
		}
		for (JsonElement t : db.getAsJsonArray("trips")) {
			lastTripId = Math.max(lastTripId, Integer.parseInt(v(t.getAsJsonObject(), "trip_id")));
		}
	}

	/**
	 * Starts one server for this JVM and points the app at it (Const.SERVER_URL reads "taxitracker.server"), with the
	 * PubNub stand-in it publishes through (PubNubService reads "taxitracker.pubnub") and the stand-in for Google's web
	 * services beside it.
	 */
	public static synchronized BackOffice startShared() throws IOException {
		if (shared == null) {
			shared = new BackOffice();
			System.setProperty("taxitracker.server", shared.start());
			System.setProperty("taxitracker.pubnub", new PubNub().start());
			GoogleMaps.startShared();
		}
		return shared;
	}

	/** Returns the base URL, "http://127.0.0.1:<port>/"; a restart after stop() takes the same port again. */
	public synchronized String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
		port = server.getAddress().getPort();
		return "http://127.0.0.1:" + port + "/";
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/**
	 * The back office's own action: offers a new trip to a device (status "0"). keyValues set trip fields
	 * (pickup_address, dropoff_address, telephone, passenger_name, price, ...). Returns the trip id.
	 */
	public synchronized String dispatch(String deviceId, String... keyValues) {
		if (device(deviceId) == null) {
			throw new IllegalArgumentException("no device " + deviceId);
		}
		JsonObject trip = newTrip(device(deviceId));
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			trip.addProperty(keyValues[i], keyValues[i + 1]);
		}
		return v(trip, "trip_id");
	}

	/**
	 * The dispatcher cancels a trip (status "2") and tells its device on the dispatcher's push channels: a notice with
	 * message_for_device "cancelled".
	 */
	public void cancel(String tripId) throws IOException {
		JsonObject notice;
		JsonArray channels;
		synchronized (this) {
			JsonObject trip = find("trips", "trip_id", tripId);
			trip.addProperty("status", "2");
			notice = put(new JsonObject(), "trip_id", tripId, "status", "2", "message_type", "trip", "message_for_device",
					"cancelled");
			channels = find("dispatchers", "id", v(trip, "dispacher_id")).getAsJsonObject("login")
					.getAsJsonArray("pubnub_channel").deepCopy();
		}
		for (JsonElement channel : channels) {
			publish(channel.getAsString(), notice.toString());
		}
	}

	/**
	 * Changes a setting of every dispatcher, e.g. ("radio", "port", "<relay port>") for a radio relay on a free port,
	 * or (null, "vendor_url", url) for the vendor feed. section null means the dispatcher itself.
	 */
	public synchronized void configure(String section, String key, String value) {
		for (JsonElement disp : db.getAsJsonArray("dispatchers")) {
			JsonObject o = disp.getAsJsonObject();
			(section == null ? o : o.getAsJsonObject(section)).addProperty(key, value);
		}
	}

	/** The back office's own action: publishes a new app version, whose APK it then serves at the app's "url". */
	public synchronized void release(String version) {
		db.getAsJsonObject("app").addProperty("version", version);
	}

	/**
	 * Publishes a message (JSON text) to a push channel (a dispatcher's login "pubnub_channel"), with PubNub's publish
	 * call at the origin "taxitracker.pubnub" names.
	 */
	public void publish(String channel, String message) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("taxitracker.pubnub") + "publish/pub-c-backoffice/"
				+ "sub-c-taxitracker/0/" + URLEncoder.encode(channel, "UTF-8") + "/0/" + URLEncoder.encode(message, "UTF-8"))
				.openConnection();
		if (conn.getResponseCode() != 200) {
			throw new IOException("publish to " + channel + ": HTTP " + conn.getResponseCode());
		}
		conn.disconnect();
	}

	/** The back office's own action: marks the car with this number "Active" or "Inactive". */
	public synchronized void carStatus(String carNo, String status) {
		find("cars", "car_no", carNo).addProperty("status", status);
	}

	/** A copy of the stored trip, or null. */
	public synchronized JsonObject trip(String tripId) {
		JsonObject t = find("trips", "trip_id", tripId);
		return t == null ? null : t.deepCopy();
	}

	/** A copy of the device's stored trip with this local id (the app's uu_trip_id), or null. */
	public synchronized JsonObject localTrip(String deviceId, String uuTripId) {
		JsonObject t = own(device(deviceId), null, uuTripId);
		return t == null ? null : t.deepCopy();
	}

	/** A copy of the device record (is_login, device_status, last lat/lng), found by unique code or id. */
	public synchronized JsonObject deviceState(String id) {
		JsonObject d = device(id);
		return d == null ? null : d.deepCopy();
	}

	/** What devices sent: "messages", "logs", "errorLogs", "radio", "locations", "vendor" (the vendor feed's positions). */
	public synchronized List<JsonObject> stored(String kind) {
		List<JsonObject> list = stored.get(kind);
		return list == null ? new ArrayList<JsonObject>() : new ArrayList<JsonObject>(list);
	}

	public static void main(String[] args) throws IOException {
		BackOffice office = args.length > 0 ? new BackOffice(new File(args[0])) : new BackOffice();
		System.out.println("Back office stand-in at " + office.start());
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		String type = "application/json; charset=utf-8";
		byte[] out = null;
		int code = 200;
		try {
			if (path.startsWith("/images/") && method.equals("GET")) {
				out = image(path.substring(8));
				type = "image/png";
			} else if (path.equals("/" + v(db.getAsJsonObject("app"), "url")) && method.equals("GET")) {
				out = apk();
				type = "application/vnd.android.package-archive";
			} else if (path.startsWith("/vendor/") && method.equals("POST")) {
				JsonElement position = parse(new String(readAll(exchange.getRequestBody()), "UTF-8"));
				synchronized (this) {
					store("vendor", position.getAsJsonObject());
				}
				out = "{\"status\":\"ok\"}".getBytes("UTF-8");
			} else if (path.startsWith("/webservices/") && method.equals("POST")) {
				String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
				JsonElement reply;
				synchronized (this) {
					reply = answer(path.substring(13), parse(body));
				}
				out = reply == null ? null : reply.toString().getBytes("UTF-8");
			}
		} catch (RuntimeException e) {
			code = 500;
			out = String.valueOf(e).getBytes("UTF-8");
		}
		if (out == null) {
			code = 404;
			out = new byte[0];
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private JsonElement answer(String name, JsonElement request) {
		JsonObject q = request.isJsonObject() ? request.getAsJsonObject() : new JsonObject();
		JsonObject d = device(v(q, "device_id"));
		JsonObject disp = d == null ? null : find("dispatchers", "id", v(d, "dispacher_id"));
		JsonObject car = d == null ? null : find("cars", "id", v(d, "car_id"));
		JsonObject trip = find("trips", "trip_id", v(q, "trip_id"));
		JsonObject r = new JsonObject();
		if ("checkAppVersion".equals(name)) {
			JsonObject app = db.getAsJsonObject("app");
			r.addProperty("status", compareVersions(v(q, "version"), v(app, "version")) < 0);
			return put(copy(app, r, "version"), "url", base() + v(app, "url"));
		}
		if ("tripTimer".equals(name) || "vendorServerDetail".equals(name) || "pushPricePassenger".equals(name)
				|| "acceptingTrips".equals(name)) {
			return tripCall(name, request, q, trip);
		}
		if (d == null) {
			return DEVICE_CALLS.contains(" " + name + " ") ? failure(name) : null;
		}
		String devId = v(d, "device_id");
		if ("login".equals(name)) {
			JsonObject driver = find("drivers", "id", v(d, "driver_id"));
			if (v(d, "status").equals("1")) {
				d.addProperty("is_login", "1");
				d.addProperty("imei_code", v(q, "imei_code"));
			}
			for (Map.Entry<String, JsonElement> e : disp.getAsJsonObject("login").entrySet()) {
				r.add(e.getKey(), e.getValue().deepCopy());
			}
			put(r, "message_id", "101", "car_status", v(car, "status"), "device_status", state(d),
					"vehicle_ownership", v(disp, "vehicle_ownership"));
			JsonArray geofence = new JsonArray();
			for (JsonObject line : list("lines", "dispacher_id", v(disp, "id"))) {
				geofence.add(copy(line, new JsonObject(), "lat", "lon", "radius", "name", "id", "is_default"));
			}
			r.add("geofence", geofence);
			JsonObject result = new JsonObject();
			result.add("Device", put(new JsonObject(), "status", v(d, "status"), "device_unique_code", devId, "id",
					v(d, "id"), "dispacher_id", v(d, "dispacher_id"), "driver_name",
					v(driver, "first_name") + " " + v(driver, "last_name"), "is_login", v(d, "is_login"),
					"on_trip", onTrip(d) ? "1" : "0"));
			result.add("Vehicle", put(new JsonObject(), "vehicle_unique_id", v(car, "car_no")));
			result.add("Dispacher", copy(disp, new JsonObject(), "vehicle_ownership", "stathreshold", "lat", "lng",
					"straightlinedistancethreshold", "business_name", "phone"));
			r.add("result", result);
			return r;
		}
		if ("logout".equals(name)) {
			d.addProperty("is_login", "0");
			leaveLines(devId);
			return put(r, "status", "success");
		}
		if ("trackTaxi".equals(name)) {
			if (!v(d, "status").equals("1")) {
				return failure(name);
			}
			put(d, "lat", v(q, "lat"), "lng", v(q, "lng"), "device_idle", v(q, "device_idle"));
			return put(r, "status", "success", "car_no", v(car, "car_no"), "app_version",
					base() + v(db.getAsJsonObject("app"), "url"), "car_status", v(car, "status"), "vehicle_ownership",
					v(disp, "vehicle_ownership"), "line_order", lineOrder(devId), "device_status", state(d));
		}
		if ("driverProfile".equals(name)) {
			JsonObject driver = find("drivers", "id", v(d, "driver_id"));
			JsonObject result = new JsonObject();
			result.add("Driver", put(copy(driver, new JsonObject(), "id", "dispacher_id", "unique_code", "email",
					"photo", "first_name", "last_name", "contact_number", "address", "licence_number", "shift",
					"vat_number"), "vehicle_id", v(car, "id"), "device_id", devId, "on_trip", onTrip(d) ? "1" : "0"));
			result.add("Vehicle", copy(car, new JsonObject(), "id", "cab_id"));
			result.add("Cab", copy(car, new JsonObject(), "cab_name"));
			r.add("result", result);
			return r;
		}
		if ("updateDriverProfile".equals(name)) {
			copy(q, find("drivers", "id", v(d, "driver_id")), "email", "photo", "first_name", "last_name",
					"contact_number", "address", "shift", "vat_number", "licence_number");
			return put(r, "status", "success");
		}
		if ("calculateDistance".equals(name)) {
			double km = km(v(q, "distance"), v(q, "current_lat"), v(q, "current_lng"), v(q, "destination_lat"),
					v(q, "destination_lng"));
			r.addProperty("result", round(num(v(disp, "initial_fee")) + num(v(disp, "per_km")) * km));
			return put(r, "status", "success");
		}
		if ("saveTrip".equals(name)) {
			if (trip != null && !devId.equals(v(trip, "device_id"))) {
				return failure(name);
			}
			return saveTrip(q, d, disp, own(d, trip, v(q, "uu_trip_id")));
		}
		if ("saveNewTrip".equals(name)) {
			JsonObject t = newTrip(d);
			put(t, "status", "4", "uu_trip_id", v(q, "uu_trip_id"), "pickup_address", decode(v(q, "pickup_address")),
					"pickup_timing", v(q, "pickup_timing"), "car_no", v(q, "car_no"), "process_type", "");
			t.addProperty("isComingFromServer", false);
			t.addProperty("startLat", num(v(q, "start_lat")));
			t.addProperty("startLong", num(v(q, "start_lng")));
			return put(r, "status", "success", "device_status", state(d), "trip_id", v(t, "trip_id"));
		}
		if ("updateTripStatus".equals(name)) {
			String status = v(q, "status");
			if (trip == null || !status.equals("1") && !devId.equals(v(trip, "device_id"))) {
				return put(r, "status", "failure", "Tripid", v(q, "trip_id"));
			}
			if (status.equals("1") && !accept(trip, devId)) {
				return put(r, "status", "Trip Already Accepted", "device_status", state(d), "Tripid", v(trip, "trip_id"));
			}
			put(trip, "status", status, "accepted_type", v(q, "accepted_type"), "ETATime", v(q, "ETA"));
			if (status.equals("4")) {
				put(trip, "actual_pickup_address", decode(v(q, "pickup_address")), "pickup_timing", v(q, "pickup_timing"));
				trip.addProperty("startLat", num(v(q, "pickup_lat")));
				trip.addProperty("startLong", num(v(q, "pickup_lng")));
			}
			return put(r, "status", "success", "device_status", state(d), "Tripid", v(trip, "trip_id"));
		}
		if ("tripLog".equals(name)) {
			r.addProperty("status", "success");
			r.add("trip_log", trips(devId, "0", "1", "2", "3", "4", "5"));
			return r;
		}
		if ("savePaymentDetails".equals(name)) {
			JsonObject t = own(d, find("trips", "trip_id", v(q, "id")), v(q, "uu_trip_id"));
			if (t == null && d != null && v(q, "id").isEmpty() && !v(q, "uu_trip_id").isEmpty()) {
				// a sale without a trip (the card service's own sale) is kept as a done trip under its new local id
				t = put(newTrip(d), "status", "3", "uu_trip_id", v(q, "uu_trip_id"), "process_type", "");
				t.addProperty("isComingFromServer", false);
			}
			if (t == null) {
				return put(r, "result", "Failure", "device_status", state(d));
			}
			for (String key : new String[] {"payment_method", "total_paid_amount", "sub_total_amount", "technology_fee",
					"tip", "tax", "discount", "toll", "transaction_id", "authCode", "account_no", "wait_time", "stops",
					"misc", "time_fee", "signature"}) {
				if (!v(q, key).isEmpty()) {
					t.add(key, q.get(key));
				}
			}
			String card = v(q, "ccard_no");
			put(t, "payment_status", "1", "ccard_no", card.length() > 4 ? card.substring(card.length() - 4) : card,
					"voucher_no", v(q, "job_no"));
			t.addProperty("isPaid", true);
			return put(r, "result", "Success", "device_status", state(d));
		}
		if ("autoCompleteTrip".equals(name)) {
			JsonArray ids = new JsonArray();
			for (JsonElement t : trips(devId, "3")) {
				ids.add(put(new JsonObject(), "id", v(t.getAsJsonObject(), "trip_id")));
			}
			r.addProperty("result", ids.size() > 0 ? "Yes" : "No");
			r.add("tripDetail", ids);
			return r;
		}
		if ("broadcastMessage".equals(name)) {
			store("messages", put(new JsonObject(), "device_id", devId, "message", v(q, "message")));
			return put(r, "result", "success", "device_status", state(d));
		}
		if ("editPreviousTrip".equals(name)) {
			JsonObject t = own(d, trip, v(q, "uu_trip_id"));
			if (t == null) {
				return put(r, "result", "failure", "device_status", state(d));
			}
			put(t, "pickup_address", decode(v(q, "pickup_address")), "dropoff_address", decode(v(q, "dropoff_address")));
			for (String key : new String[] {"payment_method", "fare", "price"}) {
				if (!v(q, key).isEmpty()) {
					t.add(key, q.get(key));
				}
			}
			return put(r, "result", "success", "device_status", state(d));
		}
		if ("creditCardPassword".equals(name)) {
			return put(r, "status", v(q, "password").equals(v(disp, "cc_password")) ? "success" : "failure");
		}
		if ("fareHistory".equals(name)) {
			JsonArray result = new JsonArray();
			for (JsonElement e : trips(devId, "3")) {
				JsonObject t = e.getAsJsonObject();
				if (!v(t, "no_show").equals("1")) {
					result.add(put(t, "droplng", v(t, "dropLng"), "MessageType", v(t, "message_type"),
							"MessageForDevice", v(t, "message_for_device"), "actual_location",
							v(t, v(t, "actual_pickup_address").isEmpty() ? "pickup_address" : "actual_pickup_address")));
				}
			}
			r.addProperty("status", "success");
			r.add("result", result);
			return r;
		}
		if ("mobileTripLogs".equals(name) || "pendingTripLogs".equals(name)) {
			JsonArray result = new JsonArray();
			for (JsonElement t : name.equals("pendingTripLogs") ? trips(devId, "0") : trips(devId, "0", "1", "4", "5")) {
				if (!v(t.getAsJsonObject(), "isComingFromServer").equals("false")) {
					result.add(t);
				}
			}
			put(r, "status", "success", "device_status", state(d));
			r.add("result", result);
			return r;
		}
		if ("driverStatus".equals(name)) {
			d.addProperty("device_status", v(q, "status").toLowerCase(Locale.US));
			return put(r, "status", "success");
		}
		if ("radioSetting".equals(name) || "creditCardSetting".equals(name)) {
			JsonObject settings = disp.getAsJsonObject(name.equals("radioSetting") ? "radio" : "creditcard_setting");
			if (settings == null) {
				return put(r, "status", "failure", "message", "Setting not found");
			}
			r.addProperty("status", name.equals("radioSetting") ? "Success" : "success");
			r.add("result", settings.deepCopy());
			return r;
		}
		if ("bookingCheck".equals(name)) {
			// the driver may drive this device's car when he belongs to its dispatcher ("NA", a car number the
			// device hasn't been told yet, names no car: the device's own)
			JsonObject driver = find("drivers", "id", v(q, "driver_id"));
			boolean booked = driver != null && v(driver, "dispacher_id").equals(v(d, "dispacher_id"))
					&& (v(q, "car_no").equals(v(car, "car_no")) || find("cars", "car_no", v(q, "car_no")) == null);
			if (booked) {
				d.addProperty("driver_id", v(driver, "id"));
			}
			return put(r, "status", "success", "flag", booked ? "0" : "1");
		}
		if ("radioNotification".equals(name) || "sendLog".equals(name) || "saveErrorLog".equals(name)
				|| "locationHistory".equals(name)) {
			String kind = name.equals("radioNotification") ? "radio" : name.equals("sendLog") ? "logs"
					: name.equals("saveErrorLog") ? "errorLogs" : "locations";
			store(kind, q.deepCopy());
			return put(r, "result", "Success", "status", "success");
		}
		if ("addMeToLine".equals(name)) {
			JsonObject line = find("lines", "id", v(q, "line_id"));
			if (line == null || !v(line, "dispacher_id").equals(v(d, "dispacher_id"))) {
				return put(r, "status", "failure", "message", "Line not found");
			}
			if (!queue(line).contains(new JsonPrimitive(devId))) {
				leaveLines(devId);
				queue(line).add(devId);
			}
			return put(r, "status", "success", "line_order", lineOrder(devId));
		}
		if ("removeMeFromLine".equals(name)) {
			leaveLines(devId);
			return put(r, "status", "success");
		}
		if ("reorderLine".equals(name) || "noShow".equals(name)) {
			if (name.equals("noShow")) {
				if (trip == null || !devId.equals(v(trip, "device_id"))) {
					return failure(name);
				}
				put(trip, "status", "3", "no_show", "1");
			}
			// the driver whose trip fell through gets back the head of the line he was in: the app sends its geofence
			// line as LINE "G" with the line's id in LGID ("L" with LGID "null" when it has none)
			JsonObject line = find("lines", "id", v(q, "LGID"));
			if (line != null) {
				leaveLines(devId);
				JsonArray order = new JsonArray();
				order.add(devId);
				order.addAll(queue(line));
				line.add("queue", order);
			}
			return put(r, "status", "success", "line_order", lineOrder(devId));
		}
		if ("unacceptTrip".equals(name)) {
			if (trip == null || !devId.equals(v(trip, "device_id")) || !v(trip, "status").equals("1")) {
				return failure(name);
			}
			trip.addProperty("status", "0");
			return put(r, "status", "success");
		}
		if ("verifyTaxipassTrip".equals(name)) {
			JsonObject tp = disp.getAsJsonObject("taxipass");
			if (tp == null || !v(q, "taxipass_user").equals(v(tp, "user"))
					|| !v(q, "taxipass_password").equals(v(tp, "password"))) {
				return put(r, "status", "failure", "message", "Invalid TaxiPass credentials");
			}
			put(r, "status", "success", "trip_id", v(q, "trip_id"));
			return copy(tp, r, "AccountNo", "AffiliateID", "DriverPhoneNumber", "Platform");
		}
		return null;
	}

	/** Calls that name no device of their own (or a list of them). */
	private JsonElement tripCall(String name, JsonElement request, JsonObject q, JsonObject trip) {
		JsonObject r = new JsonObject();
		if (name.equals("acceptingTrips")) {
			if (!request.isJsonArray()) {
				return put(r, "status", "failure", "message", "No trips");
			}
			int accepted = 0;
			for (JsonElement e : request.getAsJsonArray()) {
				JsonObject t = find("trips", "trip_id", v(e.getAsJsonObject(), "trip_id"));
				JsonObject d = device(v(e.getAsJsonObject(), "device_id"));
				if (t != null && d != null && accept(t, v(d, "device_id"))) {
					accepted++;
				}
			}
			return put(r, "status", "success", "message",
					accepted + " of " + request.getAsJsonArray().size() + " trips accepted");
		}
		if (trip == null) {
			return failure(name);
		}
		if (name.equals("tripTimer")) {
			trip.addProperty("timer_started", String.valueOf(System.currentTimeMillis()));
			return put(r, "status", "success");
		}
		if (name.equals("pushPricePassenger")) {
			put(trip, "tip", v(q, "gratuity"), "blackCarFee", v(q, "blackcarfund"), "tax", v(q, "trip_tax"), "total",
					v(q, "total_fare"));
			copy(q, trip, "fare", "technology_fee", "time_fee", "tag");
			return put(r, "status", "success");
		}
		// vendorServerDetail: trips booked through the vendor account get its position feed
		String url = v(find("dispatchers", "id", v(trip, "dispacher_id")), "vendor_url");
		// every reply has the three fields: status "1" starts the feed, "0" gives none
		boolean feed = v(trip, "account_no").equalsIgnoreCase("karhoo") && !url.isEmpty() && !v(trip, "status").equals("3");
		put(r, "status", feed ? "1" : "0", "url", url, "trip_id", v(trip, "trip_id"));
		r.add("input_body", put(new JsonObject(), "trip_id", v(trip, "trip_id"), "latitude", "LATITUDE_VALUE",
				"longitude", "LONGITUDE_VALUE"));
		return r;
	}

	private JsonElement saveTrip(JsonObject q, JsonObject d, JsonObject disp, JsonObject trip) {
		if (trip == null) {
			trip = newTrip(d);
			put(trip, "uu_trip_id", v(q, "uu_trip_id"), "process_type", v(q, "is_passenger"));
			trip.addProperty("isComingFromServer", false);
		}
		double km = km(v(q, "distance"), v(q, "start_lat"), v(q, "start_lng"), v(q, "destination_lat"),
				v(q, "destination_lng"));
		// a price fixed by the dispatcher wins over the meter
		boolean fixed = num(v(trip, "price")) > 0;
		double fare = fixed ? num(v(trip, "price"))
				: round(num(v(disp, "initial_fee")) + num(v(disp, "per_km")) * km);
		double tax = round(fare * num(v(disp, "tax_percent")) / 100);
		String pickup = decode(v(q, "pickup_address"));
		String dropoff = decode(v(q, "dropoff_address"));
		put(trip, "status", "3", "actual_pickup_address", pickup, "actual_dropoff_address", dropoff,
				"distance", String.format(Locale.US, "%.2f", km), "fare", money(fare), "tax", money(tax),
				"sub_total_amount", money(fare), "wait_time", amount(q, "wait_time"), "stops", amount(q, "stops"),
				"pickup_timing", v(q, "pickup_timing"), "dropOff_time", new SimpleDateFormat("HH:mm", Locale.US).format(new Date()));
		if (v(trip, "pickup_address").isEmpty()) {
			trip.addProperty("pickup_address", pickup);
		}
		if (v(trip, "dropoff_address").isEmpty() || v(trip, "dropoff_address").equals("NA")) {
			trip.addProperty("dropoff_address", dropoff);
		}
		trip.addProperty("startLat", num(v(q, "start_lat")));
		trip.addProperty("startLong", num(v(q, "start_lng")));
		trip.addProperty("dropLat", num(v(q, "destination_lat")));
		trip.addProperty("dropLng", num(v(q, "destination_lng")));
		JsonObject r = new JsonObject();
		r.addProperty("result", round(fare + tax + num(v(q, "wait_time")) + num(v(q, "stops"))));
		r.addProperty("signature_required", trip.has("signatureRequired") && trip.get("signatureRequired").getAsBoolean());
		return put(r, "status", "success", "message_id", "101", "device_status", state(d), "payment_status",
				v(trip, "payment_status"), "fare", money(fare), "tax", money(tax), "time_fee", "0.00", "tip",
				v(trip, "tip").isEmpty() ? "0.00" : v(trip, "tip"), "blackcarfund", "0.00", "passenger_payment_method",
				v(trip, "payment_method"), "isManageFareAmount", fixed ? "1" : "0", "tag", fixed ? "Fixed price"
						: v(disp, "initial_fee") + " + " + v(disp, "per_km") + "/km x " + v(trip, "distance") + " km");
	}

	/** Replies to a call from a device the back office does not know (or that may not work). */
	private JsonElement failure(String name) {
		JsonObject r = new JsonObject();
		if (name.equals("login")) {
			return put(r, "message_id", "102", "message", "This device is invalid");
		}
		if (name.equals("driverProfile")) {
			JsonObject result = new JsonObject();
			result.add("Driver", new JsonObject());
			result.add("Vehicle", new JsonObject());
			result.add("Cab", new JsonObject());
			r.add("result", result);
			return r;
		}
		if (name.equals("trackTaxi")) {
			return put(r, "status", "This device is invalid");
		}
		if (name.equals("fareHistory") || name.equals("mobileTripLogs") || name.equals("pendingTripLogs")) {
			r.add("result", new JsonArray());
		} else if (name.equals("tripLog")) {
			r.add("trip_log", new JsonArray());
		}
		if (!r.has("result")) {
			r.addProperty("result", name.equals("savePaymentDetails") ? "Failure" : "failure");
		}
		return put(r, "status", "failure", "message", "Unknown device or trip");
	}

	private JsonObject newTrip(JsonObject d) {
		JsonObject disp = find("dispatchers", "id", v(d, "dispacher_id"));
		Date now = new Date();
		String id = String.valueOf(++lastTripId);
		JsonObject t = put(new JsonObject(), "trip_id", id, "trip_number", id, "device_id", v(d, "device_id"),
				"dispacher_id", v(d, "dispacher_id"), "status", "0", "pickup_date",
				new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now), "pickup_time",
				new SimpleDateFormat("HH:mm", Locale.US).format(now), "pickup_address", "", "dropoff_address", "",
				"amt_of_passengers", "1", "price", "0.00", "fare", "0.00", "payment_method", "cash", "payment_status", "0",
				"process_type", "booking", "dispatcher_company", v(disp, "business_name"), "show_dropoff_address", "1",
				"show_telephone", "1");
		t.addProperty("isComingFromServer", true);
		db.getAsJsonArray("trips").add(t);
		return t;
	}

	/** An offered trip goes to the first device that accepts it, if it was offered to that device. */
	private boolean accept(JsonObject trip, String devId) {
		if (!v(trip, "status").equals("0") || !v(trip, "device_id").equals(devId)) {
			return false;
		}
		trip.addProperty("status", "1");
		return true;
	}

	/** The trip if the device owns it, else the device's latest trip with that local id. */
	private JsonObject own(JsonObject d, JsonObject trip, String uuTripId) {
		String devId = v(d, "device_id");
		if (trip != null) {
			return devId.equals(v(trip, "device_id")) ? trip : null;
		}
		JsonObject found = null;
		for (JsonObject t : list("trips", "device_id", devId)) {
			if (!uuTripId.isEmpty() && uuTripId.equals(v(t, "uu_trip_id"))) {
				found = t;
			}
		}
		return found;
	}

	private JsonArray trips(String devId, String... statuses) {
		JsonArray out = new JsonArray();
		for (JsonObject t : list("trips", "device_id", devId)) {
			if (Arrays.asList(statuses).contains(v(t, "status"))) {
				out.add(t.deepCopy());
			}
		}
		return out;
	}

	private boolean onTrip(JsonObject d) {
		for (JsonObject t : list("trips", "device_id", v(d, "device_id"))) {
			if (ON_TRIP.contains(v(t, "status"))) {
				return true;
			}
		}
		return false;
	}

	private String state(JsonObject d) {
		return onTrip(d) || v(d, "device_status").equals("busy") ? "busy" : "free";
	}

	private JsonArray queue(JsonObject line) {
		if (!line.has("queue")) {
			line.add("queue", new JsonArray());
		}
		return line.getAsJsonArray("queue");
	}

	private void leaveLines(String devId) {
		for (JsonElement line : db.getAsJsonArray("lines")) {
			queue(line.getAsJsonObject()).remove(new JsonPrimitive(devId));
		}
	}

	private String lineOrder(String devId) {
		for (JsonElement line : db.getAsJsonArray("lines")) {
			JsonArray queue = queue(line.getAsJsonObject());
			for (int i = 0; i < queue.size(); i++) {
				if (queue.get(i).getAsString().equals(devId)) {
					return String.valueOf(i + 1);
				}
			}
		}
		return "";
	}

	private void store(String kind, JsonObject record) {
		if (!stored.containsKey(kind)) {
			stored.put(kind, new ArrayList<JsonObject>());
		}
		stored.get(kind).add(record);
	}

	/** A device by its unique code (device_id) or by its primary id (what the app keeps as driverId). */
	private JsonObject device(String id) {
		JsonObject d = find("devices", "device_id", id);
		return d != null ? d : find("devices", "id", id);
	}

	private JsonObject find(String table, String key, String value) {
		List<JsonObject> rows = list(table, key, value);
		return value.isEmpty() || rows.isEmpty() ? null : rows.get(0);
	}

	private List<JsonObject> list(String table, String key, String value) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : db.getAsJsonArray(table)) {
			if (v(e.getAsJsonObject(), key).equals(value)) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}

	private String base() {
		return "http://127.0.0.1:" + port + "/";
	}

	/** The released APK: a zip whose "version" entry names the app version. */
	private synchronized byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("version"));
		zip.write(v(db.getAsJsonObject("app"), "version").getBytes("UTF-8"));
		zip.close();
		return out.toByteArray();
	}

	/** A small PNG for a driver's photo; null (404) for names no driver has. */
	private byte[] image(String name) throws IOException {
		synchronized (this) {
			if (find("drivers", "photo", name) == null) {
				return null;
			}
		}
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 48; x++) {
				img.setRGB(x, y, (x - 24) * (x - 24) + (y - 18) * (y - 18) < 100 || y > 34 ? name.hashCode() : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/**
	 * Reads the app's request bodies, which are JSON built by string concatenation: values holding a quote or a
	 * backslash make them invalid, so such a body is split at its keys instead.
	 */
	static JsonElement parse(String body) {
		try {
			return JsonParser.parseString(body);
		} catch (RuntimeException e) {
			JsonObject o = new JsonObject();
			Matcher m = KEY.matcher(body);
			String key = null;
			int from = 0;
			while (true) {
				boolean found = m.find();
				if (key != null) {
					String value = body.substring(from, Math.max(from, found ? m.start() : body.lastIndexOf('}'))).trim();
					if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
						value = value.substring(1, value.length() - 1);
					}
					o.addProperty(key, value);
				}
				if (!found) {
					return o;
				}
				key = m.group(1);
				from = m.end();
			}
		}
	}

	private static String v(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** An amount as its database column keeps it: one sent empty is null. */
	private static String amount(JsonObject q, String key) {
		return v(q, key).isEmpty() ? null : v(q, key);
	}

	private static JsonObject put(JsonObject o, String... keyValues) {
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			o.addProperty(keyValues[i], keyValues[i + 1]);
		}
		return o;
	}

	private static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
		for (String key : keys) {
			if (from != null && from.has(key)) {
				to.add(key, from.get(key).deepCopy());
			}
		}
		return to;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	private static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	/** Kilometres from the app's distance text ("12.5", "12.5 km", "850 m"), else straight line between the points. */
	private static double km(String distance, String lat1, String lng1, String lat2, String lng2) {
		Matcher m = DISTANCE.matcher(distance.trim());
		if (m.lookingAt()) {
			double value = num(m.group(1));
			return "m".equals(m.group(2)) ? value / 1000 : "mi".equals(m.group(2)) ? value * 1.609344 : value;
		}
		double p1 = Math.toRadians(num(lat1)), p2 = Math.toRadians(num(lat2));
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2)
				* Math.pow(Math.sin(Math.toRadians(num(lng2) - num(lng1)) / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Double.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
