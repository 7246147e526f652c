/*
 * Keeps a map from id to JSONObject in memory and mirrors it to a file through a StoreManager.
 * Each changing call (write, insert, update, delete, clear) edits the map and then saves the whole
 * map. A StoreManager must be set before any of these calls and before init or destroy. init
 * replaces the map with what the manager reads, and destroy saves it.
 */
package com.seldevel.ms.adminconsole.service.store;

import com.seldevel.ms.adminconsole.Utility;
import com.seldevel.ms.adminconsole.exception.EntityAlreadyExistsException;
import com.seldevel.ms.adminconsole.exception.EntityNotFoundException;
import com.seldevel.ms.adminconsole.exception.StoreException;

import java.util.Set;

import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Store {
	private JSONObject storage;
	private static final Logger logger = LoggerFactory.getLogger(Store.class);
	private StoreManager storeManager;

	public Store() {
		this.storage = new JSONObject();
	}

	
	public StoreManager getStoreManager() {
		return storeManager;
	}

	public void init() {
		load();
	}

	public void destroy() {
		save();
	}

	//setter dependency injection
	public void setStoreManager(StoreManager storeManager) {
		this.storeManager = storeManager;
	}
	public boolean exists(String id) {
		return storage.containsKey(id);
	}
	
	public JSONObject read(String id) {
		logger.info(String.format("read (%s)", id));
		if(storage.containsKey(id))
			return storage.getJSONObject(id);

		throw new EntityNotFoundException(id);
	}

	public Set<String> list() {
		return storage.keySet();
	}

	/**
	 * Refuses an id that is already present, whereas insert overwrites it.
	 */
	public void write(String id, JSONObject value) {
		logger.info(String.format("write (%s)", id));
		if(storage.containsKey(id)) {
			throw new EntityAlreadyExistsException(id);
		}
		storage.put(id, value);
		save();
	}

	public void insert(String id, JSONObject value) {
		logger.info(String.format("insert (%s)", id));
		storage.put(id, value);
		save();
	}
	
	/**
	 * Replaces only an existing id; an unknown id throws and nothing is saved.
	 */
	public void update(String id, JSONObject value) {
		logger.info(String.format("update (%s)", id));
		if(storage.containsKey(id)) {
			storage.put(id, value);
			save();
			return;
		}

		throw new EntityNotFoundException(id);
	}
	
	/**
	 * Saves even when the id was absent.
	 */
	public void delete(String id) {
		logger.info(String.format("delete (%s)", id));
		storage.remove(id);
		save();
	}
	
	public void clear() {
		storage.clear();
		save();
	}
	
	public void save() {
		// Passes the map through the shared JsonConfig, and the manager rewrites the entire file.
		storeManager.write((JSONObject)JSONSerializer.toJSON(storage, Utility.createDefaultJsonConfig(null)));
	}
	
	public void load()  {
		try {
			storage = storeManager.read();
		} catch(StoreException e) {
			logger.error(e.getMessage());
		}
	}	
	
	
}
