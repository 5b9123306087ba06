/*
 * Describes one reminder report to send back: the account, the character, when the reminder point
 * fell, the send time, and whether the character is an adult. valueOf builds a filled instance in
 * one call, and toString renders it as JSON.
 */
package com.zalvilor.health.entity;

import com.alibaba.fastjson.JSON;

public class ReportRemindedInfo {
    private String account_id;              //  账号ID(openid)
    private String character_id;            //  角色ID
    private int report_type;                //  回传提醒时点
    private long report_time;               //  回传时间
    private int is_adult;                   //  角色是否成年：0未成年，1成年

    /**
     * Puts openid into account_id and playerId into character_id, keeping the other values
     * unchanged apart from the adult flag. No argument is checked, so a null id is kept as null.
     */
    public static ReportRemindedInfo valueOf(String openid, String playerId, int reportType, long reportTime, boolean isAdult) {
        ReportRemindedInfo object = new ReportRemindedInfo();
        object.account_id = openid;
        object.character_id = playerId;
        object.report_type = reportType;
        object.report_time = reportTime;
        // The boolean is stored as 1 or 0 to match the numeric flag used by the result classes;
        // valueOf(..., true, ...) gives is_adult 1.
        object.is_adult = isAdult ? 1 : 0;
        return object;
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
    public int getReport_type() {
        return report_type;
    }
    public void setReport_type(int report_type) {
        this.report_type = report_type;
    }
    public long getReport_time() {
        return report_time;
    }
    public void setReport_time(long report_time) {
        this.report_time = report_time;
    }
    public int getIs_adult() {
        return is_adult;
    }
    public void setIs_adult(int is_adult) {
        this.is_adult = is_adult;
    }
    
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
