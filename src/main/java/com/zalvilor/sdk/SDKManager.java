/*
 * Defines the abstract SDK service facade and holds the one process-wide manager that initInstance
 * creates and getInstance returns. initInstance must run first. It picks the implementation from
 * the SDK type, loads the Tencent, credit and coupon configs for MSDK, and records the type and
 * serverId. Most public methods forward to that stored manager, and a few of them return null
 * unless the type is MSDK. postRequest performs a shared HTTP POST with the default timeout and
 * returns the response body, or null.
 */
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

public abstract class SDKManager {

	/**
	 * Written only by initInstance; the MSDK guards below compare against it, so it stays 0 until
	 * initialization.
	 */
	protected int sdkType = 0;
	protected String serverId = "";
	
	private static SDKManager instance;

	
	/**
	 * Only the MSDK type builds a manager here, an MSDKManager, and loads its three configs; any
	 * config load error is logged and rethrown as a RuntimeException.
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
		
		// The fields are written before serverId is checked, so an empty serverId throws but
		// leaves the stored manager holding that empty id.
		instance.sdkType = sdkType;
		instance.serverId = serverId;		
		
		if (HawkOSOperator.isEmptyString(serverId)) {
			throw new RuntimeException("sdk manager init failed, serverId: " + serverId);
		}
	}
	
	/**
	 * Returns whatever initInstance stored and creates nothing itself; before initialization the
	 * result is null.
	 */
	public static SDKManager getInstance() {
		return instance;
	}

	public int getSdkType() {
		return sdkType;
	}
	
	
	public abstract boolean isPayOpen();
	
	public abstract String getAppId(String userType);
	
	public abstract String getAppKey(String userType);
	
	public abstract String getSdkHost();
	
	public abstract String getPayURL(); 
		
	public abstract String getCouponUrl(String userType, String action, int timestamp);
	
	public abstract String getPostUrl(String userType, String action, int timestamp, String openid);
	
	/**
	 * 验证签名
	 */
	public abstract boolean verifySig(String method, String uri, HashMap<String, String> params, String userType, String sig);
	
