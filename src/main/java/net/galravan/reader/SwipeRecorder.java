/*
 * Drives one audio exchange. run() raises the music stream volume, opens a microphone AudioRecord
 * and may discard a second of input. It then plays the command waveform from CommandBuilder
 * through a static AudioTrack and feeds recorded samples to SwipeDecoder until a frame, a read
 * limit or an interrupt ends the exchange. Every end goes through finishWith, which releases both
 * audio objects, restores the volume saved at construction and posts the final State to the
 * Handler. The result stays in decodeResult, ksn and cardData for the getters.
 */
package net.galravan.reader;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

/**
 * SwipeRecorder manages AudioRecord and AudioTrack instances, plays commands (audio),
 * and decodes the recorded audio samples through SwipeDecoder and TrackParser.
 * It reports decoding events back through the Handler.
 *
 * Every message sent to the Handler uses what = 2, with a State enum
 * identifying the event (RECORDING_KSN, CARD_SWIPE_DETECTED, DECODE_KSN_SUCCESS, etc.).
 */
final class SwipeRecorder implements Runnable 
{
  /**
   * Receivers get State.ordinal(), so inserting or reordering constants changes the numbers they
   * see.
   */
  enum State 
  {
    IDLE, FAIL_TO_START, ERROR, INTERRUPTED, TIMEOUT, NO_DEVICES_DETECTED,
    NO_KSN_DETECTED, RECORDING_KSN, RECORDING_CARD, CARD_SWIPE_DETECTED,
    DECODE_KSN_SUCCESS, DECODE_CARD_SUCCESS, DECODE_KSN_FAIL, DECODE_CARD_FAIL
  }

  private static final int sampleRate = 44100;
  /**
   * Number of reads per second: 25 on API level 7, on the XT702 model and on Sony Ericsson
   * devices, and 100 elsewhere.
   */
  private static final int frameSize = (Build.VERSION.SDK_INT == 7 || Build.MODEL.equalsIgnoreCase("XT702") || Build.MANUFACTURER.equalsIgnoreCase("Sony Ericsson")) 
                                        ? 25 : 100;
  /**
   * Samples per read, one frameSize-th of a second: 44100 / 100 = 441 samples (10 ms), or 44100 /
   * 25 = 1764 samples (40 ms).
   */
  private static final int recordBufferSize = sampleRate / frameSize;
  /**
   * Half a second of reads, truncated: 50 when frameSize is 100, and 12 when it is 25 (the cast
   * drops the .5 from 12.5).
   */
  private static final int frameSizeHalf = (int) (frameSize * 0.5);

  private SwipeDecoder.DecoderConfig decoderConfig;
  private SwipeDecoder.DecoderOptions decoderOptions;
  private SwipeDecoder decoder;
  private ReaderController.DecodeResult decodeResult;
  private CommandBuilder.ReaderCommand command;
  private Handler handler;
  private Context context;
  private AudioTrack playbackTrack;
  private AudioRecord recordTrack;
  private AudioManager audioManager;
  /**
   * Command waveform built in run(). Its byte length sets both the playback buffer size and the
   * GET_KSN read limit.
   */
  private byte[] audioData;

  private final int decoderFlags;
  /**
   * Read limit for commands other than GET_KSN, counted in buffers rather than samples.
   */
  private int timeoutSamples;
  private int savedVolume;
  /**
   * Target music volume for run(): the stream maximum plus the device offset, e.g. 15 + (-3) = 12.
   * setMaxVolume can replace it.
   */
  private int maxVolume;

  private boolean cardDetected;
  private volatile boolean running;
  private boolean legacyMode;

  private String ksn;
  private HashMap<String, String> cardData;

  private State state;

  public SwipeRecorder(Handler handler, Context context, CommandBuilder.ReaderCommand command, 
                       double timeout, boolean legacyMode) 
  {
    decoderFlags = DeviceQuirks.getDecoderFlags();
    decoderConfig = DeviceQuirks.createDecoderConfig(false);
    decoderOptions  = DeviceQuirks.createDecoderOptions();
    decoder = new SwipeDecoder(decoderConfig, 2000, sampleRate, decoderOptions, null, decoderFlags);

    audioData = null;
    cardData = new HashMap<String, String>();
    ksn = "";
    cardDetected = false;

    this.handler = handler;
    this.context = context;
    this.command = command;
    timeoutSamples = (int) ((timeout + 0.5) * frameSize);

    running = false;
    state = State.IDLE;

    audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    // Captured before run() changes the volume, so finishWith can put it back.
    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

    //DirectVolume control
	maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + DeviceQuirks.getVolumeOffset();
    // A caller passing true stores false here; a caller passing false stores
    // DeviceQuirks.needsTimingDelay().
    this.legacyMode = (legacyMode) ? false : DeviceQuirks.needsTimingDelay();
  }

