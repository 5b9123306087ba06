// Stand-in for the pay service's signature library, after the pay service's public docs:
// sig = Base64(HMAC-SHA1(key, method + "&" + enc(uri) + "&" + enc(sorted "k=v" joined by "&"))).
package com.qq.open;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.StringJoiner;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SnsSigCheck {
	/**
	 * URL encoding with space as %20, * as %2A and ~ kept.
	 */
	public static String encodeUrl(String input) throws UnsupportedEncodingException {
		return URLEncoder.encode(input, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	public static String makeSig(String method, String uri, HashMap<String, String> params, String secret) throws OpensnsException {
		try {
			StringJoiner query = new StringJoiner("&");
			for (java.util.Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
				query.add(param.getKey() + "=" + param.getValue());
			}
			String source = method.toUpperCase() + "&" + encodeUrl(uri) + "&" + encodeUrl(query.toString());
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(source.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new OpensnsException("make sig failed", e);
		}
	}

	/**
	 * Checks sig against the params less any "sig" among them.
	 */
	public static boolean verifySig(String method, String uri, HashMap<String, String> params, String secret, String sig) throws OpensnsException {
		HashMap<String, String> signed = new HashMap<>(params);
		signed.remove("sig");
		return makeSig(method, uri, signed, secret).equals(sig);
	}
}
