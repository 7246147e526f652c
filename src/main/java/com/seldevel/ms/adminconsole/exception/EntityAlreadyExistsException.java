/*
 * Unchecked error raised when an entity id already exists; the message embeds that id.
 */
package com.seldevel.ms.adminconsole.exception;

public class EntityAlreadyExistsException extends AdminConsoleException {
	public EntityAlreadyExistsException() {

	}

	public EntityAlreadyExistsException(String id) {
		super(String.format("Entity already exists (%s)", id));
	}
}
