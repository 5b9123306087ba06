/*
 * Runs the same checks against the history BraviLixManager. Its BraviLix subclass overrides the V3
 * client-data and V2 chat-result callbacks. Its messages carry openid, plat id, world id and role
 * id as plain fields. No shared config is loaded here: the SDK settings come from the CONF string
 * passed to initBraviLix. One test passes an empty string to show the worker still runs when init
 * fails. Each test uses a fresh manager, unloaded after it with the callback queue cleared.
 */
package com.zalvilor.bravilix.manager.history;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.zalvilor.bravilix.util.history.AntiAddUserInfo;
import com.zalvilor.bravilix.util.history.AntiDelUserInfo;
import com.zalvilor.bravilix.util.history.AntiRecvDataInfo;
import com.zalvilor.bravilix.util.history.UicChatDataInfo;
import com.zalvilor.bravilix.util.history.UicNameDataInfo;

import org.hawk.os.HawkOSOperator;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import bravilix.jni.history.BraviLix;
import bravilix.jni.history.BraviLixAntiSendDataInfoV3;
import bravilix.jni.history.BraviLixUicChatJudgeResultInfoV2;

class BraviLixManagerTest {
	/** A game server's BraviLix: records what the SDK calls back with. */
	public static class GameBraviLix extends BraviLix {
		/**
		 * Static because initBraviLix gets only the class, never an instance the test could read.
		 */
		static final BlockingQueue<Object> callbacks = new LinkedBlockingQueue<>();

		@Override
		public int AntiSendDataToClientV3(BraviLixAntiSendDataInfoV3 info) {
			callbacks.add(info);
			return 0;
		}

		@Override
		public int UicOnChatJudgeResultV2(BraviLixUicChatJudgeResultInfoV2 info) {
			callbacks.add(info);
			return 0;
		}
	}

	/** Stays 300 ms in the client-data call back, as a busy game server may. */
	public static class SlowBraviLix extends GameBraviLix {
		static final BlockingQueue<Object> entered = new LinkedBlockingQueue<>();

		@Override
		public int AntiSendDataToClientV3(BraviLixAntiSendDataInfoV3 info) {
			// entered fills on entry, before the 300 ms pause, so a test knows the callback is
			// under way.
			entered.add(info);
			HawkOSOperator.osSleep(300);
			return super.AntiSendDataToClientV3(info);
		}
	}

	/**
	 * Passed as the third initBraviLix argument; the empty-string test shows that without it the
	 * SDK answers nothing.
	 */
	private static final String CONF = "tss_sdk_conf=local";
	private final BraviLixManager manager = new BraviLixManager();

	@AfterEach
	void unload() {
		manager.braviLixUnLoad();
		GameBraviLix.callbacks.clear();
	}

	private static AntiAddUserInfo addUser(String openid) {
		// Uses the same 1, 5 and 77 as recvData, so data sent for the same openid finds the added
		// user.
		return new AntiAddUserInfo(openid, 1, 100, 0x0100007FL, "hero", 5, 77, null);
	}

	private static AntiRecvDataInfo recvData(String openid) {
		// The extra bytes come back as user_ext_data in the V3 callback.
		return new AntiRecvDataInfo(openid, 1, 5, 77, "client-data".getBytes(), "ext".getBytes());
	}

	@Test
	void initStartsTheWorker() {
		assertFalse(manager.checkAlive());
		// Before init a name check is refused with false.
		assertFalse(manager.uicNameCheck(new UicNameDataInfo("name"), data -> {}, 0));
		manager.initBraviLix(GameBraviLix.class, 9, CONF, 0);
		assertTrue(manager.checkAlive());
	}

