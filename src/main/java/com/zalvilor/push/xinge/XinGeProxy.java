/*
 * Sends single-device push notifications through the XingeApp client library, using one client for
 * iOS and one for Android, both built from PushConfig credentials on the first getInstance call.
 * pushTarget and pushTargetByL5 pick the client by the target's phone type, build a platform
 * message from the PushTemplate, send it, log the JSON reply and pass it to pushResultCheck.
 * pushResultCheck hands sends that timed out back to PushManager for a repush until the template's
 * push count reaches the configured limit. Both send paths can rewrite the shared clients' API
 * host, so a host set by one stays in effect for the other.
 */
package com.zalvilor.push.xinge;

import com.zalvilor.push.PushConfig;
import com.zalvilor.push.PushManager;
import com.zalvilor.push.PushProxy;
import com.zalvilor.push.PushTarget;
import com.zalvilor.push.PushTemplate;
import com.tencent.xinge.Message;
import com.tencent.xinge.MessageIOS;
import com.tencent.xinge.Style;
import com.tencent.xinge.XingeApp;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.hawk.log.HawkLog;
import org.hawk.os.HawkException;
import org.hawk.os.HawkOSOperator;
import org.json.JSONObject;

public class XinGeProxy implements PushProxy {
	
	/**
	 * Host used only by pushTarget; it stays null until setXgHost is called, and pushTargetByL5
	 * uses its own host argument instead.
	 */
	private String xgHost = null;
	
	private XingeApp xinge_ios;
	private XingeApp xinge_and;
	
	static XinGeProxy instance = null;
	
	/**
	 * Builds the proxy and its two clients on the first call; later calls return that same object.
	 */
	public static XinGeProxy getInstance(){
		if (instance == null) {
			instance = new XinGeProxy();
			instance.init();
		}
		
		return instance;
	}
	
	private XinGeProxy() {
	}
	
	/**
	 * Reads the iOS and Android access id and secret key from PushConfig, so that config must be
	 * loaded before the first getInstance call.
	 */
	private boolean init() {
		xinge_ios = new XingeApp(PushConfig.getInstance().getXg_accessId_ios(), PushConfig.getInstance().getXg_secretKey_ios());
		xinge_and = new XingeApp(PushConfig.getInstance().getXg_accessId_and(), PushConfig.getInstance().getXg_secretKey_and());
		
		return true;
	}

	public String getXgHost() {
		return xgHost;
	}

	public void setXgHost(String xgHost) {
		this.xgHost = xgHost;
	}



	/**
	 * Pushes only targets[0]; any further targets are ignored. Returns false for a null or empty
	 * array, otherwise true whatever the send result was.
	 */
	@Override
	public boolean pushTarget(PushTemplate template, PushTarget... targets) {
		if (targets != null && targets.length > 0) {
			// Both clients are set to xgHost when either is on another host. An empty xgHost
			// leaves both clients on their current host.
			if (!HawkOSOperator.isEmptyString(xgHost) && (!xgHost.equals(xinge_ios.getApiHost()) || !xgHost.equals(xinge_and.getApiHost()))) {
				xinge_ios.setApiHost(xgHost);
				xinge_and.setApiHost(xgHost);
			}
			PushTarget target = targets[0];
			JSONObject retObj = null;
			// The phone type is matched case-insensitively against "ios"; every other value goes
			// to the Android client. The iOS call passes 1 as the environment argument.
			if (target.getPhoneType().equalsIgnoreCase("ios")) {
				retObj = xinge_ios.pushSingleDevice(target.getTargetId(), createIosMessage(template), 1);
				HawkLog.logPrintln("ios push single device: {}", retObj.toString());
			} else {
				retObj = xinge_and.pushSingleDevice(target.getTargetId(), createAndroidMessage(template));
				HawkLog.logPrintln("android push single device: {}", retObj.toString());
			}
			this.pushResultCheck(retObj, template, target);
			return true;
		}
		
		return false;
	}
	
