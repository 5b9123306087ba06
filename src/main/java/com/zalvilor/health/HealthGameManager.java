/*
 * Sends typed JSON requests to a remote health-game service and maps its replies onto result
 * entities. Each public method builds a body_info object and hands it to healthGameReq with a
 * message type, then reads a reply field only when the returned code is 0. healthGameReq adds a
 * common_msg header built from the caller's parameter map and HealthCfg. It then posts either
 * straight to the configured URL or, when an L5 setting is present, through L5Helper to a resolved
 * host. healthGameReqReturn turns the HTTP reply into a (code, json) pair; failures come back as
 * -1 and reach callers as null, an empty list or false.
 */
package com.zalvilor.health;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalvilor.health.entity.FetchHealthGameConfResult;
import com.zalvilor.health.entity.PushEndGameResult;
import com.zalvilor.health.entity.QueryUserInfoResult;
import com.zalvilor.health.entity.ReportRemindedInfo;
import com.zalvilor.health.entity.UpdateUserInfo;
import com.zalvilor.health.entity.UpdateUserInfoResult;
import com.zalvilor.l5.L5Helper;
import com.zalvilor.l5.L5Task;
import com.zalvilor.sdk.SDKConst;
import com.zalvilor.sdk.SDKManager;
import com.zalvilor.sdk.config.HealthCfg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import org.eclipse.jetty.client.api.ContentResponse;
import org.hawk.log.HawkLog;
import org.hawk.net.http.HawkHttpUrlService;
import org.hawk.os.HawkException;
import org.hawk.os.HawkOSOperator;
import org.hawk.tuple.HawkTuple2;
import org.hawk.tuple.HawkTuple3;

/**
 * 防沉迷msgSvr管理器
 * 
 */
public class HealthGameManager {

	/**
	 * Set lazily by getInstance, which returns this same object on every later call while it is
	 * non-null.
	 */
	public static HealthGameManager instance;

	/**
	 * Values written as plat_id: healthGameReq sends 1 when the platform parameter equals "ios"
	 * ignoring case, and 2 for any other non-empty platform.
	 */
	public static final int HEALTH_GAME_PLAT_IOS = 1;
	public static final int HEALTH_GAME_PLAT_ANDROID = 2;

	/**
	 * 唯一实例
	 * 
	 * @return
	 */
	public static HealthGameManager getInstance() {
		if (instance == null) {
			instance = new HealthGameManager();
		}
		return instance;
	}

	/**
	 * 构造方法
	 */
	private HealthGameManager() {
	}

