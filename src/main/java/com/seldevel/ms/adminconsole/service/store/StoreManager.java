/*
 * Persists a JSONObject as YAML in a single file and reads it back. The default path is
 * ./store.yml, relative to the working directory. write dumps the whole object with SnakeYAML.
 * read parses the YAML and converts what it loads through the shared JsonConfig. I/O failures in
 * either direction become StoreException, which carries only the path and drops the cause.
 */
package com.seldevel.ms.adminconsole.service.store;

import com.seldevel.ms.adminconsole.Utility;
import com.seldevel.ms.adminconsole.exception.StoreException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.sf.json.JSON;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.Yaml;

public class StoreManager {
	private static final Logger logger = LoggerFactory.getLogger(StoreManager.class);
	private String storeFilePath = "./store.yml";


	public void write(JSONObject jsonData) {
		write(jsonData, getStoreFilePath());
	}

	public JSONObject read() {
		return read(getStoreFilePath());
	}

	public void write(JSONObject jsonData, String filepath) {
		File file = new File(filepath);
		logger.info("write to "+file.getAbsolutePath().toString());
		FileWriter writer = null;
		// Any earlier file is removed before writing, so a failure part way through loses the
		// previous contents.
		if(file.exists()) {
			file.delete();
		} 
		try {

			writer = new FileWriter(file);
			Yaml yaml = new Yaml();
			yaml.dump(jsonData, writer);

		} catch(IOException e) {
			throw new StoreException(String.format("Failed to write store to file (%s)", filepath));
		} finally {
			Utility.close(writer);
		}

	}

	public JSONObject read(String filepath) {
		logger.info("read("+filepath+")");
		Yaml yaml = new Yaml();
		JsonConfig jsonConfig = Utility.createDefaultJsonConfig(null);
		JSONObject retVal = new JSONObject();
		try {
			JSON json = JSONSerializer.toJSON(yaml.load(Utility.readFile(filepath, StandardCharsets.UTF_8)), jsonConfig);
			// If the YAML's top level is not a map, for example a list, the result is an empty
			// object rather than an error.
			if(json instanceof JSONObject) retVal = (JSONObject)json;			
			return retVal;
		} catch (IOException e) {
			throw new StoreException("Failed to read: "+filepath);

		}

	}

	/**
	 * @return the storeFilePath
	 */
	public String getStoreFilePath() {
		return storeFilePath;
	}

	/**
	 * @param storeFilePath the storeFilePath to set
	 */
	public void setStoreFilePath(String storeFilePath) {
		this.storeFilePath = storeFilePath;
	}

}
