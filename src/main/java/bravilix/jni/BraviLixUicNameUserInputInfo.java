package bravilix.jni;

/**
 * Has no account_info, unlike the chat input. msg, door_level and if_replace go in;
 * msg_result_flag and dirty_level carry the judgement.
 */
public class BraviLixUicNameUserInputInfo {
    public String msg;              /** the msg user input and need to judge by tss sdk */
    public int door_level;          /* {@link TssMsgFilterTypeEnum} */
    public int if_replace;          /** 1, when text is named illegally, asks for a name change when the name fails
                                     0, when the name changes illegally, it is required to select a name that does
                                        not change the text and fill tss_sdk_uic_name_input_info_t.msg
                                        into account_info_t.reserve_buf */
    public int msg_result_flag;     /** the judge result of input msg by tss sdk {@link TssUicJudgeResultFlag} */
    /**
     * Read dirty_level only when msg_result_flag is 1; otherwise its value has no meaning.
     */
    public int dirty_level;         /** effective when msg_result_flag == 1 {@link TssUicJudgeDirtyLev} */

}
