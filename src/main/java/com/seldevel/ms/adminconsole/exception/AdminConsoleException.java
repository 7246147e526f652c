/*
 * Unchecked base exception for the admin console, so callers need no throws clauses; the other
 * exceptions here extend it.
 */
package com.seldevel.ms.adminconsole.exception;

public class AdminConsoleException extends RuntimeException {
	private static final long	serialVersionUID	= 5741208090595051515L;

	public AdminConsoleException() {}
	
	public AdminConsoleException(String message) {
		super(message);
	}
	
	public AdminConsoleException(String message, Throwable e) {
		super(message, e);
	}
}
