/*
 * Sends login-token checks for four account kinds to a remote service and returns the raw response
 * body. Each method asks SDKManager for a post URL built from the user type, an endpoint path, the
 * timestamp and an account id. It then builds a small JSON body with fastjson and posts it through
 * SDKManager.postRequest. Nothing here parses the reply, so callers must interpret the returned
 * string.
 */
package com.zalvilor.sdk.msdk;

import com.alibaba.fastjson.JSONObject;
import com.zalvilor.sdk.SDKManager;

public class MSDKAuth {
	
	/**
	 * Besides the open id, the QQ check sends the app id looked up for this user type and the
	 * client IP. The access token goes under the key openkey.
	 */
	protected static String qqCheckToken(String userType, int timestamp, String openId, String userIP, String accessToken) {
		String url = SDKManager.getInstance().getPostUrl(userType, "/auth/verify_login", timestamp, openId);
		JSONObject json = new JSONObject();
		json.put("appid", SDKManager.getInstance().getAppId(userType));
		json.put("openid", openId);
		json.put("openkey", accessToken);
		json.put("userip", userIP);
		String data = json.toJSONString();
		return SDKManager.getInstance().postRequest(url, data);
	}
	
	protected static String wxCheckToken(String userType, int timestamp, String openId, String accessToken) {

		String request = "/auth/check_token";
		String url = SDKManager.getInstance().getPostUrl(userType, request, timestamp, openId);
		JSONObject json = new JSONObject();
		json.put("accessToken", accessToken);
		json.put("openid", openId);
		String data = json.toJSONString();
		return SDKManager.getInstance().postRequest(url, data);
	}
	
	/**
	 * The guest id takes the place of the open id, both in the URL and in the body under the key
	 * guestid.
	 */
	protected static String guestCheckToken(String userType, int timestamp, String guestId, String accessToken) {
		String request = "/auth/guest_check_token";
		String url = SDKManager.getInstance().getPostUrl(userType, request, timestamp, guestId);
		JSONObject json = new JSONObject();
		json.put("accessToken", accessToken);
		json.put("guestid", guestId);
		String data = json.toJSONString();
		return SDKManager.getInstance().postRequest(url, data);
	}
	
	protected static String appleCheckToken(String userType, int timestamp, String openId, String accessToken) {
		String request = "/auth/apple_verify";
		String url = SDKManager.getInstance().getPostUrl(userType, request, timestamp, openId);
		// Only the app id, open id and token vary here; every other body field is a fixed literal
		// sent on each call.
		JSONObject json = new JSONObject();
		json.put("appid", SDKManager.getInstance().getAppId(userType));
		json.put("platform", "apple_apple");
		json.put("openid", openId);
		json.put("access_token", accessToken);
		json.put("channel", "1001");
		json.put("os", "iap");
		json.put("user_name", "");
		json.put("scene", 1);
		json.put("isPrajna", "1");
		String data = json.toJSONString();
		return SDKManager.getInstance().postRequest(url, data);
	}
}
