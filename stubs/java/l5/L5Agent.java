// Stand-in for the L5 routing agent's Java API. Routes come from the system property l5.routes,
// "modId:cmdId=host:port" pairs joined by commas; each call's report is logged.
package l5;

import org.hawk.log.HawkLog;

public class L5Agent {
	/**
	 * @return "host:port", or null when no route is set for modId:cmdId
	 */
	public static String getRoute(int modId, int cmdId, int timeoutMs) {
		String key = modId + ":" + cmdId + "=";
		for (String route : System.getProperty("l5.routes", "").split(",")) {
			if (route.trim().startsWith(key)) {
				return route.trim().substring(key.length());
			}
		}
		return null;
	}

	public static void updateRoute(int modId, int cmdId, String host, int retCode, long usedMs) {
		HawkLog.debugPrintln("l5 route report, modId: {}, cmdId: {}, host: {}, retCode: {}, usedMs: {}", modId, cmdId, host, retCode, usedMs);
	}
}
