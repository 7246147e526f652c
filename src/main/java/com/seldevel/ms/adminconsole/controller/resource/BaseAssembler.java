/*
 * Shared base for the resource assemblers: it supplies a link builder rooted at
 * AdminConsoleController and holds a GlobalProperties object that subclasses read.
 */
package com.seldevel.ms.adminconsole.controller.resource;

import com.seldevel.ms.adminconsole.GlobalProperties;
import com.seldevel.ms.adminconsole.controller.AdminConsoleController;

import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder;

/**
 * The Class BaseAssembler.
 */
public class BaseAssembler {

	/**
	 * Only set through setGlobalProperties, so it stays null until a caller sets it.
	 */
	private GlobalProperties globalProperties;

	/**
	 * Gets the controller link builder.
	 *
	 * @return the controller link builder
	 */
	public static WebMvcLinkBuilder getControllerLinkBuilder() {
		return WebMvcLinkBuilder.linkTo(AdminConsoleController.class);
	}

	public GlobalProperties getGlobalProperties() {
		return globalProperties;
	}

	public void setGlobalProperties(GlobalProperties globalProperties) {
		this.globalProperties = globalProperties;
	}

}
