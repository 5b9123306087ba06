package bravilix.jni;

/**
 * Only account_info is created with the object; msg, role_name, charac_no and both byte arrays
 * start null.
 */
public class BraviLixUicChatUserInputInfo {
    public BraviLixAccountInfo account_info = new BraviLixAccountInfo();
    public int msg_category;        /** {@link TssUicChatCatetory} */
    public int channel_id;    /** {@link TssUicChatChannel} */
    /**
     * client_ip is an int here, unlike the long client_ip elsewhere, so any value above 0x7FFFFFFF
     * is stored as negative.
     */
    public int client_ip;           //!!! non chinese mainland get country code though this field

    public long role_id;

    public int role_level;

//!external users only!chinese,hex text, 32
//使用 AES ECB 模式加密的用户角色名 BASE64 null-terminated字符串
    public String role_name;

// Character No (account_info.account_id must can find all game role through this char_no)
    public String charac_no;
    public String msg;
    public int door_level;          /* {@link TssMsgFilterTypeEnum} */
    public byte[] callback_data;
    public byte[] game_data;
}
