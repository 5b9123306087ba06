/*
 * Signs and sends GET requests to the payment service, covering balance query, deduction, refund,
 * grant and item purchase, and maps each JSON reply onto a result entity. Each public method reads
 * its URI, offer id and app key from TencentCfg, then builds a string parameter map with a
 * timestamp in seconds. It signs that map with SnsSigCheck.makeSig, adds the signature as sig, and
 * sends the request with session cookies through doPayRequest, or doPayItemRequest for item
 * purchases. Those helpers either call a configured base URL directly or, when an L5 name is set,
 * get the host from L5Helper. Request and decoding failures are logged and come back as null.
 */
package com.zalvilor.sdk.msdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalvilor.l5.L5Helper;
import com.zalvilor.l5.L5Task;
import com.zalvilor.sdk.SDKConst;
import com.zalvilor.sdk.config.TencentCfg;
import com.zalvilor.sdk.msdk.entity.BuyItemsResult;
import com.zalvilor.sdk.msdk.entity.CancelPayResult;
import com.zalvilor.sdk.msdk.entity.CheckBalanceResult;
import com.zalvilor.sdk.msdk.entity.PayItemInfo;
import com.zalvilor.sdk.msdk.entity.PayResult;
import com.zalvilor.sdk.msdk.entity.PresentResult;
import com.zalvilor.sdk.msdk.entity.ShoppingGood;
import com.qq.open.OpensnsException;
import com.qq.open.SnsSigCheck;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.hawk.log.HawkLog;
import org.hawk.net.http.HawkHttpUrlService;
import org.hawk.os.HawkException;
import org.hawk.os.HawkOSOperator;
import org.hawk.os.HawkTime;
import org.hawk.tuple.HawkTuple2;
import org.hawk.tuple.HawkTuple3;

/**
 * Holds no state: every method reads its settings from the TencentCfg singleton at call time.
 */
public class MSDKPay {

	/**
	 * 进行请求，返回值
	 */
	private static HawkTuple2<JSONObject, String> doPayRequest(String uri, Map<String, String> params, Map<String, String> cookies, String protocol, int timeout) {
		// Stays empty if an exception is thrown before a URL is chosen, so failure logs may show
		// an empty url.
		String url = "";
		JSONObject retJson = null;
		try {
			// When no pay L5 name is configured, the request goes straight to the configured pay
			// base URL with the URI appended.
			if (HawkOSOperator.isEmptyString(TencentCfg.getInstance().getPayL5())) {
				url = TencentCfg.getInstance().getPayUrl() + uri;
				retJson = HawkHttpUrlService.getInstance().doGet(url, params, cookies, "http", SDKConst.SdkHttpTimeOut.PAY_TIME_OUT);
			} else {
				Integer[] l5Ids = TencentCfg.getInstance().getPayL5Ids();
				// The two configured ids and 500 are passed to L5Helper.l5Task, which calls run
				// with a host. run reports -1 with no body on timeout and 0 otherwise, even when
				// another exception left the body null.
				HawkTuple3<Integer, String, Object> retInfo = L5Helper.l5Task(l5Ids[0], l5Ids[1], 500, new L5Task() {
					@Override
					public HawkTuple2<Integer, Object> run(String host) {
						JSONObject getRet = null;
						try {
							String getUrl = String.format("http://%s", host + uri);
							getRet = HawkHttpUrlService.getInstance().doGet(getUrl, params, cookies, "http", SDKConst.SdkHttpTimeOut.PAY_TIME_OUT);
						} catch (TimeoutException e) {
							HawkLog.errPrintln("msdk pay request timeout, l5: {}, host: {}", TencentCfg.getInstance().getPayL5(), host);
							return new HawkTuple2<Integer, Object>(-1, null);
						} catch (Exception e) {
							HawkException.catchException(e);
						}
						return new HawkTuple2<Integer, Object>(0, getRet);
					}
				});
				// The tuple's second item is taken as the URL that was used and its third as the
				// JSON body. A null third leaves retJson null, which callers treat as failure.
				url = retInfo.second;
				retJson = (JSONObject) retInfo.third;
			}

		} catch (Exception e) {
			HawkException.catchException(e);
		}
		// Always returns a tuple; a null first item is the failure signal that each caller checks.
		return new HawkTuple2<JSONObject, String>(retJson, url);
	}

