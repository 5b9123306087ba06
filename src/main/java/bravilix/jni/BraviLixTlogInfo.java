package bravilix.jni;

/**
 * account_info is created eagerly; log_name, log_buf and user_ext_data start null.
 */
public class BraviLixTlogInfo {
    public BraviLixAccountInfo account_info = new BraviLixAccountInfo();
    public String log_name;
    public String log_buf;
    public byte[] user_ext_data; //add extra custom information data
}
