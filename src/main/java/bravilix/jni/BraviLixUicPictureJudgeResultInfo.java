/*
 * Holds a picture check result: error code and text, suggested label, result text, callback bytes
 * and the account.
 */
package bravilix.jni;

public class BraviLixUicPictureJudgeResultInfo {
    public BraviLixAccountInfo account_info = new BraviLixAccountInfo();

    public int error_code; //! 返回错误码
    public int lable;      //! 建议标签
    public String error_msg; //! 错误说明
    public String check_desc; //! 结果说明
    public byte[] callback_data;
}
