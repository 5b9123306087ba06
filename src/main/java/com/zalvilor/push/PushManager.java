/*
 * Puts push requests on one daemon HawkThread and sends them through Getui or XinGe. init has to
 * run first. It starts the thread, takes the PushConfig at index 0 and creates the Getui proxy
 * when an app id is set. pushMsg, pushDelayMsg and repushMsg only queue tasks. On the thread,
 * pushMsgAsync reads the platform from the JSON, and pushXingeMsgAsync picks a XinGe route from
 * the config.
 */
package com.zalvilor.push;

import com.alibaba.fastjson.JSONObject;
import com.zalvilor.l5.L5Helper;
import com.zalvilor.l5.L5Task;
import com.zalvilor.push.getui.GetuiProxy;
import com.zalvilor.push.xinge.XinGeProxy;

import java.net.SocketTimeoutException;

import org.hawk.config.HawkConfigStorage;
import org.hawk.log.HawkLog;
import org.hawk.os.HawkException;
import org.hawk.os.HawkOSOperator;
import org.hawk.task.HawkDelayTask;
import org.hawk.thread.HawkTask;
import org.hawk.thread.HawkThread;
import org.hawk.tuple.HawkTuple2;

public class PushManager {
	private PushConfig pushCfg;
	private HawkThread pushThread;
	/**
	 * 个推sdk实例
	 */
	private static GetuiProxy geTuiProxy;

	private static PushManager pushManager;

	public static PushManager getInstance() {
		if (pushManager == null) {
			pushManager = new PushManager();
		}
		return pushManager;
	}

	public boolean init() {
		try {
			// The thread starts before the config loads, so if loading throws, the thread keeps
			// running and init returns false.
			startPushThread();

			HawkConfigStorage cfgStorage = new HawkConfigStorage(PushConfig.class);
			pushCfg = (PushConfig) cfgStorage.getConfigByIndex(0);

			if (!HawkOSOperator.isEmptyString(pushCfg.getGt_appId())) {
				geTuiProxy = new GetuiProxy();
				HawkLog.logPrintln("push manager create getui proxy, appId: {}", pushCfg.getGt_appId());
			}

			// XinGe setup needs both access ids above zero. When L5 is set, the native l5sys
			// library must load or init returns false. The other branch only logs.
			if (pushCfg.getXg_accessId_ios() > 0 && pushCfg.getXg_accessId_and() > 0) {
				if (!HawkOSOperator.isEmptyString(pushCfg.getXg_l5())) {
					try {
						System.loadLibrary("l5sys");
					} catch (UnsatisfiedLinkError e) {
						HawkLog.errPrintln("cannot load l5sys library");
						return false;
					}
					HawkLog.logPrintln("push manager create xinge proxy, host: {}, iosAccessId: {}, andAccessId: {}",
							pushCfg.getXg_l5(), pushCfg.getXg_accessId_ios(), pushCfg.getXg_accessId_and());
				} else {
					HawkLog.logPrintln("push manager create xinge proxy, host: {}, iosAccessId: {}, andAccessId: {}",
							pushCfg.getXg_host(), pushCfg.getXg_accessId_ios(), pushCfg.getXg_accessId_and());
				}
			}

			return true;
		} catch (Exception e) {
			HawkException.catchException(e);
		}

		return false;
	}

	public void startPushThread() {
		// Closes any earlier thread first, so repeated calls keep only one push thread.
		if (pushThread != null) {
			pushThread.close(false);
			pushThread = null;
		}
		pushThread = new HawkThread();
		pushThread.setName("PushManager");
		// As a daemon thread, it does not keep the JVM alive on its own.
		pushThread.setDaemon(true);
		pushThread.start();
	}

	public boolean pushMsg(final JSONObject json) {
		// Returns false before init or for null input. Otherwise it returns whatever addTask
		// reports.
		if (pushThread == null) {
			return false;
		}

		if (json == null) {
			return false;
		}

		return pushThread.addTask(new HawkTask() {
			@Override
			public Object run() {
				return pushMsgAsync(json);
			}
		});
	}

	public boolean pushDelayMsg(final JSONObject json) {
		if (pushThread == null) {
			return false;
		}

		if (json == null) {
			return false;
		}
		try {
			// fastjson getLongValue gives 0 when "delay" is missing. The same value fills both
			// timing arguments of HawkDelayTask.
			long delayTime = json.getLongValue("delay");
			return pushThread.addDelayTask(new HawkDelayTask(delayTime, delayTime, 1) {
				@Override
				public Object run() {
					return pushMsgAsync(json);
				}
			});
		} catch (Exception e) {
			HawkException.catchException(e);
			return false;
		}
	}

