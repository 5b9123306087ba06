/*
 * Holds the fields of a payment reply as plain properties with getters and setters. It carries the
 * same balance and history totals as the balance-query reply, plus gen_expire, but has no message
 * field. toString renders the object as JSON with fastjson through its getters. Every value is
 * stored exactly as it is set, with no checks or conversions.
 */
package com.zalvilor.sdk.msdk.entity;

import com.alibaba.fastjson.JSON;

public class PayResult {
	/**
	 * Result code of the payment call, stored as received; nothing here interprets it.
	 */
	private int ret;
	private int gen_balance;
	private int save_sum;
	private int balance;
	private int present_sum;
	private int first_save;
	/**
	 * Kept as an int like the other fields, with no unit conversion here.
	 */
	private int gen_expire;
	private int save_amt;
	private int cost_sum;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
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

	public int getSave_sum() {
		return save_sum;
	}

	public void setSave_sum(int save_sum) {
		this.save_sum = save_sum;
	}

	public int getPresent_sum() {
		return present_sum;
	}

	public void setPresent_sum(int present_sum) {
		this.present_sum = present_sum;
	}

	public int getFirst_save() {
		return first_save;
	}

	public void setFirst_save(int first_save) {
		this.first_save = first_save;
	}

	public int getGen_expire() {
		return gen_expire;
	}

	public void setGen_expire(int gen_expire) {
		this.gen_expire = gen_expire;
	}

	public int getSave_amt() {
		return save_amt;
	}

	public void setSave_amt(int save_amt) {
		this.save_amt = save_amt;
	}

	public int getCost_sum() {
		return cost_sum;
	}

	public void setCost_sum(int cost_sum) {
		this.cost_sum = cost_sum;
	}

	@Override
	public String toString() {
		// Serializes through the getters, so the output follows their property names.
		return JSON.toJSONString(this);
	}

}
