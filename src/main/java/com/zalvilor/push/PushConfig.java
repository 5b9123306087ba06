/*
 * Holds the push settings bound by the Hawk config manager to cfg/push.cfg, for the Getui and
 * XinGe services. Every constructor call sets the field defaults and makes the new object the
 * shared instance. assemble then derives the two L5 ids from xg_l5.
 */
package com.zalvilor.push;

import org.hawk.config.HawkConfigBase;
import org.hawk.config.HawkConfigManager;
import org.hawk.os.HawkOSOperator;

@HawkConfigManager.KVResource(file = "cfg/push.cfg")
public class PushConfig extends HawkConfigBase {
	/**
	 * Replaced by every constructor call, so getInstance returns the most recently built config,
	 * or null before any is built.
	 */
	private static PushConfig instance = null;

	public static PushConfig getInstance() {
		return instance;
	}
	
	protected final String gt_appId;
	protected final String gt_appKey;
	protected final String gt_appSecret;

	protected final long xg_accessId_ios;
	protected final String xg_accessKey_ios;
	protected final String xg_secretKey_ios;

	protected final long xg_accessId_and;
	protected final String xg_accessKey_and;
	protected final String xg_secretKey_and;

	// 使用host模式
	protected final String xg_host;
	protected final String xg_l5;
	/**
	 * Both ids stay 0 unless assemble finds a non-empty xg_l5.
	 */
	private int l5_modId = 0;
	private int l5_cmdId = 0;

	private final int repush_times;
	
	private final long push_interval;

	/**
	 * 构造函数
	 */
	public PushConfig() {
		// Registers this object before its fields are set, so getInstance answers as soon as
		// construction starts.
		instance = this;

		this.gt_appId = "";
		this.gt_appKey = "";
		this.gt_appSecret = "";
		this.xg_accessId_ios = 0;
		this.xg_accessKey_ios = "";
		this.xg_secretKey_ios = "";
		this.xg_accessId_and = 0;
		this.xg_accessKey_and = "";
		this.xg_secretKey_and = "";
		this.xg_host = "";
		this.xg_l5 = "";
		// Defaults: 3 repushes and a push interval of 500.
		this.repush_times = 3;
		this.push_interval = 500;
	}

	public String getGt_appId() {
		return gt_appId;
	}

	public String getGt_appKey() {
		return gt_appKey;
	}

	public String getGt_appSecret() {
		return gt_appSecret;
	}

	public long getXg_accessId_and() {
		return this.xg_accessId_and;
	}

	public String getXg_accessKey_and() {
		return xg_accessKey_and;
	}

	public String getXg_secretKey_and() {
		return xg_secretKey_and;
	}

	public long getXg_accessId_ios() {
		return xg_accessId_ios;
	}

	public String getXg_accessKey_ios() {
		return xg_accessKey_ios;
	}

	public String getXg_secretKey_ios() {
		return xg_secretKey_ios;
	}

	public String getXg_host() {
		return xg_host;
	}

	public String getXg_l5() {
		return xg_l5;
	}

	public int getL5_modId() {
		return l5_modId;
	}

	public void setL5_modId(int l5_modId) {
		this.l5_modId = l5_modId;
	}

	public int getL5_cmdId() {
		return l5_cmdId;
	}

	public void setL5_cmdId(int l5_cmdId) {
		this.l5_cmdId = l5_cmdId;
	}

	public int getRepush_times() {
		return repush_times;
	}

	public long getPush_interval() {
		return push_interval;
	}

	@Override
	protected boolean assemble() {
		// xg_l5 的格式为 "modId:cmdId"
		if (!HawkOSOperator.isEmptyString(xg_l5)) {
			// For example, "123:456" gives modId 123 and cmdId 456. A value with no colon throws
			// ArrayIndexOutOfBoundsException at infos[1], and a non-numeric part throws
			// NumberFormatException.
			String[] infos = xg_l5.split(":");
			l5_modId = Integer.valueOf(infos[0]);
			l5_cmdId = Integer.valueOf(infos[1]);
		}
		// Returns true whenever parsing does not throw, including when xg_l5 is empty and both ids
		// stay 0.
		return true;
	}

}
