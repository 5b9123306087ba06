/*
 * Bean of a ret code, a msg and a nested FreeFlowInfo. toString writes them through fastjson,
 * which by default leaves freeFlowInfo out while it is null.
 */
package com.zalvilor.sdk.msdk.entity;

import com.alibaba.fastjson.JSON;

/**
 * Reply to a free-flow query, carrying the FreeFlowInfo.
 */
public class FreeFlowResult {
	private int ret;
	private String msg;
	private FreeFlowInfo freeFlowInfo;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public FreeFlowInfo getFreeFlowInfo() {
		return freeFlowInfo;
	}

	public void setFreeFlowInfo(FreeFlowInfo freeFlowInfo) {
		this.freeFlowInfo = freeFlowInfo;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
