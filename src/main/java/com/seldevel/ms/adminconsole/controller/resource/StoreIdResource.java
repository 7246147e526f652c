/*
 * One entry of the store listing: a store ID plus the self and up links the listing gives each
 * entry.
 */
package com.seldevel.ms.adminconsole.controller.resource;

/**
 * One Store ID with its links
 */
public class StoreIdResource extends BaseResource {

	private String storeId;

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

}
