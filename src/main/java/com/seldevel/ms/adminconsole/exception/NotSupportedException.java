/*
 * Unchecked admin console error with no message, built only by its default constructor.
 */
package com.seldevel.ms.adminconsole.exception;

public class NotSupportedException extends AdminConsoleException {
	private static final long	serialVersionUID	= 1L;
}
