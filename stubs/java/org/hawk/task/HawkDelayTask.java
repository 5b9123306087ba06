// Stand-in for the Hawk game-server framework: a task first run after delay ms, then every period ms, times times.
package org.hawk.task;

import org.hawk.thread.HawkTask;

public abstract class HawkDelayTask extends HawkTask {
	public final long delay;
	public final long period;
	public int times;

	public HawkDelayTask(long delay, long period, int times) {
		this.delay = delay;
		this.period = period;
		this.times = times;
	}
}
