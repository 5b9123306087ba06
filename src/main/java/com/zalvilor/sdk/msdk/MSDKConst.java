/*
 * Groups integer codes into two nested holder classes: user types numbered from 1, CC types from
 * 0.
 */
package com.zalvilor.sdk.msdk;

public class MSDKConst {
	public static class USER_TYPE {
		public static final int QQ = 1;
		public static final int WX = 2;
		public static final int GUEST = 3;
	}
	
	public static class CC_TYPE {
		public static final int LT = 0;
		public static final int DX = 1;
		public static final int YD = 2;
	}
}
