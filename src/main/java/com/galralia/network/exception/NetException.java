/*
 * Unchecked exception for network-layer failures, carrying a message or wrapping a cause.
 */
package com.galralia.network.exception;

public class NetException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public NetException() {
		super();
	}

	public NetException(String emsg) {
		super(emsg);
	}

	public NetException(Throwable t) {
		super(t);
	}
}
