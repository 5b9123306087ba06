/*
 * Fills the inherited fields of BraviLixUicChatUserInputInfoV2 for a chat text check in one
 * constructor call; the no-argument constructor leaves every field at its default.
 */
package com.zalvilor.bravilix.util.history;

import bravilix.jni.history.BraviLixUicChatUserInputInfoV2;

public class UicChatDataInfo extends BraviLixUicChatUserInputInfoV2 {
    public UicChatDataInfo() {}

    /**
     * Only the two byte arrays are normalized; the strings openid, role_name and msg are stored as
     * given and may stay null. world_id, channel_id, client_ip and role_level are taken as long.
     */
    public UicChatDataInfo(String openid,
                           int platid,
                           long world_id,
                           int msg_category,
                           long channel_id,
                           long client_ip,
                           long role_id,
                           long role_level,
                           String role_name,
                           String msg,
                           int door_level,
                           byte[] callback_data,
                           byte[] game_data
    ) {
        this.openid = openid;
        this.platid = platid;
        this.world_id = world_id;

        this.msg_category = msg_category;
        this.channel_id = channel_id;
        this.client_ip = client_ip;
        this.role_id = role_id;
        this.role_level = role_level;
        this.role_name = role_name;
        this.msg = msg;
        this.door_level = door_level;
        // A null callback_data or game_data becomes an empty array, so both are non-null
        // afterwards.
        this.callback_data = callback_data == null ? new byte[0] : callback_data;
        this.game_data = game_data == null ? new byte[0] : game_data;
    }
}
