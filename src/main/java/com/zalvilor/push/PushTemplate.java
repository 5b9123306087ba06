/*
 * Holds the text, look and repush count of one push as a plain bean. Every field has only a getter
 * and setter, so whatever the push JSON leaves out keeps its Java default: null for the strings, 0
 * for expireTime and pushTimes, and false for the three flags.
 */
package com.zalvilor.push;

import com.alibaba.fastjson.JSON;

/**
 * The content of one push, filled by fastjson from the push JSON. pushTimes counts the repushes
 * of a timed-out xinge push.
 */
public class PushTemplate {
	private String title;
	private String msg;
	private String icon;
	private String sound;
	private String msgId;
	private int expireTime;
	private boolean ringable;
	private boolean ibratable;
	private boolean clearable;
	/**
	 * Starts at 0 for a new template, so a first send counts no repushes.
	 */
	private int pushTimes;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}

	public boolean isRingable() {
		return ringable;
	}

	public void setRingable(boolean ringable) {
		this.ringable = ringable;
	}

	public boolean isIbratable() {
		return ibratable;
	}

	public void setIbratable(boolean ibratable) {
		this.ibratable = ibratable;
	}

	public boolean isClearable() {
		return clearable;
	}

	public void setClearable(boolean clearable) {
		this.clearable = clearable;
	}

	public int getPushTimes() {
		return pushTimes;
	}

	public void setPushTimes(int pushTimes) {
		this.pushTimes = pushTimes;
	}

	@Override
	public String toString() {
		// Writes the fields through their getters as JSON, so a logged template also shows its
		// current pushTimes.
		return JSON.toJSONString(this);
	}
}
