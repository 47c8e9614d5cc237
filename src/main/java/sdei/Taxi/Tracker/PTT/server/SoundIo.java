/*
 * Shares one audio device between sending and receiving push-to-talk sound, with device access
 * left to subclasses through the abstract mic and speaker methods. run loops on the caller's
 * thread: when not recording it plays queued GSM frames, otherwise it feeds the microphone to the
 * sound watch. A recording needs obtainRecordLock and then recordBegin_Unblocking, and it encodes
 * microphone PCM on another thread until recordEnd or shutdown. Received audio arrives per talk
 * group as playBegin, playSound calls and playEnd, while the recording and playing flags, changed
 * under RECORD_PLAY_LOCK, keep the two directions apart.
 */
package sdei.Taxi.Tracker.PTT.server;

import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdei.Taxi.Tracker.PTT.gsm.GSMDecoder;
import sdei.Taxi.Tracker.PTT.gsm.GSMEncoder;
import sdei.Taxi.Tracker.PTT.gsm.InvalidGSMFrameException;
import sdei.Taxi.Tracker.TaxiTrackerProfile;

public abstract class SoundIo {

	/**
	 * End marker put in a queue by playEnd; playLine compares by identity, so only this instance
	 * ends playback.
	 */
	private static final ByteBuffer END_BYTES = ByteBuffer.allocate(0);

	private final Object RECORD_PLAY_LOCK = "";

	private boolean recording, playing;

	private SoundIoListener ioListener;

	private GSMDecoder speakerDecoder = new GSMDecoder();

	private SoundWatchRunnable soundWatch;

	/**
	 * Outcome returned by recordBegin_Unblocking, set on the recording thread before the start
	 * latch is released.
	 */
	boolean result = true;

	// Counted down once the microphone has started, or the recording has ended or failed.
	private CountDownLatch recordStarted = new CountDownLatch(0);

	private boolean running = true;

	// The key is the talk group, the value is the queue of received sound
	// frames for it
	Map<String, List<ByteBuffer>> soundBytes = Collections
			.synchronizedMap(new LinkedHashMap<String, List<ByteBuffer>>());

	public SoundIo(SoundIoListener ioListener, SoundWatchRunnable soundWatch) {
		this.ioListener = ioListener;
		this.soundWatch = soundWatch;
	}

	public SoundIoListener getIoListener() {
		return ioListener;
	}

	/** Hands the sound callbacks to another listener, e.g. a recreated radio screen. */
	public void setIoListener(SoundIoListener ioListener) {
		this.ioListener = ioListener;
	}

