/*
 * Builds the root JSON resource with the API version and the install, plugin and frontend
 * locations read from the shared GlobalProperties.
 */
package com.seldevel.ms.adminconsole.controller.resource;

import com.seldevel.ms.adminconsole.controller.AdminConsoleControllerRunnable;

import net.sf.json.JSONObject;

public class RootAssembler extends BaseAssembler {

	/**
	 * 
	 * @param adminConsoleControllerRunnable
	 * @return JSONObject
	 */
	public JSONObject toResource(AdminConsoleControllerRunnable adminConsoleControllerRunnable) {
		JSONObject resource = new JSONObject();
		resource.put(Constants.VERSION, Constants.VERSION_VALUE);
		// setGlobalProperties must have been called first, or this dereference throws
		// NullPointerException.
		resource.put("installpath", getGlobalProperties().getInstallpath());
		resource.put("pluginlocation", getGlobalProperties().getPluginlocation());
		resource.put("pluginfilename", getGlobalProperties().getPluginfilename());
		resource.put("frontendlocation", getGlobalProperties().getFrontendlocation());
		return resource;
	}

}