  /**
   * Clearing the volatile flag ends warmUp or decodeLoop at their next check, and decodeLoop then
   * reports INTERRUPTED.
   */
  void interrupt() 
  {
    running = false;
    state = State.INTERRUPTED;
  }

  @Override
  public void run() 
  {
    running = true;
    boolean volumeOk = false;

    //DirectVolume control
	android.os.Process.setThreadPriority(-19);

	// The volume is set only when it differs. The level is read back afterwards to confirm the
	// FLAG_VIBRATE request took effect.
	if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != maxVolume) {
      	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_VIBRATE);
      	if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == maxVolume) {
            volumeOk = true;
		}
      	// If the level did not change, the volume is requested again with FLAG_SHOW_UI. volumeOk
      	// still stays false, so this run ends with FAIL_TO_START below.
      	if (!volumeOk) {
      		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_SHOW_UI);
      	}
    } else {
      	volumeOk = true;
    }
    
	int channelNum = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	
    if (volumeOk) {
      // A recorder left over from an earlier run is stopped and released before a new one is made.
      if (recordTrack != null) {
        recordTrack.stop();
		recordTrack.release();
      }
      // A buffer of sampleRate * 5 bytes holds 2.5 s of 16-bit mono audio.
      recordTrack = new AudioRecord(MediaRecorder.AudioSource.MIC,
          sampleRate, channelNum, AudioFormat.ENCODING_PCM_16BIT, sampleRate * 5);
      
      // An uninitialized recorder is released and nulled here so that the branch below reports
      // FAIL_TO_START.
      if (recordTrack != null && recordTrack.getState() == AudioRecord.STATE_UNINITIALIZED) {
        recordTrack.release();
        recordTrack = null;
      }
    }

    if (!volumeOk) 
	{
      	finishWith(State.FAIL_TO_START, "Volume warning not accepted");
    } 
	else if (recordTrack == null)
	{
		finishWith(State.FAIL_TO_START, "Failed to start recording");
	}
	else 
	{
      	boolean started = true;
      	if (recordTrack == null) 
		{
        	started = false;
      	} 
		else if (recordTrack.getState() == AudioRecord.STATE_UNINITIALIZED) 
		{
        	started = false;
      	} 
		else 
		{
        	recordTrack.startRecording();
      	}

      	if (!started) 
		{
        	finishWith(State.FAIL_TO_START, "Failed to start command");
      	} 
		else 
		{
        	// Recording is already running at this point, so the microphone is capturing before
        	// playback starts.
        	audioData = CommandBuilder.buildCommand(command, legacyMode);
        	if (audioData == null || audioData.length == 0) 
			{
          		finishWith(State.FAIL_TO_START, "Failed to start command");
        	} 
			else
			{
          		// A failing warmUp has already finished with ERROR, and the state check keeps that
          		// result from being overwritten.
          		if (!warmUp()) 
				{
            		if (state != State.ERROR) finishWith(State.FAIL_TO_START, "Failed to start command");
          		} 
				else 
				{
					byte[] data = audioData;

            		releaseTrack();
            		// Static mode with a buffer exactly data.length bytes long: the whole waveform
            		// is written once, then played.
            		playbackTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_IN_STEREO,
                		AudioFormat.ENCODING_PCM_8BIT, data.length, AudioTrack.MODE_STATIC);
					playbackTrack.write(data, 0, data.length);
					playbackTrack.setStereoVolume(1.0f, 1.0f); 
					boolean isStarted = false;
			      	if (playbackTrack != null) 
					{
			        	if (playbackTrack.getState() == AudioTrack.STATE_UNINITIALIZED) 
						{
			          		playbackTrack.release();
				          	playbackTrack = null;
			        	} 
						else 
						{
				          	playbackTrack.play();
				          	// Decoding begins only if the track reports PLAYSTATE_PLAYING right
				          	// after play().
				          	if (playbackTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) 
							{
				            	isStarted = true;
				          	}
				        }
			      	} 

			      	if (!isStarted) 
					{
				        finishWith(State.FAIL_TO_START, "Failed to start command");
			      	} 
					else 
					{
			        	decodeLoop();
					}
          		}
        	}
      	}
    }
  }

	// On devices needing a long warm-up, reads and discards about one second of samples
  	private boolean warmUp() 
	{
    	boolean success = true;
	    if (DeviceQuirks.useLongWarmup) 
		{
      		short[] recordData = new short[recordBufferSize];
      		int readSize = recordData.length;
      		// frameSize reads of recordBufferSize samples add up to sampleRate samples, e.g. 100 *
      		// 441 = 44100. If running is cleared early, the loop stops and the method still
      		// returns true.
      		for( int i =0; i < frameSize; i++ ) 
			{
		        if (!running) 
				{
		          	break;
		        }

		        int readDataSize = recordTrack.read(recordData, 0, readSize);
		        if (readDataSize <= 0) 
				{
		          	finishWith(State.ERROR, "Record failed");
		          	success = false;
		          	break;
		        }
      		}
    	}

    return success;
  	}

	private void decodeLoop() 
	{
    	byte[] decodedBytes = null;
    	short[] recordData = new short[recordBufferSize];
    	State testResult = State.IDLE;
    	boolean frameFound = false;
    	// Playback is 8-bit stereo at 44100 Hz, which uses 88200 bytes per second, so this is the
    	// command's duration: 44100 bytes gives 0.5 s.
    	double commandSeconds = audioData.length / 88200.0;
    	
		int frameLimit = timeoutSamples;
    	if (command == CommandBuilder.ReaderCommand.GET_KSN) 
		{
      		// For GET_KSN the limit covers playback time plus the reply timeout, converted to
      		// reads, plus half a second. For example, a 0.5 s command with a 2 s timeout at
      		// frameSize 100 gives (2.5 * 100) + 50 = 300 reads.
      		frameLimit = (int) ((commandSeconds + TrackParser.FrameType.COMMAND_GET_KSN.getTimeout()) * frameSize) + frameSizeHalf;
    	}

	    // This also sets state, which the swipe-detected check below compares against.
	    notifyState((command == CommandBuilder.ReaderCommand.ENABLE_SWIPE) ? State.RECORDING_CARD : State.RECORDING_KSN, "");
    	cardDetected = false;
    	int samplesRead = 0;
	    while (running) 
		{
      		int readSize = recordBufferSize;
      		// Reads up to one buffer. Zero or a negative error code ends the exchange with ERROR.
      		int readDataSize = recordTrack.read(recordData, 0, readSize);
      		if (readDataSize <= 0) 
			{
		        finishWith(State.ERROR, "Record failed");
		        return;
      		} 
			else 
			{
		        // Reset for each buffer, so an empty array below means this buffer completed no
		        // frame.
		        decodedBytes = new byte[0];
		        for( int i = 0; i < readDataSize; i++ ) 
				{
		          	// Samples are fed one at a time. Once a frame completes, the rest of this
		          	// buffer is not fed.
		          	frameFound = decoder.feed(recordData[i]);
		          	if (frameFound) 
					{
		            	decodedBytes = decoder.takeFrame();
		            	break;
		          	}
		          	// This check runs until the decoder is first in DATA with buffered data, which
		          	// sets cardDetected. The swipe notice is posted only on ENABLE_SWIPE runs, and
		          	// only if the peeked byte lies in the FORMAT_ID_6 to FORMAT_ID_52 code range.
		          	if (!cardDetected) 
					{
            			SwipeTracker.SwipeState decoderState = decoder.getState();
		            	if (decoderState == SwipeTracker.SwipeState.DATA && decoder.hasData()) 
						{
		          			byte peekBuffer = decoder.peekByte();
		          			if ( peekBuffer >= TrackParser.FrameType.FORMAT_ID_6.getCode() &&
		          				 peekBuffer <= TrackParser.FrameType.FORMAT_ID_52.getCode() &&
		          				 state == State.RECORDING_CARD)
				            {
				            	notifyState(State.CARD_SWIPE_DETECTED, "");
							}
		            		cardDetected = true;
		            	}
		          	}
       	 		}
      		}
      		// Counts buffers read, not single samples, to match frameLimit's units.
      		samplesRead++;

	      	// The exchange ends without a frame in two cases. Either data was seen but the decoder
	      	// fell back to IDLE in a buffer that gave nothing, or no data was seen within
	      	// frameLimit reads.
	      	if ((cardDetected && decodedBytes.length == 0 && decoder.getState() == SwipeTracker.SwipeState.IDLE) ||
	          	(!cardDetected && samplesRead >= frameLimit)) 
			{
		        if (command == CommandBuilder.ReaderCommand.GET_KSN) {
		          testResult = State.NO_KSN_DETECTED;
		        } else {
		          testResult = State.TIMEOUT;
		        }
		        finishWith(testResult, "");
		        return;
			}

	      	if (decodedBytes != null && decodedBytes.length > 0) 
			{
		        // Output of more than one byte is treated as payload. Shorter output goes to
		        // toDecodeResult as an error.
		        decodedBytes = TrackParser.extractFrame(decodedBytes);
		        if (decodedBytes != null && decodedBytes.length > 1) 
				{
		          	decodeResult = ReaderController.DecodeResult.DECODE_SUCCESS;
		          	if (command == CommandBuilder.ReaderCommand.GET_KSN) 
					{
	            		ksn = TrackParser.extractKsn(decodedBytes);
	            		// An empty KSN counts as a failed decode even though a frame arrived.
	            		if (ksn.equalsIgnoreCase("")) 
						{
	              			decodeResult = ReaderController.DecodeResult.DECODE_UNKNOWN_ERROR;
	              			testResult = State.DECODE_KSN_FAIL;
	            		} 
						else 
						{
	              			testResult = State.DECODE_KSN_SUCCESS;
	            		}
		          	} 
					else 
					{
	            		// Fields go into the same map that getCardData returns, and isComplete
	            		// then decides success.
	            		TrackParser.parseFields(decodedBytes, cardData);
	            		boolean decrypted = TrackParser.isComplete(decodedBytes, cardData);

	            		if (!decrypted) 
						{
	              			decodeResult = ReaderController.DecodeResult.DECODE_UNKNOWN_ERROR;
	              			testResult = State.DECODE_CARD_FAIL;
	            		} 
						else 
						{
	              			testResult = State.DECODE_CARD_SUCCESS;
	            		}
		          	}
		        } 
				else 
				{
		          	decodeResult = TrackParser.toDecodeResult(decodedBytes);
		          	if (command == CommandBuilder.ReaderCommand.GET_KSN) 
					{
		            	testResult = State.DECODE_KSN_FAIL;
		          	} 
					else 
					{
		            	// A frame that isTimeoutFrame recognises is not a decode error:
		            	// decodeResult becomes DECODE_SUCCESS and the state is TIMEOUT.
		            	if (TrackParser.isTimeoutFrame(decodedBytes)) 
						{
		              		decodeResult = ReaderController.DecodeResult.DECODE_SUCCESS;
		              		testResult = State.TIMEOUT;
		            	} 
						else 
						{
		              		testResult = State.DECODE_CARD_FAIL;
		            	}
		          	}
		        }

		        // An interrupt that arrives while this frame is handled wins over the decoded
		        // result. DECODE_SWIPE_FAIL is reported with an empty reason, and other results
		        // carry the decodeResult name.
		        if (state == State.INTERRUPTED) 
				{
		          	finishWith(State.INTERRUPTED, "Interrupted");
		        } 
				else if (testResult == State.TIMEOUT) 
				{
		          	finishWith(State.TIMEOUT, "Card swipe Timeout");
		        } 
				else if (decodeResult == ReaderController.DecodeResult.DECODE_SWIPE_FAIL) 
				{
		          	finishWith(testResult, "");
		        } 
				else 
				{
		          	finishWith(testResult, "DecodeResult: " + decodeResult.name());
		        }
		        return;
      		}
    	}

      	// Reached when running was cleared outside the loop, as interrupt() does.
      	finishWith(State.INTERRUPTED, "Interrupted.");
  	}

	private void finishWith(State newState, String reason) 
	{
		// release AudioRecord & AudioTrack before reporting the state
		running = false;
		// stop() is called only on an initialized recorder, but release() always runs.
		if (recordTrack != null) 
		{
    	  	if (recordTrack.getState() != AudioRecord.STATE_UNINITIALIZED) 
			{
        	  	recordTrack.stop();
      	  	}
      	  	recordTrack.release();
      	  	recordTrack = null;
    	}
		releaseTrack();
		//DirectVolume control
		if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != savedVolume) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_VIBRATE);
		}
		notifyState(newState, reason);
  	}
	
	private void notifyState(State newState, String reason) 
	{
    	// Set before posting, so later checks in decodeLoop see the reported state.
    	state = newState;
    	// what = 2: state update
    	Message msg = handler.obtainMessage(2, state.ordinal(), state.ordinal(), reason);
    	handler.sendMessage(msg);
  	}
	
	private void releaseTrack()
	{
		// Called before a new playback track is made and in finishWith. stop() runs only on an
		// initialized track.
		if (playbackTrack != null) {
			if (playbackTrack.getState() == AudioTrack.STATE_INITIALIZED) {
	        	playbackTrack.stop();
	        }
	        playbackTrack.release();
	        playbackTrack = null;
	    }
	}

	final ReaderController.DecodeResult getDecodeResult() 
	{
    	// Null until decodeLoop handles a frame.
    	return decodeResult;
  	  }

  	final String getKsn() 
	{
    	// Empty string until a GET_KSN exchange extracts one.
    	return ksn;
  	  }

  	final HashMap<String, String> getCardData() 
	{
    	// Returns the map that parseFields fills, not a copy.
    	return cardData;
  	  }

	final void setMaxVolume(int volume)
	{
		// Takes effect on the next run(), which reads this value when it sets the volume.
		maxVolume = volume;
	}
	
	final void setLegacyMode(boolean legacyMode)
	{
		// Replaces the constructor's choice. It is read when run() builds the command.
		this.legacyMode = legacyMode;
	}
}