	/**
	 * 
	 * @param host 推送接口地址，为空时使用 openapi.xg.qq.com
	 * @throws SocketTimeoutException 
	 */
	public void pushTargetByL5(String host, PushTemplate template, PushTarget target) throws SocketTimeoutException {
		if (null == template || null == target) {
			HawkLog.errPrintln("push target by l5, template or target is null");
			return;
		}
		if (HawkOSOperator.isEmptyString(host)) {
			host = "openapi.xg.qq.com";
		}
		
		JSONObject retObj = null;
		// A socket timeout is thrown to the caller. Every other exception is logged here;
		// retObj then stays null and pushResultCheck schedules no repush.
		try {
			if (target.getPhoneType().equalsIgnoreCase("ios")) {
				// The new host stays on the shared client, so a later pushTarget call with an
				// empty xgHost keeps using it.
				if (!host.equals(xinge_ios.getApiHost())) {
					xinge_ios.setApiHost(host);
				}
				
				retObj = pushSingleIosDevice(xinge_ios, target.getTargetId(), createIosMessage(template), 1);
				HawkLog.logPrintln("ios push single device: {}", retObj.toString());
			} else {
				if (!host.equals(xinge_and.getApiHost())) {
					xinge_and.setApiHost(host);
				}
				
				retObj = pushSingleAndDevice(xinge_and, target.getTargetId(), createAndroidMessage(template));
				HawkLog.logPrintln("android push single device: {}", retObj.toString());
			}
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (Exception e) {
			HawkException.catchException(e);
		}
		
		this.pushResultCheck(retObj, template, target);
	}
	
	/**
	 * Returns without action unless ret_code is -1 and err_msg contains "restful timeout".
	 * Example: with repush_times 3, a template whose push count is 2 is raised to 3 and handed to
	 * PushManager; on its next timeout 3 >= 3, so it is logged and discarded.
	 */
	private void pushResultCheck(JSONObject retJson, PushTemplate template, PushTarget target) {
		if (retJson == null || retJson.getInt("ret_code") != -1) {
			return;
		}
		String errMsg = retJson.getString("err_msg");
		if (HawkOSOperator.isEmptyString(errMsg)) {
			return;
		}
		
		if (errMsg.indexOf("restful timeout") < 0) {
			return;
		}
		
		if (template.getPushTimes() >= PushConfig.getInstance().getRepush_times()) {
			HawkLog.logPrintln("push msg timeout discard: {}", template.toString());
			return;
		}
		
		HawkLog.logPrintln("push msg timeout repush: {}", template.toString());
		template.setPushTimes(template.getPushTimes()+1);
		PushManager.getInstance().repushMsg(template, target);
	}
	
	/**
	 * The template's msgId goes into the custom map under the key PushId, and the template's
	 * expire time is copied unchanged.
	 */
	private Message createAndroidMessage(PushTemplate template){
		// 消息创建
		Message message = new Message();
		message.setTitle(template.getTitle());
		message.setContent(template.getMsg());
		message.setType(Message.TYPE_NOTIFICATION);
		
		Style style = new Style(3, 1, 0, 1, 0);	// (int builderId, int ring, int vibrate, int clearable, int nId)
		style.setIconRes(template.getIcon());
		message.setStyle(style);
		// 自定义内容
		Map<String, Object> map = new HashMap<String, Object>(1);
		map.put("PushId", template.getMsgId());
		message.setCustom(map);
		
		message.setExpireTime(template.getExpireTime());
		
		return message;
	}
	
	private MessageIOS createIosMessage(PushTemplate template){
		MessageIOS message = new MessageIOS();
		message.setExpireTime(0);
		message.setAlert(template.getMsg());
		message.setBadge(1);
		message.setSound("");
		message.setExpireTime(template.getExpireTime());
		return message;
	}	
	
	/**
	 * 向单个ios设备推送消息
	 * 
	 * @param app
	 * @param deviceToken
	 * @param message
	 * @param environment
	 * @return
	 * @throws SocketTimeoutException 
	 */
	private JSONObject pushSingleIosDevice(XingeApp app, String deviceToken, MessageIOS message, int environment) throws SocketTimeoutException{
		// Local validation failures return a built reply with ret_code -1, but their err_msg never
		// contains "restful timeout", so pushResultCheck does not repush them.
		if (!app.ValidateMessageType(message, environment)) {
			return new JSONObject("{'ret_code':-1,'err_msg':'message type or environment error!'}"); 
		}
		if (!message.isValid())	{
			return new JSONObject("{'ret_code':-1,'err_msg':'message invalid!'}"); 
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("access_id", app.getAccessId());
		params.put("expire_time", message.getExpireTime());
		params.put("send_time", message.getSendTime());
		params.put("device_token", deviceToken);
		params.put("message_type", message.getType());
		params.put("message", message.toJson());
		params.put("timestamp", System.currentTimeMillis() / 1000);
		params.put("environment", environment);
		if (message.getLoopInterval() > 0 && message.getLoopTimes() > 0) {
			params.put("loop_interval", message.getLoopInterval());
			params.put("loop_times", message.getLoopTimes());
		}
		// The URL template is passed with its %s slot still unfilled, together with the parameter
		// map. A socket timeout from this call propagates to the caller, as the method declares.
		return app.callRestfulByThrow("http://%s/v2/push/single_device", params);
	}
	
	/**
	 * 向单个Android设备推送消息
	 * @param app
	 * @param deviceToken
	 * @param message
	 * @return
	 * @throws SocketTimeoutException 
	 */
	private JSONObject pushSingleAndDevice(XingeApp app, String deviceToken, Message message) throws SocketTimeoutException {
		// Uses the same validation and request layout as the iOS path, but adds multi_pkg and
		// sends no environment or loop fields.
		if (!app.ValidateMessageType(message))
			return new JSONObject("{'ret_code':-1,'err_msg':'message type error!'}"); 
		if (!message.isValid())
			return new JSONObject("{'ret_code':-1,'err_msg':'message invalid!'}");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("access_id", app.getAccessId());
		params.put("expire_time", message.getExpireTime());
		params.put("send_time", message.getSendTime());
		params.put("multi_pkg", message.getMultiPkg());
		params.put("device_token", deviceToken);
		params.put("message_type", message.getType());
		params.put("message", message.toJson());
		params.put("timestamp", System.currentTimeMillis() / 1000);
		return app.callRestfulByThrow("http://%s/v2/push/single_device", params);
	}
}
