package sdei.Taxi.Tracker.Home.Payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import sdei.Taxi.Tracker.AppHost;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.service.sync.map.model.FareHistoryDetails;

/**
 * What the driver does on the payment screens, as taps, strokes and reads of what the screens show; Android's part
 * (results handed back) as AppHost does it.
 */
public final class PayScreens {

	private PayScreens() {
	}

	/** Runs the main looper 100 ms of app time a step until the condition holds (at most 60 s of app time). */
	public static boolean until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	/** True once a toast showed this text, plain or in the app's custom toast view. */
	public static boolean toasted(String text) {
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			TextView custom = (t.getView() == null) ? null : (TextView) t.getView().findViewById(R.id.text_toast);
			if (custom != null && custom.getText().toString().equals(text)) {
				return true;
			}
		}
		return ShadowToast.showedToast(text);
	}

	public static void forgetToasts() {
		shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().clear();
	}

	/** The alert dialog on screen, or null. */
	public static AlertDialog alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return (d != null && d.isShowing()) ? d : null;
	}

	/** Waits for a showing alert with this title and returns it. */
	public static AlertDialog alertTitled(final String title) throws Exception {
		until(() -> alert() != null && title.equals(String.valueOf(shadowOf(alert()).getTitle())));
		AlertDialog d = alert();
		if (d == null || !title.equals(String.valueOf(shadowOf(d).getTitle()))) {
			throw new AssertionError("no alert \"" + title + "\"; showing " + (d == null ? null : shadowOf(d).getTitle()));
		}
		return d;
	}

	/** Taps the dialog's positive button; its listener runs from the main looper. */
	public static void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger stroke across the view. */
	public static void sign(View pad) {
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 90, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 60, 0));
	}

	/** Hands the finished activity's result to the one that started it, as Android does. */
	public static void back(Activity child, Activity parent) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Opens the screen's quick menu (nfc_transaction_menu) and taps the item with this title. */
	public static void menu(Activity screen, int title) {
		screen.findViewById(R.id.nfc_transaction_menu).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup items = (ViewGroup) popup.getContentView();
		for (int i = 0; i < items.getChildCount(); i++) {
			if (((TextView) items.getChildAt(i)).getText().toString().equals(screen.getString(title))) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no menu item " + screen.getString(title));
	}

	/** Opens the fare history from the trip sheet, waits for its list and opens the row of the trip. */
	public static View fareHistoryRow(Activity history, String tripId) throws Exception {
		final ExpandableListView list = (ExpandableListView) history.findViewById(R.id.fare_history_list);
		until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			FareHistoryDetails trip = (FareHistoryDetails) ((Map<?, ?>) adapter.getGroup(g)).get("top");
			if (trip.getTrip_id().equals(tripId)) {
				adapter.getGroupView(g, false, null, list).findViewById(R.id.trip_address).performClick();
				return adapter.getChildView(g, 0, true, null, list);
			}
		}
		throw new AssertionError("trip " + tripId + " not in the fare history");
	}

	/** From the trip sheet: the fare history, the trip's row, its edit screen, the payment choice. */
	public static Activity[] editPayment(Activity sheet, String tripId) throws Exception {
		sheet.findViewById(R.id.fare_history_btn).performClick();
		Activity history = AppHost.follow(sheet);
		fareHistoryRow(history, tripId).findViewById(R.id.trip_edit).performClick();
		Activity edit = AppHost.follow(history);
		edit.findViewById(R.id.payment_method_selection).performClick();
		return new Activity[] {history, edit, AppHost.follow(edit)};
	}
}
