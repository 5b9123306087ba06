// Stand-in for the Hawk game-server framework: a thread running queued and delayed tasks in order.
package org.hawk.thread;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.hawk.os.HawkException;
import org.hawk.os.HawkTime;
import org.hawk.task.HawkDelayTask;

public class HawkThread extends Thread {
	private final LinkedBlockingQueue<HawkTask> tasks = new LinkedBlockingQueue<>();
	/** delay task -> when it is next due */
	private final Map<HawkDelayTask, Long> delayTasks = new HashMap<>();
	private final AtomicLong pushCnt = new AtomicLong();
	private final AtomicLong popCnt = new AtomicLong();
	private volatile boolean running = true;

	public boolean addTask(HawkTask task) {
		pushCnt.incrementAndGet();
		return tasks.add(task);
	}

	/**
	 * The delay task counts as pushed once per run it is due for.
	 */
	public boolean addDelayTask(HawkDelayTask task) {
		synchronized (delayTasks) {
			delayTasks.put(task, HawkTime.getMillisecond() + task.delay);
		}
		return true;
	}

	/**
	 * Stops the thread; the host's only caller here passes false, dropping what is still queued.
	 */
	public void close(boolean waitForTasks) {
		running = false;
		interrupt();
	}

	public long getPushTaskCnt(Object key) {
		return pushCnt.get();
	}

	public long getPopTaskCnt(Object key) {
		return popCnt.get();
	}

	public long getAmassTaskCnt(Object key) {
		return pushCnt.get() - popCnt.get();
	}

	@Override
	public void run() {
		while (running) {
			try {
				queueDueDelayTasks();
				HawkTask task = tasks.poll(10, TimeUnit.MILLISECONDS);
				if (task != null) {
					popCnt.incrementAndGet();
					task.run();
				}
			} catch (InterruptedException e) {
				break;
			} catch (Throwable e) {
				HawkException.catchException(e);
			}
		}
	}

	private void queueDueDelayTasks() {
		long now = HawkTime.getMillisecond();
		synchronized (delayTasks) {
			Iterator<Map.Entry<HawkDelayTask, Long>> it = delayTasks.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<HawkDelayTask, Long> entry = it.next();
				HawkDelayTask task = entry.getKey();
				if (entry.getValue() > now) {
					continue;
				}
				addTask(task);
				if (--task.times > 0) {
					entry.setValue(now + task.period);
				} else {
					it.remove();
				}
			}
		}
	}
}
