/*
 * Holds a user-removal request: the account fields plus extra bytes.
 */
package bravilix.jni;

public class BraviLixAntiDelUserInfo {
    public BraviLixAccountInfo account_info = new BraviLixAccountInfo();
    public byte[] user_ext_data;
}
