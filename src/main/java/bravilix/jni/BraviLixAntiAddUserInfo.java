package bravilix.jni;

/**
 * Only account_info is created with the object. client_ip is a long, so an unsigned 32-bit value
 * never turns negative.
 */
public class BraviLixAntiAddUserInfo {
    public BraviLixAccountInfo account_info = new BraviLixAccountInfo();

    public long client_ip;          /** ！！！Required field！！！ The client IP address, using the network byte order, !!!required field!!! */


    public String role_name;        /** ！！external users only!！
                                chinese,hex text, 16
                                使用 AES ECB 模式加密的用户角色名 BASE64 null-terminated字符串 */
    public byte[] user_ext_data;
}
