/*
 * Holds one requested console action together with its controller, request parameters and body.
 * Running it only sets the done flag that isDone reports.
 */
package com.seldevel.ms.adminconsole.controller;

import java.util.Map;

public class AdminConsoleControllerRunnable implements Runnable {
	private AdminConsoleController controller;

	private Map<String, String> requestParams;

	private String requestBody;

	private ActionType action;

	private boolean isDone = false;

	public AdminConsoleControllerRunnable(AdminConsoleController controller, ActionType action,
			Map<String, String> requestParams, String requestBody) {
		this.controller = controller;
		this.requestParams = requestParams;
		this.requestBody = requestBody;
		this.action = action;
	}

	@Override
	public void run() {
		isDone = true;
	}

	public AdminConsoleController getController() {
		return controller;
	}

	public void setController(AdminConsoleController controller) {
		this.controller = controller;
	}

	public boolean isDone() {
		return isDone;
	}

	/**
	 * Returns the enum constant's name, for example "SYNC"; a null action makes this throw
	 * NullPointerException.
	 */
	public String getAction() {
		return action.name();
	}
}
