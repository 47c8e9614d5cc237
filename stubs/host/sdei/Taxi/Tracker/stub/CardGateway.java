package sdei.Taxi.Tracker.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the two outside services of a card payment, on 127.0.0.1: the TaxiPass card gateway
 * ("mobiletranswebapi/api/chargecard", a JSON ChargeInfo in, the 8 keys ErrorMsg, VoucherNo, AuthCode, CardNo,
 * DriverTotal, Fare, Tip, TPFee out) and Twilio's SMS API ("2010-04-01/Accounts/{sid}/Messages.json", form To, From,
 * Body with basic auth, a Message resource or an error out). startShared() sets "taxitracker.cabpay" and
 * "taxitracker.twilio" for the app.
 * The gateway holds no DUKPT keys: the reader stand-in sends its tracks in clear, and the gateway reads the card
 * number and expiry from track 2 of SwipeData. A charge is approved when the number passes its check digit (Luhn) and
 * the card has not expired; otherwise it is declined with the reason. Charges and messages are kept.
 */
public class CardGateway {

	private static final Pattern TRACK2 = Pattern.compile(";(\\d{12,19})=(\\d{4})");
	private static final Pattern MESSAGES = Pattern.compile("/2010-04-01/Accounts/(\\w+)/Messages\\.json");
	private static CardGateway shared;

	private final List<JsonObject> charges = new ArrayList<JsonObject>();
	private final List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
	private HttpServer server;
	private int voucher = 5000;

	/** Starts one gateway for this JVM and points the app's card charge and SMS at it. */
	public static synchronized CardGateway startShared() throws IOException {
		if (shared == null) {
			shared = new CardGateway();
			String base = shared.start();
			System.setProperty("taxitracker.cabpay", base);
			System.setProperty("taxitracker.twilio", base);
		}
		return shared;
	}

	/** Returns the base URL, "http://127.0.0.1:<port>/". */
	public synchronized String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The charge requests received, each with the reply under "reply". */
	public synchronized List<JsonObject> charges() {
		return new ArrayList<JsonObject>(charges);
	}

	/** The SMS messages accepted: To, From, Body. */
	public synchronized List<Map<String, String>> messages() {
		return new ArrayList<Map<String, String>>(messages);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
		int code = 404;
		JsonObject reply = new JsonObject();
		Matcher sms = MESSAGES.matcher(path);
		synchronized (this) {
			if (path.equals("/mobiletranswebapi/api/chargecard") && exchange.getRequestMethod().equals("POST")) {
				code = 200;
				reply = charge(JsonParser.parseString(body).getAsJsonObject());
			} else if (sms.matches() && exchange.getRequestMethod().equals("POST")) {
				reply = message(sms.group(1), exchange.getRequestHeaders().getFirst("Authorization"), form(body));
				code = reply.get("status").isJsonPrimitive() && reply.get("status").getAsJsonPrimitive().isNumber()
						? reply.get("status").getAsInt() : 201;
			}
		}
		byte[] out = reply.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private JsonObject charge(JsonObject q) {
		double fare = q.has("Fare") ? q.get("Fare").getAsDouble() : 0;
		double tip = q.has("Gratuity") ? q.get("Gratuity").getAsDouble() : 0;
		double fee = q.has("TPFee") ? q.get("TPFee").getAsDouble() : 0;
		Matcher track = TRACK2.matcher(clear(q.has("SwipeData") ? q.get("SwipeData").getAsString() : ""));
		String error = "";
		String pan = "";
		if (!track.find()) {
			error = "Card data could not be read";
		} else {
			pan = track.group(1);
			if (!luhn(pan)) {
				error = "Declined: invalid card number";
			} else if (track.group(2).compareTo(new SimpleDateFormat("yyMM", Locale.US).format(new Date())) < 0) {
				error = "Declined: card expired";
			} else if (fare <= 0) {
				error = "Declined: invalid amount";
			}
		}
		JsonObject r = new JsonObject();
		boolean approved = error.isEmpty();
		String number = approved ? String.valueOf(++voucher) : "";
		r.addProperty("ErrorMsg", error);
		r.addProperty("VoucherNo", number);
		r.addProperty("AuthCode", approved ? String.format(Locale.US, "%06d", Math.abs((pan + number).hashCode()) % 1000000) : "");
		r.addProperty("CardNo", pan.length() > 4 ? "XXXXXXXXXXXX" + pan.substring(pan.length() - 4) : "");
		r.addProperty("DriverTotal", approved ? money(fare + tip) : "");
		r.addProperty("Fare", approved ? money(fare) : "");
		r.addProperty("Tip", approved ? money(tip) : "");
		r.addProperty("TPFee", approved ? money(fee) : "");
		JsonObject kept = q.deepCopy();
		kept.add("reply", r);
		charges.add(kept);
		return r;
	}

	private JsonObject message(String sid, String authorization, Map<String, String> form) throws IOException {
		JsonObject r = new JsonObject();
		String user = "";
		if (authorization != null && authorization.startsWith("Basic ")) {
			user = new String(Base64.getDecoder().decode(authorization.substring(6)), "UTF-8").split(":", 2)[0];
		}
		String to = form.containsKey("To") ? form.get("To") : "";
		String text = form.containsKey("Body") ? form.get("Body") : "";
		if (!user.equals(sid)) {
			return error(r, 401, 20003, "Authenticate");
		}
		if (!to.matches("\\+?[0-9]{7,15}")) {
			return error(r, 400, 21211, "The 'To' number " + to + " is not a valid phone number.");
		}
		if (text.isEmpty() || text.length() > 1600) {
			return error(r, 400, 21617, "The concatenated message body exceeds the 1600 character limit.");
		}
		messages.add(form);
		String now = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(new Date());
		r.addProperty("sid", String.format(Locale.US, "SM%032d", messages.size()));
		r.addProperty("account_sid", sid);
		r.addProperty("to", to);
		r.addProperty("from", form.get("From"));
		r.addProperty("body", text);
		r.addProperty("status", "queued");
		r.addProperty("direction", "outbound-api");
		r.addProperty("date_created", now);
		r.addProperty("date_updated", now);
		r.add("price", null);
		r.addProperty("price_unit", "USD");
		return r;
	}

	private static JsonObject error(JsonObject r, int status, int code, String message) {
		r.addProperty("code", code);
		r.addProperty("message", message);
		r.addProperty("status", status);
		return r;
	}

	/** The swipe data's bytes as text (hex in, zero padding dropped). */
	private static String clear(String hex) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < hex.length(); i += 2) {
			int c = Integer.parseInt(hex.substring(i, i + 2), 16);
			if (c != 0) {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private static boolean luhn(String pan) {
		int sum = 0;
		for (int i = 0; i < pan.length(); i++) {
			int d = pan.charAt(pan.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			}
			sum += d;
		}
		return sum % 10 == 0;
	}

	private static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}
}
