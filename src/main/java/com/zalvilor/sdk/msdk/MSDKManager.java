/*
 * Adapts the generic SDK manager interface to the MSDK backend by turning a per-user JSON blob
 * (open_id, pf, pf_key and a "token" array of typed tokens) into the arguments of the static
 * helpers MSDKAuth, MSDKRelation, MSDKProfile, MSDKPay and MSDKFreeFlow. Nearly every public
 * method follows one path: read open_id from payInfo, pick a token out of the "token" array by a
 * type code chosen from the channel, call the helper matching the channel, then parse the returned
 * string with fastjson. The class keeps no state of its own; app ids, keys, hosts and pay settings
 * all come from the TencentCfg and CouponCfg singletons on each call.
 */
package com.zalvilor.sdk.msdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalvilor.sdk.SDKConst;
import com.zalvilor.sdk.SDKManager;
import com.zalvilor.sdk.config.CouponCfg;
import com.zalvilor.sdk.config.TencentCfg;
import com.zalvilor.sdk.msdk.entity.BuyItemsResult;
import com.zalvilor.sdk.msdk.entity.CancelPayResult;
import com.zalvilor.sdk.msdk.entity.CheckBalanceResult;
import com.zalvilor.sdk.msdk.entity.FreeFlowInfo;
import com.zalvilor.sdk.msdk.entity.FreeFlowResult;
import com.zalvilor.sdk.msdk.entity.PayItemInfo;
import com.zalvilor.sdk.msdk.entity.PayResult;
import com.zalvilor.sdk.msdk.entity.PresentResult;
import com.zalvilor.sdk.msdk.entity.ShoppingGood;
import com.qq.open.OpensnsException;
import com.qq.open.SnsSigCheck;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hawk.cryption.HawkMd5;
import org.hawk.log.HawkLog;
import org.hawk.os.HawkException;
import org.hawk.os.HawkOSOperator;
import org.hawk.os.HawkTime;

/**
 * Stateless bridge; each call maps the channel string through SDKConst.UserType.getByChannel and
 * branches on the result, so a channel that maps to none of QQ, WX, GUEST or APPLE falls into the
 * logging or null path of each method.
 */
public class MSDKManager extends SDKManager {

    public MSDKManager() {
    }

    @Override
    public String getAppId(String userType) {
        // The channel is re-mapped in every if, so each check is independent and the first
        // matching type returns its configured app id.
        if (SDKConst.UserType.getByChannel(userType) == SDKConst.UserType.QQ) {
            return TencentCfg.getInstance().getQqAppID();
        }

        if (SDKConst.UserType.getByChannel(userType) == SDKConst.UserType.WX) {
            return TencentCfg.getInstance().getWxAppID();
        }

        if (SDKConst.UserType.getByChannel(userType) == SDKConst.UserType.GUEST) {
            return TencentCfg.getInstance().getGuestAppID();
        }

        // APPLE reuses the QQ app id with an "A_" prefix, so a QQ app id of 1001 yields "A_1001";
        // there is no separate Apple id in the config.
        if (SDKConst.UserType.getByChannel(userType) == SDKConst.UserType.APPLE) {
            return String.format("A_%s", TencentCfg.getInstance().getQqAppID());
        }

        // Unknown channels get null here rather than an exception, so getPostUrl and getCouponUrl
        // will format it as the text "null" in the appid parameter.
        HawkLog.errPrintln("get appId failed, channel: {}", userType);
        return null;
    }

    @Override
    public String getAppKey(String userType) {
        if (SDKConst.UserType.getByChannel(userType) == SDKConst.UserType.QQ) {
            return TencentCfg.getInstance().getQqAppKey();
        }

        if (SDKConst.UserType.getByChannel(userType) == SDKConst.UserType.WX) {
            return TencentCfg.getInstance().getWxAppKey();
        }

        if (SDKConst.UserType.getByChannel(userType) == SDKConst.UserType.GUEST) {
            return TencentCfg.getInstance().getGuestAppKey();
        }

        // Unlike getAppId, any channel other than QQ, WX or GUEST throws, and that includes APPLE,
        // so callers must not pass an APPLE channel here.
        throw new RuntimeException("channel unsupport");
    }

