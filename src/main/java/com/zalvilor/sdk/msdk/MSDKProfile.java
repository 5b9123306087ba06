/*
 * Builds and sends JSON requests for one player's profile data: VIP status, first registration,
 * gifts, scores, battle reports, message subscriptions, game coupons and a credit score. Most
 * methods get the endpoint URL, app id and POST transport from the MSDKManager singleton, keyed by
 * user type or channel. The three L5 paths differ: they hand a callback to L5Helper.l5Task, which
 * supplies a host. The callback builds the URL for that host and performs the HTTP call. The
 * helper returns the response in the tuple's third slot and the URL logged from its second slot.
 */
package com.zalvilor.sdk.msdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalvilor.l5.L5Helper;
import com.zalvilor.l5.L5Task;
import com.zalvilor.sdk.SDKConst;
import com.zalvilor.sdk.config.CouponCfg;
import com.zalvilor.sdk.config.CreditCfg;

import java.util.concurrent.TimeoutException;

import org.eclipse.jetty.client.api.ContentResponse;
import org.hawk.log.HawkLog;
import org.hawk.net.http.HawkHttpUrlService;
import org.hawk.os.HawkException;
import org.hawk.tuple.HawkTuple2;
import org.hawk.tuple.HawkTuple3;

public class MSDKProfile {
	/**
	 * Returns the raw response string from postRequest; timestamp and openid go into the URL,
	 * while openid is repeated in the body with app id, token and the vip value.
	 */
	protected static String qqQueryVIP(String userType, int timestamp,String openid, String accessToken, int vip) {
		String url = MSDKManager.getInstance().getPostUrl(userType, "/profile/query_vip", timestamp,openid);
		JSONObject json = new JSONObject();
		json.put("appid", MSDKManager.getInstance().getAppId(userType));
		json.put("openid", openid);
		json.put("accessToken", accessToken);
		json.put("vip", vip);
		String data = json.toJSONString();
		return MSDKManager.getInstance().postRequest(url, data);
	}

	/**
	 * Only the access token goes in the body; the user is identified through openid in the URL
	 * that getPostUrl builds.
	 */
	protected static String getQQFirstReg(String userType, int timestamp,String openid, String accessToken) {
		String request = "/profile/qqget_first_reg";
		String url = MSDKManager.getInstance().getPostUrl(userType, request, timestamp,openid);
		JSONObject json = new JSONObject();
		json.put("accessToken", accessToken);
		String data = json.toJSONString();
		return MSDKManager.getInstance().postRequest(url, data);
	}

	/**
	 * The optype is wrapped in its own JSON object and sent as a string under "json", so the body
	 * nests serialized JSON rather than an object; the response is not returned.
	 */
	protected static void wxGetVip(String userType, int timestamp,String openid, String accessToken, int op) {
		String url = MSDKManager.getInstance().getPostUrl(userType, "/profile/wxget_vip", timestamp,openid);
		JSONObject opjson = new JSONObject();
		opjson.put("optype", op);
		JSONObject json = new JSONObject();
		json.put("appid", MSDKManager.getInstance().getAppId(userType));
		json.put("openid", openid);
		json.put("accessToken", accessToken);
		// toJSONString here makes the value a quoted string inside the outer body, not a nested
		// object.
		json.put("json", opjson.toJSONString());
		String data = json.toJSONString();
		MSDKManager.getInstance().postRequest(url, data);
	}
	
	protected static void qqGetGift(String userType, int timestamp,String openid) {
		String url = MSDKManager.getInstance().getPostUrl(userType, "/profile/get_gift", timestamp,openid);
		JSONObject json = new JSONObject();
		json.put("appid", MSDKManager.getInstance().getAppId(userType));
		json.put("openid", openid);
		String data = json.toJSONString();
		MSDKManager.getInstance().postRequest(url, data);
	}
	
	protected static void qqGetWifi(String userType, int timestamp,String openid) {
		String url = MSDKManager.getInstance().getPostUrl(userType, "/profile/get_wifi", timestamp,openid);
		JSONObject json = new JSONObject();
		json.put("appid", MSDKManager.getInstance().getAppId(userType));
		json.put("openid", openid);
		String data = json.toJSONString();
		MSDKManager.getInstance().postRequest(url, data);
	}
	
