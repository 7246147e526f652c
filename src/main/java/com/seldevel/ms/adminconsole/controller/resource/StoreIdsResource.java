package com.seldevel.ms.adminconsole.controller.resource;

import java.util.List;

/**
* Wraps up a list of Store ID(s)
*/
public class StoreIdsResource extends BaseResource{
	
	/**
	 * Null until setStoreIds is called. StoreAssembler always sets it, possibly to an empty list.
	 */
	private List<StoreIdResource> storeIds;

	public List<StoreIdResource> getStoreIds() {
		return storeIds;
	}

	public void setStoreIds(List<StoreIdResource> storeIds) {
		this.storeIds = storeIds;
	}
    
}
