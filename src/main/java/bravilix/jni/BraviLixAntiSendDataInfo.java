package bravilix.jni;

/**
 * BraviLix.AntiSendDataToClient reads both array lengths, so both must be non-null.
 */
public class BraviLixAntiSendDataInfo {
    public BraviLixAccountInfo account_info = new BraviLixAccountInfo();
    public byte [] anti_data;
    public byte[] user_ext_data;
}
