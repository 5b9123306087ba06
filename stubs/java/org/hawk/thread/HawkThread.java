// Stand-in for the Hawk game-server framework: a thread running queued and delayed tasks in order.
package org.hawk.thread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.hawk.os.HawkException;
import org.hawk.os.HawkTime;
import org.hawk.task.HawkDelayTask;

public class HawkThread extends Thread {
	private final LinkedBlockingQueue<HawkTask> tasks = new LinkedBlockingQueue<>();
	private final List<Object[]> delayTasks = new ArrayList<>();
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
			delayTasks.add(new Object[] { task, HawkTime.getMillisecond() + task.delay });
		}
		return true;
	}

	/**
	 * Stops the thread; with waitForTasks the queued tasks are run first.
	 */
	public void close(boolean waitForTasks) {
		if (waitForTasks) {
			while (!tasks.isEmpty() && isAlive()) {
				Thread.yield();
			}
		}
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
			Iterator<Object[]> it = delayTasks.iterator();
			while (it.hasNext()) {
				Object[] entry = it.next();
				HawkDelayTask task = (HawkDelayTask) entry[0];
				if ((long) entry[1] > now) {
					continue;
				}
				addTask(task);
				if (--task.times > 0) {
					entry[1] = now + task.period;
				} else {
					it.remove();
				}
			}
		}
	}
}
