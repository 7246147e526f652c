/*
 * Unchecked error for a missing entity; the constructor that takes an id puts the id into the
 * message.
 */
package com.seldevel.ms.adminconsole.exception;

public class EntityNotFoundException extends AdminConsoleException {
	private static final long serialVersionUID = 8225126509849348665L;
	
	public EntityNotFoundException () {
	}

	public EntityNotFoundException (String id) {
		super(String.format("Entity Not Found. (%s)", id));
	}
}
