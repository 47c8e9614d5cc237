package sdei.Taxi.Tracker.Geofence;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.location.GeofenceStatusCodes;

import sdei.Taxi.Tracker.R;

/**
 * GeofenceErrorMessages creates error messages corresponding to error code constants defined
 * in Geofence and GeofenceStatusCodes
 *
 */
public class GeofenceErrorMessages {

    // Suppresses default constructor, ensuring non-instantiability.
    private GeofenceErrorMessages() {
    }

    /**
     * Returns error messages associated with error codes defined in Geofence and
     * GeofenceStatusCodes. For an unknown error code, a default message is returned.
     * @param context A Context for fetching resources.
     * @param errorCode An error code defined in Geofence or GeofenceStatusCodes.
     * @return An appropriate error message.
     */
    static public String getErrorString(Context context, int errorCode) {

        // Get a handle to resources, to allow the method to retrieve messages.
        Resources mResources = context.getResources();

        // Define a message variable
        String errorString;

        // Decide which error message to get, based on the error code.
        switch (errorCode) {

            // Each case must end in break, or the next case's message would overwrite this one
            // before the return.
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                errorString = mResources.getString(R.string.geofence_not_available);
                break;
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                errorString = mResources.getString(R.string.geofence_too_many_geofences);
                break;

            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                errorString = mResources.getString(R.string.geofence_too_many_pending_intents);
                break;

            // Any other code, including GeofenceStatusCodes values not listed here, gets the
            // generic message, so the result is never left unassigned.
            default:
                errorString = mResources.getString(R.string.unknown_geofence_error);

        }

        // The string comes from the context's current resources, so its language follows the
        // device locale.
        return errorString;

    }
}
