/*
 * Sends a PushTemplate to Getui targets, split by phone type. iOS device tokens go through the APN
 * list API. All other targets become Getui Target objects carrying the configured app id. Both
 * paths build the payload with getPushTransmissionTemplate and read their credentials from
 * PushConfig.getInstance(), so a PushConfig must have been constructed first. Send failures are
 * logged and swallowed, so pushTarget reports only whether there was anything to send.
 */
package com.zalvilor.push.getui;

import com.alibaba.fastjson.JSONObject;
import com.gexin.rp.sdk.base.IPushResult;
import com.gexin.rp.sdk.base.impl.ListMessage;
import com.gexin.rp.sdk.base.impl.Target;
import com.gexin.rp.sdk.base.payload.APNPayload;
import com.gexin.rp.sdk.http.IGtPush;
import com.gexin.rp.sdk.template.NotificationTemplate;
import com.gexin.rp.sdk.template.TransmissionTemplate;
import com.zalvilor.push.PushConfig;
import com.zalvilor.push.PushProxy;
import com.zalvilor.push.PushTarget;
import com.zalvilor.push.PushTemplate;

import java.util.ArrayList;
import java.util.List;

import org.hawk.log.HawkLog;
import org.hawk.os.HawkException;
import org.hawk.os.HawkOSOperator;

public class GetuiProxy implements PushProxy {

	static GetuiProxy instance;

	public static GetuiProxy getInstance() {
		if (instance == null) {
			instance = new GetuiProxy();
		}
		return instance;
	}

	public boolean init() {
		return true;
	}

	/**
	 * 目标：ios、android同时推送
	 */
	@Override
	public boolean pushTarget(PushTemplate pushTemplate, PushTarget... targets) {
		PushConfig appCfg = PushConfig.getInstance();
		// Returns false only for a null template or a null or empty target array.
		if (pushTemplate == null || targets == null || targets.length == 0) {
			return false;
		}

		List<String> iosTargets = new ArrayList<String>();
		List<Target> andTargets = new ArrayList<Target>();

		for (PushTarget pushTarget : targets) {
			// The match ignores case. Any other type, however spelled, goes down the Android path,
			// and a null phoneType throws NullPointerException.
			if (pushTarget.getPhoneType().equalsIgnoreCase("ios")) {
				iosTargets.add(pushTarget.getTargetId());
			} else {
				Target target = new Target();
				target.setAppId(appCfg.getGt_appId());
				target.setClientId(pushTarget.getTargetId());
				andTargets.add(target);
			}
		}

		// Each send returns early on an empty list, so a batch with only one phone type makes a
		// single request.
		iosPush(pushTemplate, iosTargets);
		androidPush(pushTemplate, andTargets);

		// Returns true even if a send failed, because both send methods catch their own
		// exceptions.
		return true;
	}

	private void androidPush(PushTemplate pushTemplate, List<Target> andTargets) {
		if (pushTemplate == null || andTargets == null || andTargets.size() == 0) {
			return;
		}
		PushConfig appCfg = PushConfig.getInstance();
		try {
			ListMessage message = new ListMessage();
			// Offline storage lasts 24 * 3600 * 1000 = 86,400,000 ms, one day. Only the Android
			// path sets it.
			message.setOffline(true);
			// 离线有效时间，单位为毫秒，可选
			message.setOfflineExpireTime(24 * 3600 * 1000);

			TransmissionTemplate template = getPushTransmissionTemplate(pushTemplate, appCfg.getGt_appId(),
					appCfg.getGt_appKey());

			message.setData(template);
			IGtPush push = new IGtPush(appCfg.getGt_appKey(), appCfg.getGt_appSecret(), true);
			// Two steps: the message is uploaded to get a content id, and the list push then
			// refers to that id.
			String contentId = push.getContentId(message);
			IPushResult ret = push.pushMessageToList(contentId, andTargets);
			if (ret != null) {
				HawkLog.logPrintln("android push finish, appKey: {}, result: {}", appCfg.getGt_appKey(),
						ret.getResponse().toString());
			} else {
				HawkLog.logPrintln("android push failed, appKey: {}", appCfg.getGt_appKey());
			}
		} catch (Exception e) {
			HawkLog.logPrintln("android push exception, appKey: {}", appCfg.getGt_appKey());

			HawkException.catchException(e);
		}

	}