	/**
	 * 防沉迷服务器通用请求消息
	 * @param reqType
	 * @param bodyInfo			--请求body, 可以为null
	 * @param paramMap			--参数表
	 * 				platform	--平台
	 * 				area		--区 (字符串形式转int)
	 * 				partition	--分 (字符串形式转int)
	 * 				channel		--渠道
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private HawkTuple2<Integer, JSONObject> healthGameReq(int reqType, JSONObject bodyInfo, Map<String, Object> paramMap) {
		// Any exception in this block is caught below and yields (-1, null), including a reply
		// that healthGameReqReturn cannot parse, so callers always get a tuple and never an
		// exception.
		try {
			String platform = (String) paramMap.get("platform");
			String channel = (String) paramMap.get("channel");
			String area = (String) paramMap.get("area");
			String partition = (String) paramMap.get("partition");
			
			HealthCfg healthCfg = HealthCfg.getInstance();
			// A missing or empty channel falls back to the configured channel, which then selects
			// the appid.
			if (HawkOSOperator.isEmptyString(channel)) {
				channel = healthCfg.getHealthGameChannel();
			}
			// The platform defaults to the configured id, and a non-empty value overrides it:
			// "IOS" gives 1, while "android" or "pc" gives 2.
			int platId = healthCfg.getHealthGamePlatform();
			if (!HawkOSOperator.isEmptyString(platform)) {
				platId = platform.equalsIgnoreCase("ios") ? HEALTH_GAME_PLAT_IOS : HEALTH_GAME_PLAT_ANDROID;
			}
			
			JSONObject commonMsgJson = new JSONObject();
			commonMsgJson.put("msg_type", reqType);
			commonMsgJson.put("appid", SDKManager.getInstance().getAppId(channel));
			commonMsgJson.put("plat_id", platId);
			// area and partition must be numeric strings; a null or a value like "s1" makes
			// parseInt throw, which ends in (-1, null) before any request is sent.
			commonMsgJson.put("area", Integer.parseInt(area));
			commonMsgJson.put("partition", Integer.parseInt(partition));
			
			JSONObject reqParam = new JSONObject();
			reqParam.put("common_msg", commonMsgJson);
			// body_info is left out entirely when no body is given, as in the configuration fetch.
			if(bodyInfo != null){
				reqParam.put("body_info", bodyInfo);
			}

			// With no L5 setting the request posts directly to the configured URL; otherwise the
			// target host comes from L5Helper.
			if (HawkOSOperator.isEmptyString(HealthCfg.getInstance().getHealth_l5())) {
				ContentResponse httpResponse = HawkHttpUrlService.getInstance().doPost(healthCfg.getHealthGameUrl(), reqParam.toJSONString(), healthCfg.getHealthGameReqTimeout());
				return healthGameReqReturn(reqType, healthCfg.getHealthGameUrl(), httpResponse);
			} else {
				// The task captures reqParam and healthCfg, so neither may be reassigned after
				// declaration. The task returns 0 with the response on success, and -1 with null
				// on a timeout or any other exception; how L5Helper uses that code and its other
				// arguments is defined in L5Helper.
				HawkTuple3<Integer, String, Object> retInfo = L5Helper.l5Task(healthCfg.getL5_modId(), healthCfg.getL5_cmdId(), 500, new L5Task() {
					@Override
					public HawkTuple2<Integer, Object> run(String host) {
						try {
							if (!host.endsWith("/")) {
								host += "/";
							}
							String postUrl = String.format("http://%s%s", host, healthCfg.getL5SubUrl());
							ContentResponse response = HawkHttpUrlService.getInstance().doPost(postUrl, reqParam.toJSONString(), healthCfg.getHealthGameReqTimeout());
							return new HawkTuple2<Integer, Object>(0, response);
						} catch (TimeoutException e) {
							HawkLog.errPrintln("health game request timeout, l5: {}, host: {}", HealthCfg.getInstance().getHealth_l5(), host);
						} catch (Exception e) {
							HawkException.catchException(e);
						}
						return new HawkTuple2<Integer, Object>(-1, null);
					}
				});

				// The second element of L5Helper's result is used only as the URL in failure logs,
				// and the third is cast to the response. A null third element is treated as a
				// failed request.
				return healthGameReqReturn(reqType, retInfo.second, (ContentResponse) retInfo.third);
			}
		} catch (Exception e) {
			HawkException.catchException(e);
			HawkLog.logPrintln("health game req failed, reqType: {}", reqType);
		}
		return new HawkTuple2<Integer, JSONObject>(-1, null);
	}
	
	/**
	 * 处理post请求的返回
	 * @param reqType
	 * @param reqUrl
	 * @param httpResponse
	 * @return	[retCode, retData]
	 * 			retCode -- 返回码, -1 为请求失败, 0为请求成功
	 */
	private HawkTuple2<Integer, JSONObject> healthGameReqReturn(int reqType, String reqUrl, ContentResponse httpResponse) {
		// A missing response or an empty body counts as failure (-1, null) before any parsing.
		if (httpResponse == null || HawkOSOperator.isEmptyString(httpResponse.getContentAsString())) {
			HawkLog.logPrintln("health game req failed, reqType: {}, reqUrl: {}", reqType, reqUrl);
			return new HawkTuple2<Integer, JSONObject>(-1, null);
		}
		String content = httpResponse.getContentAsString();
		HawkLog.debugPrintln("health game req success, reqType: {}, response: {}", reqType, content);
		
		// The reply must contain a comm_rsp object; if it is absent, the resulting exception is
		// caught in healthGameReq, giving (-1, null).
		JSONObject json = JSONObject.parseObject(content);
		JSONObject ret = json.getJSONObject("comm_rsp");
		int retCode = ret.getIntValue("ret");
		// When ret is 0 the whole reply is returned, so callers can read sibling fields such as
		// user_info. For any other ret only comm_rsp comes back, with ret as the code, so data
		// fields are not available then.
		if (retCode == 0) {
			return new HawkTuple2<Integer, JSONObject>(retCode, json);
		} else {
			return new HawkTuple2<Integer, JSONObject>(retCode, ret);
		}
	}

