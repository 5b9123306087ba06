package bravilix.jni;

/**
 * The codes 0, 101 and 1001 are not ordinals. Store GetBackendEnvironmentType() in
 * BraviLixAccessInfo.backend_env_type.
 */
public enum BraviLixBackendEnvironmentType {
    TSS_SDK_UNDEFINED_ENVIRONMENT(0), /** current tss sdk does not care about the environment */
    TSS_SDK_TEST_ENVIRONMENT(101),    /** the access environment of tss sdk is test environment */
    TSS_SDK_PRODUCT_ENVIRONMENT(1001); /** the access environment of tss sdk is production environment */

    private int backend_env_type = 0;

    BraviLixBackendEnvironmentType(int backend_env_type) {
        this.backend_env_type = backend_env_type;
    }

    public int GetBackendEnvironmentType() {
        return backend_env_type;
    }
}
