package sdei.Taxi.Tracker.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for Google's web services the app calls by their real addresses (maps.googleapis.com, maps.google.com):
 * the distance matrix, the geocoder (by address and by coordinates) and directions, under /maps/api/<name>/json, by
 * GET or POST, on 127.0.0.1 at a free port. Every answer is computed from the request: a point is either "lat,lng"
 * or an address found in the place table of stubs/host/googlemaps.json (or the file named by the system property
 * "taxitracker.googlemaps"); the road distance is the great-circle distance times the table's detour factor, the
 * duration that distance at the table's speed. Coordinates name the nearest place within its radius.
 */
public class GoogleMaps {

	private static GoogleMaps shared;

	private final JsonObject db;
	private HttpServer server;

	public GoogleMaps() throws IOException {
		this(new File(System.getProperty("taxitracker.googlemaps", "stubs/host/googlemaps.json")));
	}

	public GoogleMaps(File data) throws IOException {
		Reader in = new InputStreamReader(new FileInputStream(data), "UTF-8");
		try {
			db = JsonParser.parseReader(in).getAsJsonObject();
		} finally {
			in.close();
		}
	}

	/** Starts one server for this JVM and points the app at it (the app reads "taxitracker.google"). */
	public static synchronized GoogleMaps startShared() throws IOException {
		if (shared == null) {
			shared = new GoogleMaps();
			System.setProperty("taxitracker.google", shared.start());
		}
		return shared;
	}

