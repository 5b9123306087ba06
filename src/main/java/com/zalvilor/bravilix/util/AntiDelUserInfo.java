/*
 * Builds a BraviLixAntiDelUserInfo from account identity plus caller-supplied extension bytes.
 */
package com.zalvilor.bravilix.util;

import bravilix.jni.TssAccountPlatId;
import bravilix.jni.TssAccountType;
import bravilix.jni.BraviLixAntiDelUserInfo;

public class AntiDelUserInfo extends BraviLixAntiDelUserInfo {

	public AntiDelUserInfo() {
	}

	public AntiDelUserInfo(TssAccountType acountType, String openid, TssAccountPlatId platId, int worldId, byte[] userExtData) {
		BravilixUtil.fillAccountInfo(this.account_info, acountType, platId, openid, worldId);
		// A null array is replaced by an empty one, so the field is never null after this
		// constructor.
		this.user_ext_data = userExtData != null ? userExtData : new byte[0];
	}

}
