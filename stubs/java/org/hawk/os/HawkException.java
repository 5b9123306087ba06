// Stand-in for the Hawk game-server framework: logs a caught exception.
package org.hawk.os;

import org.hawk.log.HawkLog;

public class HawkException {
	public static void catchException(Throwable e) {
		catchException(e, "");
	}

	public static void catchException(Throwable e, String info) {
		HawkLog.errPrintln("exception: {} {}", e, info);
		e.printStackTrace();
	}
}