    @Override
    public String getSdkHost() {
        return TencentCfg.getInstance().getSdkHost();
    }

    @Override
    public String getPostUrl(String userType, String action, int timestamp, String openid) {
        // The action is appended directly to the host, so the host is expected to end with a
        // separator or the action to start with one.
        String uri = getSdkHost() + action;
        String appid = getAppId(userType);
        String sig = calcSig(timestamp);
        // Query parameters are built with String.format and not URL-encoded, so appid, sig and
        // openid must already be safe for a URL; a null openid or sig becomes the literal text
        // "null".
        return String.format("%s?timestamp=%d&appid=%s&sig=%s&openid=%s&encode=2", uri, timestamp, appid, sig, openid);
    }

    @Override
    public String getCouponUrl(String userType, String action, int timestamp) {
        // Same signing scheme as getPostUrl but against the coupon host from CouponCfg and without
        // an openid parameter.
        String uri = CouponCfg.getInstance().getCouponUrl() + action;
        String appid = getAppId(userType);
        String sig = calcSig(timestamp);
        return String.format("%s?timestamp=%d&appid=%s&sig=%s&encode=2", uri, timestamp, appid, sig);
    }

    /**
     * The signature is the MD5 of the configured MSDK key followed by the timestamp in decimal,
     * for example key "k" and timestamp 1234 hash the string "k1234"; the server must use the same
     * second-based timestamp as the one placed in the URL.
     */
    protected String calcSig(int timestamp) {
        try {
            return HawkMd5.makeMD5(TencentCfg.getInstance().getMsdkKey() + timestamp);
        } catch (Exception e) {
            // Hash failures are logged and swallowed, and the method falls through to return null.
            HawkException.catchException(e);
        }

        return null;
    }

    @Override
    public String getAccessToken(String userType, JSONArray tokens) {
        // Zero is left in place for an unsupported channel, so the loop below then matches any
        // token whose type is 0 or whose type field is missing, because fastjson getIntValue reads
        // a missing key as 0.
        int openType = 0;
        if (SDKConst.UserType.getByChannel(userType) == SDKConst.UserType.QQ) {
            openType = SDKConst.TencentTokenType.eTokenQQAccess;
        } else if (SDKConst.UserType.getByChannel(userType) == SDKConst.UserType.WX) {
            openType = SDKConst.TencentTokenType.eTokenWXAccess;
        } else if (SDKConst.UserType.getByChannel(userType) == SDKConst.UserType.GUEST) {
            openType = SDKConst.TencentTokenType.eTokenGuestAccess;
        } else if (SDKConst.UserType.getByChannel(userType) == SDKConst.UserType.APPLE) {
            openType = SDKConst.TencentTokenType.eTokenAppleAccess;
        } else {
            HawkLog.errPrintln("get access token userType unsupport: {}", userType);
        }

        String accToken = null;
        // The first token with a matching type wins and later duplicates are ignored; a null
        // tokens array throws here, and each element must be a JSONObject or the cast fails.
        for (Object object : tokens) {
            JSONObject acc = (JSONObject) object;
            int type = acc.getIntValue("type");
            if (openType == type) {
                // The value is cast to String, so a non-string "value" in the token throws
                // ClassCastException instead of returning null.
                accToken = (String) acc.get("value");
                break;
            }
        }

        return accToken;
    }

