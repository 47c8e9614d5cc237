/*
 * Receives SoundIo's recorded GSM batches, the end of recording, and playback start and end per
 * talk group.
 */
package sdei.Taxi.Tracker.PTT.server;

import java.io.IOException;

public interface SoundIoListener {

    void doRecordedGsmSound(byte[] b)throws IOException;

    void doRecordEnd()throws IOException;

    void doPlayBegin(String tg);

    void doPlayEnd(String tg);

}
