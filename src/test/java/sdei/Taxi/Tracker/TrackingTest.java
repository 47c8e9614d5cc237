package sdei.Taxi.Tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.List;

import sdei.Taxi.Tracker.stub.BackOffice;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;

/**
 * The background work that runs from the login: the tracking service's position reports, and the alarms (heartbeat,
 * the "Location" alarm's history batch, the radio check), against the back-office stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

	private BackOffice office;

	/** A GPS fix where the car now is, as the device's LocationManager reports it. */
	public static void moveTo(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
	}

	private String posted(String key) {
		JsonObject device = office.deviceState("TAXI01");
		return device.has(key) ? device.get(key).getAsString() : "";
	}

	private Activity login() throws Exception {
		office = BackOffice.startShared();
		moveTo(43.1566, -77.6088);
		return AppHost.loginAs("TAXI01");
	}

	@Test
	public void trackingServicePostsEachNewPosition() throws Exception {
		login();
		moveTo(43.1701, -77.6102);
		assertTrue(AppHost.waitFor(() -> posted("lat").equals("43.1701")));
		assertEquals("-77.6102", posted("lng"));
		assertEquals("false", posted("device_idle"));
	}

	@Test
	public void heartbeatAlarmPostsThePosition() throws Exception {
		login();
		// the login's heartbeat posted where the car was
		assertEquals("43.1566", posted("lat"));
		moveTo(43.1801, -77.6202);
		// the tracking service reports the move first, saying whether the car stands idle
		assertTrue(AppHost.waitFor(() -> posted("device_idle").equals("false")));
		assertTrue(AppHost.fireAlarm(""));
		// then the heartbeat's call, which doesn't say so
		assertTrue(AppHost.waitFor(() -> posted("device_idle").equals("")));
		assertEquals("43.1801", posted("lat"));
	}

	@Test
	public void locationAlarmSendsTwentyPointsAsOneBatch() throws Exception {
		login();
		int before = office.stored("locations").size();
		for (int i = 0; i < 20; i++) {
			moveTo(43.10 + i / 1000.0, -77.60);
			assertTrue(AppHost.fireAlarm("Location"));
			AppHost.waitFor(() -> true);
		}
		AppHost.startRequestedServices();
		assertTrue(AppHost.waitFor(() -> office.stored("locations").size() > before));
		List<JsonObject> batches = office.stored("locations");
		JsonObject batch = batches.get(batches.size() - 1);
		assertEquals("TAXI01", batch.get("device_id").getAsString());
		assertEquals("1", batch.get("dispatcher_id").getAsString());
		assertEquals(20, batch.getAsJsonArray("locationdata").size());
		assertEquals(43.119, batch.getAsJsonArray("locationdata").get(19).getAsJsonObject().get("lat").getAsDouble(), 1e-9);
	}

	@Test
	public void locationBatchTheBackOfficeMissedIsSentWithTheNextPoint() throws Exception {
		login();
		int before = office.stored("locations").size();
		office.stop();
		try {
			for (int i = 0; i < 20; i++) {
				moveTo(43.10 + i / 1000.0, -77.60);
				assertTrue(AppHost.fireAlarm("Location"));
				AppHost.waitFor(() -> true);
			}
			AppHost.startRequestedServices();
			AppHost.waitFor(() -> false);
		} finally {
			office.start();
		}
		moveTo(43.12, -77.60);
		assertTrue(AppHost.fireAlarm("Location"));
		AppHost.waitFor(() -> true);
		AppHost.startRequestedServices();
		assertTrue(AppHost.waitFor(() -> office.stored("locations").size() > before));
		List<JsonObject> batches = office.stored("locations");
		assertEquals(21, batches.get(batches.size() - 1).getAsJsonArray("locationdata").size());
	}

	@Test
	public void radioCheckAlarmConnectsTheRadioAgain() throws Exception {
		// the radio server is down at the login, so the trip sheet's connection is refused and ends
		ServerSocket radio = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		int port = radio.getLocalPort();
		radio.close();
		BackOffice.startShared().configure("radio", "port", String.valueOf(port));
		try {
			login();
			assertTrue(AppHost.waitFor(() -> TaxiTrackerProfile.getInstance().serverCommTask.getStatus() == AsyncTask.Status.FINISHED));
			radio = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
			radio.setSoTimeout(200);
			assertTrue(AppHost.fireAlarm("CheckRadioConnection"));
			final ServerSocket up = radio;
			assertTrue(AppHost.waitFor(() -> {
				try {
					up.accept().close();
					return true;
				} catch (SocketTimeoutException e) {
					return false;
				}
			}));
		} finally {
			Const.stopPTT();
			radio.close();
			BackOffice.startShared().configure("radio", "port", "6000");
		}
	}

	/**
	 * The back office deactivates the car after the login's first position report said it was active; the reply to
	 * the next report (sent by report) logs the driver out: the trip sheet closes and the login screen opens.
	 */
	private void carDeactivatedThen(Runnable report) throws Exception {
		final Activity sheet = login();
		assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("Device is Activated")));
		office.carStatus("CAB-101", "Inactive");
		try {
			report.run();
			assertTrue(AppHost.waitFor(sheet::isFinishing));
			assertTrue(ShadowToast.showedToast("Device is Deactivated"));
			assertEquals("no", Util.getLoginStatus(sheet));
			HomeActivityTest.started(sheet, i -> LoginActivity.class.getName().equals(HomeActivityTest.target(sheet, i)));
		} finally {
			office.carStatus("CAB-101", "Active");
		}
	}

	@Test
	public void heartbeatReplyOfAnInactiveCarLogsOut() throws Exception {
		carDeactivatedThen(() -> assertTrue(AppHost.fireAlarm("")));
	}

	@Test
	public void trackingReplyOfAnInactiveCarLogsOut() throws Exception {
		carDeactivatedThen(() -> moveTo(43.1701, -77.6102));
	}
}
