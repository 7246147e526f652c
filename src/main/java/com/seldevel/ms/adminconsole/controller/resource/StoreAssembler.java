package com.seldevel.ms.adminconsole.controller.resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder;

public class StoreAssembler extends BaseAssembler{
	
	/**
	 * An empty set gives an empty storeIds list, but list-level links are still added. Ids follow
	 * the Set's iteration order.
	 */
	public StoreIdsResource toResource( Set <String> idSet ){
		
		// Init new response object and sub-list        
        List<StoreIdResource> ids = new ArrayList<StoreIdResource>();        
        StoreIdsResource retVal = new StoreIdsResource();
        
        // Iterate thru id values
        for ( String s : idSet ){
        	
        	// Each id gets self ".../api/store/{id}" and up ".../api/store".
        	StoreIdResource idResource = new StoreIdResource();
        	idResource.setStoreId( s );
        	idResource.setLinks( createLinks( s ) );
        	
        	ids.add( idResource );
        }
        
        // Add subtree objects to return object and create links
        retVal.setStoreIds( ids );
        // Self for the list is ".../api/store" and up is ".../api", one level above the per-id
        // links.
        retVal.setLinks( createLinks() );
        
        // return new object
        return retVal;
	}
	
	// Create self | up links for id-list behavior        
    private LinkHash createLinks(){
        
        // Create link builder
        WebMvcLinkBuilder linkBuilder = BaseAssembler.getControllerLinkBuilder().slash( Constants.ENDPOINT_API );
        // self and up links
        return new LinkHash( linkBuilder.slash( Constants.ENDPOINT_STORE ).toString(), linkBuilder.toString() );
    }
    
    // Create self | up links for individual id behavior
    private LinkHash createLinks( String id ){
        
        // Create link builder
        WebMvcLinkBuilder linkBuilder = BaseAssembler.getControllerLinkBuilder().slash( Constants.ENDPOINT_API ).slash( Constants.ENDPOINT_STORE );
        // self and up links
        return new LinkHash( linkBuilder.slash( id ).toString(), linkBuilder.toString() );
    }

}
