package sdei.Taxi.Tracker;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import sdei.Taxi.Tracker.Interface.PubNubPushReceived;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.util.Util;

/**
 * Listens on the driver's push channels (the login reply's pubnub_channel list) with PubNub's subscribe call, a long
 * poll that returns the messages published since the last time token, and hands each message (a trip's JSON) to the
 * app: a dispatcher's text (message_type "Dispatcher", message_for_device) opens the message screen, a trip offered
 * to the driver (status "0") rings and opens the trip offer screen, any other message about one of the driver's trips
 * becomes the trip sheet's notice (message_for_device, e.g. "cancelled", with its message_type, e.g. "payment_done");
 * each refreshes the trip sheet.
 */
public class PubNubService extends Service implements PubNubPushReceived {
	private static final String TAG = PubNubService.class.getSimpleName();
	/**
	 * PubNub's address; the system property "taxitracker.pubnub" points it at another server.
	 */
	public static final String ORIGIN = System.getProperty("taxitracker.pubnub", "https://pubsub.pubnub.com/");
	public static final String SUBSCRIBE_KEY = "sub-c-taxitracker";

	private volatile boolean running;
	private Thread mThread;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!running) {
			running = true;
			final String channels = channels(Util.loadUniquePreference(this).pubnub_channels);
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					subscribe(channels);
				}
			}, TAG);
			mThread.start();
		}
		return START_STICKY;
	}

	/**
	 * "[ch1, ch2]", as the settings keep the list, becomes "ch1,ch2".
	 */
	static String channels(String list) {
		return list == null ? "" : list.replace("[", "").replace("]", "").replace(" ", "");
	}

	private void subscribe(String channels) {
		String timetoken = "0";
		while (running && channels.length() > 0) {
			HttpURLConnection conn = null;
			BufferedReader reader = null;
			try {
				conn = (HttpURLConnection) new URL(ORIGIN + "subscribe/" + SUBSCRIBE_KEY + "/"
						+ URLEncoder.encode(channels, "UTF-8") + "/0/" + timetoken).openConnection();
				conn.setReadTimeout(310000);
				reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				JSONArray reply = new JSONArray(sb.toString());
				JSONArray messages = reply.getJSONArray(0);
				timetoken = reply.getString(1);
				for (int i = 0; i < messages.length(); i++) {
					final String message = messages.get(i).toString();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							PubNubPushReceived(message);
						}
					});
				}
			} catch (Exception e) {
				Log.e(TAG, "subscribe: " + e.getMessage());
				try {
					Thread.sleep(5000);
				} catch (InterruptedException ie) {
					return;
				}
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException ignored) {
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	@Override
	public void PubNubPushReceived(String message) {
		TaxiTrackerProfile profile = TaxiTrackerProfile.getInstance();
		PushAddressDetails details = new Gson().fromJson(message, PushAddressDetails.class);
		LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(this);
		if (details.getMessage_type().equalsIgnoreCase(getString(R.string.dispatcher))) {
			profile.setBackMsg(details);
			Intent intent = new Intent(this, sdei.Taxi.Tracker.Home.PushNotificationActivity.class);
			intent.putExtra("message", details.getMessage_for_device());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if (details.getStatus().equals("0")) {
			profile.setPushNotificationAddressDetails(details);
			broadcast.sendBroadcast(new Intent("sdei.Taxi.Tracker.RingtoneFor1to1"));
			broadcast.sendBroadcast(new Intent("sdei.Taxi.Tracker.UpdateTripBroadcast"));
			Intent intent = new Intent(this, sdei.Taxi.Tracker.Home.UpdatedPushNotificationActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			profile.setMessageType(details.getMessage_type());
			profile.setAutoCompleteStatus(details.getMessage_for_device());
		}
		broadcast.sendBroadcast(new Intent("sdei.Taxi.Tracker.LocalBroadcast"));
	}

	@Override
	public void onDestroy() {
		running = false;
		if (mThread != null) {
			mThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
