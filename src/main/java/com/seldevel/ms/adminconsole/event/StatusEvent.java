/*
 * Spring application event carrying a text message; publishing one through EventDispatcher sets
 * the controller's last message to that text, as the tests check.
 */
package com.seldevel.ms.adminconsole.event;

import org.springframework.context.ApplicationEvent;

/**
 * Carries a status message; the controller keeps the latest one as its last message.
 */
public class StatusEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	private final String message;

	public StatusEvent(Object source, String message) {
		super(source);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
