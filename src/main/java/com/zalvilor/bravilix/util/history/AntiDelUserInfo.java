/*
 * Fills the inherited fields of BraviLixAntiDelUserInfoV3 in one call; the no-argument constructor
 * leaves them at their defaults.
 */
package com.zalvilor.bravilix.util.history;

import bravilix.jni.history.BraviLixAntiDelUserInfoV3;

public class AntiDelUserInfo extends BraviLixAntiDelUserInfoV3 {
    public AntiDelUserInfo() {
    }

    public AntiDelUserInfo(String openid,
                           int platid,
                           int worldId,
                           int roleId,
                           byte[] user_ext_data) {
        this.openid = openid;
        this.platid = platid;
        this.world_id = worldId;
        this.role_id = roleId;
        // Null becomes an empty array, so user_ext_data is never null after this constructor.
        this.user_ext_data = user_ext_data == null ? new byte[0] : user_ext_data;
    }
}
