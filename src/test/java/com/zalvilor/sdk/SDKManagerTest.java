/*
 * Tests SDKManager, here an MSDKManager, against the local server from TestEnv, which answers
 * login, profile, relation, payment, coupon and L5-routed calls and records each request.
 * TestEnv.payInfo(openid, types...) builds login info whose token list is expected to hold one
 * token per type, each reading token-<type>-<openid>. Most checks read the reply, which often
 * echoes the request path and fields, or the last recorded request for a path. The channel chooses
 * the token type, app id, key and route used, and several unsupported channel and call pairs are
 * expected to give null. Several tests change TencentCfg fields, so it is reloaded after each
 * test.
 */
package com.zalvilor.sdk;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qq.open.SnsSigCheck;
import com.zalvilor.TestEnv;
import com.zalvilor.sdk.config.TencentCfg;
import com.zalvilor.sdk.msdk.MSDKManager;
import com.zalvilor.sdk.msdk.entity.BuyItemsResult;
import com.zalvilor.sdk.msdk.entity.CheckBalanceResult;
import com.zalvilor.sdk.msdk.entity.FreeFlowInfo;
import com.zalvilor.sdk.msdk.entity.PayItemInfo;
import com.zalvilor.sdk.msdk.entity.PayResult;
import com.zalvilor.sdk.msdk.entity.ShoppingGood;