	/**
	 * 进行请求，返回值
	 */
	private static HawkTuple2<JSONObject, String> doPayItemRequest(String uri, Map<String, String> params, Map<String, String> cookies, String protocol, int timeout) {
		// Follows the same flow as doPayRequest but uses the pay-item URL and pay-item L5
		// settings; only payByItems calls it.
		String url = "";
		JSONObject retJson = null;
		try {
			if (HawkOSOperator.isEmptyString(TencentCfg.getInstance().getPayItemL5())) {
				url = TencentCfg.getInstance().getPayItemUrl() + uri;
				retJson = HawkHttpUrlService.getInstance().doGet(url, params, cookies, "http", SDKConst.SdkHttpTimeOut.PAY_TIME_OUT);
			} else {
				Integer[] l5Ids = TencentCfg.getInstance().getPayItemL5Ids();
				HawkTuple3<Integer, String, Object> retInfo = L5Helper.l5Task(l5Ids[0], l5Ids[1], 500, new L5Task() {
					@Override
					public HawkTuple2<Integer, Object> run(String host) {
						JSONObject getRet = null;
						try {
							String getUrl = String.format("http://%s", host + uri);
							getRet = HawkHttpUrlService.getInstance().doGet(getUrl, params, cookies, "http", SDKConst.SdkHttpTimeOut.PAY_TIME_OUT);
						} catch (TimeoutException e) {
							HawkLog.errPrintln("msdk pay item request timeout, l5: {}, host: {}", TencentCfg.getInstance().getPayItemL5(), host);
							return new HawkTuple2<Integer, Object>(-1, null);
						} catch (Exception e) {
							HawkException.catchException(e);
						}
						return new HawkTuple2<Integer, Object>(0, getRet);
					}
				});
				url = retInfo.second;
				retJson = (JSONObject) retInfo.third;
			}

		} catch (Exception e) {
			HawkException.catchException(e);
		}
		return new HawkTuple2<JSONObject, String>(retJson, url);
	}

	/**
	 * 日志输出用的参数副本，隐藏openkey
	 */
	private static Map<String, String> maskParams(Map<String, String> params) {
		// Copies the map, so the request's own params keep the real openkey and only the logged
		// copy shows *** in its place.
		Map<String, String> logParams = new HashMap<>(params);
		if (logParams.containsKey("openkey")) {
			logParams.put("openkey", "***");
		}
		return logParams;
	}
	
