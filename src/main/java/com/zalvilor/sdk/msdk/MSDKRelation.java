/*
 * Builds JSON request bodies for QQ and WeChat relation calls (profiles, friends, VIP data,
 * groups, group messages) and posts them as strings. Most methods follow one pattern:
 * MSDKManager.getInstance() turns the user type, an endpoint path, the timestamp and the openid
 * into a post URL, and postRequest sends the body; methods declared void drop whatever postRequest
 * returns. The last three WeChat methods instead read paths and routing ids from the CreditCfg
 * singleton, let L5Helper.l5Task supply a host to an L5Task callback that posts, and unwrap the
 * ContentResponse afterwards. The class keeps no state of its own, so calls need no order.
 * arrayToString turns openid lists into the bracketed string some bodies carry.
 */
package com.zalvilor.sdk.msdk;

import com.alibaba.fastjson.JSONObject;
import com.zalvilor.l5.L5Helper;
import com.zalvilor.l5.L5Task;
import com.zalvilor.sdk.SDKConst;
import com.zalvilor.sdk.config.CreditCfg;

import java.util.List;
import java.util.concurrent.TimeoutException;

import org.eclipse.jetty.client.api.ContentResponse;
import org.hawk.log.HawkLog;
import org.hawk.net.http.HawkHttpUrlService;
import org.hawk.os.HawkException;
import org.hawk.tuple.HawkTuple2;
import org.hawk.tuple.HawkTuple3;

/**
 * All members are static and the class has no fields, so every call rebuilds its URL and body from
 * its arguments and the singletons.
 */
public class MSDKRelation {

    /**
     * 获取用户QQ信息
     *
     * @return String
     */
    protected static String getQQSelfProfile(String userType, int timestamp, String openid, String accessToken) {
        String request = "/relation/qqprofile";
        // The timestamp and openid are handed to getPostUrl rather than placed in the body; the
        // same four-argument call recurs in every MSDKManager-based method here, so changing its
        // parameters touches all of them.
        String url = MSDKManager.getInstance().getPostUrl(userType, request, timestamp, openid);
        JSONObject json = new JSONObject();
        json.put("appid", MSDKManager.getInstance().getAppId(userType));
        json.put("openid", openid);
        json.put("accessToken", accessToken);
        String data = json.toJSONString();
        // Returns postRequest's result unchanged; this method adds no parsing or error handling of
        // its own.
        return MSDKManager.getInstance().postRequest(url, data);
    }

    /**
     * 获取用户好友信息
     *
     * @return String
     */
    protected static String getQQFriendsDetail(String userType, int timestamp, String openid, String accessToken,
                                               int flag) {
        String request = "/relation/qqfriends_detail";
        String url = MSDKManager.getInstance().getPostUrl(userType, request, timestamp, openid);
        JSONObject json = new JSONObject();
        json.put("appid", MSDKManager.getInstance().getAppId(userType));
        json.put("openid", openid);
        json.put("accessToken", accessToken);
        // flag is forwarded as a JSON number with no range check; its meaning is left to the
        // endpoint.
        json.put("flag", flag);
        String data = json.toJSONString();
        return MSDKManager.getInstance().postRequest(url, data);
    }

    /* 拉取非好友亲密度
     *
     * @param openid    用户openid
     * @param accessToken 用户access_token
     * @param openids   要查询的非好友openid列表
     */
    protected static void getQQStrangeProfile(String userType, int timestamp,
                                              String openid, String accessToken, List<String> openids) {
        String request = "/relation/qqstrange_profile";
        String url = MSDKManager.getInstance().getPostUrl(userType, request, timestamp, openid);
        JSONObject json = new JSONObject();
        json.put("appid", MSDKManager.getInstance().getAppId(userType));
        json.put("openid", openid);
        json.put("accessToken", accessToken);
        // The list is sent as one string value, not a JSON array: for the openids a and b,
        // vcopenid holds the text ["a","b"] and fastjson escapes the inner quotes. An empty list
        // yields null here.
        String queryOpenids = arrayToString(openids);
        json.put("vcopenid", queryOpenids);
        String data = json.toJSONString();
        // The response is discarded, so callers of this void method get no result and no failure
        // signal.
        MSDKManager.getInstance().postRequest(url, data);
    }

