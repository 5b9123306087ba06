/*
 * Holds credit and WeChat sharing settings for the key-value resource cfg/credit.cfg, with
 * defaults set in the constructor and read-only getters. assemble splits three modId:cmdId strings
 * (credit_l5, wx_friends_l5 and wx_sopenid_l5) into integer pairs. A pair keeps its initial 0
 * values when its string is empty. The constructor also stores itself as the static instance that
 * getInstance returns.
 */
package com.zalvilor.sdk.config;

import org.hawk.config.HawkConfigBase;
import org.hawk.config.HawkConfigManager;
import org.hawk.os.HawkOSOperator;

@HawkConfigManager.KVResource(files = "cfg/credit.cfg")
public class CreditCfg extends HawkConfigBase {

    /**
     * 在平台申请的sdk，L5配置中会分配appId、appKey
     */
    protected final String user_appid;
    /**
     * 在平台申请的sdk，L5配置中会分配source
     */
    protected final int source;
    /**
     * 微信用户类型的标识
     */
    protected final int auth_type_wx;
    /**
     * qq用户类型的标识 一般是3
     */
    protected final int auth_type_qq;

    /**
     * 在配置中心给的L5配置信息
     */
    protected final String credit_l5;
    /**
     * 对应的URI
     */
    protected final String uri;
    /**
     * Filled from credit_l5 by assemble; both stay 0 while credit_l5 is empty.
     */
    private int credit_l5_modId = 0;
    private int credit_l5_cmdId = 0;

    /**
     * 微信域名L5，跟credit的不一样
     */
    protected final String wx_friends_l5;

    protected final int task_id;

    protected final String appname;

    protected final String wx_friends_uri;

    protected final String wx_snsmsg_uri;

    /**
     * 分享链接上信息
     */
    protected final String link_msg_tile;
    protected final String link_msg_desc;
    protected final String link_msg_url;
    protected final String link_msg_thumburl;

    /**
     * 对应的URI
     */
    protected final String wx_sopenid_uri;
    /**
     * 换openid的L5
     */
    protected final String wx_sopenid_l5;
    /**
     * Filled from wx_friends_l5, not from a field named wx_l5; the sopenid pair below comes from
     * wx_sopenid_l5.
     */
    private int wx_l5_modId = 0;
    private int wx_l5_cmdId = 0;
    private int wx_sopenid_l5_modId = 0;
    private int wx_sopenid_l5_cmdId = 0;

    private static CreditCfg instance = null;

    public static CreditCfg getInstance() {
        return instance;
    }

    public CreditCfg() {
        // Each new object replaces the shared instance before any field is set, so getInstance
        // reflects the most recent construction.
        instance = this;
        this.user_appid = "2620";
        this.source = 262001;
        this.auth_type_wx = 2;
        this.auth_type_qq = 3;
        this.credit_l5 = "";
        this.uri = "";
        this.wx_friends_l5 = "";
        this.task_id = 0;
        this.appname = "";
        this.wx_friends_uri = "";
        this.wx_snsmsg_uri = "";

        this.link_msg_tile = "";
        this.link_msg_desc = "";
        this.link_msg_url = "";
        this.link_msg_thumburl = "";
        this.wx_sopenid_uri = "";
        this.wx_sopenid_l5 = "";
    }


    public String getUser_appid() {
        return user_appid;
    }

    public int getSource() {
        return source;
    }

    public int getAuth_type_wx() {
        return auth_type_wx;
    }

    public int getAuth_type_qq() {
        return auth_type_qq;
    }

    public String getUri() {
        return uri;
    }

    public String getCredit_l5() {
        return credit_l5;
    }

    public String getWx_friends_l5() {
        return wx_friends_l5;
    }

    public String getWx_snsmsg_uri() {
        return wx_snsmsg_uri;
    }

    public int getTask_id() {
        return task_id;
    }

    public String getAppname() {
        return appname;
    }

    public String getWx_friends_uri() {
        return wx_friends_uri;
    }

    public int getCredit_l5_modId() {
        return credit_l5_modId;
    }

    public int getCredit_l5_cmdId() {
        return credit_l5_cmdId;
    }

    public int getWx_l5_modId() {
        return wx_l5_modId;
    }

    public int getWx_l5_cmdId() {
        return wx_l5_cmdId;
    }

    public String getLink_msg_tile() {
        return link_msg_tile;
    }

    public String getLink_msg_desc() {
        return link_msg_desc;
    }

    public String getLink_msg_url() {
        return link_msg_url;
    }

    public String getLink_msg_thumburl() {
        return link_msg_thumburl;
    }

    public String getWx_sopenid_uri() {
        return wx_sopenid_uri;
    }

    @Override
    protected boolean assemble() {
        //格式 modId:cmdId
        if (!HawkOSOperator.isEmptyString(credit_l5)) {
            // Example: "100:200" gives modId 100 and cmdId 200. Only the first two parts are read.
            // A part that is not numeric makes Integer.valueOf throw NumberFormatException, and
            // assemble then ends before super.assemble is reached.
            String[] infos = credit_l5.split(":");
            this.credit_l5_modId = Integer.valueOf(infos[0]);
            this.credit_l5_cmdId = Integer.valueOf(infos[1]);
        }

        // Same modId:cmdId format as credit_l5, kept in separate fields because this route differs
        // from the credit one.
        if (!HawkOSOperator.isEmptyString(wx_friends_l5)) {
            String[] infos = wx_friends_l5.split(":");
            this.wx_l5_modId = Integer.valueOf(infos[0]);
            this.wx_l5_cmdId = Integer.valueOf(infos[1]);
        }

        // The third pair is parsed independently, so an empty wx_sopenid_l5 leaves its two fields
        // at 0 while the others may still be set.
        if (!HawkOSOperator.isEmptyString(wx_sopenid_l5)) {
            String[] infos = wx_sopenid_l5.split(":");
            this.wx_sopenid_l5_modId = Integer.valueOf(infos[0]);
            this.wx_sopenid_l5_cmdId = Integer.valueOf(infos[1]);
        }

        // The return value comes from the base class; the parsing above fails only by throwing.
        return super.assemble();
    }

    @Override
    protected boolean checkValid() {
        return super.checkValid();
    }

    /**
     * Returns the raw string; the parsed numbers come from the two getters below.
     */
    public String getWx_sopenid_l5() {
        return wx_sopenid_l5;
    }

    public int getWx_sopenid_l5_modId() {
        return wx_sopenid_l5_modId;
    }

    public int getWx_sopenid_l5_cmdId() {
        return wx_sopenid_l5_cmdId;
    }
}