	public void run() {
		while (running) {
			boolean play = false;
			synchronized (RECORD_PLAY_LOCK) {
				// Playback is chosen only while no recording is active and some queue holds a
				// frame; setting playing under the lock makes obtainRecordLock refuse until
				// playLine ends.
				if (!recording && hasSound(soundBytes)) {
					play = true;
					playing = true;
				}
			}
			try {
				if (play) {
					playLine();
				} else if (!recording && soundWatch != null) {
					checkSoundWatch();
				} else {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						running = false;
					}
				}
			} catch (InvalidGSMFrameException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					running = false;
				}
			}
		}
	}

	protected abstract void isMicSupportedOrThrow() throws IOException;

	protected abstract void micLineStart();

	protected abstract int micLineRead(byte[] buffer, int offset, int length);

	protected abstract void micStopDiscard();

	protected abstract void speakerLineStart();

	protected abstract void speakerLineWrite(byte[] buffer, int offset,
			int length);

	protected abstract void speakerStopDiscard();

	/**
	 * Must succeed before recordBegin_Unblocking, which otherwise returns without recording
	 * because the recording flag is not set.
	 */
	public boolean obtainRecordLock() {
		synchronized (RECORD_PLAY_LOCK) {
			boolean suc;
			if (playing || recording) {
				suc = false;
			} else {
				suc = true;
				recording = true;
			}
			return suc;
		}
	}

	public boolean recordBegin_Unblocking() {
		// Recording runs on a new single-thread executor; this method waits only until the
		// microphone has started or failed, so a failed start is reported, not the last result.
		final CountDownLatch started = recordStarted = new CountDownLatch(1);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					result = true;
					Log.i("Returning result >> ", "true>>");
					recordBegin_Blocking();
				} catch (IOException e) {
					result = false;
					Log.i("Returning result >> ", "false1>>");
					e.printStackTrace();
				} catch (InvalidGSMFrameException e) {
					Log.i("Returning result >> ", "false2>>");
					result = false;
					e.printStackTrace();
				} catch (Exception e) {
					Log.i("Returning result >> ", "false3>>" + e.getMessage());
					result = false;
					e.printStackTrace();
				} finally {
					started.countDown();
				}
			}
		});
		executor.shutdown();
		try {
			started.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Log.e("at the end of return ??", result + " < >");
		return result;
	}

	private void recordBegin_Blocking() throws IOException,InvalidGSMFrameException {

		synchronized (RECORD_PLAY_LOCK) {
			// Returns without touching the microphone if the lock was not obtained or the
			// recording was already ended.
			if (playing || !recording)
				return;
		}

		try {
			isMicSupportedOrThrow();

			GSMEncoder encoder = new GSMEncoder();
			// Each 320-byte PCM read is 160 16-bit samples encoded into one 33-byte GSM frame; ten
			// frames fill the 330-byte buffer given to the listener.
			byte[] pcmSound = new byte[320], gsmSound = new byte[33], serverOut = new byte[330];

			byte serverOutPos = 0;
			int len;
			short pos;
			micLineStart();
			recordStarted.countDown();
			try {
				recordLine: while (recording && running) {
					pos = 0;
					while (true) {

						// Reads until the frame is full, since micLineRead may return fewer bytes;
						// -1 or a stop request ends recording without encoding the partial frame.
						len = micLineRead(pcmSound, pos, pcmSound.length - pos);
						if (len == -1)
							break recordLine;
						pos += len;
						if (pos == pcmSound.length)
							break;

						if (recording && running) {
						} else {
							break recordLine;
						}

					}
					if (soundWatch != null)
						soundWatch.check(pcmSound, pos);

					ServerUtil.massage(pcmSound,
							TaxiTrackerProfile.getInstance().getRadioSettings().getVOLUME_MIC());

					encoder.encode(gsmSound, pcmSound);
					// gsmSound 33 -> PCM 160

					System.arraycopy(gsmSound, 0, serverOut, serverOutPos * 33,
							33);
					serverOutPos++;
					// The listener gets the same array each time, which the next frames overwrite;
					// fewer than ten frames left at the end are not passed on.
					if (10 == serverOutPos) {
						ioListener.doRecordedGsmSound(serverOut);
						serverOutPos = 0;
					}
				}
			} finally {
				micStopDiscard();
			}
			ioListener.doRecordEnd();
		} finally {
			recording = false;
		}

	}

	private void playLine() throws InvalidGSMFrameException, IOException {

		speakerLineStart();
		String key = null;
		List<ByteBuffer> bayts = null;
		int i = 0;
		// Takes the first talk group in insertion order that has queued frames and announces it to
		// the listener.
		synchronized (soundBytes) {
			for (String tg : soundBytes.keySet()) {
				bayts = soundBytes.get(tg);
				if (!bayts.isEmpty()) {
					key = tg;
					playing = true;
					ioListener.doPlayBegin(key);
					break;
				}
			}
		}

		try {
			playLoop: while (true) {
				ByteBuffer bb = null;

				// One frame is decoded and played per pass; playback ends at the END_BYTES marker,
				// on a decode or write failure, or when the queue stays empty through three 300 ms
				// waits, about 900 ms.
				if (!bayts.isEmpty()) {
					bb = bayts.remove(0);
					if (bb == END_BYTES)
						break;
				}
				if (bb != null) {
					try {
						byte[] pcmSound = speakerDecoder.decode(bb.array());
						speakerLineWrite(pcmSound, 0, pcmSound.length);

					} catch (Exception e) {
						Log.e("WITHIN CATHC OF SOUND IO ", e.getMessage()+" :: ");
						break;
					}
				}

				Log.e("before for loop called ??", "<><>") ;
				for (int ii = 0; ii < 3; ii++) {
					if (bayts.isEmpty()) {
						try {

							Thread.sleep(300);
						} catch (InterruptedException e) {
							break playLoop;
						}
					}
				}
				if (bayts.isEmpty()) {
					break;
				}
			}
		} catch (Exception e) {
			Log.e("GSMEXCEPTION i.e RADIO STICK ISSUE ",e.getMessage()+"::");
		} finally {
			Log.i("SoundIo", "ioListener.doPlayEnd " + i + "<>" + key);
			// Always reports the end, stops the speaker and clears playing, so run can record or
			// play the next group.
			ioListener.doPlayEnd(key);
			speakerStopDiscard();
			playing = false;
		}
	}

	/**
	 * Used outside recording and playback: while the watch runs, each loop pass reads one 320-byte
	 * buffer into it; otherwise the microphone is stopped.
	 */
	private void checkSoundWatch() throws IOException {
		if (soundWatch.running) {
			micLineStart();
			int len = micLineRead(soundWatchPcmSound, 0,
					soundWatchPcmSound.length);
			soundWatch.check(soundWatchPcmSound, len);
		} else {
			micStopDiscard();
		}
	}

	boolean hasSound(Map<String, List<ByteBuffer>> soundBytes) {

		boolean play = false;
		synchronized (soundBytes) {
			for (List<ByteBuffer> bb : soundBytes.values()) {
				if (!bb.isEmpty()) {
					play = true;
					break;
				}
			}
		}

		return play;
	}

	public void recordEnd() {
		recording = false;
	}

	/**
	 * Creates the talk group's queue on its first transmission; an existing queue is kept, so
	 * frames still waiting are not lost.
	 */
	public void playBegin(String tg) throws IOException {
		List<ByteBuffer> bytes = soundBytes.get(tg);
		if (bytes == null) {
			soundBytes.put(tg, bytes = Collections
					.synchronizedList(new LinkedList<ByteBuffer>()));
		}
	}

	public void playSound(String tg, byte[] sound) throws IOException {
		List<ByteBuffer> bytes = soundBytes.get(tg);
		if (bytes == null) {
			throw new IOException("Sound received for " + tg
					+ " before begining transmission (Tx) message");
		} else {
			bytes.add(ByteBuffer.wrap(sound));
		}
	}

	public void playEnd(String tg) throws IOException {
		synchronized (soundBytes) {
			List<ByteBuffer> bytes = soundBytes.get(tg);
			// Unknown groups are ignored, so an end without a begin has no effect.
			if (bytes != null) {
				bytes.add(END_BYTES);
			}
		}
	}

	private byte[] soundWatchPcmSound = new byte[320];

	/**
	 * Ends the recording loop and makes run exit after its current pass.
	 */
	public void shutdown() {
		recording = false;
		running = false;

	}
}