    /**
     * 查询好友的vip信息
     *
     * @return void
     */
    protected static void getQQFriendsVip(String userType, int timestamp,
                                          String openid, String accessToken, List<String> fopenids, String pf, String userip) {
        String request = "/relation/qqfriends_vip";
        String url = MSDKManager.getInstance().getPostUrl(userType, request, timestamp, openid);
        JSONObject json = new JSONObject();
        json.put("appid", MSDKManager.getInstance().getAppId(userType));
        json.put("openid", openid);
        json.put("accessToken", accessToken);
        json.put("fopenids", arrayToString(fopenids));
        // Both VIP flags are requested on every call as one comma-separated string; callers cannot
        // ask for only one.
        json.put("flags", "qq_vip,qq_svip");
        json.put("pf", pf);
        json.put("userip", userip);
        String data = json.toJSONString();
        MSDKManager.getInstance().postRequest(url, data);
    }

    /**
     * 查询vip信息
     *
     * @return void
     */
    protected static void getQQVipRichInfo(String userType, int timestamp,
                                           String openid, String accessToken) {
        // Same endpoint path as getQQFriendsVip, but the body carries only appid, openid and
        // accessToken, with no fopenids, flags, pf or userip.
        String request = "/relation/qqfriends_vip";
        String url = MSDKManager.getInstance().getPostUrl(userType, request, timestamp, openid);
        JSONObject json = new JSONObject();
        json.put("appid", MSDKManager.getInstance().getAppId(userType));
        json.put("openid", openid);
        json.put("accessToken", accessToken);
        String data = json.toJSONString();
        MSDKManager.getInstance().postRequest(url, data);
    }

    /**
     * 创建并绑定一个QQ群
     *
     * @return void
     */
    protected static void getQQCreateBindGroup(String userType, int timestamp,
                                               String openid, String accessToken, String guild_id, String zone_id, String guild_name, String platid, String roleid, String partition) {
        String request = "/relation/createbind_groupv2";
        String url = MSDKManager.getInstance().getPostUrl(userType, request, timestamp, openid);
        JSONObject json = new JSONObject();
        // openid is used only to build the URL and is not written into this body; the group is
        // described by guild_id, zone_id, guild_name, platid, roleid and partition.
        json.put("appid", MSDKManager.getInstance().getAppId(userType));
        json.put("guild_id", guild_id);
        json.put("zone_id", zone_id);
        json.put("guild_name", guild_name);
        json.put("platid", platid);
        json.put("roleid", roleid);
        json.put("partition", partition);
        json.put("accessToken", accessToken);
        String data = json.toJSONString();
        MSDKManager.getInstance().postRequest(url, data);
    }


    /**
     * 查询群资料
     *
     * @param gc          QQ群的群号
     * @return String
     */
    protected static String getQQGroupInfo(String userType, int timestamp,
                                           String openid, String accessToken, String gc) {
        String request = "/relation/get_groupinfov2";
        String url = MSDKManager.getInstance().getPostUrl(userType, request, timestamp, openid);
        // The body names the group only by its number gc; openid is used just for building the
        // URL.
        JSONObject json = new JSONObject();
        json.put("appid", MSDKManager.getInstance().getAppId(userType));
        json.put("gc", gc);
        json.put("accessToken", accessToken);
        String data = json.toJSONString();
        return MSDKManager.getInstance().postRequest(url, data);
    }

    /**
     * 加入一个QQ群
     *
     * @param gc          QQ群的群号
     * @return void
     */
    protected static void joinQQGroup(String userType, int timestamp,
                                      String openid, String accessToken, String guild_id, String zone_id, String gc, String platid, String roleid, String partition) {
        String request = "/relation/join_groupv2";
        String url = MSDKManager.getInstance().getPostUrl(userType, request, timestamp, openid);
        JSONObject json = new JSONObject();
        json.put("appid", MSDKManager.getInstance().getAppId(userType));
        json.put("guild_id", guild_id);
        json.put("zone_id", zone_id);
        json.put("gc", gc);
        json.put("partition", partition);
        json.put("platid", platid);
        json.put("roleid", roleid);
        json.put("accessToken", accessToken);
        String data = json.toJSONString();
        MSDKManager.getInstance().postRequest(url, data);
    }


