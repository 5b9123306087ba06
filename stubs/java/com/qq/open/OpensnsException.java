// Stand-in for the pay service's signature library: thrown when a signature cannot be made.
package com.qq.open;

public class OpensnsException extends Exception {
	public OpensnsException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