    /**
     * Returns a three-slot array used by every payment call: [0] the token passed as openkey, [1]
     * the session_id name and [2] the session_type name; the pay helpers read them in exactly this
     * order.
     */
    public String[] getPayTokenAndSessionInfo(String userType, JSONArray tokens) {
        int openType = 0;
        String session_id = null;
        String session_type = null;
        if (SDKConst.UserType.getByChannel(userType) == SDKConst.UserType.QQ) {
            // Only QQ uses a dedicated pay token type and the "openid"/"kp_actoken" session pair;
            // WX uses its access token with "hy_gameid"/"wc_actoken".
            openType = SDKConst.TencentTokenType.eTokenQQPay;
            session_id = "openid";
            session_type = "kp_actoken";
        } else if (SDKConst.UserType.getByChannel(userType) == SDKConst.UserType.WX) {
            openType = SDKConst.TencentTokenType.eTokenWXAccess;
            session_id = "hy_gameid";
            session_type = "wc_actoken";
        } else if (SDKConst.UserType.getByChannel(userType) == SDKConst.UserType.GUEST) {
            // GUEST and APPLE share the same "hy_gameid"/"st_dummy" session pair and differ only
            // in which token type they pick.
            openType = SDKConst.TencentTokenType.eTokenGuestAccess;
            session_id = "hy_gameid";
            session_type = "st_dummy";
        } else if (SDKConst.UserType.getByChannel(userType) == SDKConst.UserType.APPLE) {
            openType = SDKConst.TencentTokenType.eTokenAppleAccess;
            session_id = "hy_gameid";
            session_type = "st_dummy";
        } else {
            // For an unsupported channel both session slots stay null while the token still comes
            // from the type-0 lookup below.
            HawkLog.errPrintln("getPayTokenAndSessionInfo userType unsupport: {}", userType);
        }

        String[] paraStrings = new String[3];

        String accToken = null;
        // Same first-match lookup as getAccessToken, repeated here because the token type differs
        // for QQ payments.
        for (Object object : tokens) {
            JSONObject acc = (JSONObject) object;
            int type = acc.getIntValue("type");
            if (openType == type) {
                accToken = (String) acc.get("value");
                break;
            }
        }

        paraStrings[0] = accToken;
        paraStrings[1] = session_id;
        paraStrings[2] = session_type;
        return paraStrings;
    }

    @Override
    public JSONObject verifyLogin(Map<String, String> params, JSONObject payInfo, String ip) {
        // The channel comes from the request params while the identity and tokens come from
        // payInfo; a missing open_id returns null without logging.
        String userType = params.get("channel");
        int timestamp = HawkTime.getSeconds();
        String openId = (String) payInfo.get("open_id");
        if (HawkOSOperator.isEmptyString(openId)) {
            return null;
        }
        JSONArray tokens = payInfo.getJSONArray("token");
        // Delegates to the private overload, which yields a raw JSON string or null; only a
        // non-empty string is parsed.
        String result = verifyLogin(userType, timestamp, openId, ip, tokens);
        if (HawkOSOperator.isEmptyString(result)) {
            HawkLog.errPrintln("verifyLogin failed, openId: {}, channel: {}, userIP: {}, pfInfoJson: {}", openId, userType, ip, payInfo.toJSONString());
            return null;
        }

        // fastjson throws on malformed text, so a non-JSON reply from the auth helper propagates
        // to the caller as an exception.
        return JSONObject.parseObject(result);
    }

    private String verifyLogin(String userType, int timestamp, String openId, String ip, JSONArray tokens) {
        // A missing access token stops the check before any remote call is made.
        String accToken = getAccessToken(userType, tokens);
        if (HawkOSOperator.isEmptyString(accToken)) {
            HawkLog.errPrintln("verifyLogin accessToken null, userType: {}", userType);
            return null;
        }

        String result = null;
        // Each channel has its own checker; only the QQ check also receives the client IP.
        if (SDKConst.UserType.getByChannel(userType) == SDKConst.UserType.QQ) {
            result = MSDKAuth.qqCheckToken(userType, timestamp, openId, ip, accToken);
        } else if (SDKConst.UserType.getByChannel(userType) == SDKConst.UserType.WX) {
            result = MSDKAuth.wxCheckToken(userType, timestamp, openId, accToken);
        } else if (SDKConst.UserType.getByChannel(userType) == SDKConst.UserType.GUEST) {
            result = MSDKAuth.guestCheckToken(userType, timestamp, openId, accToken);
        } else if (SDKConst.UserType.getByChannel(userType) == SDKConst.UserType.APPLE) {
            result = MSDKAuth.appleCheckToken(userType, timestamp, openId, accToken);
        } else {
            // An unsupported channel leaves result null, which the public verifyLogin logs as a
            // failed login.
            HawkLog.errPrintln("verifyLogin userType unsupport: {}", userType);
        }

        return result;
    }

