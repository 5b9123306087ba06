/*
 * Builds a BraviLixAntiAddUserInfo from account identity, client IP, role name and role id.
 */
package com.zalvilor.bravilix.util;

import bravilix.jni.TssAccountPlatId;
import bravilix.jni.TssAccountType;
import bravilix.jni.BraviLixAntiAddUserInfo;

public class AntiAddUserInfo extends BraviLixAntiAddUserInfo {

	public AntiAddUserInfo() {
	}

	public AntiAddUserInfo(TssAccountType acountType, String openid, String roleid, TssAccountPlatId platId,
			long clientIp, String roleName, int worldId) {
		BravilixUtil.fillAccountInfo(this.account_info, acountType, platId, openid, worldId);
		
		this.client_ip = clientIp;
		this.role_name = roleName;
		// getBytes uses the platform default charset; a null roleid becomes an empty array.
		this.user_ext_data = roleid != null ? roleid.getBytes() : new byte[0];
	}

}
