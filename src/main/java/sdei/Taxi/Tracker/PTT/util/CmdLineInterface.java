package sdei.Taxi.Tracker.PTT.util;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Minimal "-name value" argument parsing for main methods.
 */
public class CmdLineInterface {

	/**
	 * Gets values from command line args: returns the argument following
	 * -PREFIX, or def if there is none
	 * 
	 * @param arg
	 *            passed in via main
	 * @param PREFIX
	 *            to search for
	 * @param def default to return
	 * @return
	 */
	public static String commandLine_Environment(String [] arg, String PREFIX, String def) throws ArrayIndexOutOfBoundsException {
		// Only the first exact, case-sensitive match counts; a flag in last position has no value,
		// so def is returned.
		int i = -1;
        String t = null;
		int len = arg.length;
		loop: while (++i < len) {
			// look for literal -func (no wildcarding)				
			if (arg[i].equals("-" + PREFIX)) {
				if(i+1 < len) {
					t = arg[i+1];
				}
				break loop;				
			}
		}
		// A missing flag with a null def returns null.
		if (t == null) {
			t = def;
		}
		return t;
	}
	/**
	 * create (or override) properties in Properties, using PREFIX to find -PREFIX in command line
	 * @param options
	 * @param arg
	 * @param PREFIX
	 */
	public static void commandLine_Environment_Defaults(Properties options,	String[] arg, String PREFIX) throws ArrayIndexOutOfBoundsException {
		// Only keys already present can be overridden: with PREFIX "p" and key "port", "-pport
		// 9000" sets port to "9000".
		Enumeration<?> en = options.keys(); 
		while(en.hasMoreElements()) {
			String k = en.nextElement().toString(); 
			String def = options.getProperty(k);
			String t = commandLine_Environment(arg, PREFIX+k, def);
			// Unchanged values are not written back.
			if(!nullSafeEqual(t, def)) {
				options.put(k, t);
			}			
		}		

	}
	private static boolean nullSafeEqual(Object a, Object b) {
		return (a == null && b == null) || (a != null && b != null && a.equals(b));		
	}
	/**
	 * Determines if String is contained in String[]
	 * @param contains
	 * @param entry
	 * @return
	 */
	public static boolean contains(String []contains, String entry) {
		for(int i = 0; i < contains.length; ++i) {
			// A null entry matches a null element.
			if(nullSafeEqual(contains[i], entry)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Gets a Float value for named argument.  Throws NumberFormatException if bad format
	 * @param args
	 * @param argument
	 * @param def
	 * @return Float value for named argument, or null if property is missing
	 */
	public static Float getFloatOrThrow(String[] args, String argument, Float def) {
		// def round-trips through a string, so an absent argument returns def, or null if def is
		// null; a malformed value throws NumberFormatException.
		String limitArg = commandLine_Environment(args, argument, def == null ? null : def.toString());
		return limitArg != null ?  Float.parseFloat(limitArg) : null; 
	}
	
	/**
	 * Get Float for argString; print out Warning System.err if default value is used because of NumberFormatException
	 * @param args
	 * @param argument
	 * @param defaultVal
	 * @return Float value or default if argument is malformed
	 */
	public static Float getFloat(String[] args, String argument, Float defaultVal) {
		// Only a malformed value falls back here; an absent one already yields the default.
		Float limitVal = defaultVal;
		try {
			limitVal = getFloatOrThrow(args, argument, defaultVal);
		} catch(NumberFormatException e) {
			System.err.println("Error parsing float value argument " + argument + ", using default " + defaultVal);
		}
		return limitVal; 		
	}
	/**
	 * Gets an Integer value for named argument.  Throws NumberFormatException if bad format
	 * @param args
	 * @param argument
	 * @param def
	 * @return Integer value for named argument, or null if argument is missing
	 */
	public static Integer getIntegerOrThrow(String[] args, String argument, Integer def) {
		String limitArg = commandLine_Environment(args, argument, def == null ? null : def.toString());
		return limitArg != null ?  Integer.parseInt(limitArg) : null; 
	}
	
	/**
	 * Get Integer for argString; print out Warning System.err if default value is used because of NumberFormatException
	 * @param args
	 * @param argument
	 * @param defaultVal
	 * @return Integer value or default if argument is malformed
	 */
	public static Integer getInteger(String[] args, String argument, Integer defaultVal) {
		Integer limitVal = defaultVal;
		try {
			// parseInt rejects decimals such as "1.5" and values outside int range, which then
			// fall back to the default.
			limitVal = getIntegerOrThrow(args, argument, defaultVal);
		} catch(NumberFormatException e) {
			System.err.println("Error parsing Integer value argument " + argument + ", using default " + defaultVal);
		}
		return limitVal; 		
	}
}
