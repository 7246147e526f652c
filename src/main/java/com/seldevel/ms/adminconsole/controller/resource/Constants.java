/*
 * Holds the string and number constants that the controller and the assemblers share, so JSON
 * keys, link relation names, header names and URL path segments are spelled the same everywhere;
 * the private constructor keeps the class from being instantiated.
 */
package com.seldevel.ms.adminconsole.controller.resource;

/**
 * Common constants for controller and assemblers
 *
 */
public class Constants {

	// make class non-instantiatable
	private Constants() {
	}

	// general constants
	public static final String VERSION_VALUE = "1.0.0";
	/**
	 * JSON key under which RootAssembler writes VERSION_VALUE.
	 */
	public static final String VERSION = "version";
	public static final String PROTOCOL = "http";
	public static final String LOCALHOST = "localhost";
	public static final String PORT = "8082";
	public static final String BASE_URL = PROTOCOL + "://" + LOCALHOST + ":" + PORT + "/";
	public static final String UTF8 = "UTF-8";
	/**
	 * Key under which PluginAssembler puts its LinkHash in a resource.
	 */
	public static final String LINKS = "links";
	/**
	 * LINK_HREF, LINK_TITLE and LINK_REL are the property keys inside each LinkHash entry;
	 * LinkHash.getHref reads LINK_HREF back.
	 */
	public static final String LINK_HREF = "href";
	public static final String LINK_TITLE = "title";
	public static final String LINK_REL = "rel";
	public static final String LINK_REL_UP = "up";

	// Links related to pagination
	public static final String LINK_REL_FIRST = "first";
	/**
	 * Each pagination relation has a rel form and a separately spelled Page form, such as first
	 * and firstPage, so the two cannot be swapped as map keys.
	 */
	public static final String LINK_FIRST_PAGE = "firstPage";
	public static final String LINK_REL_PREV = "prev";
	public static final String LINK_PREV_PAGE = "prevPage";
	public static final String LINK_REL_NEXT = "next";
	public static final String LINK_NEXT_PAGE = "nextPage";
	public static final String LINK_REL_LAST = "last";
	public static final String LINK_LAST_PAGE = "lastPage";

	/**
	 * LINK_STATS and LINK_REL_STATS hold the same value, stats.
	 */
	public static final String LINK_STATS = "stats";
	public static final String LINK_REL_STATS = "stats";
	/**
	 * self and up are the two links that the two-argument LinkHash constructor always adds, and
	 * related is the rel value that LinkHash.withRelatedHref writes.
	 */
	public static final String LINK_REL_SELF = "self";
	public static final String LINK_REL_EDIT = "edit";
	public static final String LINK_REL_CREATE = "create";
	public static final String LINK_REL_UPDATE = "update";
	public static final String LINK_REL_DELETE = "delete";
	public static final String LINK_REL_RELATED = "related";
	public static final String LINK_REL_ACTION = "action";
	public static final String LINK_REL_VIEW = "view";
	public static final String LINK_REL_LOCATION = "location";
	
	public static final String VALUES = "values";
	public static final String PAGE_SIZE = "pageSize";
	public static final String PAGE_START_INDEX = "pageStartIndex";

	public static final String PAGE_SORT = "sort";
	public static final String PAGE_SORT_PROPERTY = "property";
	public static final String PAGE_SORT_DIRECTION = "direction";
	public static final String PAGE_SORT_DIRECTION_ASC = "ASC";
	public static final String PAGE_SORT_DIRECTION_DESC = "DESC";
	public static final String PAGE_SORT_DIR = "sortDir";

	/**
	 * PAGE_SIZE_ALL is 0, which differs from the default of 100, so the two values can be told
	 * apart.
	 */
	public static final int PAGE_SIZE_DEFAULT = 100;
	public static final int PAGE_START_DEFAULT = 0;
	public static final int PAGE_SIZE_ALL = 0;

	// session related constants
	// this is part of JSON record for all GET/POST/PUT requests from web client
	public static final String KEY_SESSIONID = "sessionId";
	/**
	 * Header name that carries the session id; KEY_SESSIONID is the matching key in JSON bodies.
	 */
	public static final String SESSIONID_HEADER = "X-Endeavour-Sessionid";
	public static final String SESSIONID_QUERY_KEY = "esessionid"; // this is used in URL query param for non-ajax API calls

	// standard HTTP request Header keys and value
	public static final String HEADER_AUTHORIZATION = "Authorization";
	public static final String HEADER_ACCEPT = "Accept";
	public static final String HEADER_CONTENT_TYPE = "Content-Type";
	public static final String HEADER_VAL_APPLICATION_JSON = "application/json";

	// frequently used constants
	public static final String HTML = "html";
	public static final String PDF = "pdf";
	public static final String WORD = "word";
	public static final String EXCEL = "excel";
	public static final String TEXT = "text";
	public static final String UNKNOWN = "unknown";
	public static final String IMG = "img";
	public static final String SAMPLE = "sample";
	public static final String IMAGE = "image";
	public static final String CSV = "csv";
	public static final String ZIP = "zip";
	public static final String TRUE = "true";
	public static final String TYPE = "type";
	public static final String OBJECT = "object";
	public static final String DOT = ".";
	public static final String CONTENTS = "contents";
	public static final String ID = "id";
	public static final String REFRESH = "refresh";
	public static final String RESTORE = "restore";
	public static final String STATUS = "status";

	// config related constants
	public static final String CONFIG_FILE_EXTENSION = ".yml";

	/**
	 * ACTION and LINK_REL_ACTION share the value action.
	 */
	public static final String ACTION = "action";

	// stats related constants
	public static final String TOTAL_COMPONENTS = "componentsTotal";
	/**
	 * Keys for component counts; the strings differ from the constant names, for example
	 * ERROR_COMPONENTS maps to componentsFailed.
	 */
	public static final String ACTIVE_COMPONENTS = "componentsActivated";
	public static final String UNINITIALIZED_COMPONENTS = "componentsUninitialized";
	public static final String ERROR_COMPONENTS = "componentsFailed";
	public static final String PROCESSING_COMPONENTS = "componentsProcessing";
	
	// user related constants
	public static final String PASSWORD2 = "password2";
	/**
	 * Field keys for user requests; all values are lower case, so currentpassword has no camel
	 * case.
	 */
	public static final String PASSWORD1 = "password1";
	public static final String USERNAME = "username";
	public static final String CURRENTPASSWORD = "currentpassword";
	
	// endpoint path segments
	public static final String ENDPOINT_API = "api";
	/**
	 * Path segments appended after the controller link: PluginAssembler builds .../api/plugin and
	 * StoreAssembler builds .../api/store from them.
	 */
	public static final String ENDPOINT_PLUGIN = "plugin";
	public static final String ENDPOINT_STORE = "store";
	 
}
