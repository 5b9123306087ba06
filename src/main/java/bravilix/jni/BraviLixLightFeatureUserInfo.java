/*
 * Pairs an account with a client version string and extra bytes.
 */
package bravilix.jni;

public class BraviLixLightFeatureUserInfo {
    public BraviLixAccountInfo account_info = new BraviLixAccountInfo();
    public String client_version;
    public byte[] user_ext_data;


}
