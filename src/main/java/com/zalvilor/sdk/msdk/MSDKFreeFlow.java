/*
 * Fetches free-flow info for one account by posting its access token through MSDKManager. The
 * reply is parsed into a FreeFlowResult; if parsing throws, the URL and raw response are logged
 * and null is returned.
 */
package com.zalvilor.sdk.msdk;

import com.alibaba.fastjson.JSONObject;
import com.zalvilor.sdk.msdk.entity.FreeFlowResult;

import org.hawk.os.HawkException;

public class MSDKFreeFlow {
	protected static FreeFlowResult getFreeFlowInfo(String userType, int timestamp, String openId, String accessToken) {
		String request = "/freeflow/getinfo";
		String url = MSDKManager.getInstance().getPostUrl(userType, request, timestamp, openId);
		JSONObject json = new JSONObject();
		json.put("accessToken", accessToken);
		String data = json.toJSONString();
		String res = MSDKManager.getInstance().postRequest(url, data);
		FreeFlowResult freeFlowResult = null;
		try {
			freeFlowResult = JSONObject.parseObject(res, FreeFlowResult.class);
		} catch (Exception e) {
			HawkException.catchException(e, "url:" + url + "| res :" + res);
		}
		return freeFlowResult;
	}
}
