/*
 * Fills the account block shared by the info classes from caller values and the game id in config.
 */
package com.zalvilor.bravilix.util;

import com.zalvilor.sdk.config.TencentCfg;

import bravilix.jni.TssAccountPlatId;
import bravilix.jni.TssAccountType;
import bravilix.jni.BraviLixAccountInfo;

public class BravilixUtil {
	
	/**
	 * 填充账号信息
	 */
	public static void fillAccountInfo(BraviLixAccountInfo account_info , TssAccountType acountType, 
			TssAccountPlatId platId, String openid, int worldId){
		// Null openid becomes empty bytes, but acountType and platId are dereferenced, so both
		// must be non-null.
		account_info.account_id.account = (openid != null ? openid.getBytes() : new byte[0]);
		account_info.account_id.account_type = acountType.GetAccountType();
		account_info.plat_id = platId.GetPlatId();
		account_info.game_id = TencentCfg.getInstance().getTssGameId();
		account_info.world_id = worldId;
		// account_info's channel and role ids are always reset to 0 here.
		account_info.channel_id = 0;
		account_info.role_id = 0;
	}

}
