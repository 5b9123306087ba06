/*
 * Runs a JNI SDK object behind a single background thread. initBraviLix configures the SDK and
 * runs three init steps, then creates two queues and starts a daemon worker that executes run().
 * Callers on any thread feed the worker: plain SDK info objects go through
 * antiAddMessage/uicAddMessage and are dispatched by type, and name checks go through
 * uicNameCheck, whose callback is posted to a HawkTaskManager thread. On each pass the worker
 * handles at most one task and one message, and it calls proc once timeInterval ms have passed.
 * checkAlive reads timeTick, and braviLixUnLoad stops the loop and waits for it before unloading.
 */
package com.zalvilor.bravilix.manager;

import com.zalvilor.sdk.config.TencentCfg;
import com.zalvilor.bravilix.util.UicNameDataInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

import org.hawk.callback.HawkCallback;
import org.hawk.log.HawkLog;
import org.hawk.os.HawkException;
import org.hawk.os.HawkOSOperator;
import org.hawk.os.HawkTime;
import org.hawk.task.HawkTaskManager;
import org.hawk.thread.HawkTask;

import bravilix.jni.BraviLix;
import bravilix.jni.BraviLixAccessInfo;
import bravilix.jni.BraviLixAntiAddUserInfo;
import bravilix.jni.BraviLixAntiDelUserInfo;
import bravilix.jni.BraviLixAntiRecvDataInfo;
import bravilix.jni.BraviLixInitInfo;
import bravilix.jni.BraviLixUicChatUserInputInfo;

public class BraviLixManager implements Runnable {
	private BraviLix braviLix;
	/**
	 * Written by init and unload on caller threads and read by the worker on every pass, so it is
	 * volatile so the worker sees the change.
	 */
	volatile boolean running;
	
	/**
	 * Time in ms of the last proc call, first set when init succeeds, and compared against by
	 * checkAlive.
	 */
	private long timeTick = 0;
	/**
	 * Minimum ms between proc calls; defaults to 10 and is replaced only by a nonzero init
	 * argument.
	 */
	private int timeInterval = 10;
	
	/**
	 * Stays null until all three init steps succeed, so addMessage returns false before that;
	 * holds mixed SDK info objects, taken first in, first out.
	 */
	private BlockingQueue<Object> queueMessage;
	/**
	 * Counts only chat inputs the worker has judged; nothing here resets it.
	 */
	private AtomicInteger messageCount;
	
	private BlockingQueue<HawkTask> taskQueue;
	
	private Thread worker;
	
	static BraviLixManager instance;
	/**
	 * BraviLixManager 的唯一静态入口
	 */
	public static BraviLixManager getInstance() {
		// Creates the single instance lazily on first call.
		if (instance == null) {
			instance = new BraviLixManager();
		}
		return instance;
	}
	
	/**
	 * Any failed step returns early without creating queues or the worker thread; exceptions
	 * inside the try are logged, not thrown.
	 */
	public void initBraviLix(Class<? extends BraviLix> clazz, int instanceId, String confPath, int timeInterval) {
		if (!BraviLix.class.isAssignableFrom(clazz)) {
			throw new IllegalArgumentException(String.format("class is error : %s", clazz.getSimpleName()));
		}
		
		// Passing 0 keeps the current interval.
		if (timeInterval != 0) {
			this.timeInterval = timeInterval;	
		}
		
		BraviLixInitInfo init_info = new BraviLixInitInfo();
		init_info.game_id = TencentCfg.getInstance().getTssGameId();                        // qq游戏的应用id
		init_info.auth_token = TencentCfg.getInstance().getTssAuthToken(); 			// 验证码
		
		int netType = TencentCfg.getInstance().getTssNetType();
		BraviLixAccessInfo access_info = new BraviLixAccessInfo();
		access_info.network_type = netType;
		access_info.backend_env_type = TencentCfg.getInstance().getTssBackendEnvType();
		// netType indexes all four domain arrays, so it must be a valid index for each; these
		// lines are outside the try, so an out-of-range value throws to the caller.
		access_info.data_proxy_domain = TencentCfg.getInstance().getTssDataProxyDomainArray()[netType];
		access_info.busi_proxy_domain = TencentCfg.getInstance().getTssBusiProxyDomainArray()[netType];
		access_info.test_data_proxy_domain = TencentCfg.getInstance().getTssTestDataProxyDomainArray()[netType];
		access_info.test_busi_proxy_domain = TencentCfg.getInstance().getTssTestBusiProxyDomainArray()[netType];
		try {
			braviLix = clazz.newInstance();
			
			// 初始化tss服务
			int retCode = braviLix.LoadAndInitWithProc(init_info, access_info);
			// Init counts as successful for 0 or for this one other code.
			if (retCode != 0 && retCode != 5043001) {
				HawkLog.errPrintln("init tss_sdk failed, retCode: {}", retCode);
				return;
			}
			
			HawkLog.logPrintln("init tss_sdk success");
			
			// 初始化反外挂服务
			retCode = braviLix.AntiInterfInit();
			if (retCode != 0) {
				HawkLog.errPrintln("init anti interf failed, retCode: {}", retCode);
				return;
			}
			
			// 初始化内容安全服务
			retCode = braviLix.UicInterfInit();
			if (retCode != 0) {
				HawkLog.errPrintln("init tss_sdk uic failed, retCode: {}", retCode);
				return;
			}
			
			queueMessage = new LinkedBlockingDeque<Object>();
			messageCount = new AtomicInteger();
			taskQueue = new LinkedBlockingDeque<HawkTask>();
			// Starting timeTick now makes checkAlive true at once and delays the first proc by a
			// full interval.
			timeTick = HawkTime.getMillisecond();
			running = true;
			
			// 处理线程
			Thread thread = new Thread(this);
			// Being a daemon, the worker does not keep the JVM running on its own.
			thread.setDaemon(true);
			thread.setName("BraviLix");
			thread.start();
			// Kept so braviLixUnLoad can join it.
			worker = thread;
		} catch (Exception e) {
			HawkException.catchException(e);
		}
	}

