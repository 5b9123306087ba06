package bravilix.jni;

/**
 * The codes 0 and 1 happen to equal ordinal(); store GetNetworkType() in network_type anyway.
 */
public enum BraviLixNetworkType {
    TSS_SDK_TENCENT_IDC_NETWORK(0),     /** in tencent idc network environment */
    TSS_SDK_NON_TENCENT_IDC_NETWORK(1); /** non tencent idc network environment */

    private int network_type = 0;

    BraviLixNetworkType(int network_type) {
        this.network_type = network_type;
    }

    public int GetNetworkType() {
        return network_type;
    }
}
