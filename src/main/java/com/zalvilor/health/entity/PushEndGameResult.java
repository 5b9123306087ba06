/*
 * Carries the end-of-game result for one account and character: whether the player should be
 * reminded to go offline, and the accumulated play time. It is a plain bean, and toString renders
 * it as JSON.
 */
package com.zalvilor.health.entity;

import com.alibaba.fastjson.JSON;

public class PushEndGameResult {

    private String account_id;      // 账号ID
    private String character_id;    // 角色ID
    private int is_need_reminded;   // 是否需要提示下线；1：需要提示下线
    private int accumu_time;        // 累计游戏时长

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
    public int getIs_need_reminded() {
        return is_need_reminded;
    }
    public void setIs_need_reminded(int is_need_reminded) {
        this.is_need_reminded = is_need_reminded;
    }
    public int getAccumu_time() {
        return accumu_time;
    }
    public void setAccumu_time(int accumu_time) {
        this.accumu_time = accumu_time;
    }
    
    /**
     * Only the value 1 counts as needing a reminder. Zero, negative numbers and any other value
     * all give false.
     */
    public boolean isNeedRemind() {
        return this.is_need_reminded == 1;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
