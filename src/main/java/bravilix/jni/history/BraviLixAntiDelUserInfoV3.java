package bravilix.jni.history;

/**
 * Argument to AntiDelUserV3; same fields as Ex2 plus world_id and role_id.
 */
public class BraviLixAntiDelUserInfoV3 {
	public int platid;					//这个接入游戏 接入端的 id
	public String openid;
	public long world_id;		// 游戏大区id
	public long role_id;		// 角色id
	
	public byte[] user_ext_data;	//游戏内部使用数据
}
