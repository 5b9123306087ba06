/*
 * Collects the integer codes the SDK layer shares, with each group in its own nested holder class:
 * pay modes and result codes, VIP query types, user and SDK types, token types, HTTP timeouts,
 * push switch values, and anti-addiction request and flag codes. Its one method,
 * UserType.getByChannel, turns a channel name into a user type code.
 */
package com.zalvilor.sdk;

public class SDKConst {
	public static final int PAY_REQ_REPEAT_TIMES = 3;
	
	public static class PayModel {
		public static final int PAY_CLOSED = -1;
		public static final int PAY_TEST = 0;
		public static final int PAY_FORMAL = 1;
	}
	
	public static class ResultCode{
		public static final int FAILED = -1;
		public static final int SUCCESS = 0;
		
		public final static int PAY_RESULT_EXP_CODE1 = 3000111;//1、包年包月的用户登陆后立即扣费，并连续包月
		public final static int PAY_RESULT_EXP_CODE2 = 1002215;//2用户充值过程账户余额不足
	}
	
	
	/**
	 * Every value is a distinct power of two (32 is skipped), so several types can be OR-ed into
	 * one mask without overlap.
	 */
	public static class QQVipQueryType {
		public static final int VIP_NORMAL = 1;
		public static final int VIP_QQ_LEVEL = 2;
		public static final int VIP_BLUE = 4;
		public static final int VIP_RED = 8;
		public static final int VIP_SUPER = 16;
		public static final int VIP_XINYUE = 64;
		public static final int VIP_YELLOW = 128;
		public static final int VIP_ANIMIC = 256;
		public static final int VIP_XINYUE_NEW = 512;
	}

	public static class UserType{
		public static final int QQ = 1;
		public static final int WX = 2;
		public static final int GUEST = 3;
		public static final int APPLE = 4;

		/**
		 * Matching ignores case, so "WX" and "wx" both give 2. Any name that matches nothing gives
		 * 0, which no UserType constant uses. The channel must not be null, since it is passed to
		 * compareToIgnoreCase.
		 */
		public static int getByChannel(String channel) {
			if ("qq".compareToIgnoreCase(channel) == 0) {
				return UserType.QQ;
			} else if ("wx".compareToIgnoreCase(channel) == 0) {
				return UserType.WX;
			} else if ("guest".compareToIgnoreCase(channel) == 0) {
				return UserType.GUEST;
			} else if ("apple".compareToIgnoreCase(channel) == 0) {
				return UserType.APPLE;
			} else {
				return 0;
			}
		}
	}
	
	public static class SDKType{
		public static final int MSDK = 1;
	}
	
	/**
	 * The codes are not contiguous: 7 is not assigned.
	 */
	public static class TencentTokenType{
		public static final int eTokenQQAccess = 1; //qq登录凭证
		public static final int eTokenQQPay = 2; //支付
		public static final int eTokenWXAccess = 3; //微信登录凭证Access
		public static final int eTokenWXCode = 4; //微信登录凭证
		public static final int eTokenWXRefresh = 5; //微信登录刷新access_token凭证
		
		public static final int eTokenGuestAccess = 6;  //游客模式
		
		public static final int eTokenAppleAccess = 8;  //apple登陆校验
		public static final int eTokenAppleRefresh = 9;	//apple登陆凭证
	}
	
	/**
	 * DEFAULT_TIME_OUT is the value SDKManager.postRequest passes to every POST.
	 */
	public static class SdkHttpTimeOut {
		public static final int DEFAULT_TIME_OUT = 3000;
		public static final int LOGIN_TIME_OUT = 3000;
		public static final int PAY_TIME_OUT = 6000;
		public static final int FETCH_INFO_TIME_OUT = 6000;
	}
	
	/**
	 * The switch is open at 0 and closed at -1, not at 1 and 0.
	 */
	public static class PushOpen {
		public static final int NOT_OPEN = -1;
		public static final int OPEN = 0;
	}
	
	public static class HealthGameReq {
		public static final int MSG_TYPE_GET_CONF = 1;				//获取配置文件
		public static final int MSG_TYPE_GET_USERINFO_SINGLE = 2;		//查询单个用户累计游戏时间
		public static final int MSG_TYPE_UPDATE_USERINFO_SINGLE = 3;	//更新单个用户累计游戏时间
		public static final int MSG_TYPE_GET_USERINFO_BATCH = 4;		//批量获取
		public static final int MSG_TYPE_UPDATE_USERINFO_BATCH = 5;	//批量更新
		public static final int MSG_TYPE_PUSH_EDNGAME = 6;			//防沉迷结束推送
		public static final int MSG_TYPE_PUSH_ENDGAME_BATCH = 7;		//防沉迷结束批量推送
		public static final int MSG_TYPE_REPORT_REMINDED_BATCH = 8;		//批量提醒回调
	}

	public static class HealthGameFlag {
		public static final int NO_HANDLE = 0;		//无需操作
		public static final int REMIND_REST = 1;	//休息提示
		public static final int FORCE_EXIT = 2;		//退出游戏
		public static final int GAME_CURFEW = 3;	//宵禁提示
		public static final int GAME_BAN = 4;		//游戏禁止
	}
}
