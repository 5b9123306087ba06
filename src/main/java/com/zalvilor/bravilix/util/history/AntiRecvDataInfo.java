/*
 * Fills the inherited fields of BraviLixAntiRecvDataInfoV3 in one constructor call, including the
 * received anti_data bytes; the no-argument constructor leaves every field at its default.
 */
package com.zalvilor.bravilix.util.history;

import bravilix.jni.history.BraviLixAntiRecvDataInfoV3;

public class AntiRecvDataInfo extends BraviLixAntiRecvDataInfoV3 {
    public AntiRecvDataInfo() {
    }

    public AntiRecvDataInfo(String openid,
                            int platid,
                            int worldId,
                            int roleId,
                            byte[] anti_data,
                            byte[] user_ext_data) {
        this.openid = openid;
        this.platid = platid;
        this.world_id = worldId;
        this.role_id = roleId;

        // Each byte array is replaced by an empty array when null, so both fields are non-null
        // afterwards.
        this.anti_data = anti_data == null ? new byte[0] : anti_data;
        this.user_ext_data = user_ext_data == null ? new byte[0] : user_ext_data;
    }
}
