package com.zalvilor.sdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalvilor.sdk.config.CouponCfg;
import com.zalvilor.sdk.config.CreditCfg;
import com.zalvilor.sdk.config.TencentCfg;
import com.zalvilor.sdk.msdk.MSDKManager;
import com.zalvilor.sdk.msdk.entity.BuyItemsResult;
import com.zalvilor.sdk.msdk.entity.CancelPayResult;
import com.zalvilor.sdk.msdk.entity.CheckBalanceResult;
import com.zalvilor.sdk.msdk.entity.FreeFlowInfo;
import com.zalvilor.sdk.msdk.entity.PayItemInfo;
import com.zalvilor.sdk.msdk.entity.PayResult;
import com.zalvilor.sdk.msdk.entity.PresentResult;
import com.zalvilor.sdk.msdk.entity.ShoppingGood;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.client.api.ContentResponse;
import org.hawk.config.HawkConfigStorage;
import org.hawk.log.HawkLog;
import org.hawk.net.http.HawkHttpUrlService;
import org.hawk.os.HawkException;
import org.hawk.os.HawkOSOperator;

/**
 * Base for SDK back ends. A single static instance, chosen by initInstance, serves all callers,
 * and most methods forward to it.
 */
public abstract class SDKManager {

	protected int sdkType = 0;
	protected String serverId = "";
	
	private static SDKManager instance;

	
	/**
	 * Only SDKType.MSDK builds a manager here, and the timeout argument is not read. The config
	 * tables are loaded once, at this point.
	 */
	public static void initInstance(int sdkType, int timeout, String serverId) {
		if (sdkType == SDKConst.SDKType.MSDK) {
			instance = new MSDKManager();
			
			try {
				new HawkConfigStorage(TencentCfg.class);
				new HawkConfigStorage(CreditCfg.class);
				new HawkConfigStorage(CouponCfg.class);
			} catch (Exception e) {
				HawkException.catchException(e);
				throw new RuntimeException("sdk manager init failed, config load error", e);
			}
		}
		
		// The fields are set before the serverId check. An empty serverId still leaves the
		// instance in place, with that empty id, when the exception is thrown.
		instance.sdkType = sdkType;
		instance.serverId = serverId;		
		
		if (HawkOSOperator.isEmptyString(serverId)) {
			throw new RuntimeException("sdk manager init failed, serverId: " + serverId);
		}
	}
	
	/**
	 * Null until initInstance has run.
	 */
	public static SDKManager getInstance() {
		return instance;
	}

	public int getSdkType() {
		return sdkType;
	}
	
	
	public abstract boolean isPayOpen();
	
	public abstract String getAppId(String platform);
	
	public abstract String getAppKey(String platform);
	
	public abstract String getSdkHost();
	
	public abstract String getPayURL(); 
		
	public abstract String getCouponUrl(String url, String sig, int time);
	
	public abstract String getPostUrl(String method_path,String app_key, int timestamp, String openid);
	
	/**
	 * 验证签名
	 */
	public abstract boolean verifySig(String method, String uri, HashMap<String, String> params, String appKey, String sig);
	
	/**
	 * 发起http post请求
	 * @param postUrl 请求url
	 * @param postData 请求的数据
	 * @return 返回消息
	 */
	public String postRequest( String postUrl, String postData ){
		// The reply is null when the response is null or the post throws, so callers must handle
		// null. The timeout is always DEFAULT_TIME_OUT.
		String respString = null;
		try {
			ContentResponse resp = HawkHttpUrlService.getInstance().doPost(postUrl, postData, SDKConst.SdkHttpTimeOut.DEFAULT_TIME_OUT);
			if (resp != null) {
				respString = resp.getContentAsString();
				HawkLog.logPrintln("sdk post request success, url: {}, data: {}, response: {}", postUrl, postData, respString );
			}else{
				HawkLog.logPrintln("sdk post request failed, resp is null, url: {}, data: {}", postUrl, postData );
			}
		} catch (Exception e) {
			HawkException.catchException(e);
			HawkLog.logPrintln("sdk post request failed, url: {}, data: {}", postUrl, postData );
		}
		return respString;
	}
	
	/**
	 * 验证登录态
	 */
	public JSONObject verifyLogin(Map<String, String> parameterMap, JSONObject pfJson, String appKey){
		// The base version returns null.
		return null;
	}
	
	public JSONObject fetchProfile(int userType,Map<String, String> parameterMap, JSONObject userinfo, String otherKeys){
		return null;
	}

	/**
	 * Forwards to the shared instance only for MSDK; any other sdkType gets null.
	 */
	public JSONObject fetchFirstReg(String appKey,JSONObject userJson){
		if (sdkType == SDKConst.SDKType.MSDK) 
			return instance.fetchFirstReg(appKey, userJson); 
		return null;	 
	}
	
	/**
	 * 查询QQ 会员信息
	 */
	
	public JSONObject queryQQVip(String appKey,JSONObject userJson,int vipType){
		if (sdkType == SDKConst.SDKType.MSDK) 
			return instance.queryQQVip(appKey, userJson, vipType); 
		return null;	 
	}
	/**
	 * 查询账号精灵币余额
	 */
	public CheckBalanceResult checkBalance(String appKey,String accessToken,JSONObject userinfo,String otherKeys){
		if (sdkType == SDKConst.SDKType.MSDK) 
			return instance.checkBalance(appKey, accessToken, userinfo, otherKeys);
		return null; 
	}
	
	/**
	 * 支付
	 */
	public PayResult pay(String appKey,String accessToken,JSONObject userinfo,String otherKeys, int needCount, String billno, PayItemInfo... payItems){
		if (sdkType == SDKConst.SDKType.MSDK) 
			return instance.pay(appKey, accessToken, userinfo, otherKeys, needCount, billno, payItems);
		return null;
	}
	