	/**
	 * The caller's array goes under "param" unchanged; the reply from postRequest is dropped.
	 */
	protected static void qqScoreBatch(String userType, int timestamp,String openid, String accessToken, JSONArray data) {
		String url = MSDKManager.getInstance().getPostUrl(userType, "/profile/qqscore_batch", timestamp,openid);
		JSONObject json = new JSONObject();
		json.put("appid", MSDKManager.getInstance().getAppId(userType));
		json.put("openid", openid);
		json.put("accessToken", accessToken);
		json.put("param", data);
		String postData = json.toJSONString();
		MSDKManager.getInstance().postRequest(url, postData);
	}
	
	/**
	 * Same request shape as getQQFirstReg, token only in the body, but against the WeChat
	 * first-registration path.
	 */
	protected static String getWXFirstReg(String userType, int timestamp,String openid, String accessToken) {
		String request = "/profile/wxget_first_reg";
		String url = MSDKManager.getInstance().getPostUrl(userType, request, timestamp,openid);
		JSONObject json = new JSONObject();
		json.put("accessToken", accessToken);
		String data = json.toJSONString();
		return MSDKManager.getInstance().postRequest(url, data);
	}
	
	/**
	 * battleJson is serialized to a string before being placed under "json", matching the nesting
	 * used by wxGetVip.
	 */
	protected static void wxBattleReport(String userType, int timestamp,String openid, String accessToken, JSONObject battleJson) {
		String url = MSDKManager.getInstance().getPostUrl(userType, "/profile/wxbattle_report", timestamp,openid);
		JSONObject json = new JSONObject();
		json.put("appid", MSDKManager.getInstance().getAppId(userType));
		json.put("openid", openid);
		json.put("accessToken", accessToken);
		json.put("json", battleJson.toJSONString());
		String data = json.toJSONString();
		MSDKManager.getInstance().postRequest(url, data);
	}
	
	protected static void wxSubscribeGetList(String userType, int timestamp,String openid, String accessToken) {
		String url = MSDKManager.getInstance().getPostUrl(userType, "/profile/subscribe_getlist", timestamp,openid);
		JSONObject json = new JSONObject();
		json.put("appid", MSDKManager.getInstance().getAppId(userType));
		json.put("openid", openid);
		json.put("accessToken", accessToken);
		String data = json.toJSONString();
		MSDKManager.getInstance().postRequest(url, data);
	}
	
	/**
	 * The int array is put into the body as is, so fastjson writes it as a JSON array of numbers.
	 */
	protected static void wxSubscribeSetList(String userType, int timestamp,String openid, String accessToken, int[] msgId, int optype) {
		String url = MSDKManager.getInstance().getPostUrl(userType, "/profile/subscribe_setlist", timestamp,openid);
		JSONObject json = new JSONObject();
		json.put("appid", MSDKManager.getInstance().getAppId(userType));
		json.put("openid", openid);
		json.put("accessToken", accessToken);
		json.put("msgId", msgId);
		json.put("opType", optype);
		String data = json.toJSONString();
		MSDKManager.getInstance().postRequest(url, data);
	}
	
	/**
	 * The body carries only app id, openid and msgId; accessToken and optype are accepted but not
	 * written to the request.
	 */
	protected static void wxSubscribePush(String userType, int timestamp,String openid, String accessToken, int msgId, int optype) {
		String url = MSDKManager.getInstance().getPostUrl(userType, "/profile/subscribe_push", timestamp,openid);
		JSONObject json = new JSONObject();
		json.put("appid", MSDKManager.getInstance().getAppId(userType));
		json.put("openid", openid);
		json.put("msgId", msgId);
		String data = json.toJSONString();
		MSDKManager.getInstance().postRequest(url, data);
	}
	
	/**
	 * Same body as wxSubscribePush, sent to the clear path.
	 */
	protected static void wxSubscribeClear(String userType, int timestamp,String openid, String accessToken, int msgId, int optype) {
		String url = MSDKManager.getInstance().getPostUrl(userType, "/profile/subscribe_clear", timestamp,openid);
		JSONObject json = new JSONObject();
		json.put("appid", MSDKManager.getInstance().getAppId(userType));
		json.put("openid", openid);
		json.put("msgId", msgId);
		String data = json.toJSONString();
		MSDKManager.getInstance().postRequest(url, data);
	}
	