    /**
     * 解除绑定QQ群
     *
     * @return String
     */
    protected static String unlinkQQGroup(String userType, int timestamp,
                                          String openid, String accessToken, String guild_id, String zone_id, String platid, String roleid, String guild_name) {
        String request = "/relation/unlink_groupv2";
        String url = MSDKManager.getInstance().getPostUrl(userType, request, timestamp, openid);
        JSONObject json = new JSONObject();
        json.put("appid", MSDKManager.getInstance().getAppId(userType));
        json.put("openid", openid);
        json.put("accessToken", accessToken);
        json.put("guild_id", guild_id);
        json.put("zone_id", zone_id);
        json.put("platid", platid);
        json.put("roleid", roleid);
        // areaid is fixed to the string "1" on every unlink; there is no parameter for it.
        json.put("areaid", "1");
        json.put("guild_name", guild_name);
        String data = json.toJSONString();
        // Unlike joinQQGroup and getQQCreateBindGroup, this method returns the raw response so the
        // caller can inspect the unlink outcome.
        return MSDKManager.getInstance().postRequest(url, data);
    }

    /**
     * 发送群消息
     *
     * @return String
     */
    protected static String sendQQGroupMsg(String userType, int timestamp,
                                           String openid, String accessToken, String group_openid, String pf
            , String title, String desc, String redirect_url, String image_url,
                                           String param) {
        String request = "/relation/send_groupmsg";
        String url = MSDKManager.getInstance().getPostUrl(userType, request, timestamp, openid);
        // openid goes to getPostUrl but not into this body; group_openid names the target group,
        // and every message field, including image_url and param, is forwarded as given.
        JSONObject json = new JSONObject();
        json.put("appid", MSDKManager.getInstance().getAppId(userType));
        json.put("accessToken", accessToken);
        json.put("pf", pf);
        json.put("group_openid", group_openid);
        json.put("title", title);
        json.put("desc", desc);
        json.put("redirect_url", redirect_url);
        json.put("image_url", image_url);
        json.put("param", param);
        String data = json.toJSONString();
        return MSDKManager.getInstance().postRequest(url, data);
    }

    /**
     * 获取QQ群的群openid
     *
     * @return String
     */
    protected static String getQQGroupOpenid(String userType, int timestamp,
                                             String openid, String accessToken, String opt, String guildId, String zone_id) {
        String request = "/relation/get_groupcode";
        String url = MSDKManager.getInstance().getPostUrl(userType, request, timestamp, openid);
        JSONObject json = new JSONObject();
        json.put("appid", MSDKManager.getInstance().getAppId(userType));
        json.put("openid", openid);
        json.put("accessToken", accessToken);
        // opt is sent under the key "type", so the Java parameter name differs from the field name
        // on the wire.
        json.put("type", opt);
        json.put("guild_id", guildId);
        json.put("zone_id", zone_id);
        String data = json.toJSONString();
        return MSDKManager.getInstance().postRequest(url, data);
    }


    /**
     * 将列表转换为JSON数组形式的字符串，空列表返回null
     *
     * @param list
     * @return
     */
    public static String arrayToString(List<String> list) {
        // An empty list returns null rather than "[]", and a null list throws NullPointerException
        // on size(). Under fastjson's default settings a null value is left out of toJSONString
        // output, so an empty list removes the key from the body entirely.
        if (list.size() <= 0)
            return null;
        String result = "";
        result += "[";
        // Each element is wrapped in double quotes and followed by a comma unless it is the last:
        // for x, y, z the string grows as [ then "x", then "y", then "z" then ], giving
        // ["x","y","z"]. Elements are appended verbatim.
        for (int i = 0; i < list.size(); i++) {
            result += "\"";
            result += list.get(i);
            result += "\"";
            if (i != list.size() - 1)
                result += ",";
        }
        result += "]";
        return result;
    }


    /**
     * 获取用户微信好友列表
     *
     * @return String
     */
    protected static String getWXFriendsProfile(String userType, int timestamp, String openid, String accessToken) {
        String request = "/relation/wxfriends_profile";
        String url = MSDKManager.getInstance().getPostUrl(userType, request, timestamp, openid);
        JSONObject json = new JSONObject();
        // No appid is sent for this WeChat call, only openid and accessToken.
        json.put("openid", openid);
        json.put("accessToken", accessToken);
        String data = json.toJSONString();

        return MSDKManager.getInstance().postRequest(url, data);
    }

