/*
 * Holds coupon settings for the key-value resource cfg/coupon.cfg, with defaults set in the
 * constructor, and turns the raw strings into indexed arrays in assemble. couponEnv picks one
 * entry from each parsed array, so getCouponL5Ids and getCouponUrl give values for the chosen
 * environment only after assemble has run. getInstance returns whichever object was constructed
 * last.
 */
package com.zalvilor.sdk.config;

import org.hawk.config.HawkConfigBase;
import org.hawk.config.HawkConfigManager;
import org.hawk.os.HawkOSOperator;

@HawkConfigManager.KVResource(files = "cfg/coupon.cfg")
public class CouponCfg extends HawkConfigBase {

    // 优惠券接口环境配置（作为 couponCL5 和 couponUrl 的下标）
    private final int couponEnv;
    // 优惠券L5配置，两组 modId:cmdId 逗号分隔（示例：63553:65536,48256:65536）
    private final String couponCL5;
    /**
     * Row i holds the modId and cmdId of the i-th comma group; with the default string, row 1 is
     * {64028801, 131072}.
     */
    private Integer[][] couponCL5Array;

    /**
     * 本地优惠券发放接口
     */
    private final String couponUrl;
    private String[] couponUrlArray;
    
    /**
     * 优惠券发放提前天数（过期前N天）
     */
    private final int pre;
    
    private static CouponCfg instance = null;

    public static CouponCfg getInstance() {
        return instance;
    }

    public CouponCfg() {
        instance = this;
        couponEnv = 1;
        couponCL5 = "64028801:65536,64028801:131072";
        couponUrl = "";
        pre = 1;
    }
    public int getCouponEnv() {
        return couponEnv;
    }
    public String getCouponCL5() {
        return couponCL5;
    }
    public Integer[] getCouponL5Ids() {
        // Returns the row chosen by couponEnv, so the default couponEnv of 1 yields the second
        // modId:cmdId pair.
        return couponCL5Array[couponEnv];
    }
    public String getCouponUrl() {
        return couponUrlArray[couponEnv];
    }
    public int getPre() {
		return pre;
	}
    @Override
    protected boolean assemble() {
        if (!HawkOSOperator.isEmptyString(couponCL5)) {
            // The array always has two rows, so only the first two comma groups are read. Each
            // group needs a colon-separated numeric pair, or Integer.valueOf throws
            // NumberFormatException.
            couponCL5Array = new Integer[2][2];
            String[] infos = couponCL5.split(",");
            String[] val1 = infos[0].split(":");
            String[] val2 = infos[1].split(":");
            couponCL5Array[0][0] = Integer.valueOf(val1[0]);
            couponCL5Array[0][1] = Integer.valueOf(val1[1]);
            couponCL5Array[1][0] = Integer.valueOf(val2[0]);
            couponCL5Array[1][1] = Integer.valueOf(val2[1]);
        }

        if (!HawkOSOperator.isEmptyString(couponUrl)) {
            couponUrlArray = couponUrl.split(",");
        }

        return super.assemble();
    }

    @Override
    protected boolean checkValid() {
        return super.checkValid();
    }

}
