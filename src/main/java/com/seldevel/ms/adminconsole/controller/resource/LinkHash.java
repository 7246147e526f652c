/*
 * Builds a JSON-ready set of named links as an insertion-ordered map from link name to a property
 * map holding href, rel and title. Links are added one at a time through add or its helpers, which
 * return the new Properties so the with calls can be chained. Alternatively, the whole set is
 * loaded from a JSON string whose values are objects of properties.
 */
package com.seldevel.ms.adminconsole.controller.resource;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

/**
 * A container for links which is used inside a container
 * 
 *
 */
public class LinkHash extends LinkedHashMap<String, LinkHash.Properties> {

	private static final long serialVersionUID = -746581972157676531L;

	public LinkHash() {
	}

	public LinkHash(String selfHref, String upHref) {
		// The map key and the rel value are both self, and insertion order puts self before up in
		// the output.
		add(Constants.LINK_REL_SELF).with(Constants.LINK_HREF, selfHref).with(Constants.LINK_REL, Constants.LINK_REL_SELF);
		add(Constants.LINK_REL_UP).with(Constants.LINK_HREF, upHref).with(Constants.LINK_REL, Constants.LINK_REL_UP);
	}

	public LinkHash(String jsonString) {
		processJSONString(jsonString);
	}

	/**
	 * put replaces any earlier link with the same name and drops its properties, while
	 * LinkedHashMap keeps the key at its first position.
	 */
	public Properties add(String linkName) {
		Properties properties = new Properties();
		put(linkName, properties);
		return properties;
	}
	
	/*
	 * Adds the next link to the navigational list
	 */
	public Properties addNext(String nextHref) {
		// The key is next but rel becomes related, e.g. addNext("/x?page=2") yields next -> {href:
		// /x?page=2, rel: related}.
		return add(Constants.LINK_REL_NEXT).withRelatedHref(nextHref);
	}
	
	/*
	 * Adds the prev link to the navigational list
	 */
	public Properties addPrev(String prevHref) {
		return add(Constants.LINK_REL_PREV).withRelatedHref(prevHref);
	}
	
	/*
	 * Adds the first link to the navigational list
	 */
	public Properties addFirst(String firstHref) {
		return add(Constants.LINK_REL_FIRST).withRelatedHref(firstHref);
	}
	
	/*
	 * Adds the last link to the navigational list
	 */
	public Properties addLast(String lastHref) {
		return add(Constants.LINK_REL_LAST).withRelatedHref(lastHref);
	}

	/**
	 * Returns null when no link has this name; the cast assumes href was stored as a String.
	 */
	public String getHref(String name) {
		Properties props = get(name);
		if (null == props) {
			return null;
		}
		return (String) props.get(Constants.LINK_HREF);
	}

	public String getSelfHref() {
		return getHref(Constants.LINK_REL_SELF);
	}

	public String getUpHref() {
		return getHref(Constants.LINK_REL_UP);
	}

	/**
	 * An inner, non-static class, so each instance is bound to a LinkHash; add creates them
	 * through the enclosing instance.
	 */
	public class Properties extends HashMap<String, Object> {

		private static final long serialVersionUID = 1L;

		public Properties() {
			super();
		}

		public Properties(String name, String value) {
			put(name, value);
		}
		
		

		public Properties with(String name, String value) {
			put(name, value);
			return this;
		}

		public Properties withBoolean(String name, Boolean value) {
			put(name, value);
			return this;
		}

		public Properties withRelatedHref(String hrefValue) {
			put(Constants.LINK_HREF, hrefValue);
			put(Constants.LINK_REL, Constants.LINK_REL_RELATED);
			return this;
		}

		public Properties withHref(String hrefValue) {
			put(Constants.LINK_HREF, hrefValue);
			return this;
		}

		public Properties withTitle(String value) {
			put(Constants.LINK_TITLE, value);
			return this;
		}

	}
	
	private void processJSONString(String jsonString) {
		JSONObject jsonObjectLink = JSONObject.fromObject(jsonString);
		Set<Map.Entry<String, String>> entrySetLinks = jsonObjectLink.entrySet();
		for (Map.Entry<String, String> entry : entrySetLinks) {
			Properties properties = this.add(entry.getKey());
			// Each top-level value is parsed again as its own JSON object and its entries are
			// copied unchanged into a new Properties, so nested values keep their JSON types.
			JSONObject jsonObjectLinkProps = JSONObject.fromObject(entry.getValue());
			Set<Map.Entry<String, Object>> entrySetProps = jsonObjectLinkProps.entrySet();
			for (Map.Entry<String, Object> props : entrySetProps) {
				properties.put(props.getKey(), props.getValue());

			}

		}
	}
	
	
	
}
