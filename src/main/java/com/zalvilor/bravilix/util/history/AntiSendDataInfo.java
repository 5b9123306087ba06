/*
 * Fills the inherited fields of BraviLixAntiSendDataInfoEx2 from an openid, a platform id and two
 * byte arrays; the no-argument constructor sets nothing.
 */
package com.zalvilor.bravilix.util.history;

import bravilix.jni.history.BraviLixAntiSendDataInfoEx2;

public class AntiSendDataInfo extends BraviLixAntiSendDataInfoEx2 {
    public AntiSendDataInfo() {}

    public AntiSendDataInfo(String openid,
                            int platid,
                            byte[] anti_data,
                            byte[] user_ext_data ) {
        this.openid = openid;
        this.platid = platid;
        // A null array becomes a zero-length array here.
        this.anti_data = anti_data == null ? new byte[0] : anti_data;
        this.user_ext_data = user_ext_data == null ? new byte[0] : user_ext_data;
    }
}
