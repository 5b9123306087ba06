/*
 * Declares the Java entry points of the native library "tss_sdk", which the static block loads
 * once when the class is first initialized. Most methods are native and pass the request objects
 * of this package straight to that library: set-up and teardown, adding, ticking and removing
 * users, received client data, and name and chat text checks. AntiSendDataToClient and
 * UicOnChatJudgeResult are plain Java: they print fields of their argument to standard output and
 * return 0. If the library cannot be loaded, class initialization fails and none of these methods
 * can be used.
 */
package bravilix.jni;

public class BraviLix {
	static {
		System.loadLibrary("tss_sdk");
	}

	public native int LoadAndInitWithProc(BraviLixInitInfo init_info,
			BraviLixAccessInfo access_info);

	public native void UnLoad();

	public native int AntiInterfInit();

	public native int AntiAddUser(BraviLixAntiAddUserInfo user_info);

	public native int AntiTickUser(BraviLixAntiTickUserInfo user_info);

	public native int AntiDelUser(BraviLixAntiDelUserInfo user_info);

	public native int AntiRecvDataFromClient(BraviLixAntiRecvDataInfo recv_data_info);

	public int AntiSendDataToClient(BraviLixAntiSendDataInfo send_pkg_info) {
        // new String(byte[]) decodes with the platform default charset; a null account throws
        // NullPointerException.
        String account = new String(send_pkg_info.account_info.account_id.account);
        System.out.println("account: " + account);
        System.out.println("account_type: " + send_pkg_info.account_info.account_id.account_type);
        System.out.println("plat_id: " + send_pkg_info.account_info.plat_id);
        System.out.println("game_id: " + send_pkg_info.account_info.game_id);
        System.out.println("world_id: " + send_pkg_info.account_info.world_id);
        System.out.println("channel_id: " + send_pkg_info.account_info.channel_id);
        System.out.println("role_id: " + send_pkg_info.account_info.role_id);
        // A null reserve_buf throws NullPointerException here, before anything is returned.
        String reserve_buf = new String(send_pkg_info.account_info.reserve_buf);
        System.out.println("reserve_buf: " + reserve_buf);
        // Both anti_data and user_ext_data must be non-null, because .length is read on each.
        System.out.println("anti_data_len " + send_pkg_info.anti_data.length);
        System.out.println("user_ext_data_len " + send_pkg_info.user_ext_data.length);

		// Always returns 0, whatever the printed contents.
		return 0;
	}

	public native int UicInterfInit();

	public native int UicJudgeUserInputName(BraviLixUicNameUserInputInfo name_input_info);

	public native int UicJudgeUserInputChat(BraviLixUicChatUserInputInfo chat_input_info);

	public int UicOnChatJudgeResult(BraviLixUicChatJudgeResultInfo result_info) {

        // Decoded with the default charset, as in AntiSendDataToClient.
        String account = new String(result_info.account_info.account_id.account);
        System.out.println("account: " + account);
        System.out.println("flag: " + result_info.msg_result_flag
                + ", dirty level: " + result_info.dirty_level);
        System.out.println("output msg: " + result_info.msg);
        // callback_data must be non-null here, or .length throws NullPointerException.
        System.out.println("callback data len: " + result_info.callback_data.length);
		return 0;
	}

	public native void proc();
}
