// Stand-in for the outside services the library calls: the MSDK server, the pay server, the
// health server, the two push services and the L5-routed coupon, credit and WeChat services, as
// one HTTP server on 127.0.0.1 at the port of cfg/tencent.cfg's sdkHost. Every answer is
// computed from the request and the keys of cfg/; balances start at 0 for everyone (unpaid).
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qq.open.SnsSigCheck;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalvilor.push.PushConfig;
import com.zalvilor.sdk.config.HealthCfg;
import com.zalvilor.sdk.config.TencentCfg;

import org.hawk.config.HawkConfigStorage;
import org.hawk.cryption.HawkMd5;
import org.hawk.log.HawkLog;

public class StandInServer {
	/** Every request that reached the server: {path, query, body}. */
	public final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<>());

	private final HttpServer server;
	/** The MSDK key, app ids and pay app keys (by offer id) as cfg/tencent.cfg gave them at start. */
	private final String msdkKey;
	private final List<String> appIds;
	private final Map<String, String> payKeys = new HashMap<>();
	/** openid -> balance, gen_balance, save_amt, save_sum, cost_sum, present_sum */
	private final Map<String, int[]> accounts = new HashMap<>();
	/** billno -> [openid, amt] */
	private final Map<String, Object[]> bills = new HashMap<>();
	/** account_id -> accumulated seconds */
	private final Map<String, Integer> playTimes = new HashMap<>();
	private int serial = 0;

	/**
	 * Loads cfg/tencent.cfg, cfg/health.cfg and cfg/push.cfg and serves at sdkHost's port.
	 */
	public static void main(String[] args) throws IOException {
		new HawkConfigStorage(TencentCfg.class);
		new HawkConfigStorage(HealthCfg.class);
		new HawkConfigStorage(PushConfig.class);
		start(URI.create(TencentCfg.getInstance().getSdkHost()).getPort());
	}

	public static StandInServer start(int port) throws IOException {
		StandInServer standIn = new StandInServer(port);
		HawkLog.logPrintln("stand-in server listening on 127.0.0.1:{}", port);
		return standIn;
	}

	private StandInServer(int port) throws IOException {
		TencentCfg cfg = TencentCfg.getInstance();
		msdkKey = cfg.getMsdkKey();
		appIds = List.of(cfg.getQqAppID(), cfg.getWxAppID(), cfg.getGuestAppID(), "A_" + cfg.getQqAppID());
		for (String platform : new String[] { "android", "ios" }) {
			payKeys.put(cfg.getPayOfferId(platform), cfg.getPayAppKey(platform));
			payKeys.put(cfg.getGiftOfferId(platform), cfg.getGiftAppKey(platform));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
		requests.add(new JSONObject().fluentPut("path", path).fluentPut("query", new JSONObject(new HashMap<>(query)))
				.fluentPut("body", body.startsWith("{") ? JSONObject.parseObject(body) : new JSONObject(new HashMap<>(parseForm(body)))));
		Object reply;
		try {
			synchronized (this) {
				reply = answer(exchange, path, query, body);
			}
		} catch (Exception e) {
			reply = new JSONObject().fluentPut("ret", -1).fluentPut("msg", "bad request: " + e);
		}
		byte[] bytes = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private Object answer(HttpExchange exchange, String path, Map<String, String> query, String body) throws Exception {
		TencentCfg tencentCfg = TencentCfg.getInstance();
		if (path.matches("/(auth|relation|profile|freeflow|share)/.*")) {
			return msdk(path, query, JSONObject.parseObject(body));
		}
		if (path.equals(tencentCfg.getCheckBalanceUri()) || path.equals(tencentCfg.getPayUri()) || path.equals(tencentCfg.getCancelPayUri())
				|| path.equals(tencentCfg.getPresentUri()) || path.equals(tencentCfg.getPayBuyItemUri())) {
			return pay(path, query);
		}
		if (path.equals("/" + HealthCfg.getInstance().getL5SubUrl())) {
			return health(JSONObject.parseObject(body));
		}
		if (path.equals("/v2/push/single_device")) {
			return xinge(exchange.getRequestHeaders().getFirst("Host") + path, parseForm(body));
		}
		if (path.startsWith("/getui/")) {
			return getui(path.substring("/getui/".length()), JSONObject.parseObject(body));
		}
		return l5Service(path, query, body);
	}

	// ---------------- MSDK ----------------

	private JSONObject msdk(String path, Map<String, String> query, JSONObject body) throws Exception {
		if (!HawkMd5.makeMD5(msdkKey + query.get("timestamp")).equals(query.get("sig"))) {
			return result(-1, "sig error");
		}
		String appid = query.get("appid");
		if (!appIds.contains(appid)) {
			return result(-2, "appid error: " + appid);
		}
		String openid = query.get("openid");
		if (path.startsWith("/auth/")) {
			// The real MSDK login check verifies the token for the openid. Here any non-empty
			// openkey, accessToken or access_token passes, and the query's openid is sent back.
			String token = firstNonEmpty(body.getString("openkey"), body.getString("accessToken"), body.getString("access_token"));
			return token == null ? result(1, "token empty") : result(0, "ok").fluentPut("openid", openid);
		}
		if (path.equals("/freeflow/getinfo")) {
			JSONObject info = new JSONObject().fluentPut("isFree", 1).fluentPut("ccType", Math.abs(openid.hashCode()) % 3)
					.fluentPut("ltList", "127.0.0.11").fluentPut("dxList", "127.0.0.12").fluentPut("ydList", "127.0.0.13");
			return result(0, "ok").fluentPut("freeFlowInfo", info);
		}
		// The real relation, profile and share calls return the platform's data. Here the request
		// body comes back instead, less accessToken, with ret 0, the path and the openid added.
		JSONObject reply = new JSONObject(body);
		reply.remove("accessToken");
		return reply.fluentPut("ret", 0).fluentPut("msg", "ok").fluentPut("path", path).fluentPut("openid", openid);
	}

	// ---------------- pay ----------------

	private JSONObject pay(String path, Map<String, String> params) throws Exception {
		TencentCfg cfg = TencentCfg.getInstance();
		String appKey = payKeys.get(params.get("appid"));
		String sig = params.remove("sig");
		if (appKey == null || !SnsSigCheck.verifySig("GET", path, new HashMap<>(params), appKey + "&", sig)) {
			return result(1018, "sig error");
		}
		String openid = params.get("openid");
		int[] account = accounts.computeIfAbsent(openid, k -> new int[6]);
		if (path.equals(cfg.getPayUri())) {
			int amt = Integer.parseInt(params.get("amt"));
			// Unlike the real pay service, accounts here start at 0, so a pay fails with 1004
			// until a present call adds to the balance. For example, present 10 then pay 3 leaves
			// balance 7, gen_balance 7 and cost_sum 3.
			if (account[0] < amt) {
				return result(1004, "balance not enough");
			}
			account[0] -= amt;
			account[1] -= Math.min(account[1], amt);
			account[4] += amt;
			bills.put(params.get("billno"), new Object[] { openid, amt });
		} else if (path.equals(cfg.getCancelPayUri())) {
			Object[] bill = bills.remove(params.get("billno"));
			if (bill == null || !bill[0].equals(openid)) {
				return result(1002, "billno not found");
			}
			account[0] += (int) bill[1];
			account[4] -= (int) bill[1];
		} else if (path.equals(cfg.getPresentUri())) {
			int times = Integer.parseInt(params.get("presenttimes"));
			account[0] += times;
			account[1] += times;
			account[5] += times;
		} else if (path.equals(cfg.getPayBuyItemUri())) {
			// The token here is an MD5 of openid, payitem and ts, so equal inputs always give the
			// same token, where the real pay service issues its own.
			String token = HawkMd5.makeMD5(openid + params.get("payitem") + params.get("ts"));
			return result(0, "ok").fluentPut("token", token).fluentPut("url_params",
					"/v1/r/" + params.get("appid") + "/buy_goods_m?token_id=" + token + "&zoneid=" + params.get("zoneid"));
		}
		return result(0, "ok").fluentPut("billno", params.get("billno")).fluentPut("balance", account[0]).fluentPut("gen_balance", account[1])
				.fluentPut("first_save", account[3] == 0 ? 1 : 0).fluentPut("save_amt", account[2]).fluentPut("save_sum", account[3])
				.fluentPut("cost_sum", account[4]).fluentPut("present_sum", account[5]);
	}

	// ---------------- health ----------------

	private JSONObject health(JSONObject request) {
		HealthCfg cfg = HealthCfg.getInstance();
		int msgType = request.getJSONObject("common_msg").getIntValue("msg_type");
		JSONObject body = request.getJSONObject("body_info");
		JSONObject reply = new JSONObject().fluentPut("comm_rsp", new JSONObject().fluentPut("ret", 0).fluentPut("msg", "ok"));
		switch (msgType) {
		case 1:
			return reply.fluentPut("game_conf_info", new JSONObject().fluentPut("game_type", 1)
					.fluentPut("one_game_standard", cfg.getOneGameStandard()).fluentPut("accumulate_standard", cfg.getAccumulateStandard())
					.fluentPut("child_once_game_rest_time_list", cfg.getChildOnceGameRestTimeList())
					.fluentPut("child_once_game_force_exit_time", cfg.getChildOnceGameForceExitTime())
					.fluentPut("child_once_game_force_rest_time", cfg.getChildOnceGameForceRestTime())
					.fluentPut("child_first_accumulate_force_exit_time", cfg.getChildFirstAccumulateForceExitTime())
					.fluentPut("adult_once_game_rest_time_list", cfg.getAdultOnceGameRestTimeList())
					.fluentPut("adult_once_game_force_exit_time", cfg.getAdultOnceGameForceExitTime())
					.fluentPut("adult_once_game_force_rest_time", cfg.getAdultOnceGameForceRestTime())
					.fluentPut("adult_first_accumulate_force_exit_time", cfg.getAdultFirstAccumulateForceExitTime()));
		case 2:
		case 3:
		case 6:
			JSONObject userInfo = userInfo(body, msgType);
			return userInfo == null ? healthError() : reply.fluentPut("user_info", userInfo);
		case 4:
		case 5:
		case 7:
		case 8:
			JSONArray infos = new JSONArray();
			for (Object each : body.getJSONArray(msgType == 8 ? "remind_info" : "user_info")) {
				JSONObject info = msgType == 8 ? (JSONObject) each : userInfo((JSONObject) each, msgType);
				if (info == null || info.getString("account_id") == null) {
					return healthError();
				}
				infos.add(info);
			}
			return msgType == 8 ? reply : reply.fluentPut("user_info", infos);
		default:
			return new JSONObject().fluentPut("comm_rsp", new JSONObject().fluentPut("ret", 2).fluentPut("msg", "unknown msg_type " + msgType));
		}
	}

	/**
	 * The account's state after the request: updates (3, 5) and end-game pushes (6, 7) add
	 * this_period_time; null without an account_id.
	 */
	private JSONObject userInfo(JSONObject request, int msgType) {
		String account = request.getString("account_id");
		if (account == null) {
			return null;
		}
		int time = playTimes.getOrDefault(account, 0);
		if (msgType == 3 || msgType == 5 || msgType == 6 || msgType == 7) {
			time += request.getIntValue("this_period_time");
			playTimes.put(account, time);
		}
		int remind = time >= HealthCfg.getInstance().getAccumulateStandard() ? 1 : 0;
		JSONObject info = new JSONObject().fluentPut("account_id", account).fluentPut("character_id", request.getString("character_id"))
				.fluentPut("accumu_time", time);
		if (msgType == 2 || msgType == 4) {
			return info.fluentPut("is_adult", 0);
		}
		info.put("is_need_reminded", remind);
		if (msgType == 3 || msgType == 5) {
			info.put("healthy_game_flag", remind);
			info.put("force_exit_rest_time", remind == 1 ? HealthCfg.getInstance().getChildOnceGameForceRestTime() : 0);
		}
		return info;
	}

	private static JSONObject healthError() {
		return new JSONObject().fluentPut("comm_rsp", new JSONObject().fluentPut("ret", 1).fluentPut("msg", "account_id missing"));
	}

	// ---------------- push ----------------

	private JSONObject xinge(String hostAndPath, Map<String, String> params) throws Exception {
		PushConfig cfg = PushConfig.getInstance();
		String accessId = params.get("access_id");
		String secret = String.valueOf(cfg.getXg_accessId_ios()).equals(accessId) ? cfg.getXg_secretKey_ios()
				: String.valueOf(cfg.getXg_accessId_and()).equals(accessId) ? cfg.getXg_secretKey_and() : null;
		if (secret == null) {
			return new JSONObject().fluentPut("ret_code", 10).fluentPut("err_msg", "access id error");
		}
		String sign = params.remove("sign");
		StringJoiner source = new StringJoiner("");
		new TreeMap<>(params).forEach((k, v) -> source.add(k + "=" + v));
		if (!HawkMd5.makeMD5("POST" + hostAndPath + source + secret).equals(sign)) {
			return new JSONObject().fluentPut("ret_code", 11).fluentPut("err_msg", "sign error");
		}
		// Once the access id and sign match, every push is accepted and nothing is delivered,
		// unlike the real push service. push_id is a counter shared with the getui content ids.
		return new JSONObject().fluentPut("ret_code", 0).fluentPut("result", new JSONObject().fluentPut("push_id", String.valueOf(++serial)));
	}

	private JSONObject getui(String action, JSONObject body) {
		JSONObject reply = new JSONObject().fluentPut("result", "ok");
		if (action.equals("save_list_body") || action.equals("apn_content")) {
			return reply.fluentPut("contentId", "content-" + (++serial));
		}
		// Unlike the real getui service, no appkey or auth is checked here. A push reply only
		// counts targets, or deviceTokens for push_apn_list. A missing list throws, and handle
		// turns that into a ret -1 bad-request reply.
		JSONArray targets = body.getJSONArray(action.equals("push_apn_list") ? "deviceTokens" : "targets");
		return reply.fluentPut("contentId", body.getString("contentId")).fluentPut("count", targets.size());
	}

	// ---------------- L5-routed coupon, credit and WeChat services ----------------

	private JSONObject l5Service(String path, Map<String, String> query, String body) {
		// Any non-empty access_token or auth_key is accepted, where the real services check it.
		// The body's JSON and the rest of the query are echoed back with ret 0.
		String token = firstNonEmpty(query.remove("access_token"), query.remove("auth_key"));
		if (token == null) {
			return result(-1, "token missing");
		}
		JSONObject reply = body.isEmpty() ? new JSONObject() : JSONObject.parseObject(body);
		reply.putAll(query);
		return reply.fluentPut("ret", 0).fluentPut("msg", "ok").fluentPut("path", path);
	}

	// ---------------- helpers ----------------

	private static JSONObject result(int ret, String msg) {
		return new JSONObject().fluentPut("ret", ret).fluentPut("msg", msg);
	}

	private static String firstNonEmpty(String... values) {
		for (String value : values) {
			if (value != null && !value.isEmpty()) {
				return value;
			}
		}
		return null;
	}

	private static Map<String, String> parseForm(String form) {
		Map<String, String> params = new HashMap<>();
		if (form == null || form.isEmpty()) {
			return params;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}
}
