// Stand-in for the Hawk game-server framework's clock; the host keeps no offset, so getMsOffset is 0.
package org.hawk.os;

public class HawkTime {
	private static long msOffset = 0;

	public static long getMillisecond() {
		return System.currentTimeMillis() + msOffset;
	}

	public static int getSeconds() {
		return (int) (getMillisecond() / 1000);
	}

	public static long getMsOffset() {
		return msOffset;
	}
}
