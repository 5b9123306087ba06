package bravilix.jni;

/**
 * Only account_info is created eagerly; role_name and user_ext_data start null.
 */
public class BraviLixAntiTickUserInfo {
    public BraviLixAccountInfo account_info = new BraviLixAccountInfo();

    public long client_ip;          /** ! 用户ip，network byte order */


    public String role_name;        /** !external users only!
                                使用 AES ECB 模式加密的用户角色名 BASE64 null-terminated字符串 */
    public byte[] user_ext_data;
}
