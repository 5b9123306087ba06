/*
 * Exercises HealthGameManager against the local test server: config fetch by URL and by L5, single
 * and batch playtime queries, updates, end-game pushes and remind reports. It also covers the
 * values failed calls end in and the parsing of rest-time lists in FetchHealthGameConfResult.
 * Every remote call uses the same params map. Some tests read the request last received on
 * /aas.fcg to check what was sent. Tests that change HealthCfg rely on the reload after each test
 * to restore it.
 */
package com.zalvilor.health;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;
import com.zalvilor.TestEnv;
import com.zalvilor.health.entity.FetchHealthGameConfResult;
import com.zalvilor.health.entity.PushEndGameResult;
import com.zalvilor.health.entity.QueryUserInfoResult;
import com.zalvilor.health.entity.ReportRemindedInfo;
import com.zalvilor.health.entity.UpdateUserInfo;
import com.zalvilor.health.entity.UpdateUserInfoResult;
import com.zalvilor.sdk.config.HealthCfg;

import org.hawk.config.HawkConfigStorage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class HealthGameManagerTest {
	/**
	 * Same server TestEnv started; its request list lets tests count and inspect what each call
	 * sent.
	 */
	private static StandInServer server;
	private final HealthGameManager health = HealthGameManager.getInstance();

	@BeforeAll
	static void start() throws Exception {
		server = TestEnv.start();
	}

	@AfterEach
	void reloadHealthCfg() {
		// Undoes setCfg changes such as health_l5, so each test starts from the file's config.
		new HawkConfigStorage(HealthCfg.class);
	}

	private static Map<String, Object> params() {
		Map<String, Object> params = new HashMap<>();
		params.put("platform", "android");
		params.put("area", "1");
		// Given as a string; the sent common_msg carries it as the int 2.
		params.put("partition", "2");
		params.put("channel", "qq");
		return params;
	}

	@Test
	void gameConfByUrlAndByL5() throws Exception {
		FetchHealthGameConfResult conf = health.getHealthGameConf(params());
		assertEquals(7200, conf.getAccumulate_standard());
		assertArrayEquals(new int[] { 300, 600 }, conf.getOnceGameRestTimeArray(false));
		assertArrayEquals(new int[] { 1800, 3600 }, conf.getOnceGameRestTimeArray(true));
		JSONObject common = TestEnv.lastRequest("/aas.fcg").getJSONObject("body").getJSONObject("common_msg");
		assertEquals("1100001", common.getString("appid"));
		// The android platform string is sent as the HEALTH_GAME_PLAT_ANDROID code.
		assertEquals(HealthGameManager.HEALTH_GAME_PLAT_ANDROID, common.getIntValue("plat_id"));
		assertEquals(2, common.getIntValue("partition"));

		// With health_l5 set, the same call goes by L5 route 1007:1 and gets a reply whose
		// one_game_standard is 3600.
		TestEnv.setCfg(HealthCfg.getInstance(), "health_l5", "1007:1");
		assertEquals(3600, health.getHealthGameConf(params()).getOne_game_standard());
	}

	@Test
	void singleQueryUpdateAndEndGame() {
		assertEquals(0, health.getUserInfoSingle("kid-1", "role-1", "tk", params()).getAccumu_time());
		UpdateUserInfoResult first = health.updateUserInfoSingle("kid-1", 3000, params());
		assertEquals(3000, first.getAccumu_time());
		assertFalse(first.isNeedRemind());
		// 3000 then 4200 sums to 7200, the accumulate_standard seen in the config test; at that
		// total needRemind is true, while at 3000 it was false.
		PushEndGameResult ended = health.pushUserEndGame("kid-1", 4200, params());
		assertEquals(7200, ended.getAccumu_time());
		assertTrue(ended.isNeedRemind());
		QueryUserInfoResult queried = health.getUserInfoSingle("kid-1", "role-1", "tk", params());
		assertEquals("kid-1", queried.getAccount_id());
		assertEquals(7200, queried.getAccumu_time());
	}

	@Test
	void batchQueryUpdateAndEndGame() {
		health.updateUserInfoSingle("kid-2", 600, params());
		Set<String> openids = new LinkedHashSet<>(List.of("kid-2", "kid-3"));
		List<QueryUserInfoResult> queried = health.getUserInfoBatch(openids, params());
		// Results follow the LinkedHashSet order, and kid-3, never updated, is still returned.
		assertEquals(List.of("kid-2", "kid-3"), queried.stream().map(QueryUserInfoResult::getAccount_id).collect(Collectors.toList()));
		assertEquals(600, queried.get(0).getAccumu_time());

		Map<String, Integer> ends = new HashMap<>();
		ends.put("kid-3", 7300);
		List<PushEndGameResult> ended = health.pushUserEndGameBatch(ends, params());
		// One entry in the map gives one result; 7300 alone is enough to set needRemind.
		assertEquals(1, ended.size());
		assertTrue(ended.get(0).isNeedRemind());
	}

	@Test
	void updateBatchIsSentInChunksOfHundred() {
		List<UpdateUserInfo> updates = new ArrayList<>();
		for (int i = 0; i < 250; i++) {
			updates.add(new UpdateUserInfo("chunk-" + i, "role-" + i, 60));
		}
		// Counting requests from here picks out the ones this batch sends.
		int before = server.requests.size();
		List<UpdateUserInfoResult> results = health.updateUserInfoBatch(updates, params());
		assertEquals(250, results.size());
		assertEquals("chunk-249", results.get(249).getAccount_id());
		List<Integer> chunks = new ArrayList<>();
		for (JSONObject request : server.requests.subList(before, server.requests.size())) {
			chunks.add(request.getJSONObject("body").getJSONObject("body_info").getJSONArray("user_info").size());
		}
		// 250 updates go out as 100, 100 and 50, and the results come back joined in input order.
		assertEquals(List.of(100, 100, 50), chunks);
	}

	@Test
	void remindReports() {
		int before = server.requests.size();
		assertFalse(health.reportRemindedBatch(new ArrayList<>(), params()));
		// An empty list sends nothing and returns false.
		assertEquals(before, server.requests.size());
		assertTrue(health.reportReminded(ReportRemindedInfo.valueOf("kid-4", "role-4", 1, 1700000000L, false), params()));
		JSONObject remind = TestEnv.lastRequest("/aas.fcg").getJSONObject("body").getJSONObject("body_info").getJSONArray("remind_info").getJSONObject(0);
		assertEquals("kid-4", remind.getString("account_id"));
	}

	@Test
	void failedRepliesEndInNullEmptyOrFalse() throws Exception {
		// A null openid gets null back, not an exception.
		assertNull(health.updateUserInfoSingle(null, 10, params()));
		Map<String, Object> badArea = params();
		// A non-numeric area makes the call return null.
		badArea.put("area", "north");
		assertNull(health.getHealthGameConf(badArea));
		// This L5 setting stays for the rest of the test, so the batch query and remind report
		// below also fail, ending in an empty list and false.
		TestEnv.setCfg(HealthCfg.getInstance(), "health_l5", "4242:1");
		assertNull(health.getHealthGameConf(params()));
		assertTrue(health.getUserInfoBatch(Set.of("kid-5"), params()).isEmpty());
		assertFalse(health.reportReminded(ReportRemindedInfo.valueOf("kid-5", "role-5", 1, 1L, true), params()));
	}

	@Test
	void localConfAndRestTimeParsing() {
		FetchHealthGameConfResult conf = new FetchHealthGameConfResult();
		// init fills the local defaults checked below.
		conf.init();
		assertEquals(3600, conf.getOne_game_standard());
		assertEquals(5400, conf.getOnceGameForceExitTime(false));
		int[] child = conf.getChildOnceGameRestTimeArray();
		assertArrayEquals(new int[] { 300, 600 }, child);
		conf.setChild_once_game_rest_time_list("[1]");
		// The parsed array is kept after the first get, so setting a new list string later leaves
		// the result unchanged.
		assertSame(child, conf.getChildOnceGameRestTimeArray());

		conf.setAdult_once_game_rest_time_list("[10, 20,30]");
		// Spaces around the numbers are accepted.
		assertArrayEquals(new int[] { 10, 20, 30 }, conf.getAdultOnceGameRestTimeArray());
		FetchHealthGameConfResult bad = new FetchHealthGameConfResult();
		bad.setChild_once_game_rest_time_list("[10,x]");
		// One bad entry turns the whole list into an empty array, and the second call gives the
		// same.
		assertArrayEquals(new int[0], bad.getChildOnceGameRestTimeArray());
		assertArrayEquals(new int[0], bad.getChildOnceGameRestTimeArray());
		bad.setAdult_once_game_rest_time_list("[10, ]");
		// A trailing empty entry counts as bad too.
		assertArrayEquals(new int[0], bad.getAdultOnceGameRestTimeArray());
		assertArrayEquals(new int[0], bad.getAdultOnceGameRestTimeArray());
	}
}