	/**
	 * 获取防沉迷服务器的游戏配置信息
	 * @param paramMap			--参数表
	 * 				platform	--平台
	 * 				area		--区 (字符串形式转int)
	 * 				partition	--分 (字符串形式转int)
	 * 				channel		--渠道
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public FetchHealthGameConfResult getHealthGameConf(Map<String, Object> paramMap) {
		try {
			// A null body sends only common_msg. The configuration sits under game_conf_info of a
			// successful reply, and null is returned on any failure.
			HawkTuple2<Integer, JSONObject> tuple = healthGameReq(SDKConst.HealthGameReq.MSG_TYPE_GET_CONF, null, paramMap);
			if (tuple.first == 0) {
				return JSONObject.parseObject(tuple.second.getString("game_conf_info"), FetchHealthGameConfResult.class);
			} else {
				HawkLog.errPrintln("health game get conf failed, retCode: {}", tuple.first);
			}
		} catch (Exception e) {
			HawkException.catchException(e);
		}
		return null;
	}

	/**
	 * 单个查询用户的状态
	 * @param openid			--openid
	 * @param playerId			--playerId
	 * @param accessToken		--accessToken
	 * @param paramMap			--参数表
	 * 				platform	--平台
	 * 				area		--区 (字符串形式转int)
	 * 				partition	--分 (字符串形式转int)
	 * 				channel		--渠道
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public QueryUserInfoResult getUserInfoSingle(String openid, String playerId, String accessToken, Map<String, Object> paramMap) {
		// Identifies the player by account id, character id and access token; the result is parsed
		// from user_info, or null on a non-zero code or a parse error.
		JSONObject bodyInfo = new JSONObject();
		bodyInfo.put("account_id", openid);
		bodyInfo.put("character_id", playerId);
		bodyInfo.put("access_token", accessToken);
		
		HawkTuple2<Integer, JSONObject> tuple = healthGameReq(SDKConst.HealthGameReq.MSG_TYPE_GET_USERINFO_SINGLE, bodyInfo, paramMap);
		try {
			if (tuple.first == 0) {
				return JSONObject.parseObject(tuple.second.getString("user_info"), QueryUserInfoResult.class);
			} else {
				HawkLog.errPrintln("health game get userInfo single failed, openid: {}, retCode: {}", openid, tuple.first);
			}
		} catch (Exception e) {
			HawkException.catchException(e);
		}
		return null;
	}

	/**
	 * 更新防沉迷服务器指定账户的在线总时间
	 * @param openid				--openid
	 * @param periodTime			--在线总时间
	 * @param paramMap				--参数表
	 * 				platform		--平台
	 * 				area			--区 (字符串形式转int)
	 * 				partition		--分 (字符串形式转int)
	 * 				channel			--渠道
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public UpdateUserInfoResult updateUserInfoSingle(String openid, int periodTime, Map<String, Object> paramMap) {
		// Sends only the account id and period time, with no character id; the updated state is
		// read from user_info.
		JSONObject bodyInfo = new JSONObject();
		bodyInfo.put("account_id", openid);
		bodyInfo.put("this_period_time", periodTime);
		
		HawkTuple2<Integer, JSONObject> tuple = healthGameReq(SDKConst.HealthGameReq.MSG_TYPE_UPDATE_USERINFO_SINGLE, bodyInfo, paramMap);
		try {
			if (tuple.first == 0) {
				return JSONObject.parseObject(tuple.second.getString("user_info"), UpdateUserInfoResult.class);
			} else {
				HawkLog.errPrintln("health game update userInfo single failed, openid: {}, retCode: {}", openid, tuple.first);
			}
		} catch (Exception e) {
			HawkException.catchException(e);
		}
		return null;
	}

	/**
	 * 推送用户结束游戏
	 * @param openid				--openid
	 * @param periodTime			--在线总时间
	 * @param paramMap				--参数表
	 * 				platform		--平台
	 * 				area			--区 (字符串形式转int)
	 * 				partition		--分 (字符串形式转int)
	 * 				channel			--渠道
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public PushEndGameResult pushUserEndGame(String openid, int periodTime, Map<String, Object> paramMap) {
		// Uses the same body shape as updateUserInfoSingle but the end-game message type; returns
		// null on a non-zero code or a parse error.
		JSONObject bodyInfo = new JSONObject();
		bodyInfo.put("account_id", openid);
		bodyInfo.put("this_period_time", periodTime);
		
		HawkTuple2<Integer, JSONObject> tuple = healthGameReq(SDKConst.HealthGameReq.MSG_TYPE_PUSH_EDNGAME, bodyInfo, paramMap);
		try {
			if (tuple.first == 0) {
				return JSONObject.parseObject(tuple.second.getString("user_info"), PushEndGameResult.class);
			} else {
				HawkLog.errPrintln("health game push endgame single failed, openid: {}, retCode: {}", openid, tuple.first);
			}
		} catch (Exception e) {
			HawkException.catchException(e);
		}
		return null;
	}

	/**
	 * 批量查询游戏用户状态
	 * @param openids				--openid列表
	 * @param paramMap				--参数表
	 * 				platform		--平台
	 * 				area			--区 (字符串形式转int)
	 * 				partition		--分 (字符串形式转int)
	 * 				channel			--渠道
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<QueryUserInfoResult> getUserInfoBatch(Set<String> openids, Map<String, Object> paramMap) {
		// An empty set returns an immutable empty list without contacting the server; being a set,
		// each openid appears once in the request.
		if (openids.isEmpty()) {
			return Collections.emptyList();
		}
		
		JSONArray jsonArray = new JSONArray();
		for (String openid : openids) {
			JSONObject userInfo = new JSONObject();
			userInfo.put("account_id", openid);
			jsonArray.add(userInfo);
		}
		
		JSONObject bodyInfo = new JSONObject();
		bodyInfo.put("user_info", jsonArray);
		
		HawkTuple2<Integer, JSONObject> tuple = healthGameReq(SDKConst.HealthGameReq.MSG_TYPE_GET_USERINFO_BATCH, bodyInfo, paramMap);
		// The list stays empty on failure. On success it holds one entry per element of the
		// reply's user_info, in reply order, with no matching against the requested openids.
		List<QueryUserInfoResult> userInfoList = new ArrayList<QueryUserInfoResult>();
		try {
			if (tuple.first == 0) {
				JSONArray userInfoArray = tuple.second.getJSONArray("user_info");
				for (int i = 0; i < userInfoArray.size(); i++) {
					QueryUserInfoResult userInfo = userInfoArray.getObject(i, QueryUserInfoResult.class);
					userInfoList.add(userInfo);
				}
			} else {
				HawkLog.errPrintln("health game get userInfo batch failed, retCode: {}", tuple.first);
			}
		} catch (Exception e) {
			HawkException.catchException(e);
		}
		return userInfoList;
	}

	/**
	 * 批量更新游戏用户的在线总时间
	 * @param updateInfos 			--参数列表
	 * @param paramMap				--参数表
	 * 				platform		--平台
	 * 				area			--区 (字符串形式转int)
	 * 				partition		--分 (字符串形式转int)
	 * 				channel			--渠道
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<UpdateUserInfoResult> updateUserInfoBatch(List<UpdateUserInfo> updateInfos, Map<String, Object> paramMap) {
		// Empty input returns an immutable empty list; otherwise entries are sent in chunks of at
		// most 100.
		if (updateInfos.isEmpty()) {
			return Collections.emptyList();
		}
		
		List<UpdateUserInfoResult> userInfoList = new ArrayList<UpdateUserInfoResult>();
		JSONArray jsonArray = new JSONArray();
		int count = 0;
		for (UpdateUserInfo info : updateInfos) {
			JSONObject userInfo = new JSONObject();
			userInfo.put("account_id", info.getAccount_id());
			userInfo.put("character_id", info.getCharacter_id());
			userInfo.put("this_period_time", info.getPeriod_time());
			jsonArray.add(userInfo);
			
			// 每满100个发送一次
			count ++;
			// Once 100 entries are queued they are sent and the array is cleared for reuse.
			// Clearing after the call is safe because healthGameReq serializes the body before
			// returning. Example: 250 entries give requests of 100, 100 and a final 50.
			if (count >= 100) {
				updateUserInfoOnce(jsonArray, userInfoList, paramMap);
				count = 0;
				jsonArray.clear();
			}
		}
		
		// 发送剩余部分
		if (count > 0) {
			// Sends the remainder. count is 0 here only when the input size is an exact multiple
			// of 100, such as 200, so no empty request goes out.
			updateUserInfoOnce(jsonArray, userInfoList, paramMap);
		}
		
		return userInfoList;
	}
	
	/**
	 * Sends one chunk and appends the parsed user_info entries to the caller's list. A failed
	 * chunk is logged and adds nothing, so the final list can be shorter than the input while
	 * other chunks still succeed.
	 */
	private void updateUserInfoOnce(JSONArray jsonArray, List<UpdateUserInfoResult> userInfoResultList, Map<String, Object> paramMap) {
		JSONObject bodyInfo = new JSONObject();
		bodyInfo.put("user_info", jsonArray);
		
		HawkTuple2<Integer, JSONObject> tuple = healthGameReq(SDKConst.HealthGameReq.MSG_TYPE_UPDATE_USERINFO_BATCH, bodyInfo, paramMap);
		try {
			if (tuple.first == 0) {
				JSONArray userInfoArray = tuple.second.getJSONArray("user_info");
				for (int i = 0; i < userInfoArray.size(); i++) {
					UpdateUserInfoResult userInfo = userInfoArray.getObject(i, UpdateUserInfoResult.class);
					userInfoResultList.add(userInfo);
				}
			} else {
				HawkLog.errPrintln("health game update userInfo batch failed, retCode: {}", tuple.first);
			}
		} catch (Exception e) {
			HawkException.catchException(e);
		}
	}

