/*
 * Android audio back end for the inherited SoundIo record and playback hooks. It records mono
 * 16-bit PCM at 8000 Hz from the microphone into an AudioRecord buffer 16 times the minimum. It
 * plays the same format through a streaming AudioTrack with twice the minimum buffer. Before each
 * write to the speaker, the buffer goes through ServerUtil.massage with the profile's speaker
 * volume. shutdown stops both devices, calls the base shutdown and then releases them, so the
 * object cannot be reused after that.
 */
package sdei.Taxi.Tracker.PTT;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder.AudioSource;

import java.io.IOException;

import sdei.Taxi.Tracker.PTT.server.ServerUtil;
import sdei.Taxi.Tracker.PTT.server.SoundIo;
import sdei.Taxi.Tracker.PTT.server.SoundIoListener;
import sdei.Taxi.Tracker.PTT.server.SoundWatchRunnable;
import sdei.Taxi.Tracker.TaxiTrackerProfile;

public class SoundIo_AndroidSound extends SoundIo  implements Runnable {

	/**
	 * The recorder is built with the object; a buffer 16 times the minimum allows for slower reads
	 * without losing samples.
	 */
	AudioRecord micAudioRecorder = new AudioRecord(AudioSource.MIC, 8000,
			AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
			AudioRecord.getMinBufferSize(8000,
					AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT) * 16);

	final int SPEAKER_BUFFER_SIZE = AudioTrack.getMinBufferSize(8000,
			AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2;
	// stream type, sample rate, channel config, audio format, buffer size in
	// bytes, mode
	// AudioTrack is the actual class for playing back audio in Android. Similar
	// to AudioRecord, we add a prebuffer sized computed through
	// getMinBufferSize() eariler.
	final AudioTrack speakerAudioTrack = new AudioTrack(
			AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
			AudioFormat.ENCODING_PCM_16BIT, SPEAKER_BUFFER_SIZE,
			AudioTrack.MODE_STREAM);

	public SoundIo_AndroidSound(SoundIoListener ioListener,
			SoundWatchRunnable soundWatch) {
		super(ioListener, soundWatch);

	}

	@Override
	public void shutdown() {
      try {
		micAudioRecorder.stop();
	} catch (Exception e) {
		e.printStackTrace();
	}
      try {
		speakerAudioTrack.stop();
	} catch (Exception e) {
		e.printStackTrace();
	}
      try {
		super.shutdown();
	} catch (Exception e) {
		e.printStackTrace();
	}
      micAudioRecorder.release();
      speakerAudioTrack.release();
	}

	@Override
	protected void isMicSupportedOrThrow() throws IOException {

	}

	@Override
	protected void micLineStart() {

		micAudioRecorder.startRecording();
	}

	@Override
	protected int micLineRead(byte[] pcmSound, int pos, int length) {
		// Passes through AudioRecord's byte count, which is negative on an error code.
		return micAudioRecorder.read(pcmSound, pos, length);
	}

	@Override
	protected void micStopDiscard() {
		micAudioRecorder.stop();
	}

	@Override
	protected void speakerLineStart() {
		try {
			speakerAudioTrack.play();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void speakerLineWrite(byte[] pcmAudio, int pos, int length) {
		try {
			// Speaker volume is read from the profile on every write, and the whole array is
			// passed to massage, not only the pos to length slice written below.
			ServerUtil.massage(pcmAudio, TaxiTrackerProfile.getInstance().getRadioSettings().getVOLUME_SPEAKER());
			speakerAudioTrack.write(pcmAudio, pos, length);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void speakerStopDiscard() {
		try {
			// Any exception from play or stop is printed and swallowed, so the caller always
			// continues.
			speakerAudioTrack.play();
			speakerAudioTrack.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
