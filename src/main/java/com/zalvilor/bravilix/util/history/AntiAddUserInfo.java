/*
 * Fills the inherited fields of BraviLixAntiAddUserInfoV3 in one constructor call; the no-argument
 * constructor leaves every field at its default.
 */
package com.zalvilor.bravilix.util.history;

import bravilix.jni.history.BraviLixAntiAddUserInfoV3;

public class AntiAddUserInfo extends BraviLixAntiAddUserInfoV3 {
    public AntiAddUserInfo() {
    }

    public AntiAddUserInfo(String openid,
                           int platid,
                           int client_ver,
                           long client_ip,
                           String role_name,
                           int worldId,
                           int roleId,
                           byte[] user_ext_data) {
        this.openid = openid;
        this.platid = platid;
        this.client_ver = client_ver;
        this.client_ip = client_ip;
        this.role_name = role_name;
        this.world_id = worldId;
        this.role_id = roleId;
        // A null argument becomes an empty array, so user_ext_data is non-null once this
        // constructor returns.
        this.user_ext_data = user_ext_data == null ? new byte[0] : user_ext_data;
    }
}
