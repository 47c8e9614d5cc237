/*
 * Command-line client entry point that reads settings from arguments, decodes incoming GSM sound
 * frames and plays them as audio. main shows help when asked, builds the client and can bind a
 * local port so a second copy fails to start. It then registers a shutdown hook before starting
 * the client thread. On shutdown the hook says bye to the server, shuts the client down, stops
 * audio playback and waits for the client thread to end.
 */
package sdei.Taxi.Tracker.PTT.server;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.Date;

import sdei.Taxi.Tracker.PTT.gsm.GSMDecoder;
import sdei.Taxi.Tracker.PTT.gsm.InvalidGSMFrameException;
import sdei.Taxi.Tracker.PTT.util.Audio;
import sdei.Taxi.Tracker.PTT.util.CmdLineInterface;
import sdei.Taxi.Tracker.PTT.util.Logger;

public class JwClient extends ServerCommRunnable implements Runnable {

	private static final Logger	log					= Logger.getLogger(JwClient.class.getName());

	/**
	 * Default port for the single-instance check; the constructor replaces it from the command
	 * line or environment, and 0 turns the check off.
	 */
	private static int			localRunPort		= 11124;

	/** Held for the life of the process so the local run port stays bound. */
	private static ServerSocket	localRunSocket;

	/**
	 * One decoder per client, used for every incoming sound packet.
	 */
	GSMDecoder					gsmDecoder			= new GSMDecoder();

	public JwClient(String[] args) {
		super(new ServerConfig(args));
		try {
			// A value that is not a number prints usage and exits with status 2.
			localRunPort = Integer.parseInt(CmdLineInterface.commandLine_Environment(args, "localRunPort", "11124"));
		} catch (NumberFormatException e) {
			printError("invalid -port\n");
			help_and_exit();
		}
	}

	@Override
	protected void doSound(byte[] data) throws IOException, CommSoundFormatException {
		// The superclass handling runs first, so its work is done even when decoding then fails.
		super.doSound(data);
		byte[] decodedData;
		try {
			decodedData = gsmDecoder.decode(data);
		} catch (InvalidGSMFrameException e) {
			// Decoding failures are reported as a sound format problem so callers deal with one
			// exception type.
			throw new CommSoundFormatException();
		}
		Audio.aplay(decodedData);
	}

	public static void help_and_exit() {
		printError("Usage (defaults provided):");
		printError("");
		printError("\t[-callSign CALLSIGN1]");
		printError("\t[-room server]");
		printError("\t[-comment \"radio clinet\"]");
		printError("\t[-password ******]");
		printError("\t[-host ptt.server.example]");
		printError("\t[-port 10024]");
		printError("\t[-pingTimeout 20]");
		printError("\t[-localRunPort 1124]");
		printError("");
		printError("pintTimeout in seconds until re-connecting to server\n");
		printError("localRunPort is a port used to prevent two clients from running (0 disables)\n");
		System.exit(2);

	}

	private static void printError(String string) {
		System.err.println(string);

	}

	public static void main(final String[] args) {

		if (CmdLineInterface.contains(args, "-?")) {
			help_and_exit();
		}
		if (CmdLineInterface.contains(args, "--help")) {
			help_and_exit();
		}

		final JwClient client = new JwClient(args);

		// Binding this port makes a second client fail with BindException and exit with status 1.
		// Any other I/O error only prints a warning, and the client keeps running without the
		// check.
		if (localRunPort != 0) {
			// keep the port bound so that a second client cannot start
			try {
				localRunSocket = new ServerSocket(localRunPort);
			} catch (BindException e2) {
				printError("Unable to bind port " + localRunPort + ", is a client is already running?");

				System.exit(1);
			} catch (IOException e2) {
				printError("Warning: Unable to create local run port");
				e2.printStackTrace();
			}
		}

		final Thread clientThread = new Thread(client);

		// The hook runs on JVM exit: it tries bye and shutdown separately so that a failure in one
		// still lets the other run. It then stops audio and joins the client thread.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				ServerCommRunnable.p("shutdown");

				try {
					client.bye();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				try {
					client.shutdown();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				Audio.aplay_shutdown();
				try {
					clientThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ServerCommRunnable.p("DONE " + new Date());
			}
		});

		// The thread starts only after the hook is registered.
		clientThread.start();

	}

}
