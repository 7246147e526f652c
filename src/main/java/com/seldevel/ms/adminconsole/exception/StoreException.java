/*
 * Admin console exception for store failures, built from a message only.
 */
package com.seldevel.ms.adminconsole.exception;

public class StoreException extends AdminConsoleException {
	private static final long serialVersionUID = 1L;

	public StoreException(String message) {
		super(message);
	}
}