	/**
	 * Like the first-registration queries, the body holds only the token and the user comes from
	 * the URL.
	 */
	protected static void wxGetEliteInfo(String userType, int timestamp,String openid, String accessToken){
		String url = MSDKManager.getInstance().getPostUrl(userType, "/profile/wxget_eliteinfo", timestamp,openid);
		JSONObject json = new JSONObject();
		json.put("accessToken",accessToken);
		String data = json.toJSONString();
		MSDKManager.getInstance().postRequest(url, data);
	}

	/**
	 * The access token is not passed in; it is chosen by MSDKManager from the "token" array in the
	 * platform info JSON.
	 */
	protected static String wxQueryGameCoupon(String userType, int timestamp,String openid, JSONObject pfInfoJson) {
		JSONArray tokens = pfInfoJson.getJSONArray("token");
		String accessToken = MSDKManager.getInstance().getAccessToken(userType, tokens);
		// getCouponUrl takes no openid, unlike getPostUrl, so openid travels only in the body.
		String url = MSDKManager.getInstance().getCouponUrl(userType, "/profile/wx_get_game_coupon", timestamp);
		JSONObject json = new JSONObject();
		json.put("appid", MSDKManager.getInstance().getAppId(userType));
		json.put("openid", openid);
		json.put("accessToken", accessToken);
		String data = json.toJSONString();
		return  MSDKManager.getInstance().postRequest(url, data);
	}
	
	/**
	 * Same flow as wxQueryGameCoupon, aimed at the player's own coupons.
	 */
	protected static String wxQuerySelfGameCoupon(String userType, int timestamp,String openid, JSONObject pfInfoJson) {
		JSONArray tokens = pfInfoJson.getJSONArray("token");
		String accessToken = MSDKManager.getInstance().getAccessToken(userType, tokens);
		String url = MSDKManager.getInstance().getCouponUrl(userType, "/profile/wx_get_my_game_coupon", timestamp);
		JSONObject json = new JSONObject();
		json.put("appid", MSDKManager.getInstance().getAppId(userType));
		json.put("openid", openid);
		json.put("accessToken", accessToken);
		String data = json.toJSONString();
		return MSDKManager.getInstance().postRequest(url, data);
	}

	/**
	 * 发放红包
	 * 
	 * @param party_id 活动id
	 * @param group_id 券id
	 */
	protected static String wxSendGameCoupon(String userType, int timestamp, String openid, JSONObject pfInfoJson, String party_id, String group_id) {
		// party_id is sent as actId and group_id as couponId; this method takes party_id first,
		// while wxSendGameCouponByL5 takes group_id first.
		JSONArray tokens = pfInfoJson.getJSONArray("token");
		String accessToken = MSDKManager.getInstance().getAccessToken(userType, tokens);
		String url = MSDKManager.getInstance().getCouponUrl(userType, "/profile/wx_send_game_coupon", timestamp);
		JSONObject json = new JSONObject();
		json.put("appid", MSDKManager.getInstance().getAppId(userType));
		json.put("openid", openid);
		json.put("accessToken", accessToken);
		json.put("actId", party_id);
		json.put("couponId", group_id);
		// The "pre" value comes from getPre here, whereas the L5 send path reads getCouponEnv.
		json.put("pre", CouponCfg.getInstance().getPre());
		String data = json.toJSONString();
		return MSDKManager.getInstance().postRequest(url, data);
	}

	/**
	 * 获取微信优惠券列表
	 * L5方式
	 */
	protected static String wxQueryGameCouponByL5(String openid, String channel, JSONObject pfInfoJson) {
		// Two %s slots, filled in order with the host chosen by L5 and the access token.
		String urlModel = "http://%s/cgi-bin/gamecouponwap/getwxcouponlistforgame?access_token=%s";
		return reqGameCouponByL5(urlModel, openid, channel, pfInfoJson);
	}

	/**
	 * 获取微信自己的优惠券
	 * L5方式
	 */
	protected static String wxQuerySelfGameCouponByL5(String openid, String channel, JSONObject pfInfoJson) {
		String urlModel = "http://%s/cgi-bin/gamecouponwap/getuserwxcouponforgame?access_token=%s";
		return reqGameCouponByL5(urlModel, openid, channel, pfInfoJson);
	}