	/**
	 * 查询米大师服务器中是否有Q点
	 *
	 * @param platform    账号平台
	 * @param openid    OPENID
	 * @param openkey   OpenKey
	 * @param pf        pf
	 * @param pfkey     pfkey
	 * @param zoneid    zoneid
	 * @param session_id session_id
	 * @param session_type session_type
	 * @return 返回CheckBalanceResult对象，失败是null
	 */
	public static CheckBalanceResult checkBalance(String platform, String openid, String openkey, String pf, String pfkey, String zoneid, String session_id, String session_type) {
		String uri = TencentCfg.getInstance().getCheckBalanceUri();
		String appid = TencentCfg.getInstance().getPayOfferId(platform);
		// A trailing & is appended to the app key before it is passed to makeSig as the signing
		// key.
		String appkey = TencentCfg.getInstance().getPayAppKey(platform) + "&";

		long time = HawkTime.getMillisecond();
		// 时间误差校正
		if (TencentCfg.getInstance().getPayModel() == SDKConst.PayModel.PAY_TEST) {
			time -= HawkTime.getMsOffset();
		}

		HashMap<String, String> params = new HashMap<>();
		params.put("openid", openid);
		params.put("openkey", openkey);
		params.put("appid", appid);
		// ts is in whole seconds because integer division truncates: 1700000000999 ms becomes
		// "1700000000".
		params.put("ts", Long.toString(time / 1000));
		params.put("pf", pf);
		params.put("pfkey", pfkey);
		params.put("zoneid", zoneid);

		// 计算签名,paysig，时间统一用时间秒
		String sig = null;
		try {
			// The signature covers the GET method, the URI and every param present at this point,
			// so a param added after this call would be sent unsigned. If signing throws, sig
			// stays null and the request is still sent.
			sig = SnsSigCheck.makeSig("GET", uri, params, appkey);
		} catch (OpensnsException e) {
			HawkException.catchException(e);
		}
		params.put("sig", sig);

		// 请求连接
		try {
			// Cookies are not part of the signature; org_loc carries the URI as URL-encoded by
			// SnsSigCheck.
			Map<String, String> cookies = new HashMap<>();
			cookies.put("session_id", session_id);
			cookies.put("session_type", session_type);
			cookies.put("org_loc", SnsSigCheck.encodeUrl(uri));

			HawkTuple2<JSONObject, String> retInfo = doPayRequest(uri, params, cookies, "http", SDKConst.SdkHttpTimeOut.PAY_TIME_OUT);
			// Any non-null JSON body is converted, so a non-null return only means the service
			// answered.
			if (retInfo.first != null) {
				return retInfo.first.toJavaObject(CheckBalanceResult.class);
			}
			// Reached only when no JSON body came back; the params are logged with openkey masked.
			HawkLog.errPrintln("MSDKPay checkBalance failed, doGet result is null, url: {}, params: {}, cookies: {}", retInfo.second, maskParams(params), cookies);
		} catch (Exception e) {
			HawkException.catchException(e);
		}
		// null covers both a missing body and any exception while building cookies, sending or
		// converting.
		return null;
	}

	/**
	 * 扣除某一数额Q点
	 *
	 * @param platform 账号平台
	 * @param openid   OPENID
	 * @param openkey  OpenKey
	 * @param pf       pf
	 * @param pfkey    pfkey
	 * @param amt      需要组件支付(扣除)的金额
	 * @param zoneid   zoneid
	 * @param session_id session_id
	 * @param session_type session_type
	 * @return 返回PayResult对象，失败是null
	 */
	public static PayResult pay(String platform, String openid, String openkey, String pf, String pfkey, String zoneid, int amt, String billno, String session_id, String session_type, PayItemInfo...payItems) {
		String uri = TencentCfg.getInstance().getPayUri();
		String appid = TencentCfg.getInstance().getPayOfferId(platform);
		String appkey = TencentCfg.getInstance().getPayAppKey(platform) + "&";

		long time = HawkTime.getMillisecond();
		// 时间误差校正
		if (TencentCfg.getInstance().getPayModel() == SDKConst.PayModel.PAY_TEST) {
			time -= HawkTime.getMsOffset();
		}

		HashMap<String, String> params = new HashMap<>();
		params.put("openid", openid);
		params.put("openkey", openkey);
		params.put("appid", appid);
		params.put("ts", Long.toString(time / 1000));
		params.put("pf", pf);
		params.put("pfkey", pfkey);
		params.put("zoneid", zoneid);
		// Unlike checkBalance, a deduction adds amt, billno and format=json to the signed params.
		params.put("amt", String.valueOf(amt));
		params.put("billno", billno);
		params.put("format", "json");

		// Optional items are serialized to a JSON array string such as
		// [{"productid":"p1","unit_price":10,"quantity":2}]. With no items, payitem is left out
		// entirely and so is not signed.
		if (payItems != null && payItems.length > 0) {
			JSONArray array = new JSONArray();
			for (PayItemInfo item : payItems) {
				JSONObject obj = new JSONObject();
				obj.put("productid", item.getProductId());
				obj.put("unit_price", item.getUnitPrice());
				obj.put("quantity", item.getQuantity());
				array.add(obj);
			}
			params.put("payitem", array.toJSONString());
		}

		// 计算签名,paysig，时间统一用时间秒
		String sig = null;
		try {
			sig = SnsSigCheck.makeSig("GET", uri, params, appkey);
		} catch (OpensnsException e) {
			HawkException.catchException(e);
		}
		params.put("sig", sig);

		// 请求连接
		try {
			Map<String, String> cookies = new HashMap<>();
			cookies.put("session_id", session_id);
			cookies.put("session_type", session_type);
			cookies.put("org_loc", SnsSigCheck.encodeUrl(uri));

			HawkTuple2<JSONObject, String> retInfo = doPayRequest(uri, params, cookies, "http", SDKConst.SdkHttpTimeOut.PAY_TIME_OUT);
			if (retInfo.first != null) {
				return retInfo.first.toJavaObject(PayResult.class);
			}
			HawkLog.errPrintln("MSDKPay failed, doGet result is null, url: {}, params: {}, cookies: {}", retInfo.second, maskParams(params), cookies);
		} catch (Exception e) {
			HawkException.catchException(e);
		}
		return null;
	}

