/*
 * Holds one push recipient: its device or client id and its phone type, which GetuiProxy checks
 * against "ios".
 */
package com.zalvilor.push;

public class PushTarget {
	private String targetId;
	private String phoneType;

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}
}
