/*
 * Checks BraviLixManager end to end against the config TestEnv loads. Each test builds a fresh
 * manager and inits it with a recording BraviLix subclass. It feeds the manager anti messages
 * (user added, user removed, client data) and uic chat and name checks, then reads what the SDK
 * called back with from a shared queue. After each test the manager is unloaded and the queue
 * cleared, so no test sees another's callbacks. Unload is also tested while a slow callback is
 * running.
 */
package com.zalvilor.bravilix.manager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.zalvilor.TestEnv;
import com.zalvilor.bravilix.util.AntiAddUserInfo;
import com.zalvilor.bravilix.util.AntiDelUserInfo;
import com.zalvilor.bravilix.util.AntiRecvDataInfo;
import com.zalvilor.bravilix.util.UicChatDataInfo;
import com.zalvilor.bravilix.util.UicNameDataInfo;
import com.zalvilor.sdk.config.TencentCfg;

import org.hawk.config.HawkConfigStorage;
import org.hawk.os.HawkOSOperator;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import bravilix.jni.BraviLix;
import bravilix.jni.BraviLixAntiSendDataInfo;
import bravilix.jni.BraviLixUicChatJudgeResultInfo;
import bravilix.jni.TssAccountPlatId;
import bravilix.jni.TssAccountType;

class BraviLixManagerTest {
	/** A game server's BraviLix: records what the SDK calls back with. */
	public static class GameBraviLix extends BraviLix {
		/**
		 * Static because the tests hand initBraviLix only the class and so hold no instance to
		 * read from.
		 */
		static final BlockingQueue<Object> callbacks = new LinkedBlockingQueue<>();

		@Override
		public int AntiSendDataToClient(BraviLixAntiSendDataInfo info) {
			callbacks.add(info);
			return 0;
		}

		@Override
		public int UicOnChatJudgeResult(BraviLixUicChatJudgeResultInfo info) {
			callbacks.add(info);
			return 0;
		}
	}

	/** Stays 300 ms in the client-data call back, as a busy game server may. */
	public static class SlowBraviLix extends GameBraviLix {
		/**
		 * Gets each data info on entry, before the 300 ms pause, so a test can tell the callback
		 * has started but not yet recorded.
		 */
		static final BlockingQueue<Object> entered = new LinkedBlockingQueue<>();

		@Override
		public int AntiSendDataToClient(BraviLixAntiSendDataInfo info) {
			entered.add(info);
			HawkOSOperator.osSleep(300);
			// The info reaches callbacks only after the pause, which
			// unloadWaitsForTheSdkCallInProgress relies on.
			return super.AntiSendDataToClient(info);
		}
	}

	private final BraviLixManager manager = new BraviLixManager();

	@BeforeAll
	static void loadCfg() throws Exception {
		TestEnv.start();
	}

	@AfterEach
	void unload() {
		manager.braviLixUnLoad();
		GameBraviLix.callbacks.clear();
	}

	private static AntiRecvDataInfo recvData(String openid) {
		// World id 3 and the fixed bytes "client-data", which the answered-data test compares
		// against anti_data.
		return new AntiRecvDataInfo(TssAccountType.TSSACCOUNT_TYPE_QQ_OPENID, openid, TssAccountPlatId.TSSPLAT_ID_ANDROID, 3,
				"client-data".getBytes(), null);
	}

	@Test
	void initStartsTheWorker() {
		assertFalse(manager.checkAlive());
		manager.initBraviLix(GameBraviLix.class, 1, null, 0);
		assertTrue(manager.checkAlive());
		// Even data for a user never added is accepted into the queue; whether it is answered is
		// checked elsewhere.
		assertTrue(manager.antiAddMessage(recvData("nobody")));
	}

	@Test
	void initWithEmptyAuthTokenLeavesQueuesUnmade() throws Exception {
		// With an empty tssAuthToken, init leaves the queues unbuilt, so every later call reports
		// failure instead of queueing.
		TestEnv.setCfg(TencentCfg.getInstance(), "tssAuthToken", "");
		try {
			manager.initBraviLix(GameBraviLix.class, 1, null, 0);
		} finally {
			// Reloads TencentCfg from its file even if init throws, so later tests get the real
			// token back.
			new HawkConfigStorage(TencentCfg.class);
		}
		assertFalse(manager.antiAddMessage(recvData("p1")));
		assertFalse(manager.uicNameCheck(new UicNameDataInfo("name"), data -> {}, 0));
		// No count object exists without queues, so the getter gives null rather than zero.
		assertNull(manager.getMessageCount());
	}

	@Test
	void addedUsersClientDataIsAnsweredWithItsAccount() throws Exception {
		manager.initBraviLix(GameBraviLix.class, 1, null, 0);
		manager.antiAddMessage(new AntiAddUserInfo(TssAccountType.TSSACCOUNT_TYPE_QQ_OPENID, "p1", "role-1",
				TssAccountPlatId.TSSPLAT_ID_ANDROID, 0x0100007FL, "hero", 3));
		manager.antiAddMessage(recvData("p1"));
		BraviLixAntiSendDataInfo sent = (BraviLixAntiSendDataInfo) GameBraviLix.callbacks.poll(3, TimeUnit.SECONDS);
		assertEquals("p1", new String(sent.account_info.account_id.account));
		assertEquals(3, sent.account_info.world_id);
		// 2620 is not among the added user's fields, so it comes from the manager's own setup.
		assertEquals(2620, sent.account_info.game_id);
		assertArrayEquals("client-data".getBytes(), sent.anti_data);
	}

