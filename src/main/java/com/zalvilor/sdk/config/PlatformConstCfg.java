/*
 * Holds QQ group share texts, a default image and two red-packet L5 routes from
 * cfg/platformConst.cfg. assemble always allocates a two-slot Integer array for each route and
 * fills it from a modId:cmdId string only when that string is non-empty. After assemble, the route
 * getters therefore return a non-null array whose slots may be null. assemble returns true
 * directly instead of the base-class result.
 */
package com.zalvilor.sdk.config;

import org.hawk.config.HawkConfigBase;
import org.hawk.config.HawkConfigManager;
import org.hawk.os.HawkOSOperator;

@HawkConfigManager.KVResource(files = "cfg/platformConst.cfg")
public class PlatformConstCfg extends HawkConfigBase {
    /**
     * QQ群转发标题
     */
    protected final String qq_groupmsg_title;
    /**
     * QQ群转发描述
     */
    protected final String qq_groupmsg_desc;
    /**
     * QQ群转发图标
     */
    protected final String qq_groupmsg_image_url;
    /**
     * QQ群转发跳转链接
     */
    protected final String qq_groupmsg_redirect_url;
    /**
     * QQ群转发使用的参数，一般情况下是appid
     */
    protected final String qq_groupmsg_param;
    
    //微信红包L5
    protected final String wxBlessBagL5;
    
    /**
     * Slot 0 holds the modId and slot 1 the cmdId; both are null when wxBlessBagL5 is empty.
     */
    private Integer[] wxBlessBagL5Array;
    
    //QQ红包L5
    protected final String qqBlessBagL5;

    private Integer[] qqBlessBagL5Array;
    
    /**
     * 默认图
     */
    protected final String image_def;
    
    private static PlatformConstCfg instance = null;

    public static PlatformConstCfg getInstance() {
        return instance;
    }

    public PlatformConstCfg() {
        // Each construction replaces the shared instance that getInstance returns.
        instance = this;
        qq_groupmsg_title = "";
        qq_groupmsg_desc = "";
        qq_groupmsg_image_url = "";
        qq_groupmsg_redirect_url = "";
        qq_groupmsg_param = "";
        wxBlessBagL5 = "";
        qqBlessBagL5 = "";
        image_def = "";
    }

    public String getQq_groupmsg_title() {
        return qq_groupmsg_title;
    }

    public String getQq_groupmsg_desc() {
        return qq_groupmsg_desc;
    }

    public String getQq_groupmsg_image_url() {
        return qq_groupmsg_image_url;
    }

    public String getQq_groupmsg_redirect_url() {
        return qq_groupmsg_redirect_url;
    }

    public String getQq_groupmsg_param() {
        return qq_groupmsg_param;
    }

    /**
     * Returns the parsed array itself, so changes made by a caller are seen by later calls.
     */
    public Integer[] getWxBlessBagL5() {
		return wxBlessBagL5Array;
	}

	public Integer[] getQqBlessBagL5() {
		return qqBlessBagL5Array;
	}

	public String getImage_def() {
		return image_def;
	}

	@Override
	public boolean assemble() {
		// Allocated before the emptiness check, so the getter returns an array even when no route
		// is configured.
		wxBlessBagL5Array = new Integer[2];
		if (!HawkOSOperator.isEmptyString(wxBlessBagL5)) {
			// Example: "300:400" fills the array as [300, 400]; a non-numeric part makes
			// Integer.valueOf throw.
			String[] infos = wxBlessBagL5.split(":");
			this.wxBlessBagL5Array[0] = Integer.valueOf(infos[0]);
			this.wxBlessBagL5Array[1] = Integer.valueOf(infos[1]);
		}
		
		// Rebuilt on every assemble call, so values from an earlier call are replaced.
		qqBlessBagL5Array = new Integer[2];
		if (!HawkOSOperator.isEmptyString(qqBlessBagL5)) {
			String[] infos = qqBlessBagL5.split(":");
			this.qqBlessBagL5Array[0] = Integer.valueOf(infos[0]);
			this.qqBlessBagL5Array[1] = Integer.valueOf(infos[1]);
		}
		
		// Returns true without calling super.assemble, unlike the other configuration classes
		// here.
		return true;
	}

}
