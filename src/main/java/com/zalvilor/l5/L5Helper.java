package com.zalvilor.l5;

import l5.L5Agent;

import org.hawk.log.HawkLog;
import org.hawk.os.HawkTime;
import org.hawk.tuple.HawkTuple2;
import org.hawk.tuple.HawkTuple3;

/**
 * Runs a task against the host the L5 agent routes modId:cmdId to.
 */
public class L5Helper {
	/**
	 * @return [task code, host, task result]; [-1, null, null] when the agent has no route
	 */
	public static HawkTuple3<Integer, String, Object> l5Task(int modId, int cmdId, int timeoutMs, L5Task task) {
		String host = L5Agent.getRoute(modId, cmdId, timeoutMs);
		if (host == null) {
			HawkLog.errPrintln("l5 get route failed, modId: {}, cmdId: {}", modId, cmdId);
			return new HawkTuple3<Integer, String, Object>(-1, null, null);
		}

		long startTime = HawkTime.getMillisecond();
		HawkTuple2<Integer, Object> result = task.run(host);
		L5Agent.updateRoute(modId, cmdId, host, result.first, HawkTime.getMillisecond() - startTime);
		return new HawkTuple3<Integer, String, Object>(result.first, host, result.second);
	}
}