	/**
	 * 批量推送用户结束游戏
	 * @param userInfos 			--参数列表
	 * @param paramMap				--参数表
	 * 				platform		--平台
	 * 				area			--区 (字符串形式转int)
	 * 				partition		--分 (字符串形式转int)
	 * 				channel			--渠道
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<PushEndGameResult> pushUserEndGameBatch(Map<String, Integer> userInfos, Map<String, Object> paramMap) {
		// Each map entry is an openid mapped to its online time, so every account appears once;
		// empty input returns an immutable empty list without a request.
		if (userInfos.isEmpty()) {
			return Collections.emptyList();
		}
		
		JSONArray jsonArray = new JSONArray();
		for (Map.Entry<String, Integer> entry : userInfos.entrySet()) {
			JSONObject userInfo = new JSONObject();
			userInfo.put("account_id", entry.getKey());
			userInfo.put("this_period_time", entry.getValue());
			jsonArray.add(userInfo);
		}

		JSONObject bodyInfo = new JSONObject();
		bodyInfo.put("user_info", jsonArray);
		
		HawkTuple2<Integer, JSONObject> tuple = healthGameReq(SDKConst.HealthGameReq.MSG_TYPE_PUSH_ENDGAME_BATCH, bodyInfo, paramMap);
		// Empty on failure; otherwise it holds one result per element of the reply's user_info, in
		// reply order.
		List<PushEndGameResult> userInfoList = new ArrayList<PushEndGameResult>();
		try {
			if (tuple.first == 0) {
				JSONArray userInfoArray = tuple.second.getJSONArray("user_info");
				for (int i = 0; i < userInfoArray.size(); i++) {
					PushEndGameResult userInfo = userInfoArray.getObject(i, PushEndGameResult.class);
					userInfoList.add(userInfo);
				}
			} else {
				HawkLog.errPrintln("health game push endgame batch failed, retCode: {}", tuple.first);
			}
		} catch (Exception e) {
			HawkException.catchException(e);
		}
		return userInfoList;
	}
	
	/**
	 * 单个实时上报游戏用户是否正处于健康游戏提醒时段
	 * @param report
	 * @param paramMap			--参数表
	 * 				platform	--平台
	 * 				area		--区 (字符串形式转int)
	 * 				partition	--分 (字符串形式转int)
	 * 				channel		--渠道
	 * @return
	 */
	public boolean reportReminded(ReportRemindedInfo report, Map<String, Object> paramMap){
		// Wraps the single report in a one-element list so it follows the batch path and returns
		// the batch's true/false result.
		List<ReportRemindedInfo> reportList = new ArrayList<ReportRemindedInfo>();
		reportList.add(report);
		return reportRemindedBatch(reportList, paramMap);
	}
	
