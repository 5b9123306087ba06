// Stand-in for the getui push SDK (com.gexin.rp.sdk): the iOS part of a template.
package com.gexin.rp.sdk.base.payload;

import com.alibaba.fastjson.JSONObject;

public class APNPayload {
	public final JSONObject json = new JSONObject();

	public void setContentAvailable(int contentAvailable) {
		json.put("contentAvailable", contentAvailable);
	}

	public void setSound(String sound) {
		json.put("sound", sound);
	}

	public void setAlertMsg(DictionaryAlertMsg alertMsg) {
		json.put("alertMsg", alertMsg.json);
	}

	public static class DictionaryAlertMsg {
		public final JSONObject json = new JSONObject();

		public void setTitle(String title) {
			json.put("title", title);
		}

		public void setBody(String body) {
			json.put("body", body);
		}
	}
}
