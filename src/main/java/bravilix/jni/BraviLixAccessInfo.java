package bravilix.jni;

/**
 * Both type fields hold raw codes, not enum ordinals. For example,
 * TSS_SDK_PRODUCT_ENVIRONMENT.GetBackendEnvironmentType() gives 1001, while ordinal() gives 2.
 */
public class BraviLixAccessInfo {
    public int network_type;             /** 0:intra network 1:non intra network {@link BraviLixNetworkType} */
    public int backend_env_type;         /** 101 test environment 1001 production environment {@link BraviLixBackendEnvironmentType} */

    public String data_proxy_domain;          /** 当环境类型为 1001 production environment 时，此字段不需传递。！！external users only!!! */
    public String busi_proxy_domain;          /** 当环境类型为 1001 production environment 时，此字段不需传递。！！external users only!!! */
    public String test_data_proxy_domain;     /** 当环境类型为 101 test environment 时，此字段不需传递。！！external users only!!! */
    public String test_busi_proxy_domain;     /** 当环境类型为 101 test environment 时，此字段不需传递。！！external users only!!! */
}
