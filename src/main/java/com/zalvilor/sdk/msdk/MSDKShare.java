/*
 * Builds share requests for QQ and WeChat and posts them through MSDKManager, which supplies the
 * post URL from user type, endpoint path, timestamp and openid and sends the JSON body. qqShare
 * and wxShare return the raw response string, while wxShareUpload discards it. No state is kept
 * between calls, so they need no order.
 */
package com.zalvilor.sdk.msdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class MSDKShare {

    /**
     * qq分享接口
     *
     * @param openid        用户openid
     * @param accessToken   qq认证access_token
     * @param summary       描述
     * @param target_url    目标链接
     * @param fopenid       接收分享用户openid
     * @return String
     */
    protected static String qqShare(String userType, int timestamp, String openid, String accessToken,
                                    String userip, String image_url, String summary, String target_url, String title,
                                    String fopenid, String game_tag) {
        // The app id goes under oauth_consumer_key rather than appid, and the token key is
        // access_token, not the accessToken used by the relation calls.
        String url = MSDKManager.getInstance().getPostUrl(userType, "/share/qq", timestamp, openid);
        JSONObject json = new JSONObject();
        json.put("openid", openid);
        json.put("userip", userip);
        // act, dst, flag and src are fixed numbers written on every call; only the string fields
        // come from the caller.
        json.put("act", 1);
        json.put("oauth_consumer_key", MSDKManager.getInstance().getAppId(userType));
        json.put("dst", 1001);
        json.put("flag", 1);
        json.put("image_url", image_url);
        json.put("access_token", accessToken);
        json.put("src", 0);
        json.put("summary", summary);
        json.put("target_url", target_url);
        json.put("title", title);
        json.put("game_tag", game_tag);
        // fopenids is a real JSON array holding one object with the recipient openid and type 0,
        // so each call shares to exactly one recipient.
        JSONArray array = new JSONArray();
        JSONObject fopenidObj = new JSONObject();
        fopenidObj.put("openid", fopenid);
        fopenidObj.put("type", 0);
        array.add(fopenidObj);
        json.put("fopenids", array);
        String data = json.toJSONString();
        return MSDKManager.getInstance().postRequest(url, data);
    }

    /**
     * 微信分享素材上传接口（单个类型）
     *
     * @param secret      密钥
     * @param type        素材类型
     * @param filename    文件名
     * @param filelength  文件长度 即二进制内容的长度
     * @param content_type 文件类型 比如png 图片就传image/png
     * @param binary       文件二进制内容
     * @return void
     */
    protected static void wxShareUpload(String userType, int timestamp, String openid, String accessToken,
                                        String secret, String type, String filename,
                                        int filelength, String content_type, String binary) {
        String url = MSDKManager.getInstance().getPostUrl(userType, "/share/upload_wx", timestamp, openid);
        JSONObject json = new JSONObject();
        // flag is fixed to 1; the secret and the binary content travel in the JSON body as
        // strings, and filelength is sent as given without comparing it to binary's length.
        json.put("flag", 1);
        json.put("appid", MSDKManager.getInstance().getAppId(userType));
        json.put("secret", secret);
        json.put("type", type);
        json.put("filename", filename);
        json.put("filelength", filelength);
        json.put("content_type", content_type);
        json.put("binary", binary);
        String data = json.toJSONString();
        // The response is discarded, so the caller gets nothing back from the upload.
        MSDKManager.getInstance().postRequest(url, data);
    }

    /**
     * 微信分享接口
     *
     * @param userType    用户类型
     * @param openid      用户标识
     * @param accessToken token
     * @param fopenid     接收分享用户openid
     * @param extinfo     特殊字段
     * @param title       标题
     * @param description 描述
     * @param media_tag_name 媒体标签名称
     * @param thumb_media_id 封面的mediaid
     * @return String
     */
    protected static String wxShare(String userType, int timestamp, String openid, String accessToken,
                                    String fopenid, String extinfo, String title, String description,
                                    String media_tag_name, String thumb_media_id) {
        // Unlike qqShare, no app id is written to the body, and the recipient is a single fopenid
        // string rather than an array.
        String url = MSDKManager.getInstance().getPostUrl(userType, "/share/wx", timestamp, openid);
        JSONObject json = new JSONObject();
        json.put("openid", openid);
        json.put("fopenid", fopenid);
        json.put("access_token", accessToken);
        json.put("extinfo", extinfo);
        json.put("title", title);
        json.put("description", description);
        json.put("media_tag_name", media_tag_name);
        json.put("thumb_media_id", thumb_media_id);
        String data = json.toJSONString();
        return MSDKManager.getInstance().postRequest(url, data);
    }
}
