/*
 * Carries an update request for one account and character with the play time accumulated in the
 * current period. It is built through its only constructor, and toString renders it as JSON.
 */
package com.zalvilor.health.entity;

import com.alibaba.fastjson.JSON;

public class UpdateUserInfo {
    
    private String account_id;              // 账号ID
    private String character_id;            // 角色ID
    private int period_time;                // 本周期累计时长

    /**
     * accountId and playerId go into account_id and character_id in that order. Since this
     * constructor is the only one declared, the class has no no-argument constructor.
     */
    public UpdateUserInfo(String accountId, String playerId, int periodTime) {
        this.account_id = accountId;
        this.character_id = playerId;
        this.period_time = periodTime;
    }
    
    public String getAccount_id() {
        return account_id;
    }
    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }
    public String getCharacter_id() {
        return character_id;
    }
    public void setCharacter_id(String character_id) {
        this.character_id = character_id;
    }
    public int getPeriod_time() {
        return period_time;
    }
    public void setPeriod_time(int period_time) {
        this.period_time = period_time;
    }
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
