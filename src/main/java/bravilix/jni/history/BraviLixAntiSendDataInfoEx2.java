package bravilix.jni.history;

/**
 * Parameter of AntiSendDataToClientEx2, whose Java body ignores it and returns 0.
 */
public class BraviLixAntiSendDataInfoEx2{
	public int platid;					//这个接入游戏 接入端的 id
	public String openid;
	
	public byte[] anti_data;			//反外挂SDK返回的数据
	public byte[] user_ext_data;		//游戏内部使用数据
}
