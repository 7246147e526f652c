/*
 * Sits on the Spring application context in both directions. The container hands it the context
 * through setApplicationContext, and publish forwards events into that context. As a listener
 * typed on ApplicationEvent, it also receives every event the context broadcasts, including ones
 * it published itself, and passes each to callApplicationEventHandlers, which logs it.
 */
package com.seldevel.ms.adminconsole.event;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;

/**
 * EventDispatcher publishes events through the spring container and listens
 * for all application events.
 * <br>
 * To publish events, just use {@link EventDispatcher#publish(ApplicationEvent)}.
 */
public class EventDispatcher implements ApplicationContextAware, ApplicationListener<ApplicationEvent> {
	public static final String SERVICE_NAME = "eventDispatcher";
	private static final Logger logger = LoggerFactory.getLogger(EventDispatcher.class);
	
	private ApplicationContext context;
	
    /**
     * Logs the event class and its source class, then returns true for every event.
     */
    public boolean callApplicationEventHandlers(ApplicationEvent event) {
        logger.debug(String.format("onApplicationEventHandlers(%s) from %s.",
               event.getClass().getSimpleName(),
               event.getSource().getClass().getSimpleName()));
        return true;
    }
    
    public void publish(ApplicationEvent event) {
        logger.debug(String.format("publish event (%s, src=%s)",
                event.getClass().getSimpleName(),
                event.getSource().getClass().getSimpleName()));
        // Fails with a NullPointerException if the context was never injected.
        context.publishEvent(event);
    }
    
    public void setApplicationContext(ApplicationContext applicationContext)
            throws BeansException {
        context = applicationContext;
    }
    
    public void onApplicationEvent(ApplicationEvent event) {
        callApplicationEventHandlers(event);
    }
}
