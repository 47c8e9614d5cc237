/*
 * Builds the fragment's alert on request, with title and message from string resources, a yes
 * button that leaves for the system location settings and a no button that only closes it.
 */
package sdei.Taxi.Tracker.Home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;

import sdei.Taxi.Tracker.R;

/**
 * Asks the driver to turn GPS on, and opens the location settings on yes.
 */
public class EnableGpsDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.enable_gps).setMessage(R.string.enable_gps_dialog)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the settings screen is opened; nothing here checks afterwards
						// whether the driver actually turned location on.
						startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}).setNegativeButton(R.string.no, null).create();
	}
}
