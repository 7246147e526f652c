/*
 * Contract for types that can render themselves as a JSONObject.
 */
package com.seldevel.ms.adminconsole.util;

import net.sf.json.JSONObject;

public interface JSONObjectSupport {
	JSONObject toJSONObject();
}
