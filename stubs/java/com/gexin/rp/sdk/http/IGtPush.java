// Stand-in for the getui push SDK (com.gexin.rp.sdk): the client. It posts each call as JSON to http://<host>/getui/<call>,
// host being the system property getui.host (127.0.0.1:18088, the stand-in server, when unset),
// and answers the service's reply.
package com.gexin.rp.sdk.http;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gexin.rp.sdk.base.IPushResult;
import com.gexin.rp.sdk.base.impl.ListMessage;
import com.gexin.rp.sdk.base.impl.Target;

public class IGtPush {
	private static final HttpClient client = HttpClient.newHttpClient();
	private final String appKey;

	/**
	 * masterSecret and useSSL are ignored in this stub, which sends plain unsigned HTTP. The getui
	 * SDK signs its calls with the master secret and uses HTTPS when useSSL is set.
	 */
	public IGtPush(String appKey, String masterSecret, boolean useSSL) {
		this.appKey = appKey;
	}

	public String getContentId(ListMessage message) {
		return call("save_list_body", new JSONObject().fluentPut("message", message.json)).getString("contentId");
	}

	public String getAPNContentId(String appId, ListMessage message) {
		return call("apn_content", new JSONObject().fluentPut("appId", appId).fluentPut("message", message.json)).getString("contentId");
	}

	public IPushResult pushMessageToList(String contentId, List<Target> targets) {
		JSONArray targetArray = new JSONArray();
		for (Target target : targets) {
			targetArray.add(target.json);
		}
		JSONObject reply = call("push_list", new JSONObject().fluentPut("contentId", contentId).fluentPut("targets", targetArray));
		return () -> reply;
	}

	public IPushResult pushAPNMessageToList(String appId, String contentId, List<String> deviceTokens) {
		JSONObject reply = call("push_apn_list", new JSONObject().fluentPut("appId", appId).fluentPut("contentId", contentId)
				.fluentPut("deviceTokens", deviceTokens));
		return () -> reply;
	}

	private JSONObject call(String action, JSONObject body) {
		body.put("appkey", appKey);
		try {
			HttpRequest request = HttpRequest.newBuilder(URI.create("http://" + System.getProperty("getui.host", "127.0.0.1:18088") + "/getui/" + action))
					.timeout(Duration.ofSeconds(3)).POST(HttpRequest.BodyPublishers.ofString(body.toJSONString())).build();
			return JSONObject.parseObject(client.send(request, HttpResponse.BodyHandlers.ofString()).body());
		} catch (Exception e) {
			throw new IllegalStateException("getui call failed: " + action, e);
		}
	}
}