    /**
     * 获取微信好友信息
     *
     * @return void
     */
    protected static void getWXProfile(String userType, int timestamp, String openid, String accessToken, List<String> openids) {
        String request = "/relation/wxprofile";
        String url = MSDKManager.getInstance().getPostUrl(userType, request, timestamp, openid);
        JSONObject json = new JSONObject();
        json.put("accessToken", accessToken);
        // Only the token and the list go in the body; openid serves only to build the URL, and an
        // empty list drops the openids key as described in arrayToString.
        json.put("openids", arrayToString(openids));
        String data = json.toJSONString();
        MSDKManager.getInstance().postRequest(url, data);
    }

    /**
     * 拉取微信好友列表
     *
     * @return void
     */
    protected static void getWXFriends(String userType, int timestamp, String openid, String accessToken) {
        String request = "/relation/wxfriends";
        String url = MSDKManager.getInstance().getPostUrl(userType, request, timestamp, openid);
        JSONObject json = new JSONObject();
        json.put("openid", openid);
        json.put("accessToken", accessToken);
        String data = json.toJSONString();
        MSDKManager.getInstance().postRequest(url, data);
    }

    /**
     * 获取微信用户
     *
     * @return String
     */
    protected static String getWXSelfProfile(String userType, int timestamp, String openid, String accessToken) {
        String request = "/relation/wxuserinfo";
        String url = MSDKManager.getInstance().getPostUrl(userType, request, timestamp, openid);
        JSONObject json = new JSONObject();
        json.put("appid", MSDKManager.getInstance().getAppId(userType));
        json.put("openid", openid);
        json.put("accessToken", accessToken);
        String data = json.toJSONString();
        return MSDKManager.getInstance().postRequest(url, data);
    }

    /**
     * 解绑定微信群
     *
     * @return void
     */
    protected static void wxUnlinkGroup(String userType, int timestamp, String openid, String accessToken, String groupid) {
        String request = "/relation/wxunlink_group";
        String url = MSDKManager.getInstance().getPostUrl(userType, request, timestamp, openid);
        JSONObject json = new JSONObject();
        // The body holds just groupid and the token; openid is used only for the URL.
        json.put("groupid", groupid);
        json.put("accessToken", accessToken);
        String data = json.toJSONString();
        MSDKManager.getInstance().postRequest(url, data);
    }

    /**
     * 获取微信群状态
     *
     * @return void
     */
    protected static void wxGetGroupStatus(String userType, int timestamp, String openid, String accessToken, String groupid, int op_type) {
        String request = "/relation/wxget_groupstatus";
        String url = MSDKManager.getInstance().getPostUrl(userType, request, timestamp, openid);
        JSONObject json = new JSONObject();
        json.put("accessToken", accessToken);
        json.put("groupid", groupid);
        // op_type is forwarded as a JSON number with no validation.
        json.put("op_type", op_type);
        String data = json.toJSONString();
        MSDKManager.getInstance().postRequest(url, data);
    }

    /**
     * 获取未注册游戏的QQ好友
     *
     * @param count 拉取数量，不在1~20之间时按20处理
     * @return String
     */
    protected static String getQQUnregFriends(String userType, int timestamp, String openid, String accessToken, int count) {
        // Clamps count into 1..20: 0 or -3 become 20, 25 becomes 20, while 7 stays 7.
        if (count <= 0 || count > 20) {
            count = 20;
        }
        String request = "/relation/qq_unreg_friends";
        String url = MSDKManager.getInstance().getPostUrl(userType, request, timestamp, openid);
        JSONObject json = new JSONObject();
        json.put("count", count);
        json.put("accessToken", accessToken);
        String data = json.toJSONString();
        return MSDKManager.getInstance().postRequest(url, data);
    }

