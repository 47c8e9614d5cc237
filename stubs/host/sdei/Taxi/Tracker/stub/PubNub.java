package sdei.Taxi.Tracker.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stands in for PubNub's network (its REST calls, GET on 127.0.0.1 at a free port):
 * "subscribe/{sub_key}/{channel,channel}/{callback}/{timetoken}" answers [[messages...],"timetoken"]: timetoken "0"
 * gets the current timetoken and no messages, any other the messages published to those channels after it, waiting
 * (long poll, up to POLL_MILLIS) until there is one; "publish/{pub_key}/{sub_key}/{signature}/{channel}/{callback}/
 * {message}" keeps the message (JSON) for the channel and answers [1,"Sent","timetoken"].
 */
public class PubNub {

	static final long POLL_MILLIS = 20000;

	private static final class Published {
		final String channel;
		final long timetoken;
		final JsonElement message;

		Published(String channel, long timetoken, JsonElement message) {
			this.channel = channel;
			this.timetoken = timetoken;
			this.message = message;
		}
	}

	private final List<Published> published = new ArrayList<Published>();
	private long lastTimetoken;
	private HttpServer server;

	/** Returns the origin, "http://127.0.0.1:<port>/". */
	public synchronized String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		// each long poll holds a thread
		server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "PubNub");
				t.setDaemon(true);
				return t;
			}
		}));
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private void serve(HttpExchange exchange) throws IOException {
		// the raw path keeps a published message's encoded slashes inside its segment
		String[] parts = exchange.getRequestURI().getRawPath().substring(1).split("/", -1);
		JsonArray reply = null;
		try {
			if (parts[0].equals("subscribe") && parts.length == 5) {
				reply = subscribe(Arrays.asList(decode(parts[2]).split(",")), Long.parseLong(parts[4]));
			} else if (parts[0].equals("publish") && parts.length == 7) {
				reply = publish(decode(parts[4]), JsonParser.parseString(decode(parts[6])));
			}
		} catch (RuntimeException e) {
			reply = null;
		} catch (InterruptedException e) {
			reply = null;
		}
		byte[] out = reply == null ? new byte[0] : reply.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/javascript; charset=UTF-8");
		exchange.sendResponseHeaders(reply == null ? 400 : 200, out.length == 0 ? -1 : out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private synchronized JsonArray subscribe(List<String> channels, long timetoken) throws InterruptedException {
		long end = System.currentTimeMillis() + POLL_MILLIS;
		JsonArray messages = new JsonArray();
		long latest = Math.max(timetoken, lastTimetoken);
		while (timetoken != 0) {
			for (Published p : published) {
				if (p.timetoken > timetoken && channels.contains(p.channel)) {
					messages.add(p.message.deepCopy());
					latest = p.timetoken;
				}
			}
			long left = end - System.currentTimeMillis();
			if (messages.size() > 0 || left <= 0) {
				break;
			}
			wait(left);
		}
		JsonArray reply = new JsonArray();
		reply.add(messages);
		reply.add(String.valueOf(latest == 0 ? next() : latest));
		return reply;
	}

	private synchronized JsonArray publish(String channel, JsonElement message) {
		long timetoken = next();
		published.add(new Published(channel, timetoken, message));
		notifyAll();
		JsonArray reply = new JsonArray();
		reply.add(1);
		reply.add("Sent");
		reply.add(new JsonPrimitive(String.valueOf(timetoken)));
		return reply;
	}

	/** PubNub's timetokens count tenths of microseconds; one a message, always rising. */
	private long next() {
		lastTimetoken = Math.max(lastTimetoken + 1, System.currentTimeMillis() * 10000);
		return lastTimetoken;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
