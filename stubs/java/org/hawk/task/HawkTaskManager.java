// Stand-in for the Hawk game-server framework: posts a task to the worker thread of an index.
package org.hawk.task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.hawk.thread.HawkTask;
import org.hawk.thread.HawkThread;

public class HawkTaskManager {
	private static final HawkTaskManager instance = new HawkTaskManager();
	private final Map<Integer, HawkThread> threads = new ConcurrentHashMap<>();

	public static HawkTaskManager getInstance() {
		return instance;
	}

	public boolean postTask(HawkTask task, int threadIndex) {
		HawkThread thread = threads.computeIfAbsent(threadIndex, index -> {
			HawkThread t = new HawkThread();
			t.setName("HawkTask-" + index);
			t.setDaemon(true);
			t.start();
			return t;
		});
		return thread.addTask(task);
	}
}
