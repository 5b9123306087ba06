/*
 * Carries a user-info query result for one account and character: whether the player is an adult
 * and their accumulated online time. It is a plain bean, and toString renders it as JSON.
 */
package com.zalvilor.health.entity;

import com.alibaba.fastjson.JSON;

public class QueryUserInfoResult {
    
    private String account_id;              // 账号ID
    private String character_id;            // 角色ID
    private int is_adult;                   // 是否成年：1成年
    private int accumu_time;                // 累积在线时长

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
    public int getIs_adult() {
        return is_adult;
    }
    public void setIs_adult(int is_adult) {
        this.is_adult = is_adult;
    }
    public int getAccumu_time() {
        return accumu_time;
    }
    public void setAccumu_time(int accumu_time) {
        this.accumu_time = accumu_time;
    }
    
    /**
     * Only is_adult == 1 counts as adult. Any other value, including the int default 0, is treated
     * as not adult, so this result feeds the adult flag of the threshold lookups as false.
     */
    public boolean isAdult() {
        return this.is_adult == 1;
    }
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
