/*
 * Fills the inherited fields of BraviLixUicNameUserInputInfoV2 for a name text check.
 */
package com.zalvilor.bravilix.util.history;

import bravilix.jni.history.BraviLixUicNameUserInputInfoV2;

public class UicNameDataInfo extends BraviLixUicNameUserInputInfoV2 {
    public UicNameDataInfo() {}

    /**
     *
     * @param msg 当前用户命名的内容
     */
    public UicNameDataInfo(String msg) {
        this.msg = msg;
        this.door_level = 1;
        this.if_replace = 1;
    }

    /**
     *
     * @param msg  当前用户命名的内容
     * @param door_level 过滤等级，不确定也可以填1
     * @param if_replace 若命名不通过，是否需要命名内容替换
     */
    public UicNameDataInfo(String msg,
                           int door_level,
                           int if_replace ) {
        this.msg = msg;
        this.door_level = door_level;
        this.if_replace = if_replace;
    }
}
