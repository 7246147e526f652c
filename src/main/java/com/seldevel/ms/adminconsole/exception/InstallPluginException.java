/*
 * Unchecked error for plugin install failures, with an optional message and cause; InstallHelper
 * and InstallType throw it for missing parameters and unsupported types.
 */
package com.seldevel.ms.adminconsole.exception;

public class InstallPluginException extends AdminConsoleException {
	private static final long	serialVersionUID	= 4697106819716812192L;
	
    public InstallPluginException() {}

    public InstallPluginException(String message) {
        super(message);
    }

    public InstallPluginException(String message, Throwable e) {
        super(message, e);
    }
}
