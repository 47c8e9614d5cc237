/*
 * Handles the geofence transition intents that LocationClientGeofenceService registers through its
 * PendingIntent. An error event is only logged, with its message from GeofenceErrorMessages. On
 * entry the in-area flag in SimpleGeofenceStore is set, and a dialog may open for a logged-in,
 * free driver. On exit the flag is cleared and, when online, RemoveDriverToLineAsyncTask is
 * started with the centre and radius of the first triggering fence.
 */
package sdei.Taxi.Tracker.Geofence;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

import sdei.Taxi.Tracker.GlobalDialogActivity;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.ws.RemoveDriverToLineAsyncTask;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.Setting;

/**
 * As an IntentService, each delivered intent is handled in turn on one worker thread, and the
 * service stops itself once the queue is empty.
 */
public class TransitionEnterExitService extends IntentService {

    public static final String TRANSITION_INTENT_SERVICE = "TransitionEnterExitService";

    public TransitionEnterExitService() {

        // The name labels the worker thread and also serves as the log tag for geofencing errors.
        super(TRANSITION_INTENT_SERVICE);
    }

    /**
     * Called when a geofence transition event is delivered.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        try {
            // Get the geofencing event passed to this service.
            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
            // Error codes outside GeofenceErrorMessages' switch still produce a message, the
            // unknown-error string.
            if (geofencingEvent.hasError()) {
                // Get the error code with a static method
                String errorMessage = GeofenceErrorMessages.getErrorString(this, geofencingEvent.getErrorCode());

                // Log the error
                Log.e(TRANSITION_INTENT_SERVICE, errorMessage);

            } else {
                // Get the type of transition (entry or exit)
                int transitionType = geofencingEvent.getGeofenceTransition();
                // Only logged; dwell and any other code yield "unknown area".
                String geofenceTransitionString = getTransitionString(transitionType);
                Log.e("", geofenceTransitionString);
                SimpleGeofenceStore geofencePref= new SimpleGeofenceStore(TaxiTrackerProfile.getInstance()
                        .getContext());

                if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER) {
                    // Set before the login check, so the flag records the entry even when no
                    // dialog follows.
                    geofencePref.setIsDriverInGeofenceArea(true);
                    // Acts only for a driver who is logged in and not on the first login.
                    if(!geofencePref.getIsDriverInLoginFirstTime() && (geofencePref.getIsDriverInLogin())) {
                        List<Geofence> triggereList = geofencingEvent.getTriggeringGeofences();

                        for (Geofence newgeofence : triggereList) {
                            Log.i("test", "triggered Id "+newgeofence.getRequestId());
                        }

                        TaxiTrackerProfile mProfile = TaxiTrackerProfile.getInstance();
                        Setting mSettings = Util.loadUniquePreference(this);
                        String lineOrder = mSettings.lineOrder;

                        if (geofencePref.getIsDriverInGeofenceArea()) {
                            // The dialog opens only for status "free" in any letter case with an
                            // empty line order; a null status or line order throws and ends in the
                            // outer catch.
                            if(mProfile.getDriver_status().equalsIgnoreCase("free") &&
                                    lineOrder.equals("")) {
                                // Launch the GlobalDialogActivity to show driver the dialog
                                Intent openDialog = new Intent(TaxiTrackerProfile.getInstance().getContext(),
                                        GlobalDialogActivity.class);
                                openDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                TaxiTrackerProfile.getInstance().getContext().startActivity(openDialog);
                            }

                        }

                    }
                } else if(transitionType == Geofence.GEOFENCE_TRANSITION_EXIT) {
                    // These stay empty if the event has no triggering fence or the store lookup
                    // throws, and the removal request is then sent with empty values.
                    String latitude = "";
                    String longitude = "";
                    String radius = "";

                    try {
                        List<Geofence> triggereList = geofencingEvent.getTriggeringGeofences();

                        // Only the first triggering geofence is used
                        for (Geofence newgeofence : triggereList) {
                            Log.i("test", "triggered Id "+newgeofence.getRequestId());
                            // Request ids are the store indices as strings, so the id finds the
                            // same stored fence; each of these three lines repeats the lookup.
                            latitude = geofencePref.getGeofence(newgeofence.getRequestId()).getLatitude()+"";
                            longitude = geofencePref.getGeofence(newgeofence.getRequestId()).getLongitude()+"";
                            radius = geofencePref.getGeofence(newgeofence.getRequestId()).getRadius()+"";
                            break;
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared even when the lookup above failed.
                    geofencePref.setIsDriverInGeofenceArea(false);
                    // Offline, no removal request is made and nothing here retries it later.
                    if(Util.isOnline(TaxiTrackerProfile.getInstance().getContext())) {
                        RemoveDriverToLineAsyncTask removeDriverToLineAsyncTask = new RemoveDriverToLineAsyncTask(Const.WS_URLS.WS_SERVICE_BASE_REMOVE_ME_TO_LINE_URL, TaxiTrackerProfile.getInstance()
                                .getContext(), latitude, longitude, radius);
                        // From API 11 the task goes to the thread pool, so it runs in parallel
                        // with other AsyncTasks instead of queuing behind them.
                        if (Build.VERSION.SDK_INT >= 11) {
                            removeDriverToLineAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                        } else {
                            removeDriverToLineAsyncTask.execute(new String[0]);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a transition code to a message used only for the log line in onHandleIntent.
     */
    private String getTransitionString(int transitionType) {
        String toReturn;

        switch (transitionType) {
            // Dwell falls to the default.
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                toReturn = "You have entered the area.";
                break;
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                toReturn = "You have exit the area.";
                break;
            default:
                toReturn = "unknown area";
                break;
        }
        return toReturn;
    }
}
