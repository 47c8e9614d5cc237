/*
 * Counts down for a given length and tick interval, doing nothing on each tick and clearing the
 * shared profile's timer-started flag when it finishes.
 */
package sdei.Taxi.Tracker.util;

import android.os.CountDownTimer;

import sdei.Taxi.Tracker.TaxiTrackerProfile;

public class BatteryTimer extends CountDownTimer {

    TaxiTrackerProfile mProfile = TaxiTrackerProfile.getInstance();

    public BatteryTimer(long startTime, long interval) {
        super(startTime, interval);
    }

    @Override
    public void onFinish() {
        mProfile.setTimerHasStarted(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }
}
