// Stand-in for the Hawk game-server framework's logger: prints to stdout/stderr with "{}" placeholders.
package org.hawk.log;

public class HawkLog {
	public static void logPrintln(String fmt, Object... args) {
		System.out.println("[INFO] " + format(fmt, args));
	}

	public static void errPrintln(String fmt, Object... args) {
		System.err.println("[ERROR] " + format(fmt, args));
	}

	public static void warnPrintln(String fmt, Object... args) {
		System.out.println("[WARN] " + format(fmt, args));
	}

	public static void debugPrintln(String fmt, Object... args) {
		System.out.println("[DEBUG] " + format(fmt, args));
	}

	static String format(String fmt, Object... args) {
		StringBuilder sb = new StringBuilder();
		int from = 0, argIndex = 0;
		int at;
		while ((at = fmt.indexOf("{}", from)) >= 0 && argIndex < args.length) {
			sb.append(fmt, from, at).append(args[argIndex++]);
			from = at + 2;
		}
		return sb.append(fmt.substring(from)).toString();
	}
}
