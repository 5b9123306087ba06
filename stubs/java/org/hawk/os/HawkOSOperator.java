// Stand-in for the Hawk game-server framework's OS helpers.
package org.hawk.os;

public class HawkOSOperator {
	public static boolean isEmptyString(String str) {
		return str == null || str.isEmpty();
	}

	public static void osSleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
