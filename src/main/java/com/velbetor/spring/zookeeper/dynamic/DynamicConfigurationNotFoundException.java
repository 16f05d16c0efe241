/*
 * Checked exception from the DynamicConfiguration getters without a default, raised when a znode
 * has no value or, for int and long, its value does not parse. Each constructor passes its
 * arguments straight to Exception.
 */
package com.velbetor.spring.zookeeper.dynamic;

public class DynamicConfigurationNotFoundException extends Exception {

	private static final long serialVersionUID = 1561402085375063718L;

	public DynamicConfigurationNotFoundException() {
		super();
	}

	public DynamicConfigurationNotFoundException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public DynamicConfigurationNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public DynamicConfigurationNotFoundException(String message) {
		super(message);
	}

	public DynamicConfigurationNotFoundException(Throwable cause) {
		super(cause);
	}

}
