// Stand-in for the push service client of com.tencent.xinge: the served 1.1.8 lacks the host,
// access id and throwing call members XinGeProxy uses, so this class (earlier on the class path)
// takes its place with just those members. It posts the signed form to http://<apiHost>/v2/push/single_device;
// sign = md5("POST" + host and path + sorted "k=v" + secret key). The read timeout in ms is the
// system property xinge.timeout (3000 when unset).
package com.tencent.xinge;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

import org.hawk.cryption.HawkMd5;
import org.json.JSONObject;

public class XingeApp {
	private final long accessId;
	private final String secretKey;
	private String apiHost = "openapi.xg.qq.com";

	public XingeApp(long accessId, String secretKey) {
		this.accessId = accessId;
		this.secretKey = secretKey;
	}

	public long getAccessId() {
		return accessId;
	}

	public String getApiHost() {
		return apiHost;
	}

	public void setApiHost(String apiHost) {
		this.apiHost = apiHost;
	}

	public boolean ValidateMessageType(Message message) {
		return message.getType() == Message.TYPE_NOTIFICATION || message.getType() == Message.TYPE_MESSAGE;
	}

	public boolean ValidateMessageType(MessageIOS message, int environment) {
		return environment == 1 || environment == 2;
	}

	public JSONObject pushSingleDevice(String deviceToken, Message message) {
		if (!ValidateMessageType(message) || !message.isValid()) {
			return new JSONObject("{'ret_code':-1,'err_msg':'message invalid!'}");
		}
		Map<String, Object> params = singleDeviceParams(deviceToken, message.getType(), message.toJson(), message.getExpireTime());
		params.put("multi_pkg", message.getMultiPkg());
		return callRestful(params);
	}

	public JSONObject pushSingleDevice(String deviceToken, MessageIOS message, int environment) {
		if (!ValidateMessageType(message, environment) || !message.isValid()) {
			return new JSONObject("{'ret_code':-1,'err_msg':'message invalid!'}");
		}
		Map<String, Object> params = singleDeviceParams(deviceToken, message.getType(), message.toJson(), message.getExpireTime());
		params.put("environment", environment);
		return callRestful(params);
	}

	private Map<String, Object> singleDeviceParams(String deviceToken, int type, String message, int expireTime) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("access_id", accessId);
		params.put("device_token", deviceToken);
		params.put("message_type", type);
		params.put("message", message);
		params.put("expire_time", expireTime);
		params.put("timestamp", System.currentTimeMillis() / 1000);
		return params;
	}

	private JSONObject callRestful(Map<String, Object> params) {
		try {
			return callRestfulByThrow("http://%s/v2/push/single_device", params);
		} catch (SocketTimeoutException e) {
			return new JSONObject("{'ret_code':-1,'err_msg':'call restful timeout'}");
		} catch (Exception e) {
			return new JSONObject().put("ret_code", -1).put("err_msg", "call restful error: " + e);
		}
	}

	/**
	 * @param urlFormat the url with %s where the api host goes
	 */
	public JSONObject callRestfulByThrow(String urlFormat, Map<String, Object> params) throws SocketTimeoutException {
		String url = String.format(urlFormat, apiHost);
		try {
			StringJoiner signSource = new StringJoiner("");
			StringJoiner form = new StringJoiner("&");
			for (Map.Entry<String, Object> param : new TreeMap<>(params).entrySet()) {
				signSource.add(param.getKey() + "=" + param.getValue());
				form.add(param.getKey() + "=" + URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
			String sign = HawkMd5.makeMD5("POST" + url.substring(url.indexOf("://") + 3) + signSource + secretKey);
			form.add("sign=" + sign);

			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(Integer.getInteger("xinge.timeout", 3000));
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
				in.transferTo(body);
			}
			return new JSONObject(body.toString(StandardCharsets.UTF_8));
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("xinge call failed: " + url, e);
		}
	}
}
