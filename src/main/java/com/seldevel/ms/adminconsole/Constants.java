/*
 * Holds shared constant values: a command timeout and a shell command format, temp file naming
 * parts, stream labels, local host names, a CSV split pattern, property key names and static and
 * plugin resource paths. A private constructor blocks instantiation.
 */
package com.seldevel.ms.adminconsole;

public final class Constants {
	// Command execution constants
	public static final int DEFAULT_COMMAND_TIMEOUT = 1000 * 60 * 5; //5 minutes
	/**
	 * Format string with a single %s placeholder.
	 */
	public static final String DEFAULT_SHELL_CMD_FORMAT = "/usr/bin/sudo %s"; 
	/**
	 * Format pattern with two %s placeholders.
	 */
	public static final String TEMPFILENAME_PATTERN = "AdminConsoleTempFile_%s_%s";
	public static final String TEMPFILEEXT = ".tmp";
	public static final String OUT = "Out";
	public static final String ERR = "Err";
	public static final String LOCALHOST = "localhost";
	public static final String LOCALHOSTIP = "127.0.0.1";
	
	/**
	 * Matches a comma together with any whitespace around it, so "a , b" splits into "a" and "b".
	 */
	public static final String CSV_DELIM_REGEX = "\\s*,\\s*";
	public static final String FQPATHPREFIX = ".";
	
	public static final String PATH = "path";
	public static final String LOAD_CHILDREN = "loadChildren";
	public static final String DISPLAY_NAME = "displayName"; 
	public static final String DESCRIPTION = "description";
	public static final String VERSION = "version";
	
	public static final String UI_STATIC_RESOURCE = "/**";
	public static final String UI_PLUGIN_RESOURCE = "/plugins/**";
	public static final String UI_STATIC_RESOURCE_DEFAULT = "classpath:/static/";
	
	private Constants() {
		/* Do not instantiate Constants */
	}
}