    @Override
    public JSONObject fetchProfile(int sn, Map<String, String> params, JSONObject payInfo, String ip) {
        String userType = params.get("channel");
        int timestamp = HawkTime.getSeconds();
        String openId = (String) payInfo.get("open_id");
        if (HawkOSOperator.isEmptyString(openId)) {
            HawkLog.errPrintln("fetchProfile failed, openid is null");
            return null;
        }
        JSONArray tokens = payInfo.getJSONArray("token");
        // The token is not checked for emptiness here, so an empty or null token is passed on to
        // the profile helper as is.
        String accToken = getAccessToken(userType, tokens);
        String result = null;
        // Only QQ and WX have self-profile lookups; GUEST and APPLE log and end up returning null.
        if (SDKConst.UserType.getByChannel(userType) == SDKConst.UserType.QQ) {
            result = MSDKRelation.getQQSelfProfile(userType, timestamp, openId, accToken);
        } else if (SDKConst.UserType.getByChannel(userType) == SDKConst.UserType.WX){
            result = MSDKRelation.getWXSelfProfile(userType, timestamp, openId, accToken);
        } else {
            HawkLog.errPrintln("fetchProfile failed, openid: {}, channel: {}", openId, userType);
        }
        JSONObject rsJson = null;
        // An empty reply is logged twice for unsupported channels: once in the branch above and
        // once here.
        if (!HawkOSOperator.isEmptyString(result)) {
            // 解析
            rsJson = JSONObject.parseObject(result);
        } else {
            HawkLog.errPrintln("fetchProfile result null, openid: {}, channel: {}", openId, userType);
        }

        return rsJson;
    }

    @Override
    public JSONObject fetchFirstReg(String channel, JSONObject payInfo) {
        // The channel is validated first so that getAccessToken and the channel branches below
        // always receive a non-empty value.
        if (HawkOSOperator.isEmptyString(channel)) {
            HawkLog.errPrintln("fetchFirstReg failed, channel: {}", channel);
            return null;
        }

        String openId = (String) payInfo.get("open_id");
        if (HawkOSOperator.isEmptyString(openId)) {
            HawkLog.errPrintln("fetchFirstReg failed, openid: {}", openId);
            return null;
        }

        JSONArray tokens = payInfo.getJSONArray("token");
        String accToken = getAccessToken(channel, tokens);

        String result = null;
        // The timestamp is taken just before the call rather than at entry, since the early exits
        // above need no signature.
        int timestamp = HawkTime.getSeconds();
        // First-registration data exists only for QQ and WX; other channels fall through to a null
        // result.
        if (SDKConst.UserType.getByChannel(channel) == SDKConst.UserType.QQ) {
            result = MSDKProfile.getQQFirstReg(channel, timestamp, openId, accToken);
        } else if (SDKConst.UserType.getByChannel(channel) == SDKConst.UserType.WX){
            result = MSDKProfile.getWXFirstReg(channel, timestamp, openId, accToken);
        } else {
            HawkLog.errPrintln("fetchFirstReg failed, openid: {}, channel: {}", openId, channel);
        }

        JSONObject retObj = null;
        if (!HawkOSOperator.isEmptyString(result)) {
            retObj = JSONObject.parseObject(result);
        } else {
            HawkLog.errPrintln("fetchFirstReg failed, openid: {}, channel: {}, result: {}", openId, channel, result);
        }

        return retObj;
    }

    @Override
    public JSONObject queryQQVip(String channel, JSONObject payInfo, int vipParam) {
        int timestamp = HawkTime.getSeconds();
        String openId = (String) payInfo.get("open_id");
        if (HawkOSOperator.isEmptyString(openId)) {
            HawkLog.errPrintln("queryQQVip failed, openid is null");
            return null;
        }
        JSONArray tokens = payInfo.getJSONArray("token");
        String accToken = getAccessToken(channel, tokens);
        String result = null;
        // VIP queries are QQ-only; other channels return null immediately instead of reaching the
        // shared parse step.
        if (SDKConst.UserType.getByChannel(channel) == SDKConst.UserType.QQ) {
            // vipParam is passed through unchanged; its meaning is defined by qqQueryVIP.
            result = MSDKProfile.qqQueryVIP(channel, timestamp, openId, accToken, vipParam);
        } else {
            HawkLog.errPrintln("queryQQVip failed, openid: {}, channel: {}", openId, channel);
            return null;
        }

        JSONObject retObj = null;
        if (!HawkOSOperator.isEmptyString(result)) {
            retObj = JSONObject.parseObject(result);
        } else {
            HawkLog.errPrintln("queryQQVip result null, openid: {}, channel: {}", openId, channel);
        }

        return retObj;
    }

