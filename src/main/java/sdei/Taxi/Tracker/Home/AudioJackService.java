package sdei.Taxi.Tracker.Home;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;

/**
 * Started by HomeActivity and by ToggleHeadsetBroadcastReceiver with the intents it receives.
 * While a device with a microphone line (the card reader) sits in the headset jack, sound is kept
 * on the speaker; it goes back when the jack is empty.
 */
public class AudioJackService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without a plug event (HomeActivity, boot, power) the jack's last sticky state is used.
		Intent plug = (intent != null && Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) ? intent
				: registerReceiver(null, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		if (plug != null) {
			boolean readerIn = plug.getIntExtra("state", 0) == 1 && plug.getIntExtra("microphone", 0) == 1;
			((AudioManager) getSystemService(AUDIO_SERVICE)).setSpeakerphoneOn(readerIn);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
