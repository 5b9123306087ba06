/*
 * Holds carrier-specific IP lists plus a free flag and a carrier type, and getRealIp picks one
 * list from them. The lists are stored as single strings and are not split or parsed here. expire
 * is stored as given and is not checked by any method in this class.
 */
package com.zalvilor.sdk.msdk.entity;

import com.zalvilor.sdk.msdk.MSDKConst;

public class FreeFlowInfo {
	/**
	 * getRealIp never reads ipList; it only chooses among the three carrier lists.
	 */
	private String ipList;
	private String ltList;
	private String dxList;
	private String ydList;
	private int isFree;
	private int ccType;
	private long expire;

	public String getIpList() {
		return ipList;
	}

	public void setIpList(String ipList) {
		this.ipList = ipList;
	}

	public String getLtList() {
		return ltList;
	}

	public void setLtList(String ltList) {
		this.ltList = ltList;
	}

	public String getDxList() {
		return dxList;
	}

	public void setDxList(String dxList) {
		this.dxList = dxList;
	}

	public String getYdList() {
		return ydList;
	}

	public void setYdList(String ydList) {
		this.ydList = ydList;
	}

	public int getIsFree() {
		return isFree;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	public int getCcType() {
		return ccType;
	}

	public void setCcType(int ccType) {
		this.ccType = ccType;
	}

	public long getExpire() {
		return expire;
	}

	public void setExpire(long expire) {
		this.expire = expire;
	}

	public String getRealIp() {
		String ip = null;
		// Any isFree other than 1 returns null.
		if (isFree == 1) {
			// ccType is matched against MSDKConst.CC_TYPE; for example isFree 1 and ccType equal
			// to CC_TYPE.DX returns dxList, while a type matching none of the three also returns
			// null.
			switch (this.ccType) {
			case MSDKConst.CC_TYPE.LT:
				ip = ltList;
				break;
			case MSDKConst.CC_TYPE.DX:
				ip = dxList;
				break;
			case MSDKConst.CC_TYPE.YD:
				ip = ydList;
				break;
			default:
				break;
			}
		}
		return ip;
	}
}
