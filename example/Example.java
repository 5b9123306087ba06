/*
 * Runs each client-facing part once from a main method and prints every result. It loads HealthCfg
 * and PlatformConstCfg and sets up SDKManager as MSDK. With one payInfo it then verifies a login
 * and checks a balance. For one area it fetches the health config and updates playtime. It inits
 * push and queues one push, and finally inits BraviLix, adds one user, sends one chat message and
 * unloads. The same openid, player-42, runs through every part.
 */
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.zalvilor.bravilix.manager.BraviLixManager;
import com.zalvilor.bravilix.util.AntiAddUserInfo;
import com.zalvilor.bravilix.util.UicChatDataInfo;
import com.zalvilor.health.HealthGameManager;
import com.zalvilor.push.PushManager;
import com.zalvilor.sdk.SDKConst;
import com.zalvilor.sdk.SDKManager;
import com.zalvilor.sdk.config.HealthCfg;
import com.zalvilor.sdk.config.PlatformConstCfg;

import org.hawk.config.HawkConfigStorage;

import bravilix.jni.BraviLix;
import bravilix.jni.TssAccountPlatId;
import bravilix.jni.TssAccountType;

/**
 * Does the host's part against the stand-in server: loads the settings, inits the SDK and runs
 * one call of each part.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		new HawkConfigStorage(HealthCfg.class);
		new HawkConfigStorage(PlatformConstCfg.class);
		SDKManager.initInstance(SDKConst.SDKType.MSDK, 3000, "1");
		SDKManager sdk = SDKManager.getInstance();

		// The tokens travel as a {type, value} list; here type 1 holds the login token and type 2
		// the pay token.
		JSONObject payInfo = JSONObject.parseObject("{\"open_id\":\"player-42\",\"pf\":\"desktop_m_qq-2001-android\",\"pf_key\":\"pf-key\","
				+ "\"token\":[{\"type\":1,\"value\":\"login-token\"},{\"type\":2,\"value\":\"pay-token\"}]}");
		Map<String, String> login = new HashMap<>();
		login.put("channel", "qq");
		System.out.println("verifyLogin: " + sdk.verifyLogin(login, payInfo, "127.0.0.1"));
		System.out.println("checkBalance: " + sdk.checkBalance("android", "qq", payInfo, "1"));

		Map<String, Object> area = new HashMap<>();
		area.put("platform", "android");
		area.put("area", "1");
		area.put("partition", "1");
		area.put("channel", "qq");
		System.out.println("getHealthGameConf: " + HealthGameManager.getInstance().getHealthGameConf(area));
		// 1800 is added to player-42's accumulated time, sent with the same area map as the config
		// fetch.
		System.out.println("updateUserInfoSingle: " + HealthGameManager.getInstance().updateUserInfoSingle("player-42", 1800, area));

		System.out.println("PushManager.init: " + PushManager.getInstance().init());
		System.out.println("pushMsg queued: " + PushManager.getInstance().pushMsg(JSONObject.parseObject("{\"pf\":\"xinge\",\"phoneType\":\"android\","
				+ "\"pushDeviceId\":\"device-42\",\"title\":\"Castle\",\"msg\":\"Your troops are back\",\"msgId\":\"m-1\"}")));
		// pushMsg only queues the message, so the pause lets it go out before the BraviLix part
		// starts.
		Thread.sleep(500);

		BraviLixManager braviLix = BraviLixManager.getInstance();
		braviLix.initBraviLix(BraviLix.class, 1, null, 0);
		braviLix.antiAddMessage(new AntiAddUserInfo(TssAccountType.TSSACCOUNT_TYPE_QQ_OPENID, "player-42", "role-1",
				TssAccountPlatId.TSSPLAT_ID_ANDROID, 0x0100007FL, "hero", 1));
		braviLix.uicAddMessage(UicChatDataInfo.newBuilder().setAccountType(TssAccountType.TSSACCOUNT_TYPE_QQ_OPENID)
				.setPlatId(TssAccountPlatId.TSSPLAT_ID_ANDROID).setOpenid("player-42").setWorldId(1).setMsg("you damn idiot")
				.setCallbackData(new byte[0]).build());
		// Gives the BraviLix worker time to handle both queued messages before braviLixUnLoad
		// stops it.
		Thread.sleep(300);
		braviLix.braviLixUnLoad();
	}
}