	/**
	 * 实时批量上报游戏用户是否正处于健康游戏提醒时段
	 * @param reports
	 * @param paramMap			--参数表
	 * 				platform	--平台
	 * 				area		--区 (字符串形式转int)
	 * 				partition	--分 (字符串形式转int)
	 * 				channel		--渠道
	 * @return
	 */
	public boolean reportRemindedBatch(List<ReportRemindedInfo> reports, Map<String, Object> paramMap){
		// An empty list sends nothing and returns false, the same value as a failed request.
		if (reports.isEmpty()) {
			return false;
		}
		
		JSONArray jsonArray = new JSONArray();
		for (ReportRemindedInfo report : reports) {
			JSONObject remindInfo = new JSONObject();
			remindInfo.put("account_id", report.getAccount_id());
			remindInfo.put("character_id", report.getCharacter_id());
			remindInfo.put("report_type", report.getReport_type());
			remindInfo.put("report_time", report.getReport_time());
			remindInfo.put("is_adult", report.getIs_adult());
			jsonArray.add(remindInfo);
		}

		JSONObject bodyInfo = new JSONObject();
		bodyInfo.put("remind_info", jsonArray);
		
		// Success means only a zero code; no reply fields are read.
		HawkTuple2<Integer, JSONObject> tuple = healthGameReq(SDKConst.HealthGameReq.MSG_TYPE_REPORT_REMINDED_BATCH, bodyInfo, paramMap);
		if (tuple.first != 0) {
			HawkLog.errPrintln("health game report reminded batch failed, retCode: {}", tuple.first);
		}
		return tuple.first == 0;
	}
}
