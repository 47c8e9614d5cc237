package sdei.Taxi.Tracker;

import android.app.Application;

/**
 * The application class named in the manifest; Android creates it before any screen or service.
 */
public class TaxiTrackerApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