	/**
	 * 发起http post请求
	 * @param postUrl 请求url
	 * @param postData 请求的数据
	 * @return 返回消息
	 */
	public String postRequest( String postUrl, String postData ){
		String respString = null;
		try {
			// Every post uses the shared default timeout; callers cannot pass their own.
			ContentResponse resp = HawkHttpUrlService.getInstance().doPost(postUrl, postData, SDKConst.SdkHttpTimeOut.DEFAULT_TIME_OUT);
			// The result is null both when doPost returns no response and when it throws, so
			// callers cannot tell the two cases apart from the return value.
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
	public JSONObject verifyLogin(Map<String, String> parameterMap, JSONObject pfJson, String ip){
		// The base version returns null, as do fetchProfile and getFreeFlowInfo; only a subclass
		// override gives a real result.
		return null;
	}
	
	public JSONObject fetchProfile(int userType,Map<String, String> parameterMap, JSONObject userinfo, String ip){
		return null;
	}

	public JSONObject fetchFirstReg(String channel,JSONObject userJson){
		// Guarded forwarder: when sdkType is not MSDK it returns null without touching instance.
		// queryQQVip, checkBalance and pay follow the same pattern.
		if (sdkType == SDKConst.SDKType.MSDK) 
			return instance.fetchFirstReg(channel, userJson); 
		return null;	 
	}
	
	/**
	 * 查询QQ 会员信息
	 */
	
	public JSONObject queryQQVip(String channel,JSONObject userJson,int vipType){
		if (sdkType == SDKConst.SDKType.MSDK) 
			return instance.queryQQVip(channel, userJson, vipType); 
		return null;	 
	}
	/**
	 * 查询账号精灵币余额
	 */
	public CheckBalanceResult checkBalance(String platform,String userType,JSONObject userinfo,String zoneId){
		if (sdkType == SDKConst.SDKType.MSDK) 
			return instance.checkBalance(platform, userType, userinfo, zoneId);
		return null; 
	}
	
	/**
	 * 支付
	 */
	public PayResult pay(String platform,String userType,JSONObject userinfo,String zoneId, int needCount, String billno, PayItemInfo... payItems){
		if (sdkType == SDKConst.SDKType.MSDK) 
			return instance.pay(platform, userType, userinfo, zoneId, needCount, billno, payItems);
		return null;
	}
	
	/**
	 * 取消支付
	 */
	public CancelPayResult cancelPay(String platform, String userType, JSONObject userinfo, String zoneId, int priceCount, String billno){
		// From here on, the forwarders call instance without checking sdkType, so they rely on
		// initInstance having created a manager.
		return instance.cancelPay(platform, userType, userinfo, zoneId, priceCount, billno); 
	}
	
	
	/**
	 * 赠送道具
	 */
	
	public PresentResult present(String platform,String userType,JSONObject userinfo,String zoneId, int presenttimes, String billno, String extendParam, String presentReason){
		return instance.present(platform, userType, userinfo, zoneId, presenttimes, billno, extendParam, presentReason);
	}
	
	public BuyItemsResult payBuyItems(Map<String, Object> parameterMap, JSONObject userinfo, List<ShoppingGood> goodList){
		return instance.payBuyItems(parameterMap, userinfo, goodList);
	}
	public int[] getFetchBalanceTime(){
		// Reads the fetch times from TencentCfg, the config that initInstance loads for MSDK.
		return TencentCfg.getInstance().getFetchTimeArray();
	}
	
	/**
	 * 查询免流信息
	 */
	public FreeFlowInfo getFreeFlowInfo(int time, String channel,String openId,String accessToken) {return null;}
	
	/**
	 * 获取accessToken
	 */
	public String getAccessToken(String userType, JSONArray tokens){
		return instance.getAccessToken(userType, tokens);
	}
	
	/**
	 * linkQQGroup
	 */
	public String getQQGroupOpenid(String userType, int time, String openid, String accessToken, String opt, String guildId, String zoneId){
		return instance.getQQGroupOpenid(userType, time, openid, accessToken, opt, guildId, zoneId);
	}
	
	/**
	 * 查询QQ群信息
	 */
	public String getQQGroupInfo(String userType, int time, String openid, String accessToken, String gc){
		return instance.getQQGroupInfo(userType, time, openid, accessToken, gc);
	}

	/**
	 * 删除QQ群中绑定的角色
	 */
	public String unlinkQQGroup(String userType, int time, String openid, String accessToken, String guildId, String zoneId, String platid, String roleid, String guildName){
		return instance.unlinkQQGroup(userType, time, openid, accessToken, guildId, zoneId, platid, roleid, guildName);
	}
	
	/**
	 * 查询好友信息
	 */
	public JSONObject getFriendsProfile(String channel, JSONObject userinfo, int flag){
		return instance.getFriendsProfile(channel, userinfo, flag);
	}
	
	/**
	 * 上传qq成就
	 */
	public void qqScoreBatch(String userType, int time, String openid, String accessToken, JSONArray params){
		instance.qqScoreBatch(userType, time, openid, accessToken, params);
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
	public JSONObject fetchUnregFriends(String channel, JSONObject userinfo, int count){
		return instance.fetchUnregFriends(channel, userinfo, count);
	}
	
	/**
	 * 推送消息
	 */
	public JSONObject sendWXSnsMsg(String channel, JSONObject userinfo, String touser, int modelId){
		return instance.sendWXSnsMsg(channel, userinfo, touser, modelId);
	}
	
	/**
	 * 微信：获取微信sopenid
	 * @param appKey
	 * @param userinfo
	 * @return
	 */
	public JSONObject getWXSopenid(String channel, JSONObject userinfo){
		return instance.getWXSopenid(channel, userinfo);
	}
	
	/**
	 * 查询信用积分
	 */
	public String queryCreditScore(String openid, String channel, JSONObject userinfo){
		return instance.queryCreditScore(openid, channel, userinfo);
	}
  
	/**
	 *【拉取代金券】
	 */
	public String wxQueryGameCoupon(String channel, int time, String openid, JSONObject userinfo){
		return instance.wxQueryGameCoupon(channel, time, openid, userinfo);
	}
	
	/**
	 * 【查询自己的代金券】
	 */
	public String wxQuerySelfGameCoupon(String channel, int time, String openid, JSONObject userinfo){
		return instance.wxQuerySelfGameCoupon(channel, time, openid, userinfo);
	}
	
	/**
	 * 【领取代金券】
	 */
	public String wxSendGameCoupon(String channel, int time, String openid, JSONObject userinfo, String actId, String couponId){
		return instance.wxSendGameCoupon(channel, time, openid, userinfo, actId, couponId);
	}
	
	/**
	 * 有l5
	 * 【拉取代金券】
	 */
	public String wxQueryGameCouponByL5(String openid, String channel, JSONObject userinfo){
		// The ByL5 coupon calls take openid first and no time, unlike the plain coupon calls,
		// which start with channel and time.
		return instance.wxQueryGameCouponByL5(openid, channel, userinfo);
	}
	
	/**
	 * 有l5
	 * 【查询自己的代金券】
	 */
	public String wxQuerySelfGameCouponByL5(String openid, String channel, JSONObject userinfo){
		return instance.wxQuerySelfGameCouponByL5(openid, channel, userinfo);
	}
	
	/**
	 * 有l5
	 * 【领取代金券】
	 */
	public String wxSendGameCouponByL5(String openid, String channel, JSONObject userinfo, String couponId, String actId){
		// couponId comes before actId here, the reverse of the order in wxSendGameCoupon.
		return instance.wxSendGameCouponByL5(openid, channel, userinfo, couponId, actId);
	}
}
