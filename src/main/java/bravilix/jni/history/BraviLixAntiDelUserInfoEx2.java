package bravilix.jni.history;

/**
 * Argument to AntiDelUserEx2; carries no IP, version or role name.
 */
public class BraviLixAntiDelUserInfoEx2 {
	public int platid;					//这个接入游戏 接入端的 id
	public String openid;
	
	public byte[] user_ext_data;	//游戏内部使用数据
}
