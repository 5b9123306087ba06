package com.zalvilor.l5;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.concurrent.atomic.AtomicReference;

import org.hawk.tuple.HawkTuple2;
import org.hawk.tuple.HawkTuple3;
import org.junit.jupiter.api.Test;

class L5HelperTest {

	@Test
	void routedTaskRunsWithTheRoutedHost() {
		// The lambda records its host here, because a captured local must be effectively final.
		AtomicReference<String> ranWith = new AtomicReference<>();
		HawkTuple3<Integer, String, Object> ret = L5Helper.l5Task(1004, 1, 500, host -> {
			ranWith.set(host);
			return new HawkTuple2<Integer, Object>(7, "reply from " + host);
		});
		assertEquals("127.0.0.1:18088", ranWith.get());
		// l5Task passes the task's code 7 to updateRoute and returns it unchanged.
		assertEquals(7, ret.first);
		assertEquals("127.0.0.1:18088", ret.second);
		assertEquals("reply from 127.0.0.1:18088", ret.third);
	}

	@Test
	void noRouteGivesMinusOneWithoutRunningTheTask() {
		AtomicReference<String> ranWith = new AtomicReference<>();
		HawkTuple3<Integer, String, Object> ret = L5Helper.l5Task(4242, 1, 500, host -> {
			ranWith.set(host);
			return new HawkTuple2<Integer, Object>(0, null);
		});
		assertEquals(-1, ret.first);
		assertNull(ret.second);
		// Null proves the task never ran, since any run would have stored its host.
		assertNull(ranWith.get());
	}
}
