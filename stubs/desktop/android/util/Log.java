package android.util;

/**
 * Stands in for Android's android.util.Log on a desktop JVM, where android-all's Log is native and works only
 * inside Android or Robolectric: the members that the command-line radio listener (PTT/server) calls, writing
 * the tag and message to standard error. Compiled for the README's command-line run only, never on the test
 * class path, where it would hide the real Log.
 */
public final class Log {

	private Log() {
	}

	public static int e(String tag, String msg) {
		return print("E", tag, msg);
	}

	public static int i(String tag, String msg) {
		return print("I", tag, msg);
	}

	private static int print(String level, String tag, String msg) {
		String line = level + "/" + tag + ": " + msg;
		System.err.println(line);
		return line.length();
	}
}
