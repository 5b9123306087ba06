/*
 * Builds a BraviLixAntiRecvDataInfo carrying account identity, the data bytes and the extension
 * bytes.
 */
package com.zalvilor.bravilix.util;

import bravilix.jni.TssAccountPlatId;
import bravilix.jni.TssAccountType;
import bravilix.jni.BraviLixAntiRecvDataInfo;

public class AntiRecvDataInfo extends BraviLixAntiRecvDataInfo {

	public AntiRecvDataInfo() {
	}

	public AntiRecvDataInfo(TssAccountType acountType, String openid, TssAccountPlatId platId, int worldId, byte[] antiData, byte[] userExtData) {
		BravilixUtil.fillAccountInfo(this.account_info, acountType, platId, openid, worldId);
		// Both arrays are stored by reference when non-null and replaced by empty arrays when
		// null.
		this.anti_data = antiData != null ? antiData : new byte[0];
		this.user_ext_data = userExtData != null ? userExtData : new byte[0];
	}

}
