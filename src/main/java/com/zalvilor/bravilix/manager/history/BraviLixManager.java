/*
 * Wraps one BraviLix SDK instance and drives it from a single daemon worker thread. Init, the two
 * interface inits and UnLoad run on the caller's thread; Proc, the Anti* and chat calls and the
 * name checks run on the worker. Other threads hand work in through two queues. addMessage queues
 * records that the loop dispatches by type, and uicNameCheck queues name checks whose callbacks
 * are posted back to a chosen task thread. Each pass runs at most one task and one message, calls
 * Proc once timeInterval ms have passed, then sleeps 5 ms. initBraviLix must run before queueing,
 * because it creates the queues.
 */
package com.zalvilor.bravilix.manager.history;

import com.zalvilor.bravilix.util.history.UicNameDataInfo;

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

import bravilix.jni.history.BraviLix;
import bravilix.jni.history.BraviLixAntiAddUserInfoV3;
import bravilix.jni.history.BraviLixAntiDelUserInfoV3;
import bravilix.jni.history.BraviLixAntiRecvDataInfoV3;
import bravilix.jni.history.BraviLixInitInfo;
import bravilix.jni.history.BraviLixUicChatUserInputInfoV2;

// TssSdk管理者
public class BraviLixManager implements Runnable {

    // TssSdk实例
    private BraviLix braviLix;

    // 上次处理时间毫秒
    private long timeTick = 0;

    // 轮询间隔
    private int timeInterval = 10;

    // 消息队列
    private BlockingQueue<Object> queueMessage;

    // 消息数量
    private AtomicInteger messageCount;

    // uic检查任务队列
    private BlockingQueue<HawkTask> taskQueue;

    // 工作线程
    private Thread worker;

    // 单例
    static BraviLixManager instance;

    // 状态
    volatile boolean running;

    /**
     * 获取单例
     */
    public static BraviLixManager getInstance() {
        // Created on first call, but the queues and worker exist only after initBraviLix.
        if (instance == null) {
            instance = new BraviLixManager();
        }
        return instance;
    }

    /**
     * 初始化TssSdk
     */
    public void initBraviLix(Class<? extends BraviLix> clazz, int instanceId, String confPath, int timeInterval) {
        // Guards the reflective newInstance below when a raw Class that is not a BraviLix subtype
        // gets past the generic bound.
        if (!BraviLix.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException(String.format("class is error : %s", clazz.getSimpleName()));
        }

        // 传入非0时使用传入的时间间隔
        if (timeInterval != 0) {
            // With 0 the default of 10 ms stays; a negative value makes the Proc check true on
            // every pass.
            this.timeInterval = timeInterval;
        }

        // 初始化结构体
        BraviLixInitInfo initInfo = new BraviLixInitInfo();
        initInfo.tss_sdk_conf = confPath;
        initInfo.unique_instance_id = instanceId;

        try {
            // Needs a public no-arg constructor; an exception here skips the rest, leaving the
            // queues null and no worker, so addMessage and uicNameCheck return false.
            braviLix = clazz.newInstance();
            int retCode = braviLix.Init(initInfo);
            // A non-zero Init result is only logged, and the interface inits, queues and worker
            // are still set up.
            if (retCode != 0) {
                HawkLog.errPrintln("tss sdk init failed, retCode: {}", retCode);
            } else {
                HawkLog.logPrintln("tss sdk init success");
            }

            // 反外挂初始化
            antiInterfInit();
            // uic接口初始化
            uicInterfInit();
            
            // 消息队列初始化
            queueMessage = new LinkedBlockingDeque<>();
            // 消息数量初始化
            messageCount = new AtomicInteger();
            // 任务队列
            taskQueue = new LinkedBlockingDeque<>();

            // Starting timeTick at now makes the first Proc wait one interval and makes checkAlive
            // true right after init.
            timeTick = HawkTime.getMillisecond();
            // Set before start so the loop does not exit on its first check.
            running = true;
            Thread thread = new Thread(this);
            // As a daemon, this thread does not keep the JVM alive if braviLixUnLoad is never
            // called.
            thread.setDaemon(true);
            thread.setName("BraviLix");
            thread.start();
            worker = thread;
        } catch (Exception e) {
            HawkException.catchException(e);
        }
    }

    @Override
    public void run() {
        // recordTime only paces the 5-second debug log; messageCount there is a running total of
        // chat inputs handed to the SDK, not a queue size.
        long recordTime = HawkTime.getMillisecond();
        while (running) {
            long nowTime = HawkTime.getMillisecond();
            if (nowTime - recordTime >= 5000) {
                recordTime = nowTime;
                HawkLog.debugPrintln("braviLixState, uicTask: {}, chatMsg: {}", taskQueue.size(), messageCount.get());
            }

            // The catch is inside the loop, so one failing task, message or Proc is logged and the
            // next pass still runs.
            try {
                // 外部线程任务
                tssTaskProc();
                // 外部消息
                tssMessageProc();

                // 内部处理
                if (timeTick + timeInterval <= nowTime) {
                    // timeTick takes the pass start time. Example with interval 10: timeTick 1000
                    // and now 1008 skips; now 1012 runs Proc and sets timeTick to 1012.
                    braviLixProc();
                    timeTick = nowTime;
                }

                // At most one message per pass plus this sleep means a burst of N messages takes
                // at least N×5 ms to drain.
                HawkOSOperator.osSleep(5);
            } catch (Exception e) {
                HawkException.catchException(e);
            }
        }
        HawkLog.logPrintln("tss sdk closed");
    }

