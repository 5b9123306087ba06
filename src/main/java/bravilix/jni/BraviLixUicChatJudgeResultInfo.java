package bravilix.jni;

/**
 * BraviLix.UicOnChatJudgeResult reads callback_data.length, so callback_data must be non-null there.
 * msg and dirty_level are meaningful only when the flag is 1.
 */
public class BraviLixUicChatJudgeResultInfo {
    public BraviLixAccountInfo account_info = new BraviLixAccountInfo();

    public int msg_result_flag;     /** the judge result of input msg by tss sdk { @link TssUicJudgeResultFlag } */

    public int dirty_level;         /** effective when msg_result_flag == 1  {@link TssUicJudgeDirtyLev} */
    public String msg;              /** effective when msg_result_flag == 1
                                                 the output msg by tss sdk after replace system keywords into  **** */
    public byte[] callback_data;    /** the output data by tss sdk should be callback to game server */
}