    @Override
    public JSONObject fetchUnregFriends(String channel, JSONObject payInfo, int count) {

        String openId = (String) payInfo.get("open_id");
        if (HawkOSOperator.isEmptyString(openId)) {
            HawkLog.errPrintln("fetch unreg friends failed, openid is null");
            return null;
        }
        JSONArray tokens = payInfo.getJSONArray("token");
        // count applies only to the QQ lookup; the WX lookup takes neither count nor a timestamp.
        String accToken = getAccessToken(channel, tokens);

        String result = null;
        if (SDKConst.UserType.getByChannel(channel) == SDKConst.UserType.QQ) {
            // The QQ call takes its timestamp inline because no other step in this method needs
            // it.
            result = MSDKRelation.getQQUnregFriends(channel, HawkTime.getSeconds(), openId, accToken, count);
        } else if (SDKConst.UserType.getByChannel(channel) == SDKConst.UserType.WX){
            result = MSDKRelation.getWXUnregFriends(channel, openId, accToken);
        } else {
            HawkLog.errPrintln("fetch unreg friends failed, openid: {}, channel: {}", openId, channel);
        }

        JSONObject rsJson = null;
        if (!HawkOSOperator.isEmptyString(result)) {
            // 解析
            rsJson = JSONObject.parseObject(result);
        } else {
            HawkLog.errPrintln("fetch unreg friends result null, openid: {}, channel: {}", openId, channel);
        }

        return rsJson;
    }

    @Override
    public JSONObject sendWXSnsMsg(String channel, JSONObject payInfo, String touser, int modelId) {
        // Any non-WX channel returns null silently, without logging, before payInfo is read.
        if (SDKConst.UserType.getByChannel(channel) != SDKConst.UserType.WX) {
            return null;
        }

        String openId = (String) payInfo.get("open_id");
        if (HawkOSOperator.isEmptyString(openId)) {
            HawkLog.errPrintln("promotor_sns_sendmsg failed, openid is null");
            return null;
        }

        JSONArray tokens = payInfo.getJSONArray("token");
        String accToken = getAccessToken(channel, tokens);

        // touser and modelId go straight to the relation helper; no result is parsed unless the
        // reply is non-empty.
        String result = MSDKRelation.sendWXSnsMsg(channel, openId, accToken, touser, modelId);
        if (HawkOSOperator.isEmptyString(result)) {
            HawkLog.errPrintln("promotor_sns_sendmsg result null, openid: {}, channel: {}", openId, channel);
            return null;
        }

        return JSONObject.parseObject(result);
    }

    @Override
    public JSONObject getWXSopenid(String channel, JSONObject payInfo) {
        // Like sendWXSnsMsg, this lookup exists only for WX and returns null for every other
        // channel.
        if (SDKConst.UserType.getByChannel(channel) != SDKConst.UserType.WX) {
            return null;
        }

        String openId = (String) payInfo.get("open_id");
        if (HawkOSOperator.isEmptyString(openId)) {
            HawkLog.errPrintln("getsopenid failed, openid is null");
            return null;
        }

        JSONArray tokens = payInfo.getJSONArray("token");
        String accToken = getAccessToken(channel, tokens);

        String result = MSDKRelation.getWXSopenid(channel, openId, accToken);
        if (HawkOSOperator.isEmptyString(result)) {
            HawkLog.errPrintln("getsopenid result null, openid: {}, channel: {}", openId, channel);
            return null;
        }

        return JSONObject.parseObject(result);
    }

    @Override
    public String getPayURL() {
        return TencentCfg.getInstance().getPayUrl();
    }

