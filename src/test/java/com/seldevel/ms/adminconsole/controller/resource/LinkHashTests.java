/*
 * Checks that LinkHash parses a JSON links object, giving the self href and keeping a boolean
 * value as a Boolean.
 */
package com.seldevel.ms.adminconsole.controller.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LinkHashTests {

	@Test
	void readsLinksFromJsonWithBooleanProperties() {
		LinkHash links = new LinkHash("{\"self\":{\"href\":\"/api\",\"templated\":false}}");
		assertEquals("/api", links.getSelfHref());
		assertEquals(false, links.get("self").get("templated"));
	}
}
