/*
 * Holds the fields of a balance-query reply as plain properties with getters and setters. Amounts
 * are in game coins except save_amt, which the field comment gives in fen. toString renders the
 * object as JSON with fastjson, whose property names follow the getters, so the log output matches
 * the field names. No field is checked or derived here; every value is stored exactly as it is
 * set.
 */
package com.zalvilor.sdk.msdk.entity;

import com.alibaba.fastjson.JSON;

public class CheckBalanceResult {
	/**
	 * Result code of the query, stored as received; nothing here checks it.
	 */
	private int ret;
	private String msg;
	private int balance; //余额，单位是游戏币，注意这里是整数
	private int gen_balance; //赠送币余额，单位是游戏币 
	private int first_save; //是否首次充值，1=首次充值，0=非首次充值
	private int save_amt; //历史充值人民币，单位为分
	private int save_sum; //历史充值的游戏币，单位为游戏币
	private int cost_sum; //历史消耗的游戏币（充值币+赠送币），单位为游戏币
	private int present_sum; //历史获得的赠送币，单位为游戏币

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

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public int getGen_balance() {
		return gen_balance;
	}

	public void setGen_balance(int gen_balance) {
		this.gen_balance = gen_balance;
	}

	public int getFirst_save() {
		return first_save;
	}

	public void setFirst_save(int first_save) {
		this.first_save = first_save;
	}

	public int getSave_amt() {
		return save_amt;
	}

	public void setSave_amt(int save_amt) {
		this.save_amt = save_amt;
	}

	public int getSave_sum() {
		return save_sum;
	}

	public void setSave_sum(int save_sum) {
		this.save_sum = save_sum;
	}

	public int getCost_sum() {
		return cost_sum;
	}

	public void setCost_sum(int cost_sum) {
		this.cost_sum = cost_sum;
	}

	public int getPresent_sum() {
		return present_sum;
	}

	public void setPresent_sum(int present_sum) {
		this.present_sum = present_sum;
	}
	
	@Override
	public String toString() {
		// Serializes through the getters, so a field with no getter would be left out of the
		// output.
		return JSON.toJSONString(this);
	}
}
