/*
 * Name-check input: the message text plus door_level and if_replace settings.
 */
package com.zalvilor.bravilix.util;

import bravilix.jni.BraviLixUicNameUserInputInfo;

public class UicNameDataInfo extends BraviLixUicNameUserInputInfo {

	public UicNameDataInfo() {
	}

	/**
	 * Equivalent to the three-argument form with door_level 1 and if_replace 1.
	 */
	public UicNameDataInfo(String msg) {
		this.msg = msg;
        this.door_level = 1;
        this.if_replace = 1;
	}
	
	public UicNameDataInfo(String msg, int doorLevel, int ifreplace) {
		this.msg = msg;
        this.door_level = doorLevel;
        this.if_replace = ifreplace;
	}
	
}
