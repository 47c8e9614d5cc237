package net.galravan.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

/**
 * The app's handle on the headset-jack card reader. startReader asks the reader for its KSN, then
 * enables the swipe; each step runs a SwipeRecorder on its own thread, and its messages come back
 * here on the main thread as listener calls. setDetectDeviceChange follows the headset jack.
 */
public class ReaderController {

	public enum DecodeResult {
		DECODE_SUCCESS, DECODE_SWIPE_FAIL, DECODE_CRC_ERROR, DECODE_COMM_ERROR, DECODE_UNKNOWN_ERROR
	}

	public enum ReaderControllerState {
		STATE_IDLE, STATE_WAITING_FOR_DEVICE, STATE_RECORDING, STATE_DECODING
	}

	/** Every call arrives on the main thread. */
	public interface ReaderStateChangedListener {
		public void onGetKsnCompleted(String ksn);
		public void onCardSwipeDetected();
		public void onDecodeCompleted(HashMap<String, String> decodeData);
		public void onDecodeError(DecodeResult decodeResult);
		public void onError(String message);
		public void onInterrupted();
		public void onNoDeviceDetected();
		public void onTimeout();
		public void onWaitingForCardSwipe();
		public void onWaitingForDevice();
		public void onDevicePlugged();
		public void onDeviceUnplugged();
	}

	/** Seconds the reader waits for a swipe once it is enabled. */
	private static final double SWIPE_TIMEOUT = 30;

	private final Context context;
	private final ReaderStateChangedListener listener;
	private final Handler handler;
	private ReaderControllerState state = ReaderControllerState.STATE_IDLE;
	private SwipeRecorder recorder;
	private BroadcastReceiver plugReceiver;
	private boolean deleted;
	private boolean isTaxiPass;
	private boolean needLowVolume;

	public ReaderController(Context context, ReaderStateChangedListener listener) {
		this.context = context;
		this.listener = listener;
		this.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 2 && !deleted) {
					onRecorderState(SwipeRecorder.State.values()[msg.arg1], (String) msg.obj);
				}
			}
		};
	}

	/** Throws IllegalStateException once the reader has been deleted. */
	public ReaderControllerState getReaderState() {
		checkNotDeleted();
		return state;
	}

	/** True while a plugged headset-jack device has a microphone line, as the reader has. */
	public boolean isDevicePresent() {
		Intent plug = context.registerReceiver(null, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		return plug != null && plug.getIntExtra("state", 0) == 1 && plug.getIntExtra("microphone", 0) == 1;
	}

	/** Throws IllegalStateException unless the reader is idle and not deleted. */
	public void startReader() {
		checkNotDeleted();
		if (state != ReaderControllerState.STATE_IDLE) {
			throw new IllegalStateException("Reader is not idle");
		}
		state = ReaderControllerState.STATE_WAITING_FOR_DEVICE;
		startRecorder(CommandBuilder.ReaderCommand.GET_KSN);
	}

	/** Stops any recording and stops following the jack; the reader can't be used again. */
	public void deleteReader() {
		deleted = true;
		stopRecorder();
		handler.removeMessages(2);
		setDetectDeviceChange(false);
		state = ReaderControllerState.STATE_IDLE;
	}

	public void setDetectDeviceChange(boolean detect) {
		if (detect && plugReceiver == null) {
			plugReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					// The sticky state at registration is no change.
					if (isInitialStickyBroadcast() || deleted) {
						return;
					}
					if (intent.getIntExtra("state", 0) == 1) {
						listener.onDevicePlugged();
					} else {
						listener.onDeviceUnplugged();
						stopRecorder();
					}
				}
			};
			context.registerReceiver(plugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		} else if (!detect && plugReceiver != null) {
			context.unregisterReceiver(plugReceiver);
			plugReceiver = null;
		}
	}

	/** TaxiPass takes the reader's encrypted tracks as they come; there is no other mode. */
	public void setIsTaxiPass(boolean isTaxiPass) {
		this.isTaxiPass = isTaxiPass;
	}

	/** Plays the commands at three quarters of the music stream's maximum. */
	public void setNeedLowVolume(boolean needLowVolume) {
		this.needLowVolume = needLowVolume;
	}

	private void checkNotDeleted() {
		if (deleted) {
			throw new IllegalStateException("Reader deleted");
		}
	}

	private void startRecorder(CommandBuilder.ReaderCommand command) {
		recorder = new SwipeRecorder(handler, context, command, SWIPE_TIMEOUT, false);
		if (needLowVolume) {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			recorder.setMaxVolume(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 3 / 4
					+ DeviceQuirks.getVolumeOffset());
		}
		new Thread(recorder, "SwipeRecorder").start();
	}

	private void stopRecorder() {
		if (recorder != null) {
			recorder.interrupt();
		}
	}

	private void onRecorderState(SwipeRecorder.State recorderState, String reason) {
		switch (recorderState) {
		case RECORDING_KSN:
			state = ReaderControllerState.STATE_WAITING_FOR_DEVICE;
			listener.onWaitingForDevice();
			break;
		case DECODE_KSN_SUCCESS:
			listener.onGetKsnCompleted(recorder.getKsn());
			if (!deleted && state != ReaderControllerState.STATE_IDLE) {
				startRecorder(CommandBuilder.ReaderCommand.ENABLE_SWIPE);
			}
			break;
		case RECORDING_CARD:
			state = ReaderControllerState.STATE_RECORDING;
			listener.onWaitingForCardSwipe();
			break;
		case CARD_SWIPE_DETECTED:
			state = ReaderControllerState.STATE_DECODING;
			listener.onCardSwipeDetected();
			break;
		case DECODE_CARD_SUCCESS:
			state = ReaderControllerState.STATE_IDLE;
			listener.onDecodeCompleted(recorder.getCardData());
			break;
		case DECODE_CARD_FAIL:
		case DECODE_KSN_FAIL:
			state = ReaderControllerState.STATE_IDLE;
			listener.onDecodeError(recorder.getDecodeResult());
			break;
		case TIMEOUT:
		case INTERRUPTED:
			state = ReaderControllerState.STATE_IDLE;
			// A session that ends with the jack empty ended for want of the reader.
			if (!isDevicePresent()) {
				listener.onNoDeviceDetected();
			} else if (recorderState == SwipeRecorder.State.TIMEOUT) {
				listener.onTimeout();
			} else {
				listener.onInterrupted();
			}
			break;
		case NO_KSN_DETECTED:
		case NO_DEVICES_DETECTED:
			state = ReaderControllerState.STATE_IDLE;
			listener.onNoDeviceDetected();
			break;
		case FAIL_TO_START:
		case ERROR:
			state = ReaderControllerState.STATE_IDLE;
			listener.onError(reason);
			break;
		default:
			break;
		}
	}
}