	/** Returns the base URL, "http://127.0.0.1:<port>/". */
	public synchronized String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/maps/api/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) throws IOException {
		GoogleMaps maps = args.length > 0 ? new GoogleMaps(new File(args[0])) : new GoogleMaps();
		System.out.println("Google web services stand-in at " + maps.start());
	}

	private void serve(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().close();
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		JsonObject reply = null;
		if (path.equals("/maps/api/distancematrix/json")) {
			reply = distanceMatrix(q.get("origins"), q.get("destinations"));
		} else if (path.equals("/maps/api/geocode/json")) {
			reply = geocode(q.get("address"), q.get("latlng"));
		} else if (path.equals("/maps/api/directions/json")) {
			reply = directions(q.get("origin"), q.get("destination"));
		}
		byte[] out = reply == null ? new byte[0] : reply.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private JsonObject distanceMatrix(String origins, String destinations) {
		JsonObject r = new JsonObject();
		if (origins == null || destinations == null) {
			return status(r, "INVALID_REQUEST");
		}
		String[] from = origins.split("\\|"), to = destinations.split("\\|");
		JsonArray originNames = new JsonArray(), destinationNames = new JsonArray(), rows = new JsonArray();
		for (String o : from) {
			originNames.add(name(point(o), o));
		}
		for (String d : to) {
			destinationNames.add(name(point(d), d));
		}
		for (String o : from) {
			JsonArray elements = new JsonArray();
			for (String d : to) {
				double[] a = point(o), b = point(d);
				JsonObject e = new JsonObject();
				if (a == null || b == null) {
					e.addProperty("status", "NOT_FOUND");
				} else {
					double metres = road(a, b);
					e.add("distance", distance(metres));
					e.add("duration", duration(metres));
					e.addProperty("status", "OK");
				}
				elements.add(e);
			}
			JsonObject row = new JsonObject();
			row.add("elements", elements);
			rows.add(row);
		}
		r.add("destination_addresses", destinationNames);
		r.add("origin_addresses", originNames);
		r.add("rows", rows);
		return status(r, "OK");
	}

	private JsonObject geocode(String address, String latlng) {
		JsonObject r = new JsonObject();
		JsonObject place = null;
		if (address != null) {
			place = place(address);
		} else if (latlng != null) {
			double[] p = coordinates(latlng);
			place = p == null ? null : nearest(p);
		} else {
			return status(r, "INVALID_REQUEST");
		}
		JsonArray results = new JsonArray();
		if (place != null) {
			JsonObject result = new JsonObject();
			result.addProperty("formatted_address", place.get("address").getAsString());
			JsonObject geometry = new JsonObject();
			geometry.add("location", location(new double[] {place.get("lat").getAsDouble(), place.get("lng").getAsDouble()}));
			geometry.addProperty("location_type", "ROOFTOP");
			result.add("geometry", geometry);
			result.addProperty("place_id", place.get("address").getAsString().hashCode() + "");
			results.add(result);
		}
		r.add("results", results);
		return status(r, results.size() == 0 ? "ZERO_RESULTS" : "OK");
	}

	/** One route of one leg and one straight step. */
	private JsonObject directions(String origin, String destination) {
		JsonObject r = new JsonObject();
		if (origin == null || destination == null) {
			return status(r, "INVALID_REQUEST");
		}
		double[] a = point(origin), b = point(destination);
		JsonArray routes = new JsonArray();
		if (a == null || b == null) {
			r.add("routes", routes);
			return status(r, "NOT_FOUND");
		}
		double metres = road(a, b);
		String polyline = polyline(a, b);
		JsonObject step = new JsonObject();
		step.addProperty("travel_mode", "DRIVING");
		step.addProperty("html_instructions", "Head to <b>" + name(b, destination) + "</b>");
		step.add("polyline", points(polyline));
		step.add("distance", distance(metres));
		step.add("duration", duration(metres));
		step.add("start_location", location(a));
		step.add("end_location", location(b));
		JsonArray steps = new JsonArray();
		steps.add(step);
		JsonObject leg = new JsonObject();
		leg.add("distance", distance(metres));
		leg.add("duration", duration(metres));
		leg.addProperty("start_address", name(a, origin));
		leg.addProperty("end_address", name(b, destination));
		leg.add("start_location", location(a));
		leg.add("end_location", location(b));
		leg.add("steps", steps);
		JsonArray legs = new JsonArray();
		legs.add(leg);
		JsonObject route = new JsonObject();
		route.add("legs", legs);
		route.add("overview_polyline", points(polyline));
		route.addProperty("summary", name(b, destination));
		routes.add(route);
		r.add("routes", routes);
		return status(r, "OK");
	}

	/** "lat,lng" or an address of the place table; null when neither. */
	private double[] point(String text) {
		double[] p = coordinates(text);
		if (p != null) {
			return p;
		}
		JsonObject place = place(text);
		return place == null ? null : new double[] {place.get("lat").getAsDouble(), place.get("lng").getAsDouble()};
	}

	private static double[] coordinates(String text) {
		String[] parts = text.trim().split("\\s*,\\s*");
		if (parts.length != 2) {
			return null;
		}
		try {
			return new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The place whose address or one of whose names equals the text, or whose address begins with it. */
	private JsonObject place(String text) {
		String key = normal(text);
		if (key.isEmpty()) {
			return null;
		}
		for (JsonElement e : db.getAsJsonArray("places")) {
			JsonObject place = e.getAsJsonObject();
			String address = normal(place.get("address").getAsString());
			if (address.equals(key) || address.startsWith(key + " ")) {
				return place;
			}
			if (place.has("names")) {
				for (JsonElement n : place.getAsJsonArray("names")) {
					if (normal(n.getAsString()).equals(key)) {
						return place;
					}
				}
			}
		}
		return null;
	}

	private JsonObject nearest(double[] p) {
		JsonObject best = null;
		double bestMetres = db.get("radius_m").getAsDouble();
		for (JsonElement e : db.getAsJsonArray("places")) {
			JsonObject place = e.getAsJsonObject();
			double m = metres(p, new double[] {place.get("lat").getAsDouble(), place.get("lng").getAsDouble()});
			if (m <= bestMetres) {
				bestMetres = m;
				best = place;
			}
		}
		return best;
	}

	private String name(double[] p, String text) {
		if (p == null) {
			return "";
		}
		JsonObject place = coordinates(text) == null ? place(text) : nearest(p);
		return place != null ? place.get("address").getAsString() : String.format(Locale.US, "%.6f,%.6f", p[0], p[1]);
	}

	private double road(double[] a, double[] b) {
		return metres(a, b) * db.get("detour").getAsDouble();
	}

	private static double metres(double[] a, double[] b) {
		double p1 = Math.toRadians(a[0]), p2 = Math.toRadians(b[0]);
		double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(h));
	}

	private static JsonObject distance(double metres) {
		long m = Math.round(metres);
		JsonObject o = new JsonObject();
		o.addProperty("text", m < 1000 ? m + " m" : String.format(Locale.US, "%.1f km", m / 1000.0));
		o.addProperty("value", m);
		return o;
	}

	/** Google's duration text: "1 min", "21 mins", "1 hour 5 mins". */
	private JsonObject duration(double metres) {
		long seconds = Math.round(metres / (db.get("speed_kmh").getAsDouble() / 3.6));
		long minutes = Math.max(1, Math.round(seconds / 60.0));
		String text = (minutes % 60) + (minutes % 60 == 1 ? " min" : " mins");
		if (minutes >= 60) {
			text = (minutes / 60) + (minutes / 60 == 1 ? " hour " : " hours ") + text;
		}
		JsonObject o = new JsonObject();
		o.addProperty("text", text);
		o.addProperty("value", seconds);
		return o;
	}

	private static JsonObject location(double[] p) {
		JsonObject o = new JsonObject();
		o.addProperty("lat", p[0]);
		o.addProperty("lng", p[1]);
		return o;
	}

	private static JsonObject points(String polyline) {
		JsonObject o = new JsonObject();
		o.addProperty("points", polyline);
		return o;
	}

	/** Google's encoded polyline of the two points. */
	private static String polyline(double[] a, double[] b) {
		StringBuilder out = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (double[] p : new double[][] {a, b}) {
			long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
			encode(lat - lastLat, out);
			encode(lng - lastLng, out);
			lastLat = lat;
			lastLng = lng;
		}
		return out.toString();
	}

	private static void encode(long value, StringBuilder out) {
		long v = value < 0 ? ~(value << 1) : value << 1;
		while (v >= 0x20) {
			out.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		out.append((char) (v + 63));
	}

	private static JsonObject status(JsonObject r, String status) {
		r.addProperty("status", status);
		return r;
	}

	private static String normal(String s) {
		return s.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", " ").trim();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					try {
						q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					} catch (Exception e) {
						q.put(pair.substring(0, eq), pair.substring(eq + 1));
					}
				}
			}
		}
		return q;
	}
}