    @Override
    public CheckBalanceResult checkBalance(String platform, String userType, JSONObject payInfo, String zoneId) {
        // Only the channel and payInfo are checked; openid, pf and pf_key may be null and are
        // passed on as they are.
        if (HawkOSOperator.isEmptyString(userType)) {
            HawkLog.errPrintln("checkBalance failed, channel param is null");
            return null;
        }
        if (payInfo == null) {
            HawkLog.errPrintln("checkBalance failed, pfInfoJson param is null");
            return null;
        }

        String openid = (String) payInfo.get("open_id");
        String pf = (String) payInfo.get("pf");
        String pfkey = (String) payInfo.get("pf_key");

        JSONArray tokens = payInfo.getJSONArray("token");
        // The three-slot array from getPayTokenAndSessionInfo supplies the openkey and the two
        // session fields, in that order.
        String[] parArr = getPayTokenAndSessionInfo(userType, tokens);
        return MSDKPay.checkBalance(platform, openid, parArr[0], pf, pfkey, zoneId, parArr[1], parArr[2]);
    }

    @Override
    public PayResult pay(String platform, String userType, JSONObject payInfo, String zoneId, int payAmt, String billno, PayItemInfo... payItems) {
        // Any exception while reading payInfo or calling the pay helper is logged and turned into
        // a null result, so null means failure to callers.
        try {
            String openid = (String) payInfo.get("open_id");
            String pf = (String) payInfo.get("pf");
            String pfkey = (String) payInfo.get("pf_key");

            JSONArray tokens = payInfo.getJSONArray("token");
            String[] parArr = getPayTokenAndSessionInfo(userType, tokens);

            return MSDKPay.pay(platform, openid, parArr[0], pf, pfkey, zoneId, payAmt, billno, parArr[1], parArr[2], payItems);
        } catch (Exception e) {
            HawkException.catchException(e);
        }

        return null;
    }

    @Override
    public CancelPayResult cancelPay(String platform, String userType, JSONObject payInfo, String zoneId, int payAmt, String billno) {
        // Unlike pay, there is no try block here, so a null payInfo or a helper exception reaches
        // the caller.
        String openid = (String) payInfo.get("open_id");
        String pf = (String) payInfo.get("pf");
        String pfkey = (String) payInfo.get("pf_key");

        JSONArray tokens = payInfo.getJSONArray("token");
        String[] parArr = getPayTokenAndSessionInfo(userType, tokens);

        return MSDKPay.cancelPay(platform, openid, parArr[0], pf, pfkey, zoneId, payAmt, billno, parArr[1], parArr[2]);
    }

    @Override
    public BuyItemsResult payBuyItems(Map<String, Object> params, JSONObject payobj, List<ShoppingGood> shoppingGoods){
    	// The same extraction is done as in pay, but the results are written into the caller's
    	// params map instead of being passed as arguments.
    	try {
    		String channel = (String) params.get("channel");
    		String openId = (String) payobj.get("open_id");
            String pf = (String) payobj.get("pf");
            String pfKey = (String) payobj.get("pf_key");      
            JSONArray tokens = payobj.getJSONArray("token");
            String[] parArr = getPayTokenAndSessionInfo(channel, tokens);
            
            // These puts mutate the map the caller handed in, so after the call it still carries
            // openid, openkey, pf, pfkey and the session fields, overwriting any earlier values
            // under those keys.
            params.put("openid", openId);
            params.put("openkey", parArr[0]);
            params.put("pf", pf);
            params.put("pfkey", pfKey);
            params.put("session_id", parArr[1]);
            params.put("session_type", parArr[2]);
            
            // payByItems reads the request fields from params, so the puts above must happen
            // before this call.
            return MSDKPay.payByItems(params, shoppingGoods);
		} catch (Exception e) {
			HawkException.catchException(e);
		}
    	
		return null;
    }
    
    @Override
    public PresentResult present(String platform, String userType, JSONObject payInfo, String zoneId, int presentAmt, String billno, String extendParam, String presentReason) {
        // Gift grants follow the pay flow and likewise return null on any exception.
        try {
            String openid = (String) payInfo.get("open_id");
            String pf = (String) payInfo.get("pf");
            String pfkey = (String) payInfo.get("pf_key");

            JSONArray tokens = payInfo.getJSONArray("token");
            String[] parArr = getPayTokenAndSessionInfo(userType, tokens);

            // extendParam and presentReason are passed through unchanged after the shared session
            // fields.
            return MSDKPay.present(platform, openid, parArr[0], pf, pfkey, zoneId, presentAmt, billno, parArr[1], parArr[2], extendParam, presentReason);
        } catch (Exception e) {
            HawkException.catchException(e);
        }

        return null;
    }