	/**
	 * 消费Q点失败需退款时调用
	 *
	 * @param platform    账号平台
	 * @param openid    OPENID
	 * @param openkey   OpenKey
	 * @param pf        pf
	 * @param pfkey     pfkey
	 * @param amt       需要退款的金额
	 * @param zoneid    zoneid
	 * @param session_id session_id
	 * @param session_type session_type
	 * @return 返回CancelPayResult对象，失败是null
	 */
	public static CancelPayResult cancelPay(String platform, String openid, String openkey, String pf, String pfkey, String zoneid, int amt, String billno, String session_id, String session_type) {
		// A refund is the same signed GET as pay, with amt and billno but without format or
		// payitem, sent to the cancel-pay URI.
		String uri = TencentCfg.getInstance().getCancelPayUri();
		String appid = TencentCfg.getInstance().getPayOfferId(platform);
		String appkey = TencentCfg.getInstance().getPayAppKey(platform) + "&";

		long time = HawkTime.getMillisecond();
		// 时间误差校正
		if (TencentCfg.getInstance().getPayModel() == SDKConst.PayModel.PAY_TEST) {
			time -= HawkTime.getMsOffset();
		}

		HashMap<String, String> params = new HashMap<>();
		params.put("openid", openid);
		params.put("openkey", openkey);
		params.put("appid", appid);
		params.put("ts", Long.toString(time / 1000));
		params.put("pf", pf);
		params.put("pfkey", pfkey);
		params.put("zoneid", zoneid);
		params.put("amt", String.valueOf(amt));
		params.put("billno", billno);

		// 计算签名,paysig，时间统一用时间秒
		String sig = null;
		try {
			sig = SnsSigCheck.makeSig("GET", uri, params, appkey);
		} catch (OpensnsException e) {
			HawkException.catchException(e);
		}
		params.put("sig", sig);

		// 请求连接
		try {
			Map<String, String> cookies = new HashMap<>();
			cookies.put("session_id", session_id);
			cookies.put("session_type", session_type);
			cookies.put("org_loc", SnsSigCheck.encodeUrl(uri));

			HawkTuple2<JSONObject, String> retInfo = doPayRequest(uri, params, cookies, "http", SDKConst.SdkHttpTimeOut.PAY_TIME_OUT);
			if (retInfo.first != null) {
				return retInfo.first.toJavaObject(CancelPayResult.class);
			}
			HawkLog.errPrintln("MSDK cancel pay failed, doGet result is null, url: {}, params: {}, cookies: {}", retInfo.second, maskParams(params), cookies);
		} catch (Exception e) {
			HawkException.catchException(e);
		}
		return null;
	}
	
