/*
 * Lists client platforms with explicit codes 0 to 9, which here equal each constant's ordinal;
 * GetPlatId returns the code for BraviLixAccountInfo.plat_id, for example 6 for TSSPLAT_ID_SWITCH.
 */
package bravilix.jni;

public enum TssAccountPlatId {
    TSSPLAT_ID_IOS(0), //苹果
    TSSPLAT_ID_ANDROID(1), //安卓
    TSSPLAT_ID_RESERVE(2), //预留
    TSSPLAT_ID_PC_CLIENT(3), //PC客户端
    TSSPLAT_ID_MICRO_WEB(4), //微信
    TSSPLAT_ID_MICRO_CLIENT(5), //微端,
    TSSPLAT_ID_SWITCH(6), //如果是switch平台，填此项
    TSSPLAT_ID_PS_CLIENT(7), //PS平台
    TSSPLAT_ID_XBOX_CLIENT(8), //XBOX平台
    TSSPLAT_ID_UNKNOWN(9); //未知平台，和虚拟账号相关的填此项

    private int plat_id = 0;

    TssAccountPlatId(int plat_id) {
        this.plat_id = plat_id;
    }

    public int GetPlatId() {
        return plat_id;
    }
}
