package bravilix.jni;

/**
 * account_info is created with the object; ace_license and user_ext_data stay null until assigned.
 */
public class BraviLixAceLicenseInfo {
    public BraviLixAccountInfo account_info = new BraviLixAccountInfo();
    public String ace_license;  /** ACE license file by base64 null-terminated string.
                                 THis file may contain more than one game，
                                 tss will analyze the effective time of ACE license in its management background */
    public byte[] user_ext_data;
}
