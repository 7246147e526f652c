/*
 * Unchecked error whose message names a plugin path that could not be found.
 */
package com.seldevel.ms.adminconsole.exception;

public class PathNotFoundException extends AdminConsoleException {
    private static final long   serialVersionUID = 8721657405126302357L;

    public PathNotFoundException(String path) {
        super(String.format("Plugin at path (%s) not found.", path));
    }
}
