// Stand-in for the getui push SDK (com.gexin.rp.sdk): one Android client of an app.
package com.gexin.rp.sdk.base.impl;

import com.alibaba.fastjson.JSONObject;

public class Target {
	public final JSONObject json = new JSONObject();

	public void setAppId(String appId) {
		json.put("appId", appId);
	}

	public void setClientId(String clientId) {
		json.put("clientId", clientId);
	}
}