    /**
     * 获取未注册游戏的微信好友
     *
     * @param openid      认证openid
     * @param accessToken token
     * @return 响应内容，失败时为null
     */
    protected static String getWXUnregFriends(final String channel, String openid, String accessToken) {
        // Every endpoint setting comes from the CreditCfg singleton; the channel parameter is not
        // read in this method.
        CreditCfg creditCfg = CreditCfg.getInstance();
        final String request = creditCfg.getWx_friends_uri();
        final String appName = creditCfg.getAppname();
        JSONObject json = new JSONObject();
        // The body carries the configured task_id plus the caller's openid; the access token
        // travels in the query string instead.
        json.put("task_id", creditCfg.getTask_id());
        json.put("openid", openid);
        String data = json.toJSONString();
        // l5Task gets the configured mod and cmd ids, 500 and the callback. data and accessToken
        // are captured by the anonymous class, so they must stay effectively final; reassigning
        // either would stop this from compiling. The code below reads retInfo.third as the
        // ContentResponse that the callback puts in its tuple.
        HawkTuple3<Integer, String, Object> retInfo = L5Helper.l5Task(creditCfg.getWx_l5_modId(), creditCfg.getWx_l5_cmdId(), 500, new L5Task() {
            @Override
            public HawkTuple2<Integer, Object> run(String host) {
                try {
                    if (!host.endsWith("/")) {
                        host = host + "/";
                    }
                    String url = String.format("http://%s%s?f=%s&appname=%s&access_token=%s", host, request, "json", appName, accessToken);
                    ContentResponse response = HawkHttpUrlService.getInstance().doPost(url, data, SDKConst.SdkHttpTimeOut.DEFAULT_TIME_OUT);
                    return new HawkTuple2<Integer, Object>(0, response);
                } catch (TimeoutException t) {
                    HawkLog.errPrintln("wx_unreg_friendlist request timeout, l5: {}, host: {}", creditCfg.getWx_friends_l5(), host);
                    return new HawkTuple2<Integer, Object>(-1, null);
                } catch (Exception e) {
                    HawkException.catchException(e);
                    return new HawkTuple2<Integer, Object>(0, null);
                }
            }
        });

        // 检查调用结果
        try {
            // A third element of any other type makes the cast throw ClassCastException, which the
            // catch below turns into a null return.
            ContentResponse resp = (ContentResponse) retInfo.third;
            // A null response means the callback caught an exception or produced none; the method
            // logs retInfo.second and returns null instead of throwing.
            if (resp == null) {
                HawkLog.logPrintln("wx_unreg_friendlist request failed, resp is null, url: {}", retInfo.second);
                return null;
            }

            // The HTTP status code is not inspected, so any response body is logged and returned
            // as success.
            String content = resp.getContentAsString();
            HawkLog.logPrintln("wx_unreg_friendlist request success, url: {}, response: {}", retInfo.second, content);
            return content;

        } catch (Exception e) {
            HawkException.catchException(e);
            HawkLog.logPrintln("wx_unreg_friendlist request failed, url: {}", retInfo.second);
            return null;
        }
    }

