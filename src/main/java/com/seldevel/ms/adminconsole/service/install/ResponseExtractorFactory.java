/*
 * Supplies the install type's response extractor and adds the injected GlobalProperties, so
 * callers need only the request and the type.
 */
package com.seldevel.ms.adminconsole.service.install;

import com.seldevel.ms.adminconsole.GlobalProperties;

import net.sf.json.JSONObject;

import org.springframework.web.client.ResponseExtractor;

public class ResponseExtractorFactory  {
    private GlobalProperties globalProperties;
    
    /**
     * Package-private; globalProperties is passed as is, which is null if the setter was never
     * called.
     */
    ResponseExtractor<InstallResult> getResponseExtractor(JSONObject parameters, InstallType type) {
        return type.getResponseExtractor(parameters, globalProperties);
    }

    public GlobalProperties getGlobalProperties() {
        return globalProperties;
    }

    public void setGlobalProperties(GlobalProperties globalProperties) {
        this.globalProperties = globalProperties;
    }
}
