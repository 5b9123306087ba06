package bravilix.jni;

/**
 * role_name and both URLs are Strings carrying base64 text; callback_data defaults to null.
 */
public class BraviLixUicPictureUserInputInfo {
    public BraviLixAccountInfo account_info = new BraviLixAccountInfo();

    public int scene_id;    //! 场景id

    public int role_level;  //! 角色等级

    public int pic_type;    //! 图片格式标签
    public String role_name; //! 外部用户专用:加密存储, BASE64
    public String head_pic_url; //! 外部用户专用:加密存储, BASE64
    public String pic_url;  //! 外部用户专用:加密存储, BASE64

    public byte[] callback_data;
}