	/**
	 * 增加Q点
	 *
	 * @param platform    账号平台
	 * @param openid    OPENID
	 * @param openkey   OpenKey
	 * @param pf        pf
	 * @param pfkey     pfkey
	 * @param presenttimes 需要赠送Q点的数量
	 * @param zoneid    zoneid
	 * @param presentReason 赠送原因说明
	 * @param session_id session_id
	 * @param session_type session_type
	 * @return 返回PresentResult对象，失败是null
	 */
	public static PresentResult present(String platform, String openid, String openkey, String pf, String pfkey, String zoneid, int presenttimes, String billNo, String session_id, String session_type, String extendParam, String presentReason) {
		String uri = TencentCfg.getInstance().getPresentUri();
		String appid = TencentCfg.getInstance().getPayOfferId(platform);
		String appkey = TencentCfg.getInstance().getPayAppKey(platform) + "&";
		
		long time = HawkTime.getMillisecond();
		// 时间误差校正
		if(TencentCfg.getInstance().getPayModel() == SDKConst.PayModel.PAY_TEST) {
			time -= HawkTime.getMsOffset();
		}
		
		HashMap<String, String> params = new HashMap<>();
		params.put("openid", openid);
		params.put("openkey", openkey);
		params.put("appid", appid);
		params.put("ts", Long.toString(time / 1000));
		params.put("pf", pf);
		params.put("pfkey", pfkey);
		params.put("zoneid", zoneid);
		// presenttimes carries the amount to grant; billno and present_reason are signed along
		// with it.
		params.put("presenttimes", String.valueOf(presenttimes));
		params.put("billno", billNo);
		params.put("present_reason", presentReason);
		// extendparameter is added only when non-empty, so an empty value is neither sent nor
		// covered by sig.
		if(!HawkOSOperator.isEmptyString(extendParam)) {
			params.put("extendparameter", extendParam);
		}
		

		// 计算签名,paysig，时间统一用时间秒
		String sig = null;
		try {
			sig = SnsSigCheck.makeSig("GET", uri, params, appkey);
		} catch (OpensnsException e) {
			HawkException.catchException(e);
		}
		params.put("sig", sig);

		// 请求连接
		try {
			Map<String, String> cookies = new HashMap<>();
			cookies.put("session_id", session_id);
			cookies.put("session_type", session_type);
			cookies.put("org_loc", SnsSigCheck.encodeUrl(uri));

			HawkTuple2<JSONObject, String> retInfo = doPayRequest(uri, params, cookies, "http", SDKConst.SdkHttpTimeOut.PAY_TIME_OUT);
			if (retInfo.first != null) {
				return retInfo.first.toJavaObject(PresentResult.class);
			}
			HawkLog.errPrintln("MSDK present failed, doGet result is null, url: {}, params: {}, cookies: {}", retInfo.second, maskParams(params), cookies);
		} catch (Exception e) {
			HawkException.catchException(e);
		}
		return null;
	}
	
