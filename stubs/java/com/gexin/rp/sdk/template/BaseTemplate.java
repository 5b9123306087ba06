// Stand-in for the getui push SDK (com.gexin.rp.sdk): what the templates share.
package com.gexin.rp.sdk.template;

import com.alibaba.fastjson.JSONObject;

public abstract class BaseTemplate {
	public final JSONObject json = new JSONObject();

	protected BaseTemplate(String type) {
		json.put("templateType", type);
	}

	public void setAppId(String appId) {
		json.put("appId", appId);
	}

	public void setAppkey(String appkey) {
		json.put("appkey", appkey);
	}

	public void setTransmissionType(int transmissionType) {
		json.put("transmissionType", transmissionType);
	}
}