    /**
     * 发送微信链接消息
     *
     * @param openid      认证openid
     * @param accessToken token
     * @param touser      接收消息的用户
     * @return 响应内容，失败时为null
     */
    protected static String sendWXSnsMsg(final String channel, String openid, String accessToken, String touser, int modelId) {
        // Same L5 flow as getWXUnregFriends, with the configured sns message path and a
        // link-message body; channel is again not read.
        CreditCfg creditCfg = CreditCfg.getInstance();
        final String request = creditCfg.getWx_snsmsg_uri();
        final String appName = creditCfg.getAppname();
        JSONObject json = new JSONObject();
        json.put("task_id", creditCfg.getTask_id());
        json.put("openid", openid);
        json.put("touser", touser);
        // msgtype is fixed to "link" and the nested link object is filled entirely from CreditCfg,
        // so callers choose only the recipient touser and modelId.
        json.put("msgtype", "link");
        json.put("model_id", modelId);
        JSONObject linkMsgObj = new JSONObject();
        linkMsgObj.put("title", creditCfg.getLink_msg_tile());
        linkMsgObj.put("description", creditCfg.getLink_msg_desc());
        linkMsgObj.put("url", creditCfg.getLink_msg_url());
        linkMsgObj.put("thumb_url", creditCfg.getLink_msg_thumburl());
        json.put("link", linkMsgObj);
        String data = json.toJSONString();
        // Uses the same WeChat routing ids as getWXUnregFriends; only the path and body differ.
        HawkTuple3<Integer, String, Object> retInfo = L5Helper.l5Task(creditCfg.getWx_l5_modId(), creditCfg.getWx_l5_cmdId(), 500, new L5Task() {
            @Override
            public HawkTuple2<Integer, Object> run(String host) {
                try {
                    if (!host.endsWith("/")) {
                        host = host + "/";
                    }
                    String url = String.format("http://%s%s?f=%s&appname=%s&access_token=%s", host, request, "json", appName, accessToken);
                    ContentResponse response = HawkHttpUrlService.getInstance().doPost(url, data, SDKConst.SdkHttpTimeOut.DEFAULT_TIME_OUT);
                    return new HawkTuple2<Integer, Object>(0, response);
                } catch (TimeoutException t) {
                    HawkLog.errPrintln("promotor_sns_sendmsg request timeout, l5: {}, host: {}", creditCfg.getWx_friends_l5(), host);
                    return new HawkTuple2<Integer, Object>(-1, null);
                } catch (Exception e) {
                    HawkException.catchException(e);
                    return new HawkTuple2<Integer, Object>(0, null);
                }
            }
        });

        // 检查调用结果
        try {
            // Same unwrapping as getWXUnregFriends: a null response or an exception gives null,
            // otherwise the body text is logged and returned.
            ContentResponse resp = (ContentResponse) retInfo.third;
            if (resp == null) {
                HawkLog.logPrintln("promotor_sns_sendmsg request failed, resp is null, url: {}", retInfo.second);
                return null;
            }

            String content = resp.getContentAsString();
            HawkLog.logPrintln("promotor_sns_sendmsg request success, url: {}, response: {}", retInfo.second, content);
            return content;
        } catch (Exception e) {
            HawkException.catchException(e);
            HawkLog.logPrintln("promotor_sns_sendmsg request failed, url: {}", retInfo.second);
            return null;
        }
    }

    /**
     * 获取sopenid
     *
     * @return 响应内容，失败时为null
     */
    protected static String getWXSopenid(String channel, String openid, String accessToken) {
        CreditCfg creditCfg = CreditCfg.getInstance();
        // Uses its own sopenid path and routing ids, and the body holds only the openid.
        final String request = creditCfg.getWx_sopenid_uri();
        JSONObject json = new JSONObject();
        json.put("openid", openid);
        String data = json.toJSONString();
        HawkTuple3<Integer, String, Object> retInfo = L5Helper.l5Task(creditCfg.getWx_sopenid_l5_modId(), creditCfg.getWx_sopenid_l5_cmdId(), 500, new L5Task() {
            @Override
            public HawkTuple2<Integer, Object> run(String host) {
                try {
                    if (!host.endsWith("/")) {
                        host = host + "/";
                    }
                    // This URL carries only access_token in the query, without the f and appname
                    // parameters that the other two L5-based calls add.
                    String url = String.format("http://%s%s?access_token=%s", host, request, accessToken);
                    ContentResponse response = HawkHttpUrlService.getInstance().doPost(url, data, SDKConst.SdkHttpTimeOut.DEFAULT_TIME_OUT);
                    return new HawkTuple2<Integer, Object>(0, response);
                } catch (TimeoutException t) {
                    HawkLog.errPrintln("getsopenid request timeout, l5: {}, host: {}", creditCfg.getWx_sopenid_l5(), host);
                    return new HawkTuple2<Integer, Object>(-1, null);
                } catch (Exception e) {
                    HawkException.catchException(e);
                    return new HawkTuple2<Integer, Object>(0, null);
                }
            }
        });

        // 检查调用结果
        try {
            // Same null-or-content handling as the two calls above, logged under the getsopenid
            // label.
            ContentResponse resp = (ContentResponse) retInfo.third;
            if (resp == null) {
                HawkLog.logPrintln("getsopenid request failed, resp is null, url: {}", retInfo.second);
                return null;
            }

            String content = resp.getContentAsString();
            HawkLog.logPrintln("getsopenid request success, url: {}, response: {}", retInfo.second, content);
            return content;
        } catch (Exception e) {
            HawkException.catchException(e);
            HawkLog.logPrintln("getsopenid request failed, url: {}", retInfo.second);
            return null;
        }
    }

}