	@Test
	void removedOrUnknownUsersClientDataIsNotAnswered() throws Exception {
		manager.initBraviLix(GameBraviLix.class, 1, null, 0);
		manager.antiAddMessage(new AntiAddUserInfo(TssAccountType.TSSACCOUNT_TYPE_QQ_OPENID, "p2", null,
				TssAccountPlatId.TSSPLAT_ID_IOS, 0, "hero", 3));
		manager.antiAddMessage(new AntiDelUserInfo(TssAccountType.TSSACCOUNT_TYPE_QQ_OPENID, "p2", TssAccountPlatId.TSSPLAT_ID_IOS, 3, null));
		manager.antiAddMessage(recvData("p2"));
		manager.antiAddMessage(recvData("never-added"));
		// Both the removed user's and the unknown user's data must stay unanswered for the whole
		// 300 ms.
		assertNull(GameBraviLix.callbacks.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	void chatIsJudgedAndCounted() throws Exception {
		manager.initBraviLix(GameBraviLix.class, 1, null, 0);
		UicChatDataInfo.Builder chat = UicChatDataInfo.newBuilder().setAccountType(TssAccountType.TSSACCOUNT_TYPE_WECHAT)
				.setPlatId(TssAccountPlatId.TSSPLAT_ID_ANDROID).setOpenid("p3").setWorldId(3);
		manager.uicAddMessage(chat.setMsg("you damn idiot").setCallbackData("cb-7".getBytes()).build());
		// The builder is reused; null callback data comes back as an empty array in the result,
		// not null.
		manager.uicAddMessage(chat.setMsg("good game").setCallbackData(null).build());

		// Results come back in submission order, so the first poll is the dirty message.
		BraviLixUicChatJudgeResultInfo dirty = (BraviLixUicChatJudgeResultInfo) GameBraviLix.callbacks.poll(3, TimeUnit.SECONDS);
		assertEquals("p3", new String(dirty.account_info.account_id.account));
		assertEquals(1, dirty.msg_result_flag);
		assertEquals(2, dirty.dirty_level);
		// Each flagged word is masked letter for letter: damn becomes four stars, idiot five.
		assertEquals("you **** *****", dirty.msg);
		assertArrayEquals("cb-7".getBytes(), dirty.callback_data);

		BraviLixUicChatJudgeResultInfo clean = (BraviLixUicChatJudgeResultInfo) GameBraviLix.callbacks.poll(3, TimeUnit.SECONDS);
		assertEquals(0, clean.msg_result_flag);
		assertEquals("good game", clean.msg);
		assertEquals(0, clean.callback_data.length);
		// Both messages are counted, the clean one too.
		assertEquals(2, manager.getMessageCount().get());
	}

	@Test
	void nameIsJudgedOnTheWorkerAndCalledBackOnTheGivenThread() throws Exception {
		manager.initBraviLix(GameBraviLix.class, 1, null, 0);
		BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
		manager.uicNameCheck(new UicNameDataInfo("bastard king"), data -> answers.add(new Object[] { data, Thread.currentThread().getName() }), 3);
		Object[] answer = answers.poll(3, TimeUnit.SECONDS);
		UicNameDataInfo judged = (UicNameDataInfo) answer[0];
		// The last uicNameCheck argument, 3, picks the HawkTask thread the callback runs on, while
		// the judging itself is on the worker.
		assertEquals("HawkTask-3", answer[1]);
		assertEquals(1, judged.msg_result_flag);
		assertEquals(3, judged.dirty_level);
		assertEquals("******* king", judged.msg);
	}

	@Test
	void unloadStopsTheWorkerAndForgetsUsers() throws Exception {
		manager.initBraviLix(GameBraviLix.class, 1, null, 0);
		manager.antiAddMessage(new AntiAddUserInfo(TssAccountType.TSSACCOUNT_TYPE_QQ_OPENID, "p4", null,
				TssAccountPlatId.TSSPLAT_ID_IOS, 0, "hero", 3));
		manager.antiAddMessage(recvData("p4"));
		assertTrue(GameBraviLix.callbacks.poll(3, TimeUnit.SECONDS) instanceof BraviLixAntiSendDataInfo);
		manager.braviLixUnLoad();
		// The test gives the worker just over 5 s after unload before expecting checkAlive to be
		// false.
		Thread.sleep(5100);
		assertFalse(manager.checkAlive());

		BraviLixManager again = new BraviLixManager();
		again.initBraviLix(GameBraviLix.class, 1, null, 0);
		again.antiAddMessage(recvData("p4"));
		// Users added to the unloaded manager are unknown to the new one, so p4's data gets no
		// answer.
		assertNull(GameBraviLix.callbacks.poll(300, TimeUnit.MILLISECONDS));
		again.braviLixUnLoad();
	}

	@Test
	void unloadWaitsForTheSdkCallInProgress() throws Exception {
		manager.initBraviLix(SlowBraviLix.class, 1, null, 0);
		manager.antiAddMessage(new AntiAddUserInfo(TssAccountType.TSSACCOUNT_TYPE_QQ_OPENID, "p5", null,
				TssAccountPlatId.TSSPLAT_ID_IOS, 0, "hero", 3));
		manager.antiAddMessage(recvData("p5"));
		assertNotNull(SlowBraviLix.entered.poll(3, TimeUnit.SECONDS));
		manager.braviLixUnLoad();
		// poll without a timeout finds the info already there, showing unload returned only after
		// the 300 ms callback finished.
		assertTrue(GameBraviLix.callbacks.poll() instanceof BraviLixAntiSendDataInfo);
	}
}
