package bravilix.jni.history;

/**
 * Parameter of UicOnChatJudgeResultV2; shares its id fields with BraviLixUicChatUserInputInfoV2.
 */
public class BraviLixUicChatJudgeResultInfoV2 {
	public int platid;					//这个接入游戏 接入端的 id
	public String openid;
	public long world_id;		//游戏的世界(大区)id,
	public long role_id;		//角色id
	
	public int msg_result_flag;	
	public int dirty_level;		//敏感 脏话 等级
	public String msg;			//鉴定后的聊天字符串
	
	public byte[] callback_data;//输入时传入的回调数据
}
