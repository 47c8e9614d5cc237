/*
 * Counts down and, once finished, clears the timer-started flag on the profile singleton; ticks do
 * nothing.
 */
package sdei.Taxi.Tracker.util;

import android.os.CountDownTimer;

import sdei.Taxi.Tracker.TaxiTrackerProfile;

public class MyCountDownTimer extends CountDownTimer {

	/**
	 * Fetched once, when the timer is built.
	 */
	TaxiTrackerProfile mProfile =TaxiTrackerProfile.getInstance();
	public MyCountDownTimer(long startTime, long interval) {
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
