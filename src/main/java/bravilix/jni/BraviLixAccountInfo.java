/*
 * Holds the account identity and placement fields shared by the request classes; account_id starts
 * as a new, non-null object.
 */
package bravilix.jni;

public class BraviLixAccountInfo {
    public BraviLixAccountId account_id = new BraviLixAccountId();
    public int plat_id;             /** platform {@link TssAccountPlatId} */
    public int game_id;
    public int world_id;
    public int channel_id;          /** ！！！Required field！！！ */
    public long role_id;
    public byte[] reserve_buf;
}
