/*
 * Bean of just a ret code and a msg; toString writes both through fastjson, so a logged reply
 * shows code and message together.
 */
package com.zalvilor.sdk.msdk.entity;

import com.alibaba.fastjson.JSON;

/**
 * Reply to a cancel_pay request.
 */
public class CancelPayResult {
	private int ret;
	private String msg;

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

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
