package com.zalvilor.sdk.msdk.entity;

import com.alibaba.fastjson.JSON;

/**
 * Reply to a buy_goods request: token and url_params are what the client needs to finish the purchase.
 */
public class BuyItemsResult {
	private int ret;
	private String msg;
	private String token;
	private String url_params;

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

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUrl_params() {
		return url_params;
	}

	public void setUrl_params(String url_params) {
		this.url_params = url_params;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
