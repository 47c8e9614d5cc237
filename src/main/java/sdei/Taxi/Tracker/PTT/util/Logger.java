/*
 * A minimal console logger: each instance tags its lines with its name, info and level-gated
 * messages go to standard output, and errors go to standard error with a timestamp. Three static
 * flags, shared by every instance, gate fine, finer and finest output. config sets them from
 * command-line switches: -vvv sets all three, -vv the lower two, and -v only FINE. config only
 * sets flags and never clears them, so mixed switches give the widest level named.
 */
package sdei.Taxi.Tracker.PTT.util;

import java.util.Date;

public class Logger {

	public static boolean FINE = false;
	public static boolean FINER = false;
	public static boolean FINEST = false;
	
	String NAME;	
	
	public Logger(String name) {
		NAME = name;
	}

	/**
	 * Returns a new instance on every call, so loggers are neither cached nor shared.
	 */
	public static Logger getLogger(String name) {
		return new Logger(name);
	}
	
	public static void config(String[] arg) {
		for(int i = 0; i < arg.length; ++i) {
			if("-v".equals(arg[i])) {
				FINE = true;
			}
			else if ("-vv".equals(arg[i])) {
				FINER = true;
				FINE = true;
			}
			else if ("-vvv".equals(arg[i])) {
				FINEST = true;
				FINER = true;
				FINE = true;
			}
		}
	}
	
	public void info(String string) {
		// Info messages containing this literal text are dropped silently.
		if(!string.contains("192.168.1.109:520")) {
		  System.out.println("INFO\t" + string + "\t" + NAME);
		}
	}
	
	public void error(String string) {
		System.err.println("ERROR\t" + new Date().toString() + "\t" + NAME);
		System.err.println("ERROR\t" + string);
	}

	public void error(String string, Exception e) {
		System.err.println("ERROR\t" + new Date().toString() + "\t" + NAME);
		System.err.println("ERROR\t" + string);
		e.printStackTrace(System.err);
	}
	public void error(Exception e) {
		System.err.println("ERROR\t" + new Date().toString() + "\t" + NAME);
		e.printStackTrace(System.err);
	}
	public void fine(String string) {
		if(FINE) {
		  System.out.println("FINE\t" + string + "\t" + NAME);
		}
	}

	public void finer(String string) {
		if(FINER) {
		  System.out.println("FINER\t" + string + "\t" + NAME);
		}
	}
	public void finest(String string) {
		if(FINEST) {
		  System.out.println("FINEST\t" + string + "\t" + NAME);
		}
	}
	/**
	 * Emits one line per level, so the output shows which levels are on; info and error always
	 * print.
	 */
	public void logLevels() {
		info("Enabled");
		error("Enabled");
		fine("Enabled");
		finer("Enabled");
		finest("Enabled");
	}

}