    @Override
    public boolean isPayOpen() {
        // Pay counts as open for every pay model except PAY_CLOSED, so any other model value
        // enables payments.
        return TencentCfg.getInstance().getPayModel() != SDKConst.PayModel.PAY_CLOSED;
    }

    @Override
    public boolean verifySig(String method, String uriPath, HashMap<String, String> params, String userType, String sig) {
        try {
            // The gift app key is looked up per channel and has "&" appended before it is handed
            // to SnsSigCheck as the signing key, so the stored key must not already end in "&".
            String appKey = TencentCfg.getInstance().getGiftAppKey(userType) + "&";
            // A signature mismatch returns the checker's false; an OpensnsException while checking
            // is logged and also yields false.
            return SnsSigCheck.verifySig(method, uriPath, params, appKey, sig);
        } catch (OpensnsException e) {
            HawkException.catchException(e);
        }

        return false;
    }

	@Override
	public FreeFlowInfo getFreeFlowInfo(int msdk, String channel, String openId, String accTokenString) {
		try {
			// The timestamp is read before the open_id check, but it is only used when the check
			// passes.
			int timestamp = HawkTime.getSeconds();
			if (HawkOSOperator.isEmptyString(openId)) {
				HawkLog.errPrintln("fetchProfile failed, openid is null");
				return null;
			}
			
			// Unlike the other lookups, the caller supplies the access token string directly
			// instead of a payInfo token array.
			FreeFlowResult result = MSDKFreeFlow.getFreeFlowInfo(channel, timestamp, openId, accTokenString);
			if (result == null) {
				HawkLog.errPrintln("getFreeFlowInfo failed, openid: {}, channel: {}", openId, channel);
				return null;
			}
			
			// A non-zero ret code is treated as a remote error and yields null, so only ret 0
			// reaches getFreeFlowInfo.
			if (result.getRet() != 0) {
				HawkLog.errPrintln("getFreeFlowInfo request result error, openid: {}, channel: {}, ret: {}, msg: {}", openId, channel, result.getRet(), result.getMsg());
				return null;
			}
			
			return result.getFreeFlowInfo();
		} catch (Exception e) {
			HawkException.catchException(e);
		}
		
		return null;
	}

	@Override
	public String getQQGroupOpenid(String userType, int timestamp, String openId, String accToken, String opt, String guildId, String zone_id) {
		// Pure pass-through; the caller supplies the timestamp and token, so signing freshness
		// depends on the caller.
		return MSDKRelation.getQQGroupOpenid(userType, timestamp, openId, accToken, opt, guildId, zone_id);
	}

	@Override
	public String getQQGroupInfo(String userType, int timestamp, String openId, String accToken, String gc) {
		// Pass-through to the relation helper with caller-supplied timestamp and token.
		return MSDKRelation.getQQGroupInfo(userType, timestamp, openId, accToken, gc);
	}

	@Override
	public String unlinkQQGroup(String userType, int timestamp, String openId, String accToken, String guild_id, String zone_id,
			String platid, String roleid, String guild_name) {
		// Pass-through; all guild and role identifiers are forwarded unchanged.
		return MSDKRelation.unlinkQQGroup(userType, timestamp, openId, accToken, guild_id, zone_id, platid, roleid, guild_name);
	}

	@Override
	public JSONObject getFriendsProfile(String channel, JSONObject payInfo, int flag) {
		// Mirrors fetchFirstReg: the channel and open_id are validated before any token lookup.
		if (HawkOSOperator.isEmptyString(channel)) {
            HawkLog.errPrintln("getFriendsProfile failed, channel: {}", channel);
            return null;
        }

        String openId = (String) payInfo.get("open_id");
        if (HawkOSOperator.isEmptyString(openId)) {
            HawkLog.errPrintln("getFriendsProfile failed, openid: {}", openId);
            return null;
        }

        JSONArray tokens = payInfo.getJSONArray("token");
        String accToken = getAccessToken(channel, tokens);

        String result = null;
        int timestamp = HawkTime.getSeconds();
        if (SDKConst.UserType.getByChannel(channel) == SDKConst.UserType.QQ) {
            // flag affects only the QQ call; the WX friends profile takes no flag.
            result = MSDKRelation.getQQFriendsDetail(channel, timestamp, openId, accToken, flag);
        } else if (SDKConst.UserType.getByChannel(channel) == SDKConst.UserType.WX){
            result = MSDKRelation.getWXFriendsProfile(channel, timestamp, openId, accToken);
        } else {
            HawkLog.errPrintln("getFriendsProfile failed, openid: {}, channel: {}", openId, channel);
        }

        JSONObject retObj = null;
        if (!HawkOSOperator.isEmptyString(result)) {
            retObj = JSONObject.parseObject(result);
        } else {
            HawkLog.errPrintln("getFriendsProfile failed, openid: {}, channel: {}, result: {}", openId, channel, result);
        }

        return retObj;
	}

