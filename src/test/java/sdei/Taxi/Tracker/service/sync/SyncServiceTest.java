/*
 * Binds SyncService under Robolectric and drives it through ISyncEngine. A logout request is
 * queued, then a fetch-all-trips request that is cancelled at once, and only the logout's
 * broadcast may appear. The second test logs in, taps the floating button and opens the radio
 * screen from its popup menu.
 */
package sdei.Taxi.Tracker.service.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sdei.Taxi.Tracker.AppHost;
import sdei.Taxi.Tracker.PTT.MainActivity;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.util.Util;

/**
 * SyncService's queue as a screen uses it through the bound ISyncEngine: one request at a time, each reply as its
 * broadcast, a pending request cancelled before it runs; and its floating launcher button.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

	/**
	 * Lists the action of every broadcast the application has sent so far, in order.
	 */
	private static List<String> actions() {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		return actions;
	}

	@Test
	public void queuedRequestsReplyInTurnAndACancelledOneNever() throws Exception {
		AppHost.start();
		Application app = RuntimeEnvironment.getApplication();
		// Creates the service, calls onBind directly and wraps the returned binder as the engine a
		// screen would use.
		ISyncEngine engine = ISyncEngine.Stub.asInterface(
				Robolectric.buildService(SyncService.class).create().get().onBind(new Intent(app, SyncService.class)));

		// The caller passes in the action name the logout reply is broadcast under.
		Util.LogoutTask("TAXI01", engine, "sdei.Taxi.Tracker.service.sync.WS_LOGOUT_SUCCESS", app);
		// The handle fetchAllTrip returns is what cacelTask takes.
		Util.cacelTask(engine, Util.fetchAllTrip("TAXI01", "", engine, app));

		assertTrue(AppHost.waitFor(() -> actions().contains("sdei.Taxi.Tracker.service.sync.WS_LOGOUT_SUCCESS")));
		// A predicate that never holds lets the wait run out, giving a late broadcast from the
		// cancelled fetch time to appear.
		AppHost.waitFor(() -> false);
		assertEquals(1, actions().size());
		// The reply is carried as a parcelable WSResponse under the "response" extra.
		WSResponse reply = shadowOf(app).getBroadcastIntents().get(0).getParcelableExtra("response");
		assertTrue(reply.getHttpResult().contains("success"));
	}

	@Test
	public void floatingButtonShownAfterLoginOpensTheRadio() throws Exception {
		AppHost.loginAs("TAXI02");
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(SyncService.myView.isShown());
		View button = SyncService.myView.findViewById(R.id.button1);
		// a tap: down and up within 200 ms
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
		// The popup has four entries, and entry 1 is the radio.
		assertEquals(4, menu.getChildCount());
		assertEquals(app.getString(R.string.home_radio), ((TextView) menu.getChildAt(1)).getText().toString());
		// Drains the screens already started, so the next started activity is the one the click
		// opens.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// the screens the login opened
		}
		menu.getChildAt(1).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
