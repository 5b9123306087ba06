// Stand-in for the Hawk game-server framework's HTTP client: hands on to Jetty's HttpClient.
package org.hawk.net.http;

import java.net.HttpCookie;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.client.api.ContentResponse;
import org.eclipse.jetty.client.api.Request;
import org.eclipse.jetty.client.util.StringContentProvider;
import org.eclipse.jetty.http.HttpMethod;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.util.thread.ScheduledExecutorScheduler;

import com.alibaba.fastjson.JSONObject;

public class HawkHttpUrlService {
	private static HawkHttpUrlService instance;
	private final HttpClient httpClient = new HttpClient();

	public static synchronized HawkHttpUrlService getInstance() {
		if (instance == null) {
			instance = new HawkHttpUrlService();
		}
		return instance;
	}

	private HawkHttpUrlService() {
		// Daemon threads, so the client does not keep the host's JVM alive.
		QueuedThreadPool executor = new QueuedThreadPool();
		executor.setDaemon(true);
		httpClient.setExecutor(executor);
		httpClient.setScheduler(new ScheduledExecutorScheduler("http-scheduler", true));
		try {
			httpClient.start();
		} catch (Exception e) {
			throw new IllegalStateException("http client start failed", e);
		}
	}

	public ContentResponse doPost(String url, String body, int timeoutMs) throws InterruptedException, TimeoutException, ExecutionException {
		return httpClient.newRequest(url).method(HttpMethod.POST)
				.content(new StringContentProvider("application/json", body, java.nio.charset.StandardCharsets.UTF_8))
				.timeout(timeoutMs, TimeUnit.MILLISECONDS).send();
	}

	public ContentResponse doGet(String url, int timeoutMs) throws InterruptedException, TimeoutException, ExecutionException {
		return httpClient.newRequest(url).method(HttpMethod.GET).timeout(timeoutMs, TimeUnit.MILLISECONDS).send();
	}

	/**
	 * Sends the params as the query and the cookies as Cookie headers, and parses the reply as
	 * JSON. protocol is prefixed only to a url that names none.
	 */
	public JSONObject doGet(String url, Map<String, String> params, Map<String, String> cookies, String protocol, int timeoutMs)
			throws InterruptedException, TimeoutException, ExecutionException {
		if (!url.contains("://")) {
			url = protocol + "://" + url;
		}
		Request request = httpClient.newRequest(url).method(HttpMethod.GET).timeout(timeoutMs, TimeUnit.MILLISECONDS);
		for (Map.Entry<String, String> param : params.entrySet()) {
			request.param(param.getKey(), param.getValue());
		}
		for (Map.Entry<String, String> cookie : cookies.entrySet()) {
			request.cookie(new HttpCookie(cookie.getKey(), cookie.getValue()));
		}
		return JSONObject.parseObject(request.send().getContentAsString());
	}
}