	/**
	 * 只支持ios推送
	 * 
	 * @param iosTargets
	 *            iosDeviceToken
	 */
	public void iosPush(PushTemplate pushTemplate, List<String> iosTargets) {
		if (pushTemplate == null || iosTargets == null || iosTargets.size() == 0) {
			return;
		}
		PushConfig appCfg = PushConfig.getInstance();
		try {
			ListMessage message = new ListMessage();
			TransmissionTemplate template = getPushTransmissionTemplate(pushTemplate, appCfg.getGt_appId(),
					appCfg.getGt_appKey());
			message.setData(template);
			// 查询接口针对每个devicetoken已经做支持
			System.setProperty("gexin.rp.sdk.pushlist.needDetails", "true");

			IGtPush push = new IGtPush(appCfg.getGt_appKey(), appCfg.getGt_appSecret(), true);

			// Unlike the Android path, the APN calls need the app id passed explicitly.
			String contentId = push.getAPNContentId(appCfg.getGt_appId(), message);
			IPushResult ret = push.pushAPNMessageToList(appCfg.getGt_appId(), contentId, iosTargets);
			if (ret != null) {
				HawkLog.logPrintln("ios push finish, appKey: {}, result: {}", appCfg.getGt_appKey(),
						ret.getResponse().toString());
			} else {
				HawkLog.logPrintln("ios push failed, appKey: {}", appCfg.getGt_appKey());
			}
		} catch (Exception e) {
			HawkLog.logPrintln("ios push exception, appKey: {}", appCfg.getGt_appKey());

			HawkException.catchException(e);
		}
	}

	public static NotificationTemplate getPushTemplate(PushTemplate pushTemplate, String appId, String appkey) {
		NotificationTemplate template = new NotificationTemplate();
		// 设置AppID与AppKey
		template.setAppId(appId);
		template.setAppkey(appkey);
		template.setTitle(pushTemplate.getTitle());
		template.setText(pushTemplate.getMsg());
		template.setLogo(pushTemplate.getIcon());
		template.setIsRing(pushTemplate.isRingable());
		template.setIsVibrate(pushTemplate.isIbratable());
		template.setIsClearable(pushTemplate.isClearable());
		// This notification template uses transmission type 1, while getPushTransmissionTemplate
		// uses 2.
		template.setTransmissionType(1);

		return template;
	}

	public static TransmissionTemplate getPushTransmissionTemplate(PushTemplate pushTemplate, String appId,
			String appkey) {

		TransmissionTemplate template = new TransmissionTemplate();
		template.setAppId(appId);
		template.setAppkey(appkey);

		// 透传消息设置，1为强制启动应用，客户端接收到消息后就会立即启动应用；2为等待应用启动
		template.setTransmissionType(2);

		// title, msg and sound are always present in the JSON. A field that isEmptyString reports
		// as empty is written as "". For example, title "Hi" with msg "" gives
		// {"title":"Hi","msg":"","sound":""}.
		JSONObject json = new JSONObject();
		if (HawkOSOperator.isEmptyString(pushTemplate.getTitle())) {
			json.put("title", "");
		} else {
			json.put("title", pushTemplate.getTitle());
		}
		if (HawkOSOperator.isEmptyString(pushTemplate.getMsg())) {
			json.put("msg", "");
		} else {
			json.put("msg", pushTemplate.getMsg());
		}
		if (HawkOSOperator.isEmptyString(pushTemplate.getSound())) {
			json.put("sound", "");
		} else {
			json.put("sound", pushTemplate.getSound());
		}

		template.setTransmissionContent(json.toString());

		// 设置ios推送消息，默认为null
		APNPayload apnpayload = new APNPayload();
		// For APNs, an empty sound falls back to "default", while the transmission JSON above
		// carries "".
		apnpayload.setContentAvailable(1);
		if (HawkOSOperator.isEmptyString(pushTemplate.getSound())) {
			apnpayload.setSound("default");
		} else {
			apnpayload.setSound(pushTemplate.getSound());
		}

		APNPayload.DictionaryAlertMsg alertMsg = new APNPayload.DictionaryAlertMsg();

		if (HawkOSOperator.isEmptyString(pushTemplate.getTitle())) {
			alertMsg.setTitle("");
		} else {
			alertMsg.setTitle(pushTemplate.getTitle());
		}
		if (HawkOSOperator.isEmptyString(pushTemplate.getMsg())) {
			alertMsg.setBody("");
		} else {
			alertMsg.setBody(pushTemplate.getMsg());
		}
		apnpayload.setAlertMsg(alertMsg);
		// The APN info sits on the same template, so the Android list push also carries it.
		template.setAPNInfo(apnpayload);

		return template;
	}
}
