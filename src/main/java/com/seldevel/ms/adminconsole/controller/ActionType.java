/*
 * Lists the actions a console request can name, with a lookup by name that ignores case.
 */
package com.seldevel.ms.adminconsole.controller;

public enum ActionType {
	CREATE, START, STOP, SYNC, UPDATE, DESTROY, ADDSHARD, RESET;

	/**
	 * Returns null for an unknown name, so callers must check the result.
	 */
	public static ActionType getActionType(String name) {
		for (ActionType type : ActionType.values()) {
			if (name.equalsIgnoreCase(type.name())) {
				return type;
			}
		}
		return null;
	}
}
