/*
 * Callback contract for code that reacts to a Spring application event.
 */
package com.seldevel.ms.adminconsole.event;

import org.springframework.context.ApplicationEvent;

public interface ApplicationEventHandler {
	void handle(ApplicationEvent event);
}