	@Override
	public void run() {
		long recordTime = HawkTime.getMillisecond();
		while (running) {
			long nowTime = HawkTime.getMillisecond();
			// Logs the task queue size and chat count at most once per 5000 ms.
			if (nowTime - recordTime >= 5000) {
				recordTime = nowTime;
				HawkLog.debugPrintln("braviLixState, uicTask: {}, chatMsg: {}", taskQueue.size(), messageCount.get());
			}
			
			// An exception is logged and the loop goes on to the next pass, so one bad item does
			// not stop the worker.
			try {
				tssTaskProc();
				
				tssMessageProc();
				
				// With the default 10 and a 5 ms sleep, a pass at 1000 ms calls proc and sets
				// timeTick to 1000; the pass near 1005 skips, and the next one at or after 1010
				// calls it again.
				if (nowTime - timeTick >= timeInterval) {
					braviLixProc();
					timeTick = nowTime;
				}
				HawkOSOperator.osSleep(5);
			} catch (Exception e) {
				HawkException.catchException(e);
			}
		}
		
		HawkLog.logPrintln("tss sdk closed");
	}
	
	private void braviLixProc() {
		if (braviLix == null) {
			return;
		}
		
		braviLix.proc();
	}
	
	/**
	 * Returns the live shared counter; it is null before a successful init.
	 */
	public AtomicInteger getMessageCount() {
		return messageCount;
	}
	
	public void braviLixUnLoad() {
		// The worker leaves the loop at its next check, and UnLoad waits for it, so no SDK call is
		// still running when the SDK is unloaded. UnLoad runs on the calling thread.
		running = false;
		if (worker != null) {
			try {
				worker.join();
			} catch (InterruptedException e) {
				HawkException.catchException(e);
			}
		}
		if (braviLix == null) {
			return;
		}
		
		braviLix.UnLoad();
	}
	
	/**
	 * Both add methods share one queue; only the object's type decides how the worker handles it.
	 */
	public boolean antiAddMessage(Object object) {
		return addMessage(object);
	}

	public boolean uicAddMessage(Object object) {
		return addMessage(object);
	}

	private boolean addMessage(Object object) {
		if (queueMessage == null) {
			return false;
		}
		
		// The queue is an unbounded LinkedBlockingDeque, so add does not block.
		return queueMessage.add(object);
	}

	public boolean uicNameCheck(final UicNameDataInfo dataInfo, final HawkCallback callback, final int threadIndex) {
		// Like addMessage, false means the check was dropped because init never completed.
		if (taskQueue == null) {
			return false;
		}
		
		// Runs on the worker thread; the callback is then posted to thread threadIndex with the
		// same dataInfo object, and this happens even when the judge call threw.
		return taskQueue.add(new HawkTask() {
			@Override
			public Object run() {
				try {
					braviLix.UicJudgeUserInputName(dataInfo);
				} catch (Exception e) {
					HawkException.catchException(e);
				}
				
				HawkTaskManager.getInstance().postTask(new HawkTask() {
					@Override
					public Object run() {
						callback.invoke(dataInfo);
						return null;
					}
				}, threadIndex);
				return null;
			}
		});
	}
	
	/**
	 * True when proc ran within the last 5000 ms; with timeTick 10000 it is true at 15000 and
	 * false at 15001.
	 */
	public boolean checkAlive() {
		if (HawkTime.getMillisecond() - timeTick <= 5000) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Takes at most one message per pass; an object of an unlisted type is dropped without an SDK
	 * call but still returns true.
	 */
	private boolean tssMessageProc() {
		Object object = queueMessage.poll();
		if (object == null) {
			return false;
		}
			
		if (object instanceof BraviLixAntiAddUserInfo) {
			// 增加用户
			BraviLixAntiAddUserInfo addUserInfo = (BraviLixAntiAddUserInfo) object;
			braviLix.AntiAddUser(addUserInfo);
		} else if (object instanceof BraviLixAntiRecvDataInfo) {
			// 接收用户消息
			BraviLixAntiRecvDataInfo recvDataInfo = (BraviLixAntiRecvDataInfo) object;
			braviLix.AntiRecvDataFromClient(recvDataInfo);
		} else if (object instanceof BraviLixAntiDelUserInfo) {
			// 移除用户
			BraviLixAntiDelUserInfo delUserInfo = (BraviLixAntiDelUserInfo) object;
			braviLix.AntiDelUser(delUserInfo);
		} else if (object instanceof BraviLixUicChatUserInputInfo){
			// 文本聊天过滤
			braviLix.UicJudgeUserInputChat((BraviLixUicChatUserInputInfo) object);
			messageCount.incrementAndGet();
		}
		
		return true;
	}
	
	/**
	 * Runs at most one queued task per pass, on the worker thread.
	 */
	private boolean tssTaskProc() {
		HawkTask task = taskQueue.poll();
		if (task != null) {
			task.run();
			return true;
		}
		
		return false;
	}
	
}
