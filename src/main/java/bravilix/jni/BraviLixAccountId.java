package bravilix.jni;

/**
 * BraviLix decodes account with the platform default charset. account_type takes GetAccountType(),
 * for example 101 for GOOGLE.
 */
public class BraviLixAccountId {
    public byte[] account;                   /** ！！external users only!! openid or char_no or mobile straight encrypted with the auth key provided by tss to aes engine (auth_key,ECB mode);
                                                 The encrypted data is converted to this string through bsae64.
                                                 !!! Required field */
    public int account_type;                 /** {@link TssAccountType} */
}
