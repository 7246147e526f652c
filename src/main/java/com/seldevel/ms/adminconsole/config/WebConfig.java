package com.seldevel.ms.adminconsole.config;

import com.seldevel.ms.adminconsole.GlobalProperties;
import com.seldevel.ms.adminconsole.controller.AdminconsoleInterceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebConfig implements WebMvcConfigurer {
	public static final Logger logger = LoggerFactory.getLogger(WebConfig.class);

	@Autowired
	private GlobalProperties globalProperties;

	@Override
	public void addResourceHandlers(ResourceHandlerRegistry registry) {
		// plugin
		String pluginResource = processResourceUrl("file:" + globalProperties.getPluginlocation());
		logger.info("WebConfig /plugins/** => " + pluginResource);
		registry.addResourceHandler("/plugins/**").addResourceLocations(pluginResource);
	}

	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		// A fresh interceptor instance is created here rather than taken from the Spring context,
		// and it is mapped to every path.
		registry.addInterceptor(new AdminconsoleInterceptor()).addPathPatterns("/**");
	}

	/**
	 * Adds the platform file separator unless the value already ends with it, so
	 * "file:/opt/plugins" becomes "file:/opt/plugins/" on Unix. Spring resolves requested files
	 * relative to a location, and without the trailing separator the last directory name would be
	 * dropped.
	 */
	private static String processResourceUrl(final String value) {
		String retVal = value;
		if (!value.endsWith(System.getProperty("file.separator")))
			retVal = value.concat(System.getProperty("file.separator"));

		return retVal;
	}

	public GlobalProperties getGlobalProperties() {
		return globalProperties;
	}

	public void setGlobalProperties(GlobalProperties globalProperties) {
		this.globalProperties = globalProperties;
	}
}