	/**
	 * Shared by both L5 coupon queries: urlModel must hold exactly two %s placeholders, host then
	 * token. The result is the response body, or null when no response arrived or reading it
	 * threw.
	 */
	private static String reqGameCouponByL5(String urlModel, String openid, String channel, JSONObject pfInfoJson) {
		JSONArray tokens = pfInfoJson.getJSONArray("token");
		String accessToken = MSDKManager.getInstance().getAccessToken(channel, tokens);
		// The first two entries are passed to l5Task as its two ids, so the configured array needs
		// at least two elements.
		Integer[] l5Ids = CouponCfg.getInstance().getCouponL5Ids();
		// The callback runs with a host supplied by the helper; accessToken and urlModel are
		// captured, which works because neither is reassigned.
		HawkTuple3<Integer, String, Object> retInfo = L5Helper.l5Task(l5Ids[0], l5Ids[1], 500, new L5Task() {
			@Override
			public HawkTuple2<Integer, Object> run(String host) {
				try {
					String url = String.format(urlModel, host, accessToken);
					ContentResponse resp = HawkHttpUrlService.getInstance().doGet(url, SDKConst.SdkHttpTimeOut.DEFAULT_TIME_OUT);
					return new HawkTuple2<>(0, resp);
				} catch (TimeoutException e) {
					HawkLog.errPrintln("reqGameCouponByL5 request timeout, l5: {}, host: {}", CouponCfg.getInstance().getCouponCL5(),
							host);
					return new HawkTuple2<>(-1, null);
				} catch (Exception e) {
					HawkException.catchException(e);
					return new HawkTuple2<>(0, null);
				}
			}
		});
		try {

			// The third tuple slot holds whatever the callback returned as its second value, so it
			// is a ContentResponse or null.
			ContentResponse resp = (ContentResponse) retInfo.third;
			// A null here covers every failure inside the callback, timeout or other exception.
			if (resp == null) {
				HawkLog.logPrintln("reqGameCouponByL5 request failed, resp is null, url: {}", retInfo.second);
				return null;
			}
			String content = resp.getContentAsString();
			HawkLog.logPrintln("reqGameCouponByL5 request success, url: {}, response: {}", retInfo.second, content);
			return content;
		} catch (Exception e) {
			HawkException.catchException(e);
			HawkLog.logPrintln("reqGameCouponByL5 request failed, url: {}", retInfo.second);
		}
		return null;
	}

	/**
	 * 发放红包
	 * L5方式
	 * 
	 * @param group_id 券id
	 * @param party_id 活动id
	 */
	protected static String wxSendGameCouponByL5(String openid, String channel, JSONObject pfInfoJson, String group_id, String party_id) {
		// Unlike reqGameCouponByL5 this builds a POST body, so it keeps its own callback; the
		// token is resolved once before the L5 call.
		JSONArray tokens = pfInfoJson.getJSONArray("token");
		String accessToken = MSDKManager.getInstance().getAccessToken(channel, tokens);
		Integer[] l5Ids = CouponCfg.getInstance().getCouponL5Ids();
		HawkTuple3<Integer, String, Object> retInfo = L5Helper.l5Task(l5Ids[0], l5Ids[1], 500, new L5Task() {
			@Override
			public HawkTuple2<Integer, Object> run(String host) {
				try {
					// The host comes from L5 and the token rides in the query string; the coupon
					// fields go in the body.
					String url = String.format("http://%s/cgi-bin/gamecouponwap/sendcoupon?access_token=%s", host, accessToken);
					JSONObject json = new JSONObject();
					json.put("act_id", party_id);
					json.put("coupon_id", group_id);
					// The environment flag is taken from getCouponEnv and sent under the same
					// "pre" key the MSDK send path uses.
					json.put("pre", CouponCfg.getInstance().getCouponEnv());

					// The request fields are nested under "req", so the body looks like
					// {"req":{"act_id":...,"coupon_id":...,"pre":...}}.
					JSONObject dataJson = new JSONObject();
					dataJson.put("req", json);
					String data = dataJson.toJSONString();
					ContentResponse resp = HawkHttpUrlService.getInstance().doPost(url, data, SDKConst.SdkHttpTimeOut.DEFAULT_TIME_OUT);
					return new HawkTuple2<>(0, resp);
				} catch (TimeoutException e) {
					HawkLog.errPrintln("wxSendGameCouponByL5 request timeout, l5: {}, host: {}", CouponCfg.getInstance().getCouponCL5(),
							host);
					return new HawkTuple2<>(-1, null);
				} catch (Exception e) {
					HawkException.catchException(e);
					return new HawkTuple2<>(0, null);
				}
			}
		});
		try {
			// Same null-on-failure handling as reqGameCouponByL5.
			ContentResponse resp = (ContentResponse) retInfo.third;
			if (resp == null) {
				HawkLog.logPrintln("wxSendGameCouponByL5 request failed, resp is null, url: {}", retInfo.second);
				return null;
			}
			String content = resp.getContentAsString();
			HawkLog.logPrintln("wxSendGameCouponByL5 request success, url: {}, response: {}", retInfo.second, content);
			return content;
		} catch (Exception e) {
			HawkException.catchException(e);
			HawkLog.logPrintln("wxSendGameCouponByL5 request failed, url: {}", retInfo.second);
		}
		return null;
	}
	