	/**
	 * 购买道具
	 * 
	 * @param paramMap 		请求参数(platform, appMeta, serverId, outTradeNo, openid, openkey, pf, pfkey, session_id, session_type)
	 * @param shoppingGoods 购买的道具
	 * @return 返回BuyItemsResult对象，失败是null
	 */
	public static BuyItemsResult payByItems(Map<String, Object> paramMap, List<ShoppingGood> shoppingGoods) {
		// Every value is cast straight from paramMap before the try, so a non-String value throws
		// ClassCastException to the caller.
		String platform = (String) paramMap.get("platform");
		String appMeta = (String) paramMap.get("appMeta");
		String zoneid = (String) paramMap.get("serverId");
		String outTradeNo = (String) paramMap.get("outTradeNo");
		String openid = (String) paramMap.get("openid");
		String openkey = (String) paramMap.get("openkey");
		String pf = (String) paramMap.get("pf");
		String pfkey = (String) paramMap.get("pfkey");
		String session_id = (String) paramMap.get("session_id");
		String session_type = (String) paramMap.get("session_type");
		
		String uri = TencentCfg.getInstance().getPayBuyItemUri();
		// Item purchases sign with the gift offer id and gift app key, not the pay ones used by
		// the other methods.
		String appid = TencentCfg.getInstance().getGiftOfferId(platform);
		String appkey = TencentCfg.getInstance().getGiftAppKey(platform) + "&";

		long time = HawkTime.getMillisecond();
		// 时间误差校正
		if (TencentCfg.getInstance().getPayModel() == SDKConst.PayModel.PAY_TEST) {
			time -= HawkTime.getMsOffset();
		}
		
		HashMap<String, String> params = new HashMap<>();
		params.put("openid", openid);
		params.put("openkey", openkey);
		params.put("appid", appid);
		params.put("ts", Long.toString(time / 1000));
		params.put("pf", pf);
		params.put("pfkey", pfkey);
		// The player id is the last *-separated piece of appMeta: appMeta "a*b*42" with serverId
		// "7" gives zoneid "7_42". With no * the whole appMeta is used, and a null appMeta throws
		// here, outside the try.
		String[] appMetaInfos = appMeta.split("\\*");
		String playerId = appMetaInfos[appMetaInfos.length - 1];
		params.put("zoneid", String.format("%s_%s", zoneid, playerId));
		String payitem = "";
		String goodsmeta = "";
		String goodsurl = "";
		for(int i = 0; i < shoppingGoods.size(); i++) {
			ShoppingGood good = shoppingGoods.get(i);
			// Each good becomes "id*price*num", and goods are joined by commas. For example:
			// "101*10*1,102*5*2". goodsmeta ("name*desc") and goodsurl are joined the same way. An
			// empty list leaves payitem, goodsmeta and goodsurl as "".
			String oneItem = good.getItemId() + "*" + good.getPrice() + "*" + good.getNum();
			payitem += oneItem;
			goodsmeta +=  good.getName() + "*" + good.getDesc();
			goodsurl += good.getGoodsurl();
			
			if(i < shoppingGoods.size() - 1) {
				payitem += ",";
				goodsmeta += ",";
				goodsurl += ",";
			}
		}
		
		// The joined strings are signed as they are, including empty strings when shoppingGoods is
		// empty.
		params.put("payitem", payitem);
		params.put("goodsmeta", goodsmeta);
		params.put("goodsurl", goodsurl);
		params.put("app_metadata", appMeta);
		params.put("appmode", "1");
		params.put("out_trade_no", outTradeNo);
		// 计算签名,paysig，时间统一用时间秒
		String sig = null;
		// Here signing sits inside the try, so if makeSig throws, no request is sent and null is
		// returned.
		try {
			sig = SnsSigCheck.makeSig("GET", uri, params, appkey);
			params.put("sig", sig);
			// 请求连接
			Map<String, String> cookies = new HashMap<>();
			cookies.put("session_id", session_id);
			cookies.put("session_type", session_type);
			cookies.put("org_loc", SnsSigCheck.encodeUrl(uri));
			
			// Goes through the pay-item endpoint settings rather than the pay ones used by the
			// other methods.
			HawkTuple2<JSONObject, String> retInfo = doPayItemRequest(uri, params, cookies, "http", SDKConst.SdkHttpTimeOut.PAY_TIME_OUT);
			if (retInfo.first != null) {
				return retInfo.first.toJavaObject(BuyItemsResult.class);
			}
			HawkLog.errPrintln("MSDK payByItems failed, doGet result is null, url: {}, params: {}, cookies: {}", retInfo.second, maskParams(params), cookies);
		} catch (Exception e) {
			HawkException.catchException(e);
		} 
		return null;
	}
}
