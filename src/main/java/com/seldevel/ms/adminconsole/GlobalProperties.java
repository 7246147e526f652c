/*
 * Binds Spring Boot configuration properties under the adminconsole prefix and exposes them
 * through getters and setters. The install path is resolved again on every call, in this order:
 * the installpath system property, then the INSTALL_PATH environment variable, then the bound
 * value, then ".". The config location getter returns the first entry ending in .yml from
 * spring.config.location.
 */
package com.seldevel.ms.adminconsole;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix="adminconsole") 
public class GlobalProperties {
    public static final Logger logger = LoggerFactory.getLogger(GlobalProperties.class);
    public static final String SERVICE_NAME = "globalProperties";
    
    private String installpath;
    private String pluginlocation;
    private String pluginfilename;
    private String frontendlocation;
    private List<String> pluginpermanents;
    
    /**
     * Falls back to defaultValue only when value is null, so an empty string still counts as a set
     * value.
     */
    private static <T> T property(T value, T defaultValue) {
    	if (value == null) {
    		return defaultValue;
    	}
    	
    	return value;
    }
    
    public String getInstallpath() {
    	String sysEnv = System.getenv("INSTALL_PATH");
    	String sysProp = System.getProperty("installpath");
    	
        // The nested calls evaluate from the innermost outward. For example, with no system
        // property, INSTALL_PATH=/opt/ac and a bound value of /x, the result is /opt/ac.
        return property(sysProp, property(sysEnv, property(this.installpath, ".")));
    }
    
    public void setInstallpath(String installpath) {
        this.installpath = installpath;
    }
    
    public String getConfigLocation() {
    	String s = System.getProperty("spring.config.location");
    	
    	// The environment variable of the same name is read only when the system property is
    	// absent.
    	if (s == null) {
    		s = System.getenv("spring.config.location");
    	}
    	
    	// A null or empty setting gives an empty list, so the method returns null. For example,
    	// "classpath:/a.properties, file:/b.yml" returns file:/b.yml.
    	List<String> locs = Utility.fromCSV(s);
    	for(String l : locs) {
    		if (l.endsWith(".yml")) {
    			return l;
    		}
    	}
    	
    	return null;
    }

	public String getPluginlocation() {
		return pluginlocation;
	}

	public void setPluginlocation(String pluginlocation) {
		this.pluginlocation = pluginlocation;
	}

	public String getPluginfilename() {
		return pluginfilename;
	}

	public void setPluginfilename(String pluginfilename) {
		this.pluginfilename = pluginfilename;
	}

	public String getFrontendlocation() {
		return frontendlocation;
	}

	public void setFrontendlocation(String frontendlocation) {
		this.frontendlocation = frontendlocation;
	}

	public List<String> getPluginpermanents() {
		return pluginpermanents;
	}

	public void setPluginpermanents(List<String> pluginpermanents) {
		this.pluginpermanents = pluginpermanents;
	}
}