	/**
	 * Queries a credit score over L5 and returns the raw response body, or null on any failure.
	 * Ids, uri, app id and source all come from CreditCfg.
	 */
	public static String queryCreditScore(String openid, String channel, JSONObject pfInfoJson) {
		CreditCfg creditCfg = CreditCfg.getInstance();
		
		JSONArray tokens = pfInfoJson.getJSONArray("token");
		String accessToken = MSDKManager.getInstance().getAccessToken(channel, tokens);
		String user_appid = creditCfg.getUser_appid();
		int source = creditCfg.getSource();
		// Default used when the channel maps to neither WX nor QQ; that case only logs a warning
		// and keeps 1.
		int auth_type = 1;
		// 2: 微信, 1: QQ
		if (SDKConst.UserType.getByChannel(channel) == SDKConst.UserType.WX) {
			auth_type = creditCfg.getAuth_type_wx();
		} else if (SDKConst.UserType.getByChannel(channel) == SDKConst.UserType.QQ) {
			auth_type = creditCfg.getAuth_type_qq();
		} else {
			HawkLog.warnPrintln("credit request, userType: {}", auth_type);
		}
		
		// auth_type is reassigned above, so this copy is what lets the anonymous callback capture
		// it.
		int authType = auth_type;
		// Unlike the coupon calls, the L5 ids come from two dedicated getters rather than an
		// array.
		HawkTuple3<Integer, String, Object> retInfo = L5Helper.l5Task(creditCfg.getCredit_l5_modId(), creditCfg.getCredit_l5_cmdId(), 500, new L5Task() {
			@Override
			public HawkTuple2<Integer, Object> run(String host) {
				try {
					if (!host.endsWith("/")) {
						host += "/";
					}
					// All parameters are inserted as given, without URL encoding, with auth_type
					// and source as %d integers.
					String url = String.format("http://%s%s?user_id=%s&user_appid=%s&auth_type=%d&auth_key=%s&source=%d",
							host, creditCfg.getUri(), openid, user_appid, authType, accessToken, source);
					ContentResponse resp = HawkHttpUrlService.getInstance().doGet(url, SDKConst.SdkHttpTimeOut.DEFAULT_TIME_OUT);
					return new HawkTuple2<>(0, resp);
				} catch (TimeoutException e) {
					// As in the coupon callbacks, -1 marks a timeout and 0 any other error, each
					// with a null response.
					HawkLog.errPrintln("credit request timeout, l5: {}, host: {}", creditCfg.getCredit_l5(), host);
					return new HawkTuple2<>(-1, null);
				} catch (Exception e) {
					HawkException.catchException(e);
					return new HawkTuple2<>(0, null);
				}
			}
		});
		try {
			// Reads the response the callback stored; null means the request never produced one.
			ContentResponse resp = (ContentResponse) retInfo.third;
			if (resp == null) {
				HawkLog.logPrintln("credit request failed, resp is null, url: {}", retInfo.second);
				return null;
			}
			String content = resp.getContentAsString();
			HawkLog.logPrintln("credit request success, url: {}, response: {}", retInfo.second, content);
			return content;
		} catch (Exception e) {
			HawkException.catchException(e);
			HawkLog.logPrintln("credit request failed, url: {}", retInfo.second);
		}
		return null;
	}
}