	@Test
	void failedInitIsLoggedAndTheWorkerGoesOnWithoutTheSdk() throws Exception {
		manager.initBraviLix(GameBraviLix.class, 9, "", 0);
		// After the failed init the queues still take messages, yet nothing is answered.
		assertTrue(manager.antiAddMessage(addUser("h0")));
		assertTrue(manager.antiAddMessage(recvData("h0")));
		assertNull(GameBraviLix.callbacks.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	void addedUsersClientDataIsAnsweredWithItsIds() throws Exception {
		manager.initBraviLix(GameBraviLix.class, 9, CONF, 0);
		manager.antiAddMessage(addUser("h1"));
		manager.antiAddMessage(recvData("h1"));
		BraviLixAntiSendDataInfoV3 sent = (BraviLixAntiSendDataInfoV3) GameBraviLix.callbacks.poll(3, TimeUnit.SECONDS);
		assertEquals("h1", sent.openid);
		assertEquals(1, sent.platid);
		assertEquals(5, sent.world_id);
		assertEquals(77, sent.role_id);
		assertArrayEquals("client-data".getBytes(), sent.anti_data);
		assertArrayEquals("ext".getBytes(), sent.user_ext_data);
	}

	@Test
	void removedOrUnknownUsersClientDataIsNotAnswered() throws Exception {
		manager.initBraviLix(GameBraviLix.class, 9, CONF, 0);
		manager.antiAddMessage(addUser("h2"));
		// Removal names the same openid and the same 1, 5 and 77 as the add.
		manager.antiAddMessage(new AntiDelUserInfo("h2", 1, 5, 77, null));
		manager.antiAddMessage(recvData("h2"));
		manager.antiAddMessage(recvData("never-added"));
		assertNull(GameBraviLix.callbacks.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	void chatIsJudgedAndCounted() throws Exception {
		manager.initBraviLix(GameBraviLix.class, 9, CONF, 0);
		// Both messages use the same ids; only the text and callback data differ.
		manager.uicAddMessage(new UicChatDataInfo("h3", 1, 5, 0, 2, 0, 77, 30, "hero", "DAMN lag", 1, "cb".getBytes(), null));
		manager.uicAddMessage(new UicChatDataInfo("h3", 1, 5, 0, 2, 0, 77, 30, "hero", "well played", 1, null, null));

		BraviLixUicChatJudgeResultInfoV2 dirty = (BraviLixUicChatJudgeResultInfoV2) GameBraviLix.callbacks.poll(3, TimeUnit.SECONDS);
		assertEquals("h3", dirty.openid);
		assertEquals(77, dirty.role_id);
		assertEquals(1, dirty.msg_result_flag);
		assertEquals(1, dirty.dirty_level);
		// Matching ignores case: DAMN is flagged and masked letter for letter, at dirty level 1
		// here.
		assertEquals("**** lag", dirty.msg);
		assertArrayEquals("cb".getBytes(), dirty.callback_data);

		BraviLixUicChatJudgeResultInfoV2 clean = (BraviLixUicChatJudgeResultInfoV2) GameBraviLix.callbacks.poll(3, TimeUnit.SECONDS);
		assertEquals(0, clean.msg_result_flag);
		assertEquals("well played", clean.msg);
		// Both messages are counted, the clean one too.
		assertEquals(2, manager.getMessageCount().get());
	}

	@Test
	void nameIsJudgedOnTheWorkerAndCalledBackOnTheGivenThread() throws Exception {
		manager.initBraviLix(GameBraviLix.class, 9, CONF, 0);
		BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
		manager.uicNameCheck(new UicNameDataInfo("Knight", 1, 0), data -> answers.add(new Object[] { data, Thread.currentThread().getName() }), 5);
		Object[] answer = answers.poll(3, TimeUnit.SECONDS);
		UicNameDataInfo judged = (UicNameDataInfo) answer[0];
		// The final uicNameCheck argument, 5, gives the callback thread HawkTask-5.
		assertEquals("HawkTask-5", answer[1]);
		assertEquals(0, judged.msg_result_flag);
		assertEquals("Knight", judged.msg);
	}

	@Test
	void unloadStopsTheWorkerAndForgetsUsers() throws Exception {
		manager.initBraviLix(GameBraviLix.class, 9, CONF, 0);
		manager.antiAddMessage(addUser("h4"));
		manager.antiAddMessage(recvData("h4"));
		assertTrue(GameBraviLix.callbacks.poll(3, TimeUnit.SECONDS) instanceof BraviLixAntiSendDataInfoV3);
		manager.braviLixUnLoad();
		// The test gives the worker just over 5 s to stop before expecting checkAlive false.
		Thread.sleep(5100);
		assertFalse(manager.checkAlive());

		BraviLixManager again = new BraviLixManager();
		again.initBraviLix(GameBraviLix.class, 9, CONF, 0);
		again.antiAddMessage(recvData("h4"));
		// The new manager does not know h4, so added users are not carried past an unload.
		assertNull(GameBraviLix.callbacks.poll(300, TimeUnit.MILLISECONDS));
		again.braviLixUnLoad();
	}

	@Test
	void unloadWaitsForTheSdkCallInProgress() throws Exception {
		manager.initBraviLix(SlowBraviLix.class, 9, CONF, 0);
		manager.antiAddMessage(addUser("h5"));
		manager.antiAddMessage(recvData("h5"));
		assertNotNull(SlowBraviLix.entered.poll(3, TimeUnit.SECONDS));
		manager.braviLixUnLoad();
		// Already queued without waiting, so unload returned only after the slow callback ended.
		assertTrue(GameBraviLix.callbacks.poll() instanceof BraviLixAntiSendDataInfoV3);
	}
}
