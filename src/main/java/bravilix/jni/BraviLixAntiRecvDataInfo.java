/*
 * Holds client anti data for AntiRecvDataFromClient, with the account and extra bytes.
 */
package bravilix.jni;

public class BraviLixAntiRecvDataInfo {
    public BraviLixAccountInfo account_info = new BraviLixAccountInfo();
    public byte [] anti_data;       /*  ！！！Required field !！！ */
    public byte[] user_ext_data;
}
