package bravilix.jni.history;

/**
 * Argument to AntiAddUserV3; same as Ex2 plus world_id and role_id.
 */
public class BraviLixAntiAddUserInfoV3{
	public int platid;					//这个接入游戏 接入端的 id
	public String openid;
	public long world_id;		// 游戏大区id
	public long role_id;		// 角色id
	public String role_name;	// 角色的名字
	public long client_ip; 	// 客户端的 IP地址
	public int client_ver; 	// 游戏client 版本号
	
	public byte[] user_ext_data;	// 游戏内部使用数据 
}
