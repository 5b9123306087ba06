// Stand-in for the getui push SDK (com.gexin.rp.sdk): a message pushed to a list of targets; its fields are kept as the JSON it is sent as.
package com.gexin.rp.sdk.base.impl;

import com.alibaba.fastjson.JSONObject;
import com.gexin.rp.sdk.template.BaseTemplate;

public class ListMessage {
	public final JSONObject json = new JSONObject();

	public void setOffline(boolean offline) {
		json.put("offline", offline);
	}

	public void setOfflineExpireTime(long offlineExpireTime) {
		json.put("offlineExpireTime", offlineExpireTime);
	}

	public void setData(BaseTemplate template) {
		json.put("data", template.json);
	}
}
