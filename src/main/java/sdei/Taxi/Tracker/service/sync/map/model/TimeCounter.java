/*
 * Countdown timer that logs each tick and, when the countdown ends, broadcasts an update-success
 * intent through the context held by the TaxiTrackerProfile singleton. A separate counter field
 * can be read and decremented, but it works apart from the timer's own countdown.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import sdei.Taxi.Tracker.TaxiTrackerProfile;

public class TimeCounter extends CountDownTimer
{
	private long count;

	public TimeCounter( long millisInFuture, long countDownInterval,boolean b)
	{
		super(millisInFuture, countDownInterval);
	}

	public long getCount() {
		return this.count;
	}

	public String getCountAsString() {
		return Long.toString(this.count);
	}

	/**
	 * Decrements by one but stops at zero, so repeated calls never make the count negative.
	 */
	public void reduceCount() {
		if (this.count > 0) {
			this.count -= 1;
		}
	}

	public long getCountAsLong() {
		return this.count;
	}

	@Override
	public void onFinish()
	{

		// The intent carries a true "response" extra, and receivers registered for this action get
		// it once per finished countdown.
		Intent resp_intent = new Intent();
		resp_intent.putExtra("response", true);
		resp_intent.setAction("sdei.Taxi.Tracker.service.WS_TAXITRACKER_UPDATE_SUCESS");
		TaxiTrackerProfile.getInstance().getContext().sendBroadcast(resp_intent);

	}


	@Override
	public void onTick(long millisUntilFinished)
	{
		Log.e("Tme Counter", millisUntilFinished+": millisecond");

	}
}
