package bravilix.jni.history;

/**
 * Argument to AntiRecvDataFromClientEx2; same field layout as the Ex2 send record.
 */
public class BraviLixAntiRecvDataInfoEx2{
	public int platid;					//这个接入游戏 接入端的 id
	public String openid;
	
	public byte[] anti_data;//客户端上报的数据
	public byte[] user_ext_data;	// 游戏内部使用数据
}
