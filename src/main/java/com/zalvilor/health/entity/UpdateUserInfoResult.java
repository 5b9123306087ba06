/*
 * Carries the result of an update for one account and character. It holds the accumulated time,
 * the offline-reminder flag, the healthy-period flag, the forced-rest length, the curfew start and
 * end, and the ban end time. All values are raw ints set through setters, toString renders them as
 * JSON, and only the reminder flag has a boolean helper.
 */
package com.zalvilor.health.entity;

import com.alibaba.fastjson.JSON;

public class UpdateUserInfoResult {

    private String account_id;          //  账号ID
    private String character_id;        //  角色ID
    private int accumu_time;            //  累计游戏时长
    private int is_need_reminded;       //  是否需要提示下线；1：需要提示下线
    private int healthy_game_flag;      //  是否为健康游戏时间段
    private int force_exit_rest_time;   //  强制休息时长
    private int curfew_beg_time;        //  宵禁开始时间
    private int curfew_end_time;        //  宵禁结束时间
    private int ban_end_time;           //  封禁截止时间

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
    public int getAccumu_time() {
        return accumu_time;
    }
    public void setAccumu_time(int accumu_time) {
        this.accumu_time = accumu_time;
    }
    public int getIs_need_reminded() {
        return is_need_reminded;
    }
    public void setIs_need_reminded(int is_need_reminded) {
        this.is_need_reminded = is_need_reminded;
    }
    public int getHealthy_game_flag() {
        return healthy_game_flag;
    }
    public void setHealthy_game_flag(int healthy_game_flag) {
        this.healthy_game_flag = healthy_game_flag;
    }
    public int getForce_exit_rest_time() {
        return force_exit_rest_time;
    }
    public void setForce_exit_rest_time(int force_exit_rest_time) {
        this.force_exit_rest_time = force_exit_rest_time;
    }
    public int getCurfew_beg_time() {
        return curfew_beg_time;
    }
    public void setCurfew_beg_time(int curfew_beg_time) {
        this.curfew_beg_time = curfew_beg_time;
    }
    public int getCurfew_end_time() {
        return curfew_end_time;
    }
    public void setCurfew_end_time(int curfew_end_time) {
        this.curfew_end_time = curfew_end_time;
    }
    public int getBan_end_time() {
        return ban_end_time;
    }
    public void setBan_end_time(int ban_end_time) {
        this.ban_end_time = ban_end_time;
    }

    /**
     * Only the value 1 counts as needing a reminder. The other int flags, such as
     * healthy_game_flag, have no helper, so callers must read their raw values through the
     * getters.
     */
    public boolean isNeedRemind() {
        return this.is_need_reminded == 1;
    }
    
    /**
     * Serializes through fastjson, so the JSON keys follow the getter names, such as account_id
     * and ban_end_time.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
