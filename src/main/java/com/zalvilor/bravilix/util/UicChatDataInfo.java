/*
 * Builds a BraviLixUicChatUserInputInfo through a fluent Builder, the only way to create one since
 * both constructors are private. The Builder collects the fields, and build passes them to the
 * constructor. That constructor fills the account block through BravilixUtil and copies the rest
 * as given. Unset ints stay 0 and unset references stay null.
 */
package com.zalvilor.bravilix.util;

import bravilix.jni.TssAccountPlatId;
import bravilix.jni.TssAccountType;
import bravilix.jni.BraviLixUicChatUserInputInfo;

public class UicChatDataInfo extends BraviLixUicChatUserInputInfo {

	private UicChatDataInfo() {}
	
	/**
	 * Arrays and strings are stored as passed, null included, unlike the Anti* classes, which swap
	 * null arrays for empty ones.
	 */
	private UicChatDataInfo(TssAccountType acountType, String openid, TssAccountPlatId platId, int worldId, int msgCategory, int channelId, int clientIp, long roleId, int roleLevel, String roleName, String characNo, String msg, int doorLevel, byte[] callbackData, byte[] gameData) {
		BravilixUtil.fillAccountInfo(this.account_info, acountType, platId, openid, worldId);
		this.msg_category = msgCategory;
		this.channel_id = channelId;
		this.client_ip = clientIp;
		this.role_id = roleId;
		this.role_level = roleLevel;
		this.role_name = roleName;
		this.charac_no = characNo;
		this.msg = msg;
		this.door_level = doorLevel;
		this.callback_data = callbackData;
		this.game_data = gameData;
	}

	public static Builder newBuilder() {
		return new Builder();
	}
	
	/**
	 * Setters overwrite without checks and return this for chaining, so calling one twice keeps
	 * the last value.
	 */
	public static class Builder {
		private TssAccountType acountType;
		private TssAccountPlatId platId;
		private String openid;
		private int worldId;
		private int msgCategory;
		private int channelId;
		private int clientIp;
		private long roleId;
		private int roleLevel;
		private String roleName;
		private String characNo;
		private String msg;
		private int doorLevel;
		private byte[] callbackData;
		private byte[] gameData;
		
		public Builder setAccountType(TssAccountType acountType){
			this.acountType = acountType;
			return this;
		}
		
		public Builder setPlatId(TssAccountPlatId platId){
			this.platId = platId;
			return this;
		}
		
		public Builder setOpenid(String openid){
			this.openid = openid;
			return this;
		}
		
		public Builder setWorldId(int worldId){
			this.worldId = worldId;
			return this;
		}
		
		public Builder setMsgCategory(int msgCategory){
			this.msgCategory = msgCategory;
			return this;
		}
		
		public Builder setChannelId(int channelId){
			this.channelId = channelId;
			return this;
		}
		
		public Builder setClientIp(int clientIp){
			this.clientIp = clientIp;
			return this;
		}
		
		public Builder setRoleId(long roleId){
			this.roleId = roleId;
			return this;
		}
		
		public Builder setRoleLevel(int roleLevel){
			this.roleLevel = roleLevel;
			return this;
		}
		
		public Builder setRoleName(String roleName){
			this.roleName = roleName;
			return this;
		}
		
		public Builder setCharacNo(String characNo){
			this.characNo = characNo;
			return this;
		}
		
		public Builder setMsg(String msg){
			this.msg = msg;
			return this;
		}
		
		public Builder setDoorLevel(int doorLevel){
			this.doorLevel = doorLevel;
			return this;
		}
		
		public Builder setCallbackData(byte[] callbackData){
			this.callbackData = callbackData;
			return this;
		}
		
		public Builder setGameData(byte[] gameData){
			this.gameData = gameData;
			return this;
		}
		
		/**
		 * setAccountType and setPlatId are required before build, because fillAccountInfo
		 * dereferences both; each build creates a new object from the current Builder values.
		 */
		public UicChatDataInfo build(){
			return new UicChatDataInfo(acountType, openid, platId, worldId, msgCategory, channelId, clientIp,
					roleId, roleLevel, roleName, characNo, msg, doorLevel, callbackData, gameData);
		}
	}
}
