package bravilix.jni.history;

/**
 * Argument to UicJudgeUserInputChatV2. Of its two byte arrays, only callback_data also appears in
 * the judge result record.
 */
public class BraviLixUicChatUserInputInfoV2 {
	public int platid;					//这个接入游戏 接入端的 id
	public String openid;
	public long world_id;		//游戏的世界(大区)id
	public long role_id;		//角色id
	public String role_name;	//角色名字
	public long role_level;		// 角色等级
	public long channel_id;
	public int door_level;		//敏感 脏话 过滤门限
	public int msg_category;	//消息类别
	 
	public long client_ip; 	// 客户端的 IP地址
	public String msg;			//聊天输入字符串
	public byte[] game_data;	//游戏内部使用数据
	
	public byte[] callback_data;//异步回调时 在结果里带回的数据
}
