package bravilix.jni.history;

/**
 * Parameter of AntiSendDataToClientV3, whose Java body ignores it and returns 0.
 */
public class BraviLixAntiSendDataInfoV3{
	public int platid;					//这个接入游戏 接入端的 id
	public String openid;
	public long world_id;		// 游戏大区id
	public long role_id;		// 角色id
	
	public byte[] anti_data;// 反外挂SDK返回的数据
	public byte[] user_ext_data;	// 游戏内部使用数据
}
