package com.zalvilor.l5;

import org.hawk.tuple.HawkTuple2;

/**
 * One request sent to the host that L5 routed to. Returns [code, result]; a non-zero code is
 * reported to the agent as a failed call.
 */
public interface L5Task {
	HawkTuple2<Integer, Object> run(String host);
}
