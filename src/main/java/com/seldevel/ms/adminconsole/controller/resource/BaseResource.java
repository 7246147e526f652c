/*
 * Superclass holding the links map, so every resource subtype carries a links property beside its
 * own fields.
 */
package com.seldevel.ms.adminconsole.controller.resource;

/**
 * Base of the resources that carry their links.
 */
public class BaseResource {

	private LinkHash links;

	public LinkHash getLinks() {
		return links;
	}

	public void setLinks(LinkHash links) {
		this.links = links;
	}

}
