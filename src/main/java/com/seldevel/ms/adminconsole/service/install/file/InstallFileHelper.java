/*
 * Checks an install request for pluginName and filename and builds the extractor that saves the
 * plugin file beneath the configured plugin location. Any failure, including a missing key or an
 * escaping path, is rethrown as InstallPluginException.
 */
package com.seldevel.ms.adminconsole.service.install.file;

import com.seldevel.ms.adminconsole.GlobalProperties;
import com.seldevel.ms.adminconsole.exception.InstallPluginException;

import java.io.File;

import net.sf.json.JSONObject;

import org.springframework.util.Assert;

public class InstallFileHelper {
	
	public static void isValid(JSONObject requestBody) {
		Assert.isTrue(requestBody.containsKey("pluginName"), "Missing parameter: pluginName");
		Assert.isTrue(requestBody.containsKey("filename"), "Missing parameter: filename");
	}

	public static InstallFileResponseExtractor createInstallFileResponseExtractor(final JSONObject body, GlobalProperties globalProperties) {
		try {
			isValid(body);
			String filepath = String.format("%s/%s/%s", globalProperties.getPluginlocation(), body.getString("pluginName"), body.getString("filename"));
			File fp = new File(filepath);
			// Both paths are made canonical, so '..' and links are resolved before the check.
			// Path.startsWith compares whole name elements, so a sibling such as 'plugins2' does
			// not pass as inside 'plugins'.
			File baseDir = new File(String.format("%s/", globalProperties.getPluginlocation())).getCanonicalFile();
			File target = fp.getCanonicalFile();
			Assert.isTrue(target.toPath().startsWith(baseDir.toPath()) && !target.equals(baseDir),
					"Invalid parameter: pluginName or filename");
			//it's ok if the directory exists
			fp.getParentFile().mkdirs();
			return new InstallFileResponseExtractor(filepath, body.getString("pluginName"));
		
		}catch(Exception e) {
			throw new InstallPluginException(e.getMessage(),e);
		}


	}
	
}
