/*
 * Declares a JNI binding to the native library tss_sdk, which is loaded when the class is first
 * initialised. Native methods cover setup, processing and unload, plus Ex2 and V3 user-data
 * interfaces and V2 chat and name judging. Each of these takes one of the package's plain
 * field-holder classes. The three non-native methods are plain Java.
 */
package bravilix.jni.history;

public class BraviLix 
{
	static{
		// If the library cannot be found, this throws UnsatisfiedLinkError and the class fails to
		// initialise.
		System.loadLibrary("tss_sdk");
	}

	public native int Init(final BraviLixInitInfo init_info);
	public native void Proc();
	public native void UnLoad();
	
	public native int AntiInterfInitEx2();
	public native int AntiAddUserEx2(final BraviLixAntiAddUserInfoEx2 add_user_info);//如果返回0 就成功 ，否则就要想办法查看原因
	public native int AntiDelUserEx2(final BraviLixAntiDelUserInfoEx2 del_user_info);
	public native int AntiRecvDataFromClientEx2(final BraviLixAntiRecvDataInfoEx2 recv_pkg_info);
	/**
	 * Not native: the body ignores send_pkg_info and always returns 0.
	 */
	public int AntiSendDataToClientEx2(final BraviLixAntiSendDataInfoEx2 send_pkg_info)//这里是异步的,通过回调函数返回
	{
		return 0;
	}

	public native int AntiInterfInitV3();
	public native int AntiAddUserV3(final BraviLixAntiAddUserInfoV3 add_user_info);
	public native int AntiDelUserV3(final BraviLixAntiDelUserInfoV3 del_user_info);//如果返回0 就成功 ，否则就要想办法查看原因
	public native int AntiRecvDataFromClientV3(final BraviLixAntiRecvDataInfoV3 recv_pkg_info);
	/**
	 * Not native: the body ignores send_pkg_info and always returns 0.
	 */
	public int AntiSendDataToClientV3(final BraviLixAntiSendDataInfoV3 send_pkg_info)//这里是异步的,通过回调函数返回
	{
		return 0;
	}
	
	public native int UicInterfInitV2();
	public native int UicJudgeUserInputChatV2(final BraviLixUicChatUserInputInfoV2 chat_user_input_info);//这里是异步的,通过回调函数返回
	/**
	 * Not native: the body ignores result_info and always returns 0.
	 */
	public int UicOnChatJudgeResultV2(final BraviLixUicChatJudgeResultInfoV2 result_info)//异步回调 聊天鉴定结果
	{
		return 0;
	}
	public native int UicJudgeUserInputNameV2(final BraviLixUicNameUserInputInfoV2 uic_name_judge_input_info);//对应客户端修改名字
}
