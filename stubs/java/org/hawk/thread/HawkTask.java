// Stand-in for the Hawk game-server framework: a unit of work run by a HawkThread.
package org.hawk.thread;

public abstract class HawkTask {
	public abstract Object run();
}
