// Stand-in for the Hawk game-server framework: a callback the host hands in.
package org.hawk.callback;

public interface HawkCallback {
	void invoke(Object args);
}
