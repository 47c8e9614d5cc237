package sdei.Taxi.Tracker.PTT.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Audio utilities
 * 
 */
public class Audio {

  /**
   * Static state: at most one aplay and one arecord process per JVM.
   */
  static Process aplayProcess = null;
  static OutputStream aplayOut = null;

  static Process arecordProcess = null;
  static InputStream arecordIn = null;

  private static Logger log = Logger.getLogger( Audio.class.getName() );
  
  /**
   * Attempts to clean-up the aplay process
   */
  public static void aplay_shutdown() {
	shutdown(aplayProcess, aplayOut);
	aplayProcess = null;
	aplayOut = null;
  }
  
  /**
   * Closing out first lets the player reach end of input; exit is then polled six times 200 ms
   * apart, about 1.2 s, before destroy.
   */
  public static void shutdown(Process process, OutputStream out) {
	if(process != null) {
	  int retry = 5;
	  try {
		out.close();
	  }
	  
	  catch(IOException e) {
		log.error("error closing " + process + " output stream", e);
		process.destroy();
		return;
	  } 
	  
	  finally {
		// give the process a chance to exit on its own before destroying it
		while(retry >= 0) {
		  try {
		    // exitValue throws IllegalThreadStateException while the process runs, so it works as
		    // a non-blocking poll.
		    int exitVal = process.exitValue();
		    log.info(process + " exit " + exitVal);
		    return;
		  }
		  catch(IllegalThreadStateException e) {
			log.info("waiting for " + process + " to exit");
			try {
	          Thread.sleep(200);
	          retry = retry - 1;
	        } 
	        catch (InterruptedException e1) {
	          process.destroy();
	          return;
	        }
		  }
		}
	    process.destroy();
	  }
	  
	}	
  }

  /**
   * pass 16 bit mono samples at 8kHz through aplay
   * 
   * @param decodedData
   *          byte[] array of samples
   * @throws IOException
   */
  public static void aplay(byte[] decodedData) throws IOException {
    if (aplayProcess == null) {
      start_aplay();
    }
    try {
      aplayOut.write(decodedData);
      aplayOut.flush();
    } catch (IOException e) {
      log.error("Unable to communicate with aplay process", e);
      aplay_shutdown();
      // One retry only: a fresh aplay gets the whole buffer again, and a second failure
      // propagates.
      start_aplay();
      aplayOut.write(decodedData);
      aplayOut.flush();
    }
  }

  private static void start_aplay() throws IOException {
    log.info("Starting aplay");
    // -fcd means 16-bit little-endian; the later -r8000 -c1 override rate and channels, so input
    // must be 8 kHz mono.
    aplayProcess = Runtime.getRuntime().exec("aplay -v -fcd -r8000 -c1 /dev/stdin");
	aplayOut = aplayProcess.getOutputStream();

  }

  /**
   * pulls samples from Mic. Capture 16 bit mono samples at 8kHz
   * @return static arecordIn 
   * @throws IOException
   */
  public static InputStream start_arecord()
      throws IOException {
    log.info("Starting arecord");
    arecordProcess = java.lang.Runtime.getRuntime().exec(
        "arecord -v -fcd -r8000 -c1");

    // Kept so stop_arecord can close the same stream the caller reads.
    return arecordIn = arecordProcess.getInputStream();
  }

  public static void stop_arecord() throws IOException {
    if (arecordProcess != null) {
      try {
    	// The process is destroyed even if closing the stream throws.
    	arecordIn.close();
        arecordIn = null;
      } finally {
        arecordProcess.destroy();
        arecordProcess = null;
      }
    }

  }
  
  /**
   * pass the sound file a.out through aplay 
   * @throws IOException
   */
  public static void testAplay() throws IOException {
    
    // Raw samples from a.out in the working directory.
    File someFile = new File("a.out");
    byte[] b = new byte[(int)someFile.length()];
    FileInputStream fi = new FileInputStream(someFile);
   
    fi.read(b);
    
    Audio.aplay(b);
    
    fi.close();
    
  }
  
  /**
   * @param args
   * @throws IOException 
   */
  public static void main(String[] args) throws IOException {
    testAplay();
  }

}
