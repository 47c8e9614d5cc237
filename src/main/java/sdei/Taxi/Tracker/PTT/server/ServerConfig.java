/*
 * Builds the connection settings for one push-to-talk session. When the profile has radio settings
 * they first overwrite the static defaults, then each field is looked up by name through
 * CmdLineInterface with that default as the fallback argument. The ping timeout is read in seconds
 * and stored in milliseconds, and an unparsable port or timeout prints usage and exits the
 * process.
 */
package sdei.Taxi.Tracker.PTT.server;

import android.util.Log;

import sdei.Taxi.Tracker.PTT.util.CmdLineInterface;
import sdei.Taxi.Tracker.PTT.util.Logger;
import sdei.Taxi.Tracker.TaxiTrackerProfile;

public class ServerConfig {
    /**
     * Static and shared: constructing any ServerConfig while radio settings exist replaces these
     * for later instances and for the usage text.
     */
    public static String defaultHost="";
    public static String defaultPort="0";
    public static String defaultTalkGroup="";
    public static String defaultPassword="";
    /**
     * Four characters from ServerUtil.rndChar, drawn once when the class loads, so every config in
     * the process shares the same default call sign.
     */
    public static String defaultCallSign="" +
                    ServerUtil.rndChar() + ServerUtil.rndChar()
                    + ServerUtil.rndChar() + ServerUtil.rndChar();


    private static Logger log = Logger.getLogger(ServerConfig.class.getSimpleName());

    /**
     * Read directly by the ping check in ServerCommRunnable.
     */
    int pingTimeoutMills = 20000;
    public String callSign, talkGroup, comment, password, host;
    public int port;

    public ServerConfig(String[] args) {
        // The radio settings give the defaults; without them (the command line) the arguments alone apply.
        if(TaxiTrackerProfile.getInstance().getRadioSettings()!=null) {
            Log.e("Host ", "<>" + TaxiTrackerProfile.getInstance().getRadioSettings().getServer());
            Log.e("Port", "<>" + TaxiTrackerProfile.getInstance().getRadioSettings().getPort());
            Log.e("Password ", "+******");
            Log.e("getTalk_group ", "+" + TaxiTrackerProfile.getInstance().getSettings().carNo);
            defaultHost = TaxiTrackerProfile.getInstance().getRadioSettings().getServer();
            defaultPort = TaxiTrackerProfile.getInstance().getRadioSettings().getPort();
            // The talk group default comes from the car number in the general settings, not from
            // the radio settings.
            defaultTalkGroup = TaxiTrackerProfile.getInstance().getSettings().carNo;
            defaultPassword = TaxiTrackerProfile.getInstance().getRadioSettings().getPassword();
        }


            callSign = CmdLineInterface.commandLine_Environment(args, "callSign",
                    defaultCallSign);
            talkGroup = CmdLineInterface.commandLine_Environment(args, "room",
                    defaultTalkGroup);
            comment = CmdLineInterface.commandLine_Environment(args, "comment",
                    "No Comment");
            password = CmdLineInterface.commandLine_Environment(args, "password",
                    defaultPassword);

            host = CmdLineInterface.commandLine_Environment(args, "host",
                    defaultHost);
            try {
                // Example: a port value of "abc" throws NumberFormatException, which ends in
                // help_and_exit and the process exiting.
                port = Integer.parseInt(CmdLineInterface
                        .commandLine_Environment(args, "port", defaultPort));
            } catch (NumberFormatException e) {
                printError("invalid -port\n");
                help_and_exit();
            }
            log.info("Connecting to " + host + ":" + port);
            try {
                // pingTimeout is looked up first, with pintTimeout and then "20" as fallbacks; the
                // seconds are multiplied by 1000, so 20 becomes 20000 ms.
                pingTimeoutMills = 1000 * Integer
                        .parseInt(CmdLineInterface.commandLine_Environment(args,
                                "pingTimeout", CmdLineInterface.commandLine_Environment(args, "pintTimeout", "20")));
            } catch (NumberFormatException e) {
                printError("invalid -port\n");
                help_and_exit();
            }
    }

    /**
     * Prints the options with the current defaults to standard error, masking the password, and
     * ends the process with status 0.
     */
    public static void help_and_exit() {
        printError("Usage (defaults provided):");
        printError("");
        printError("\t[-callSign \"" + defaultCallSign + "\"]");
        printError("\t[-room \"" + defaultTalkGroup + "\"]");
        printError("\t[-comment \"No Comment\"]");
        printError("\t[-password ******]");
        printError("\t[-host " + defaultHost + "]");
        printError("\t[-port " + defaultPort + "]");
        printError("\t[-pingTimeout 20 (seconds)]");
        printError("");
        printError("pintTimeout in seconds until re-connecting to server\n");
        System.exit(0);
    }

    private static void printError(final String s) {
        System.err.println(s);
    }

}
