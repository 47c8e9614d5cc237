package sdei.Taxi.Tracker.PTT.server;

import sdei.Taxi.Tracker.PTT.util.Logger;

/**
 * Looks for a signal level above MIC_THRESHOLD in a sample. Additional works to
 * detect Cessation of sound (represented as a sample below MIC_THRESHOLD).
 * 
 */
public class SoundWatchRunnable {
  private static Logger log = Logger.getLogger(SoundWatchRunnable.class.getSimpleName());

  public static int MIC_THRESHHOLD = 3000;

  public boolean running = false;
  
  private SoundWatchInterface soundWatchInterface = null;

  public SoundWatchRunnable() {
  }

  public SoundWatchRunnable(SoundWatchInterface soundWatchInterface) {
    super();
    this.soundWatchInterface = soundWatchInterface;
  }

  /**
   * Window state persists across check calls, so one window may span several buffers.
   */
  short max = 0;
  short min = 0;
  int it = 0;
  boolean sound = false;

  /**
   * 16 bit short audio in little endian
   * 
   * @param recv
   *          sample buffer as little endian
   * @param length
   *          length of sample buffer
   */
  public void check(byte recv[], int length) {
    // Samples are read as little-endian pairs, so length should be even; an odd length reads
    // recv[length].
    for (int i = 0; i < length; i += 2) {
      short x = (short) ((recv[i + 1] & 0xff) << 8 | recv[i] & 0xff);
      max = (short) Math.max(max, x);
      min = (short) Math.min(min, x);

      // take about 100 samples as we have about 8000 samples a second
      if (++it > (sound ? 5000 : 100)) {

        // The window is 100 samples while quiet but 5000 once sound starts, so END needs about 0.6
        // s at 8000 samples/s without a peak above the threshold. Negating min is done in int, so
        // -32768 does not overflow.
        if (max > MIC_THRESHHOLD || -min > MIC_THRESHHOLD) {
          if (!sound) {
            sound = true;
            if(Logger.FINE)log.fine("BEGIN\tmax " + max + " min " + min);
            // State changes even when not running, so setting running during sound gives no BEGIN
            // until the next one.
            if (running) doSoundWatchBegin();
          }
        }

        else {
          if (sound) {
            sound = false;
            if (running) doSoundWatchEnd();
            if(Logger.FINE)log.fine("END\tmax " + max + " min " + min);
          }
        }

        if(Logger.FINEST)log.finest("Sample\tmax " + max + " min " + min);

        // Peaks reset per window so an old loud sample cannot keep sound on.
        it = max = min = 0;

      }

    }
  }

  /**
   * meant to be overriden
   */
  protected void doSoundWatchBegin() {
    if (soundWatchInterface != null) {
      soundWatchInterface.doSoundWatchBegin();
    }
  }

  /**
   * meant to be overriden
   */
  protected void doSoundWatchEnd() {
    if (soundWatchInterface != null) {
      soundWatchInterface.doSoundWatchEnd();
    }
  }

}