import org.hawk.config.HawkConfigStorage;
import org.hawk.cryption.HawkMd5;
import org.hawk.os.HawkTime;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SDKManagerTest {
	/**
	 * initWithEmptyServerIdThrows replaces this with the freshly initialized instance, so tests
	 * that run after it use that one.
	 */
	private static SDKManager sdk;

	@BeforeAll
	static void start() throws Exception {
		TestEnv.start();
		sdk = SDKManager.getInstance();
	}

	@AfterEach
	void reloadTencentCfg() {
		// Building a new storage loads TencentCfg from its file again. This way values set with
		// TestEnv.setCfg in one test are expected not to carry into the next.
		new HawkConfigStorage(TencentCfg.class);
	}

	private static Map<String, String> channel(String channel) {
		Map<String, String> params = new HashMap<>();
		params.put("channel", channel);
		return params;
	}

	private static JSONObject body(String path) {
		// The last request recorded for path. TestEnv is expected to keep its query and JSON body
		// apart.
		return TestEnv.lastRequest(path).getJSONObject("body");
	}

	@Test
	void initWithEmptyServerIdThrows() {
		// An empty server id is refused with a RuntimeException. Initializing again with "1" must
		// then leave an MSDK manager and a loaded TencentCfg.
		assertThrows(RuntimeException.class, () -> SDKManager.initInstance(SDKConst.SDKType.MSDK, 3000, ""));
		SDKManager.initInstance(SDKConst.SDKType.MSDK, 3000, "1");
		sdk = SDKManager.getInstance();
		assertTrue(sdk instanceof MSDKManager);
		assertNotNull(TencentCfg.getInstance());
	}

	@Test
	void verifyLoginForEachChannel() {
		// Types 1 and 2 give token-1-q1 and token-2-q1. qq login sends the type 1 token as openkey
		// and the openid in the query.
		assertEquals(0, sdk.verifyLogin(channel("qq"), TestEnv.payInfo("q1", 1, 2), "127.0.0.1").getIntValue("ret"));
		assertEquals("token-1-q1", body("/auth/verify_login").getString("openkey"));
		assertEquals("q1", TestEnv.lastRequest("/auth/verify_login").getJSONObject("query").getString("openid"));
		// wx sends its type 3 token as accessToken. guest sends its openid as guestid. apple puts
		// the apple app id from config in the query.
		assertEquals(0, sdk.verifyLogin(channel("wx"), TestEnv.payInfo("w1", 3), "127.0.0.1").getIntValue("ret"));
		assertEquals("token-3-w1", body("/auth/check_token").getString("accessToken"));
		assertEquals(0, sdk.verifyLogin(channel("guest"), TestEnv.payInfo("g1", 6), "127.0.0.1").getIntValue("ret"));
		assertEquals("g1", body("/auth/guest_check_token").getString("guestid"));
		assertEquals(0, sdk.verifyLogin(channel("apple"), TestEnv.payInfo("a1", 8), "127.0.0.1").getIntValue("ret"));
		assertEquals("A_1100001", TestEnv.lastRequest("/auth/apple_verify").getJSONObject("query").getString("appid"));
	}

	@Test
	void verifyLoginFailures() throws Exception {
		// facebook is not a known channel, an empty openid is refused, and wx fails when payInfo
		// has a type 1 token but no type 3 token. Each of these returns null.
		assertNull(sdk.verifyLogin(channel("facebook"), TestEnv.payInfo("q2", 1), "127.0.0.1"));
		assertNull(sdk.verifyLogin(channel("qq"), TestEnv.payInfo("", 1), "127.0.0.1"));
		assertNull(sdk.verifyLogin(channel("wx"), TestEnv.payInfo("w2", 1), "127.0.0.1"));
		// With a different msdkKey the request is still sent, but its signature no longer matches,
		// so the reply carries ret -1 rather than being null.
		TestEnv.setCfg(TencentCfg.getInstance(), "msdkKey", "not-the-server-key");
		assertEquals(-1, sdk.verifyLogin(channel("qq"), TestEnv.payInfo("q2", 1), "127.0.0.1").getIntValue("ret"));
	}

	@Test
	void profileFirstRegAndVip() {
		// qq and wx profiles go to different relation paths. guest has none and gets null.
		JSONObject qqProfile = sdk.fetchProfile(0, channel("qq"), TestEnv.payInfo("q3", 1), "127.0.0.1");
		assertEquals("/relation/qqprofile", qqProfile.getString("path"));
		assertEquals("q3", qqProfile.getString("openid"));
		assertEquals("/relation/wxuserinfo", sdk.fetchProfile(0, channel("wx"), TestEnv.payInfo("w3", 3), "").getString("path"));
		assertNull(sdk.fetchProfile(0, channel("guest"), TestEnv.payInfo("g3", 6), ""));

		assertEquals("/profile/qqget_first_reg", sdk.fetchFirstReg("qq", TestEnv.payInfo("q3", 1)).getString("path"));
		assertEquals("/profile/wxget_first_reg", sdk.fetchFirstReg("wx", TestEnv.payInfo("w3", 3)).getString("path"));

		// Both QQ VIP bits are passed in one mask. wx is not a QQ channel and gets null.
		JSONObject vip = sdk.queryQQVip("qq", TestEnv.payInfo("q3", 1), SDKConst.QQVipQueryType.VIP_BLUE | SDKConst.QQVipQueryType.VIP_RED);
		assertEquals(12, vip.getIntValue("vip"));
		assertNull(sdk.queryQQVip("wx", TestEnv.payInfo("w3", 3), 1));
	}

	@Test
	void unregFriendsByMsdkAndByL5() {
		// The qq request asks for 25 and is expected back with a count of 20. wx goes by L5, and
		// its reply carries path, openid, task_id and appname.
		JSONObject qq = sdk.fetchUnregFriends("qq", TestEnv.payInfo("q4", 1), 25);
		assertEquals(20, qq.getIntValue("count"));
		JSONObject wx = sdk.fetchUnregFriends("wx", TestEnv.payInfo("w4", 3), 5);
		assertEquals("/wx/unreg_friends", wx.getString("path"));
		assertEquals("w4", wx.getString("openid"));
		assertEquals(7, wx.getIntValue("task_id"));
		assertEquals("zalvilor", wx.getString("appname"));
	}

	@Test
	void wxSnsMsgAndSopenidByL5() {
		// The reply is expected to carry the friend as touser. For a qq channel the call returns
		// null.
		JSONObject sns = sdk.sendWXSnsMsg("wx", TestEnv.payInfo("w5", 3), "friend-1", 2);
		assertEquals("friend-1", sns.getString("touser"));
		assertEquals("Join me", sns.getJSONObject("link").getString("title"));
		assertNull(sdk.sendWXSnsMsg("qq", TestEnv.payInfo("q5", 1), "friend-1", 2));
		JSONObject sopenid = sdk.getWXSopenid("wx", TestEnv.payInfo("w5", 3));
		assertEquals("/wx/get_sopenid", sopenid.getString("path"));
		assertEquals("w5", sopenid.getString("openid"));
	}

	@Test
	void balancePayCancelAndPresent() {
		// Types 1 and 2 give a login token and a pay token. Pay calls send token-2-payer-1 as
		// openkey, as checked below.
		JSONObject payInfo = TestEnv.payInfo("payer-1", 1, 2);
		assertEquals(0, sdk.checkBalance("android", "qq", payInfo, "1").getBalance());
		// Paying 10 from a zero balance is refused with ret 1004, before any present.
		assertEquals(1004, sdk.pay("android", "qq", payInfo, "1", 10, "bill-1").getRet());
		assertEquals(0, sdk.present("android", "qq", payInfo, "1", 50, "bill-2", "ext", "gift").getRet());

		// Present 50 makes balance 50. Pay 30 (sword at 10 × 3) then leaves 20, and cancelling
		// bill-3 puts it back to 50.
		CheckBalanceResult balance = sdk.checkBalance("android", "qq", payInfo, "1");
		assertEquals(50, balance.getBalance());
		assertEquals(50, balance.getGen_balance());

		PayResult paid = sdk.pay("android", "qq", payInfo, "1", 30, "bill-3", new PayItemInfo("sword", 10, 3));
		assertEquals(0, paid.getRet());
		assertEquals(20, paid.getBalance());
		JSONObject payQuery = TestEnv.lastRequest("/v3/r/mpay/pay_m").getJSONObject("query");
		// payitem is sent as a JSON array string in the query, one object per item.
		JSONObject item = JSONArray.parseArray(payQuery.getString("payitem")).getJSONObject(0);
		assertEquals("sword", item.getString("productid"));
		assertEquals(10, item.getIntValue("unit_price"));
		assertEquals(3, item.getIntValue("quantity"));
		assertEquals("token-2-payer-1", payQuery.getString("openkey"));

		assertEquals(0, sdk.cancelPay("android", "qq", payInfo, "1", 30, "bill-3").getRet());
		assertEquals(50, sdk.checkBalance("android", "qq", payInfo, "1").getBalance());
		// bill-3 was already cancelled, so the repeat is refused with 1002.
		assertEquals(1002, sdk.cancelPay("android", "qq", payInfo, "1", 30, "bill-3").getRet());
	}

	@Test
	void payCallsByL5Route() throws Exception {
		// With payL5 set, pay, present, cancel and balance go by L5. ConfigTest shows that only
		// the first pair, 1001:1, is read.
		TestEnv.setCfg(TencentCfg.getInstance(), "payL5", "1001:1,1001:2");
		JSONObject payInfo = TestEnv.payInfo("payer-2", 3);
		assertEquals(0, sdk.present("ios", "wx", payInfo, "1", 5, "bill-4", null, "gift").getRet());
		assertEquals(0, sdk.pay("ios", "wx", payInfo, "1", 5, "bill-5").getRet());
		assertEquals(0, sdk.cancelPay("ios", "wx", payInfo, "1", 5, "bill-5").getRet());
		assertEquals(5, sdk.checkBalance("ios", "wx", payInfo, "1").getBalance());
		// ios payments send the ios offer id, 1450003 per ConfigTest, as appid.
		assertEquals("1450003", TestEnv.lastRequest("/v3/r/mpay/get_balance_m").getJSONObject("query").getString("appid"));

		TestEnv.setCfg(TencentCfg.getInstance(), "payL5", "4242:1,4242:2");
		// A route with no host makes checkBalance return null instead of a result.
		assertNull(sdk.checkBalance("ios", "wx", payInfo, "1"));
	}

	@Test
	void paySigWithAnotherKeyIsRefused() throws Exception {
		// Signing with a different payAppKey makes the pay server reply with ret 1018, while the
		// client still returns a result.
		TestEnv.setCfg(TencentCfg.getInstance(), "payAppKey", "not-the-server-key");
		assertEquals(1018, sdk.checkBalance("android", "qq", TestEnv.payInfo("payer-3", 2), "1").getRet());
	}

	@Test
	void buyItemsByUrlAndByL5() throws Exception {
		Map<String, Object> params = new HashMap<>();
		params.put("channel", "qq");
		params.put("platform", "android");
		params.put("appMeta", "gold*pack*1001");
		params.put("serverId", "7");
		params.put("outTradeNo", "trade-1");
		List<ShoppingGood> goods = List.of(new ShoppingGood("101", 10, 1, "gem", "shiny", "http://127.0.0.1:18088/gem.png"),
				new ShoppingGood("102", 5, 2, "coin", "round", ""));
		BuyItemsResult bought = sdk.payBuyItems(params, TestEnv.payInfo("buyer-1", 2), goods);
		assertEquals(0, bought.getRet());
		// The token in the reply also appears as token_id in url_params.
		assertTrue(bought.getUrl_params().contains("token_id=" + bought.getToken()));
		JSONObject query = TestEnv.lastRequest("/v3/r/mpay/buy_goods_m").getJSONObject("query");
		// zoneid pairs serverId 7 with the 1001 that ends appMeta. payitem and goodsmeta join each
		// good's fields with * and the goods with commas, e.g. 101*10*1 and gem*shiny.
		assertEquals("7_1001", query.getString("zoneid"));
		assertEquals("101*10*1,102*5*2", query.getString("payitem"));
		assertEquals("gem*shiny,coin*round", query.getString("goodsmeta"));
		assertEquals("1450002", query.getString("appid"));

		TestEnv.setCfg(TencentCfg.getInstance(), "payItemL5", "1002:1,1002:2");
		// With payItemL5 set, the same purchase goes by L5 and still succeeds.
		assertEquals(0, sdk.payBuyItems(params, TestEnv.payInfo("buyer-1", 2), goods).getRet());
	}

	@Test
	void verifySigChecksWithTheGiftAppKey() throws Exception {
		HashMap<String, String> params = new HashMap<>();
		params.put("openid", "payer-4");
		params.put("amt", "60");
		// The signature is made with the android gift app key plus a trailing &. ios has a
		// different gift key, as ConfigTest shows, so the same sig fails there.
		String sig = SnsSigCheck.makeSig("GET", "/pay/callback", params, "gift-app-key&");
		assertTrue(sdk.verifySig("GET", "/pay/callback", params, "android", sig));
		assertFalse(sdk.verifySig("GET", "/pay/callback", params, "ios", sig));
	}

	@Test
	void freeFlowInfo() {
		FreeFlowInfo info = sdk.getFreeFlowInfo(0, "qq", "flow-1", "token");
		assertEquals(1, info.getIsFree());
		// realIp is expected to be the address at index ccType of this list. An empty flow id
		// gives null.
		assertEquals(List.of("127.0.0.11", "127.0.0.12", "127.0.0.13").get(info.getCcType()), info.getRealIp());
		assertNull(sdk.getFreeFlowInfo(0, "qq", "", "token"));
	}

	@Test
	void qqGroupCalls() {
		int now = HawkTime.getSeconds();
		// Group calls return the raw reply string, so it is parsed before the echoed fields are
		// checked.
		assertEquals("guild-1", JSONObject.parseObject(sdk.getQQGroupOpenid("qq", now, "q6", "tk", "0", "guild-1", "zone-1")).getString("guild_id"));
		assertEquals("1234", JSONObject.parseObject(sdk.getQQGroupInfo("qq", now, "q6", "tk", "1234")).getString("gc"));
		JSONObject unlinked = JSONObject.parseObject(sdk.unlinkQQGroup("qq", now, "q6", "tk", "guild-1", "zone-1", "1", "role-1", "Guild"));
		assertEquals("/relation/unlink_groupv2", unlinked.getString("path"));
		assertEquals("role-1", unlinked.getString("roleid"));

		Map<String, String> params = channel("qq");
		params.put("group_openid", "group-9");
		params.put("title", "Our guild");
		JSONObject sent = JSONObject.parseObject(sdk.sendQQGroupMsg(params, TestEnv.payInfo("q6", 1)));
		assertEquals("group-9", sent.getString("group_openid"));
		// pf is not in params, so it is expected to come from payInfo and the channel.
		assertEquals("desktop_m_qq-2001-android", sent.getString("pf"));
	}

	@Test
	void friendsProfileAndScores() {
		// qq echoes the flag it was given, 3. wx goes to the wx friends path instead.
		assertEquals(3, sdk.getFriendsProfile("qq", TestEnv.payInfo("q7", 1), 3).getIntValue("flag"));
		assertEquals("/relation/wxfriends_profile", sdk.getFriendsProfile("wx", TestEnv.payInfo("w7", 3), 3).getString("path"));

		JSONArray scores = new JSONArray();
		scores.add(new JSONObject().fluentPut("type", 3).fluentPut("data", "100"));
		sdk.qqScoreBatch("qq", HawkTime.getSeconds(), "q7", "tk", scores);
		assertEquals("q7", body("/profile/qqscore_batch").getString("openid"));
		sdk.qqScoreBatch("wx", HawkTime.getSeconds(), "w7", "tk", scores);
		// Score batches are qq only. After the wx call the last qqscore_batch request still
		// carries q7, so nothing was sent for w7.
		assertEquals("q7", body("/profile/qqscore_batch").getString("openid"));
	}

	@Test
	void creditScoreByL5() {
		// Goes by the credit L5 route, 1004 in ConfigTest's CreditCfg. The reply echoes user_id
		// and the request path.
		JSONObject score = JSONObject.parseObject(sdk.queryCreditScore("q8", "qq", TestEnv.payInfo("q8", 1)));
		assertEquals(0, score.getIntValue("ret"));
		assertEquals("q8", score.getString("user_id"));
		assertEquals("3", score.getString("auth_type"));
		assertEquals("/credit/query_score", score.getString("path"));
	}

	@Test
	void couponsByUrl() {
		int now = HawkTime.getSeconds();
		// Coupon calls by URL use the /profile paths. Sending a coupon is expected to pass actId
		// and couponId through, with pre 3.
		assertEquals("/profile/wx_get_game_coupon", JSONObject.parseObject(sdk.wxQueryGameCoupon("wx", now, "w9", TestEnv.payInfo("w9", 3))).getString("path"));
		assertEquals("/profile/wx_get_my_game_coupon", JSONObject.parseObject(sdk.wxQuerySelfGameCoupon("wx", now, "w9", TestEnv.payInfo("w9", 3))).getString("path"));
		JSONObject sent = JSONObject.parseObject(sdk.wxSendGameCoupon("wx", now, "w9", TestEnv.payInfo("w9", 3), "act-1", "coupon-1"));
		assertEquals("act-1", sent.getString("actId"));
		assertEquals("coupon-1", sent.getString("couponId"));
		assertEquals(3, sent.getIntValue("pre"));
	}

	@Test
	void couponsByL5() {
		assertEquals("/cgi-bin/gamecouponwap/getwxcouponlistforgame",
				JSONObject.parseObject(sdk.wxQueryGameCouponByL5("w10", "wx", TestEnv.payInfo("w10", 3))).getString("path"));
		assertEquals("/cgi-bin/gamecouponwap/getuserwxcouponforgame",
				JSONObject.parseObject(sdk.wxQuerySelfGameCouponByL5("w10", "wx", TestEnv.payInfo("w10", 3))).getString("path"));
		// wxSendGameCouponByL5 takes couponId before actId, the opposite of wxSendGameCoupon. It
		// sends both inside a req object.
		JSONObject sent = JSONObject.parseObject(sdk.wxSendGameCouponByL5("w10", "wx", TestEnv.payInfo("w10", 3), "coupon-2", "act-2"));
		assertEquals("coupon-2", sent.getJSONObject("req").getString("coupon_id"));
		assertEquals("act-2", sent.getJSONObject("req").getString("act_id"));
	}

	@Test
	void tokenAndSessionRules() {
		// Tokens of types 1, 2, 3, 6 and 8, each reading token-<type>-r1.
		JSONArray tokens = TestEnv.payInfo("r1", 1, 2, 3, 6, 8).getJSONArray("token");
		// Channel names match regardless of case. qq logs in with type 1, wx with 3 and apple with
		// 8, and an unknown channel gets null.
		assertEquals("token-1-r1", sdk.getAccessToken("QQ", tokens));
		assertEquals("token-3-r1", sdk.getAccessToken("wx", tokens));
		assertEquals("token-8-r1", sdk.getAccessToken("apple", tokens));
		assertNull(sdk.getAccessToken("facebook", tokens));

		MSDKManager msdk = (MSDKManager) sdk;
		// For payments, qq switches to the type 2 token with session openid and kp_actoken. wx
		// keeps type 3 with hy_gameid and wc_actoken, and guest uses type 6 with st_dummy. An
		// unknown channel gets three nulls.
		assertArrayEquals(new String[] { "token-2-r1", "openid", "kp_actoken" }, msdk.getPayTokenAndSessionInfo("qq", tokens));
		assertArrayEquals(new String[] { "token-3-r1", "hy_gameid", "wc_actoken" }, msdk.getPayTokenAndSessionInfo("wx", tokens));
		assertArrayEquals(new String[] { "token-6-r1", "hy_gameid", "st_dummy" }, msdk.getPayTokenAndSessionInfo("guest", tokens));
		assertArrayEquals(new String[] { null, null, null }, msdk.getPayTokenAndSessionInfo("facebook", tokens));
	}

	@Test
	void appIdsKeysUrlsAndSettings() throws Exception {
		assertEquals("A_1100001", sdk.getAppId("apple"));
		assertNull(sdk.getAppId("facebook"));
		assertEquals("guest-app-key", sdk.getAppKey("guest"));
		assertThrows(RuntimeException.class, () -> sdk.getAppKey("apple"));
		// sig is the MD5 of the configured MSDK key followed by the timestamp 100. openid and
		// encode=2 come after it.
		assertEquals("http://127.0.0.1:18088/auth/x?timestamp=100&appid=wx00000001&sig=" + HawkMd5.makeMD5("msdk-local-key100")
				+ "&openid=o1&encode=2", sdk.getPostUrl("wx", "/auth/x", 100, "o1"));
		assertTrue(sdk.getCouponUrl("wx", "/c", 100).startsWith("http://127.0.0.1:18088/c?timestamp=100&appid=wx00000001&sig="));
		assertArrayEquals(new int[] { 10, 30, 60 }, sdk.getFetchBalanceTime());
		assertEquals(SDKConst.UserType.APPLE, SDKConst.UserType.getByChannel("Apple"));
		// An unknown channel maps to user type 0.
		assertEquals(0, SDKConst.UserType.getByChannel("facebook"));
		assertTrue(sdk.isPayOpen());
		// Setting payModel to PAY_CLOSED turns isPayOpen false. ConfigTest shows the file's
		// payModel is 0.
		TestEnv.setCfg(TencentCfg.getInstance(), "payModel", SDKConst.PayModel.PAY_CLOSED);
		assertFalse(sdk.isPayOpen());
	}
}
