// Stand-in for the Hawk game-server framework: base of the config classes.
package org.hawk.config;

public abstract class HawkConfigBase {
	protected boolean assemble() {
		return true;
	}

	protected boolean checkValid() {
		return true;
	}
}
