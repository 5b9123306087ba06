package bravilix.jni;

/**
 * Same pair as BraviLixInitInfo plus four domain strings, each null until set.
 */
public class BraviLixInitWithDomainInfo {
    public int game_id;
    public String auth_token;
    public String data_proxy_domain;
    public String busi_proxy_domain;
    public String exp_data_proxy_domain;
    public String exp_busi_proxy_domain;
}
