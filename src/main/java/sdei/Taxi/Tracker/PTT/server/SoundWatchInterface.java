package sdei.Taxi.Tracker.PTT.server;

/**
 * Classes implementing this interface will
 * be called when sound begins and ends based on quiet or loud
 */

public interface SoundWatchInterface {

	public void doSoundWatchBegin();

	public void doSoundWatchEnd();
}