    /**
     * 反外挂初始化
     */
    private int antiInterfInit() {
        if (braviLix == null) {
            // -1 means no SDK instance; initBraviLix ignores this result.
            return -1;
        }
        return braviLix.AntiInterfInitV3();
    }

    /**
     * uic接口初始化
     */
    private int uicInterfInit() {
        // Same -1 convention as antiInterfInit, and the result is likewise ignored.
        if (braviLix == null) {
            return -1;
        }
        return braviLix.UicInterfInitV2();
    }

    /**
     * tss处理
     */
    private void braviLixProc() {
        if (braviLix == null) {
            return;
        }
        braviLix.Proc();
    }

    /**
     * 获取消息计数器
     */
    public AtomicInteger getMessageCount() {
        // Returns the live counter the worker increments, or null before initBraviLix.
        return messageCount;
    }

    /**
     * tss sdk卸载工作
     */
    public void braviLixUnLoad() {
        // The worker loop ends after its current pass, and UnLoad waits for it, so no SDK call is
        // still running when the SDK is unloaded.
        running = false;
        // worker is null when init never reached thread start; UnLoad then runs at once.
        if (worker != null) {
            try {
                worker.join();
            } catch (InterruptedException e) {
                // If interrupted, the wait is abandoned and UnLoad still runs straight after.
                HawkException.catchException(e);
            }
        }
        if (braviLix == null) {
            return;
        }
        braviLix.UnLoad();
    }

    /**
     * 反外挂消息
     */
    public boolean antiAddMessage(Object object) {
        // Both entry points feed one queue, so Anti* records and chat inputs are handled in the
        // order added.
        return addMessage(object);
    }

    /**
     * uic消息
     */
    public boolean uicAddMessage(Object object) {
        return addMessage(object);
    }

    /**
     * 消息插入队列
     */
    private boolean addMessage(Object object) {
        // Null until initBraviLix; the deque has no capacity set, so add returns true in practice.
        if (queueMessage == null) {
            return false;
        }
        return queueMessage.add(object);
    }

    /**
     * 名字校验
     */
    public boolean uicNameCheck(final UicNameDataInfo dataInfo, final HawkCallback callback, final int threadIndex) {
        if (taskQueue == null) {
            // Before init the check is dropped, not queued, as in addMessage.
            return false;
        }
        // The check runs on the BraviLix thread, and the callback is then posted to the thread at
        // threadIndex.
        return taskQueue.add(new HawkTask() {

            @Override
            public Object run() {
                try {
                    // The callback gets this same dataInfo object, so anything the SDK writes into
                    // it is visible there.
                    braviLix.UicJudgeUserInputNameV2(dataInfo);
                } catch (Exception e) {
                    HawkException.catchException(e);
                }

                // Posted even when the SDK call threw, so every executed check produces one
                // callback.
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
     * 检查是否存活
     */
    public boolean checkAlive() {
        // Example: timeTick 1000 and now 6001 gives 5001 > 5000, so false. Before init timeTick is
        // 0, so it is false.
        return HawkTime.getMillisecond() - timeTick <= 5000;
    }

    /**
     * 消息处理
     */
    private boolean tssMessageProc() {
        // poll does not block, so an empty queue lets the loop move on to Proc.
        Object object = queueMessage.poll();
        if (object == null) {
            return false;
        }

        // An object of any other type is dropped without an SDK call but still returns true.
        if (object instanceof BraviLixAntiAddUserInfoV3) {
            BraviLixAntiAddUserInfoV3 addUserInfo = (BraviLixAntiAddUserInfoV3) object;
            // 添加用户
            braviLix.AntiAddUserV3(addUserInfo);
        } else if (object instanceof BraviLixAntiRecvDataInfoV3) {
            BraviLixAntiRecvDataInfoV3 recvDataInfo = (BraviLixAntiRecvDataInfoV3) object;
            // 接收客户端数据
            braviLix.AntiRecvDataFromClientV3(recvDataInfo);
        } else if (object instanceof BraviLixAntiDelUserInfoV3) {
            BraviLixAntiDelUserInfoV3 delUserInfo = (BraviLixAntiDelUserInfoV3) object;
            braviLix.AntiDelUserV3(delUserInfo);
            // 删除用户
        } else if (object instanceof BraviLixUicChatUserInputInfoV2) {
            braviLix.UicJudgeUserInputChatV2((BraviLixUicChatUserInputInfoV2) object);
            // Only chat inputs raise messageCount.
            messageCount.incrementAndGet();
        }

        return true;
    }

    /**
     * 任务处理
     */
    private boolean tssTaskProc() {
        // Tasks run synchronously here, so a slow name check delays messages and Proc for that
        // pass.
        HawkTask task = taskQueue.poll();
        if (task != null) {
            task.run();
            return true;
        }
        return false;
    }
}