	@Override
	public void qqScoreBatch(String userType, int timestamp, String openId, String accToken, JSONArray jsonarry) {
		// Non-QQ channels are ignored without logging, and the helper's outcome is not reported
		// back.
		if (SDKConst.UserType.getByChannel(userType) == SDKConst.UserType.QQ) {
			MSDKProfile.qqScoreBatch(userType, timestamp, openId, accToken, jsonarry);
		}
	}

	@Override
	public String sendQQGroupMsg(Map<String, String> param, JSONObject payInfo) {
		// No field is checked for null; missing params or payInfo entries are passed on to the
		// helper as null.
		String userType = param.get("channel");
		String openId = (String) payInfo.get("open_id");
		String pf = (String) payInfo.get("pf");
		JSONArray tokens = payInfo.getJSONArray("token");
        String accToken = getAccessToken(userType, tokens);
        int timestamp = HawkTime.getSeconds();
        // The group message fields are read from the request param map under fixed keys, with
        // "param" supplying the extend value.
        String groupOpenid = param.get("group_openid");
        String title = param.get("title");
        String desc = param.get("desc");
        String redirect_url = param.get("redirect_url");
        String image_url = param.get("image_url");
        String extend = param.get("param");
		return MSDKRelation.sendQQGroupMsg(userType, timestamp, openId, accToken, groupOpenid, pf, title, desc, redirect_url, image_url, extend);
	}

	@Override
	public String queryCreditScore(String openId, String channel, JSONObject payInfo) {
		// Forwards the whole payInfo so the profile helper extracts its own token.
		return MSDKProfile.queryCreditScore(openId, channel, payInfo);
	}

	@Override
	public String wxQueryGameCoupon(String channel, int timeStamp, String openId, JSONObject payInfo) {
		// Coupon calls pass payInfo through untouched and let MSDKProfile choose the token.
		return MSDKProfile.wxQueryGameCoupon(channel, timeStamp, openId, payInfo);
	}

	@Override
	public String wxQuerySelfGameCoupon(String channel, int timeStamp, String openId, JSONObject payInfo) {
		// Same pass-through as wxQueryGameCoupon but for the player's own coupons.
		return MSDKProfile.wxQuerySelfGameCoupon(channel, timeStamp, openId, payInfo);
	}

	@Override
	public String wxSendGameCoupon(String channel, int timeStamp, String openId, JSONObject payInfo, String actId, String couponId) {
		// Note the argument order here is actId then couponId, the reverse of
		// wxSendGameCouponByL5.
		return MSDKProfile.wxSendGameCoupon(channel, timeStamp, openId, payInfo, actId, couponId);
	}

	@Override
    public String wxQueryGameCouponByL5(String openId, String channel, JSONObject payInfo) {
        // The L5 variants take openId first and channel second, the reverse of the timestamped
        // coupon methods.
        return MSDKProfile.wxQueryGameCouponByL5(openId, channel, payInfo);
    }

	@Override
    public String wxQuerySelfGameCouponByL5(String openId, String channel, JSONObject payInfo) {
        // Pass-through to the L5 self-coupon query with the same argument order as
        // wxQueryGameCouponByL5.
        return MSDKProfile.wxQuerySelfGameCouponByL5(openId, channel, payInfo);
    }

	@Override
    public String wxSendGameCouponByL5(String openId, String channel, JSONObject payInfo, String couponId, String actId) {
        // couponId precedes actId here, matching the helper's signature rather than
        // wxSendGameCoupon's order.
        return MSDKProfile.wxSendGameCouponByL5(openId, channel, payInfo, couponId, actId);
    }

}