	/**
	 * 取消支付
	 */
	public CancelPayResult cancelPay(String appKey, String accessToken, JSONObject userinfo, String otherKeys, int priceCount, String billno){
		// Unlike pay, this forwards without checking sdkType.
		return instance.cancelPay(appKey, accessToken, userinfo, otherKeys, priceCount, billno); 
	}
	
	
	/**
	 * 赠送道具
	 */
	
	public PresentResult present(String appKey,String accessToken,JSONObject userinfo,String otherKeys, int presenttimes, String billno, String payItemId, String paySubject){
		return instance.present(appKey, accessToken, userinfo, otherKeys, presenttimes, billno, payItemId, paySubject);
	}
	
	public BuyItemsResult payBuyItems(Map<String, Object> parameterMap, JSONObject userinfo, List<ShoppingGood> goodList){
		return instance.payBuyItems(parameterMap, userinfo, goodList);
	}
	public int[] getFetchBalanceTime(){
		// Read straight from TencentCfg rather than through the shared instance.
		return TencentCfg.getInstance().getFetchTimeArray();
	}
	
	/**
	 * 查询免流信息
	 */
	public FreeFlowInfo getFreeFlowInfo(int time, String appKey,String accessToken,String openId) {return null;}
	
	/**
	 * 获取accessToken
	 */
	public String getAccessToken(String uri, JSONArray params){
		return instance.getAccessToken(uri, params);
	}
	
	/**
	 * linkQQGroup
	 */
	public String getQQGroupOpenid(String appKey, int time, String openid, String accessToken, String gc, String customID, String customName){
		return instance.getQQGroupOpenid(appKey, time, openid, accessToken, gc, customID, customName);
	}
	
	/**
	 * 查询QQ群信息
	 */
	public String getQQGroupInfo(String appKey, int time, String openid, String accessToken, String gc){
		return instance.getQQGroupInfo(appKey, time, openid, accessToken, gc);
	}

	/**
	 * 删除QQ群中绑定的角色
	 */
	public String unlinkQQGroup(String appKey, int time, String openid, String accessToken, String gc, String customID, String ugName, String unionid, String opt){
		return instance.unlinkQQGroup(appKey, time, openid, accessToken, gc, customID, ugName, unionid, opt);
	}
	
	/**
	 * 查询好友信息
	 */
	public JSONObject getFriendsProfile(String appKey, JSONObject userinfo, int friendsNum){
		return instance.getFriendsProfile(appKey, userinfo, friendsNum);
	}
	
	/**
	 * 上传qq成就
	 */
	public void qqScoreBatch(String appKey, int time, String openid, String accessToken, JSONArray params){
		instance.qqScoreBatch(appKey, time, openid, accessToken, params);
	}
	
	/**
	 * sendQQGroupMsg
	 */
	public String sendQQGroupMsg(Map<String, String> parameterMap, JSONObject userinfo){
		return instance.sendQQGroupMsg(parameterMap, userinfo);
	}
	
	/**
	 * 拉取未注册好友
	 */
	public JSONObject fetchUnregFriends(String key, JSONObject userinfo, int count){
		return instance.fetchUnregFriends(key, userinfo, count);
	}
	
	/**
	 * 推送消息
	 */
	public JSONObject sendWXSnsMsg(String appKey, JSONObject userinfo, String content, int type){
		return instance.sendWXSnsMsg(appKey, userinfo, content, type);
	}
	
	/**
	 * 微信：获取微信sopenid
	 * @param appKey
	 * @param userinfo
	 * @return
	 */
	public JSONObject getWXSopenid(String appKey, JSONObject userinfo){
		return instance.getWXSopenid(appKey, userinfo);
	}
	
	/**
	 * 查询信用积分
	 */
	public String queryCreditScore(String appKey, String accessToken, JSONObject userinfo){
		return instance.queryCreditScore(appKey, accessToken, userinfo);
	}
  
	/**
	 *【拉取代金券】
	 */
	public String wxQueryGameCoupon(String appKey, int time, String openid, JSONObject userinfo){
		return instance.wxQueryGameCoupon(appKey, time, openid, userinfo);
	}
	
	/**
	 * 【查询自己的代金券】
	 */
	public String wxQuerySelfGameCoupon(String appKey, int time, String openid, JSONObject userinfo){
		return instance.wxQuerySelfGameCoupon(appKey, time, openid, userinfo);
	}
	
	/**
	 * 【领取代金券】
	 */
	public String wxSendGameCoupon(String appKey, int time, String openid, JSONObject userinfo, String couponId, String couponType){
		return instance.wxSendGameCoupon(appKey, time, openid, userinfo, couponId, couponType);
	}
	
	/**
	 * 有l5
	 * 【拉取代金券】
	 */
	public String wxQueryGameCouponByL5(String uri, String openid, JSONObject userinfo){
		return instance.wxQueryGameCouponByL5(uri, openid, userinfo);
	}
	
	/**
	 * 有l5
	 * 【查询自己的代金券】
	 */
	public String wxQuerySelfGameCouponByL5(String uri, String openid, JSONObject userinfo){
		return instance.wxQuerySelfGameCouponByL5(uri, openid, userinfo);
	}
	
	/**
	 * 有l5
	 * 【领取代金券】
	 */
	public String wxSendGameCouponByL5(String uri, String openid, JSONObject userinfo, String couponId, String couponType){
		return instance.wxSendGameCouponByL5(uri, openid, userinfo, couponId, couponType);
	}
}