	/**
	 * Goes straight to the XinGe path, with no pf check.
	 */
	public boolean repushMsg(final PushTemplate pushTemplate, final PushTarget pushTarget) {
		if (pushThread == null) {
			return false;
		}
		return pushThread.addTask(new HawkTask() {
			@Override
			public Object run() {
				return pushXingeMsgAsync(pushTemplate, pushTarget);
			}
		});
	}

	/**
	 * 异步推送消息
	 */
	private boolean pushMsgAsync(JSONObject json) {
		try {
			HawkLog.logPrintln("push data: {}", json.toString());
			// pf picks the platform. phoneType and pushDeviceId build the target. The whole JSON
			// is also bound onto PushTemplate.
			String pf = json.getString("pf");
			String phoneType = json.getString("phoneType");
			PushTarget pushTarget = new PushTarget();
			pushTarget.setPhoneType(phoneType);
			pushTarget.setTargetId(json.getString("pushDeviceId"));
			PushTemplate pushTemplate = json.toJavaObject(PushTemplate.class);

			if ("xinge".equals(pf)) {
				pushXingeMsgAsync(pushTemplate, pushTarget);
			} else if ("getui".equals(pf)) {
				// geTuiProxy stays null when no Getui app id was set. The NullPointerException
				// that follows is caught below, so the method returns false.
				geTuiProxy.pushTarget(pushTemplate, pushTarget);
			} else {
				// An unknown or missing pf is logged by the handler below and gives false.
				throw new RuntimeException("unsupport push platform");
			}
			return true;
		} catch (Throwable e) {
			HawkException.catchException(e);
		}

		return false;
	}

	private boolean pushXingeMsgAsync(final PushTemplate pushTemplate, final PushTarget pushTarget) {
		// A host wins over L5 when both are set. The host string goes to pushTargetByL5 as the
		// address.
		if (!HawkOSOperator.isEmptyString(pushCfg.getXg_host())) {
			try {
				HawkLog.debugPrintln("xinge push by host, host: {}, deviceId: {}, msg: {}", pushCfg.getXg_host(),
						pushTarget.getTargetId(), pushTemplate.getMsg());
				XinGeProxy.getInstance().pushTargetByL5(pushCfg.getXg_host(), pushTemplate, pushTarget);
			} catch (Exception e) {
				HawkException.catchException(e);
			}
			return true;
		} else if (!HawkOSOperator.isEmptyString(pushCfg.getXg_l5())) {
			HawkLog.debugPrintln("xinge push by l5, l5: {}, deviceId: {}, msg: {}", pushCfg.getXg_l5(),
					pushTarget.getTargetId(), pushTemplate.getMsg());
			// The task returns -1 only on a socket timeout. Every other outcome, including other
			// exceptions, returns 0.
			L5Helper.l5Task(pushCfg.getL5_modId(), pushCfg.getL5_cmdId(), 500, new L5Task() {
				@Override
				public HawkTuple2<Integer, Object> run(String address) {

					try {
						XinGeProxy.getInstance().pushTargetByL5(address, pushTemplate, pushTarget);
					} catch (SocketTimeoutException e) {
						HawkException.catchException(e);
						HawkLog.errPrintln("xinge push socket timeout, l5: {}, host: {}", pushCfg.getXg_l5(), address);
						return new HawkTuple2<Integer, Object>(-1, null);
					} catch (Exception e) {
						HawkException.catchException(e);
					}
					return new HawkTuple2<Integer, Object>(0, null);
				}
			});
			// Returns true without waiting for the outcome of the L5 task.
			return true;
		} else {
			// With neither host nor L5 set, exceptions from pushTarget are not caught here. They
			// reach the caller's handler, or the thread when called from repushMsg.
			XinGeProxy.getInstance().pushTarget(pushTemplate, pushTarget);
			return true;
		}
	}

	/**
	 * These counters pass null, and they throw if called before startPushThread.
	 */
	public long getPushTaskCnt() {
		return pushThread.getPushTaskCnt(null);
	}

	public long getPopTaskCnt() {
		return pushThread.getPopTaskCnt(null);
	}

	public long getAmassTaskCnt() {
		return pushThread.getAmassTaskCnt(null);
	}
}
