package com.zalvilor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalvilor.push.PushConfig;
import com.zalvilor.sdk.SDKConst;
import com.zalvilor.sdk.SDKManager;
import com.zalvilor.sdk.config.HealthCfg;

import org.hawk.config.HawkConfigStorage;

import standin.StandInServer;

/**
 * Loads cfg/ as the host does and starts the stand-in server once for all tests.
 */
public class TestEnv {
	private static StandInServer server;

	public static synchronized StandInServer start() throws Exception {
		if (server == null) {
			SDKManager.initInstance(SDKConst.SDKType.MSDK, 3000, "1");
			new HawkConfigStorage(HealthCfg.class);
			new HawkConfigStorage(PushConfig.class);
			server = StandInServer.start(18088);
		}
		return server;
	}

	/**
	 * Sets a config field as the cfg file would and assembles the config again.
	 */
	public static void setCfg(Object config, String name, Object value) throws Exception {
		Field field = config.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(config, value);
		Method assemble = config.getClass().getDeclaredMethod("assemble");
		assemble.setAccessible(true);
		assemble.invoke(config);
	}

	/**
	 * The payInfo a client sends: open_id, pf, pf_key and its tokens as {type, value}.
	 */
	public static JSONObject payInfo(String openid, int... tokenTypes) {
		JSONArray tokens = new JSONArray();
		for (int type : tokenTypes) {
			tokens.add(new JSONObject().fluentPut("type", type).fluentPut("value", "token-" + type + "-" + openid));
		}
		return new JSONObject().fluentPut("open_id", openid).fluentPut("pf", "desktop_m_qq-2001-android").fluentPut("pf_key", "pfkey-" + openid)
				.fluentPut("token", tokens);
	}

	/**
	 * The last request of that path that reached the stand-in server, or null.
	 */
	public static JSONObject lastRequest(String path) {
		synchronized (server.requests) {
			for (int i = server.requests.size() - 1; i >= 0; i--) {
				if (server.requests.get(i).getString("path").equals(path)) {
					return server.requests.get(i);
				}
			}
		}
		return null;
	}

	public static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
	}
}
