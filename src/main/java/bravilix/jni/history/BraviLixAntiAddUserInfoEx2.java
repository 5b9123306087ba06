package bravilix.jni.history;

/**
 * Argument to AntiAddUserEx2; the V3 form adds world_id and role_id.
 */
public class BraviLixAntiAddUserInfoEx2{
	public int platid;					//这个接入游戏 接入端的 id
	public String openid;
	public long client_ip; 	// 客户端的 IP地址
	public int client_ver; 	// 游戏client 版本号
	public byte[] user_ext_data;	// 游戏内部使用数据 
	public String role_name;	// 角色的名字
}
