/*
 * Exercises PushManager end to end against the local HTTP server from TestEnv, which records each
 * request it receives as JSON with its path and body. Each test notes the recorded count in init()
 * and reads only what arrives after it. Sends happen apart from the calling thread, so tests wait
 * on arrivals and on the pop counter rather than checking right after pushMsg. Cases cover XinGe
 * by configured host, by L5 route and by the proxy's own host, getui's list and APN calls, delayed
 * pushes, repeated pushes after timeouts, and the push, pop and amass counters.
 */
package com.zalvilor.push;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;
import com.gexin.rp.sdk.template.NotificationTemplate;
import com.zalvilor.TestEnv;
import com.zalvilor.push.getui.GetuiProxy;
import com.zalvilor.push.xinge.XinGeProxy;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class PushManagerTest {
	/**
	 * Started once for the class. Its requests list keeps growing across tests, which is why each
	 * test counts from the offset in before.
	 */
	private static StandInServer server;
	private final PushManager push = PushManager.getInstance();
	/**
	 * Size of server.requests when the current test began. newRequests and the equality checks on
	 * server.requests.size() count from here.
	 */
	private int before;

	@BeforeAll
	static void start() throws Exception {
		server = TestEnv.start();
	}

	@BeforeEach
	void init() {
		// init() must succeed before every test. taskCounters expects the counters at 0
		// afterwards, so each call is expected to start them over.
		assertTrue(push.init());
		before = server.requests.size();
	}

	/**
	 * Builds the message JSON that pushMsg takes. pf picks the push platform, phoneType the device
	 * kind and pushDeviceId the token or client id. title, msg, msgId and expireTime are the same
	 * in every test.
	 */
	private static JSONObject msg(String pf, String phoneType, String deviceId) {
		return new JSONObject().fluentPut("pf", pf).fluentPut("phoneType", phoneType).fluentPut("pushDeviceId", deviceId)
				.fluentPut("title", "Castle").fluentPut("msg", "Your troops are back").fluentPut("msgId", "m-1").fluentPut("expireTime", 3600);
	}

	/** The requests that reached the stand-in server since the test began, after waiting for count of them. */
	private List<JSONObject> newRequests(int count) throws InterruptedException {
		// Polls until at least count new requests have arrived, then copies them so later arrivals
		// don't change the list the test indexes into. More than count may be returned.
		TestEnv.waitUntil(() -> server.requests.size() - before >= count);
		return new ArrayList<>(server.requests.subList(before, server.requests.size()));
	}

	@Test
	void xingePushesByHost() throws Exception {
		assertTrue(push.pushMsg(msg("xinge", "ios", "ios-token-1")));
		assertTrue(push.pushMsg(msg("xinge", "android", "and-token-1")));
		// The two pushes are expected to arrive in the order they were made, with the ios one at
		// index 0.
		List<JSONObject> pushes = newRequests(2);
		JSONObject ios = pushes.get(0).getJSONObject("body");
		assertEquals("/v2/push/single_device", pushes.get(0).getString("path"));
		// ios and android use different access ids. ConfigTest shows 2200000001 as the configured
		// iOS id.
		assertEquals("2200000001", ios.getString("access_id"));
		assertEquals("ios-token-1", ios.getString("device_token"));
		assertEquals("1", ios.getString("environment"));
		assertTrue(ios.getString("message").contains("Your troops are back"));
		JSONObject android = pushes.get(1).getJSONObject("body");
		assertEquals("2100000001", android.getString("access_id"));
		assertTrue(android.getString("message").contains("m-1"));
	}

	@Test
	void xingePushesByL5AndByTheProxysOwnHost() throws Exception {
		// With xg_host empty the push has to go through the L5 route, yet the request still
		// reaches the same server.
		TestEnv.setCfg(PushConfig.getInstance(), "xg_host", "");
		push.pushMsg(msg("xinge", "android", "and-token-2"));
		assertEquals("and-token-2", newRequests(1).get(0).getJSONObject("body").getString("device_token"));

		// Clearing xg_l5 as well leaves only the host set directly on XinGeProxy. This push is the
		// second request since before, hence index 1.
		TestEnv.setCfg(PushConfig.getInstance(), "xg_l5", "");
		XinGeProxy.getInstance().setXgHost("127.0.0.1:18088");
		push.pushMsg(msg("xinge", "ios", "ios-token-2"));
		assertEquals("ios-token-2", newRequests(2).get(1).getJSONObject("body").getString("device_token"));
	}

	@Test
	void getuiPushesIosTokensAndAndroidClients() throws Exception {
		PushTarget ios = new PushTarget();
		// "IOS" in capitals is still handled as iOS, going by the APN calls it is expected to
		// produce.
		ios.setPhoneType("IOS");
		ios.setTargetId("apn-token-1");
		PushTarget android = new PushTarget();
		android.setPhoneType("android");
		android.setTargetId("client-1");
		// Round-trips the message through JSON to get the PushTemplate that pushTarget takes.
		PushTemplate template = JSONObject.parseObject(msg("getui", null, null).toJSONString(), PushTemplate.class);
		assertTrue(GetuiProxy.getInstance().pushTarget(template, ios, android));

		List<JSONObject> calls = newRequests(4);
		// The iOS target goes first, as an APN content and then a push to its device token. The
		// Android target follows, as a list body and then a list push to its client id.
		assertEquals(List.of("/getui/apn_content", "/getui/push_apn_list", "/getui/save_list_body", "/getui/push_list"),
				calls.stream().map(call -> call.getString("path")).collect(Collectors.toList()));
		assertEquals("apn-token-1", calls.get(1).getJSONObject("body").getJSONArray("deviceTokens").getString(0));
		assertEquals("client-1", calls.get(3).getJSONObject("body").getJSONArray("targets").getJSONObject(0).getString("clientId"));
		JSONObject data = calls.get(2).getJSONObject("body").getJSONObject("message").getJSONObject("data");
		// transmissionContent is the title and msg serialized with an empty sound, keys in this
		// order.
		assertEquals("{\"msg\":\"Your troops are back\",\"sound\":\"\",\"title\":\"Castle\"}", data.getString("transmissionContent"));

		// Through pushMsg, getui is expected to make further calls after the four above, with the
		// push_list carrying client-2 at index 5.
		push.pushMsg(msg("getui", "android", "client-2"));
		assertEquals("client-2", newRequests(6).get(5).getJSONObject("body").getJSONArray("targets").getJSONObject(0).getString("clientId"));
	}

	@Test
	void unknownPlatformSendsNothing() throws Exception {
		// An unknown pf is still accepted by pushMsg. The task is popped later but nothing is
		// sent.
		assertTrue(push.pushMsg(msg("apns", "ios", "t")));
		TestEnv.waitUntil(() -> push.getPopTaskCnt() == 1);
		// Gives a send that might follow the pop time to reach the server before checking that
		// nothing arrived.
		Thread.sleep(100);
		assertEquals(before, server.requests.size());
	}

	@Test
	void delayedPushIsSentAfterItsDelay() throws Exception {
		long start = System.currentTimeMillis();
		// The test treats delay as milliseconds: a push asked for 400 must not have been sent at
		// 200 ms, and must arrive no earlier than 400 ms after start.
		assertTrue(push.pushDelayMsg(msg("xinge", "android", "and-token-3").fluentPut("delay", 400)));
		Thread.sleep(200);
		assertEquals(before, server.requests.size());
		assertEquals("and-token-3", newRequests(1).get(0).getJSONObject("body").getString("device_token"));
		assertTrue(System.currentTimeMillis() - start >= 400);
	}

	@Test
	void timedOutPushIsRepushedUntilRepushTimes() throws Exception {
		AtomicInteger attempts = new AtomicInteger();
		List<Socket> held = new ArrayList<>();
		// Port 0 picks any free loopback port. The socket accepts connections but never answers,
		// so each XinGe request waits until it times out.
		try (ServerSocket slow = new ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress())) {
			Thread acceptor = new Thread(() -> {
				try {
					while (true) {
						// Accepted sockets are kept open in held, so the client sees a timeout
						// rather than a closed connection.
						held.add(slow.accept());
						attempts.incrementAndGet();
					}
				} catch (Exception e) {
					// closed
				}
			});
			acceptor.start();
			TestEnv.setCfg(PushConfig.getInstance(), "xg_host", "");
			TestEnv.setCfg(PushConfig.getInstance(), "xg_l5", "");
			XinGeProxy.getInstance().setXgHost("127.0.0.1:" + slow.getLocalPort());
			push.pushMsg(msg("xinge", "android", "and-token-4"));
			// The first attempt and its repushes are expected to make 4 pops and 4 connections,
			// with the amass counter back at 0.
			TestEnv.waitUntil(() -> push.getPopTaskCnt() == 4 && push.getAmassTaskCnt() == 0 && attempts.get() == 4);
			// Waits past the point where a fifth attempt would show, then checks there was none.
			// The repushes also count toward getPushTaskCnt, which reads 4.
			Thread.sleep(700);
			assertEquals(4, attempts.get());
			assertEquals(4, push.getPushTaskCnt());
		} finally {
			// Leaving the try has already closed the ServerSocket, which makes accept() throw and
			// ends the acceptor thread. The accepted sockets are closed here.
			for (Socket socket : held) {
				socket.close();
			}
		}
	}

	@Test
	void taskCounters() throws Exception {
		assertEquals(0, push.getPushTaskCnt());
		push.pushMsg(msg("xinge", "ios", "ios-token-5"));
		push.pushMsg(msg("xinge", "ios", "ios-token-6"));
		// The push counter goes up when pushMsg returns, before anything is sent. Pops are counted
		// later, so checking them needs a wait.
		assertEquals(2, push.getPushTaskCnt());
		TestEnv.waitUntil(() -> push.getPopTaskCnt() == 2);
		assertEquals(0, push.getAmassTaskCnt());
		assertEquals(2, newRequests(2).size());
		// A null message is refused with false rather than queued.
		assertFalse(push.pushMsg(null));
	}

	@Test
	void notificationTemplateFromPushTemplate() {
		PushTemplate template = new PushTemplate();
		template.setTitle("Castle");
		template.setMsg("Under attack");
		template.setIcon("icon.png");
		template.setRingable(true);
		template.setClearable(true);
		NotificationTemplate notification = GetuiProxy.getPushTemplate(template, "gt-app-id", "gt-app-key");
		// isVibrate was never set and is expected as false, and transmissionType as 1. Copying
		// into a TreeMap sorts the keys, so the string compares whatever order the template stored
		// them in.
		assertEquals("{\"appId\":\"gt-app-id\",\"appkey\":\"gt-app-key\",\"isClearable\":true,\"isRing\":true,\"isVibrate\":false,"
				+ "\"logo\":\"icon.png\",\"templateType\":\"notification\",\"text\":\"Under attack\",\"title\":\"Castle\",\"transmissionType\":1}",
				JSONObject.toJSONString(new java.util.TreeMap<>(notification.json)));
	}
}
