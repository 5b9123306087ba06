package bravilix.jni;

/**
 * feature_data_crc is a long, wide enough for an unsigned 32-bit checksum.
 */
public class BraviLixLightFeatureData {
    public String feature_name; //! white box push the feature name

    public byte[] feature_data;  //! white box push the feature data

    public long feature_data_crc;

}
