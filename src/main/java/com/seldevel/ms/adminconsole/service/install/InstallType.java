/*
 * Install types resolved from the request's type string, each supplying request validation and the
 * response extractor that performs the install. Matching ignores case, and anything unrecognised,
 * including null, becomes UNKNOWN.
 */
package com.seldevel.ms.adminconsole.service.install;

import com.seldevel.ms.adminconsole.GlobalProperties;
import com.seldevel.ms.adminconsole.exception.InstallPluginException;
import com.seldevel.ms.adminconsole.service.install.file.InstallFileHelper;

import net.sf.json.JSONObject;

import org.springframework.web.client.ResponseExtractor;

public enum InstallType {
    /**
     * Validation and extraction are delegated to InstallFileHelper.
     */
    FILE {
        @Override
        String getExtension() {
            return "";
        }

        @Override
        void isValid(JSONObject requestBody) {
            InstallFileHelper.isValid(requestBody);
        }

        @Override
        ResponseExtractor<InstallResult> getResponseExtractor(JSONObject body, GlobalProperties globalProperties) {
            return InstallFileHelper.createInstallFileResponseExtractor(body, globalProperties);
        }
    },
    UNKNOWN {
    	@Override
        String getExtension() {
            return "";
        }

        // Accepts any request, so an unknown type passes validation and is rejected only when its
        // extractor is requested.
        @Override
        void isValid(JSONObject jsonObject) {
        }

        @Override
        ResponseExtractor<InstallResult> getResponseExtractor(JSONObject body, GlobalProperties globalProperties) {
            throw new InstallPluginException ("UnSupported type " + this.name());
        }
    };

    abstract String getExtension();
    abstract void isValid(JSONObject requestBody);   
    abstract ResponseExtractor<InstallResult> getResponseExtractor(JSONObject body, GlobalProperties globalProperties);

    /**
     * For example, "file" and "FILE" give FILE, while "zip" gives UNKNOWN.
     */
    public static InstallType getInstallType(String type) {
        for (InstallType t : InstallType.values()) {
            if (t.name().equalsIgnoreCase(type)) {
                return t;
            }
        }
        return UNKNOWN;
    }
}
