/*
 * Turns one install request into an HTTP GET and an InstallResult. installPlugin reads the type
 * and url, lets the type validate the request and gets a type-specific response extractor from the
 * factory. install then runs the GET with that extractor, which builds the result from the
 * downloaded body. getTargetInfo sends the same kind of GET with a JSON extractor to fetch a
 * target description. The RestOperations and the factory are set through setters and must be
 * present before use.
 */
package com.seldevel.ms.adminconsole.service.install;

import com.seldevel.ms.adminconsole.GlobalProperties;
import com.seldevel.ms.adminconsole.exception.InstallPluginException;

import java.io.IOException;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.ResponseExtractor;
import org.springframework.web.client.RestOperations;

/**
 * Download/install helper.
 */
public class InstallHelper {
    private static final Logger logger = LoggerFactory
            .getLogger(InstallHelper.class);
    private RestOperations restOperations;
    private GlobalProperties globalProperties;
    private ResponseExtractorFactory responseExtractorFactory;

    public InstallResult installPlugin(JSONObject requestBody) {
        InstallType type = getType(requestBody);
        String url = getUrl(requestBody);
        // isValid returns nothing, so any rejection of the request arrives as an exception.
        type.isValid(requestBody);
        ResponseExtractor<InstallResult> extractor = responseExtractorFactory.getResponseExtractor(requestBody, type);
        // Failures in the steps above are thrown straight to the caller; only failures during the
        // download itself become a failed result.
        return install(url, requestBody.optString("pluginName", null), extractor);
    }

    private String getUrl(JSONObject requestBody) {
        if (requestBody.containsKey("url")) {
            return requestBody.getString("url").trim();
        }
        throw new InstallPluginException("Missing url parameter.");
    }

    private InstallType getType(JSONObject requestBody) {
        if (requestBody.containsKey("type")) {
            return InstallType.getInstallType(requestBody
                    .getString("type"));
        }
        throw new InstallPluginException("Missing type parameter.");
    }

    /**
     * Any failure during the request or parsing is rethrown as InstallPluginException naming the
     * URL.
     */
    public JSONObject getTargetInfo(String sourceUrl) {
        try {
            return getRestOperations().execute(sourceUrl, HttpMethod.GET,
                    new ApplicationJsonRequestCallback(), new JsonResponseExtractor());
        }
        catch (Exception e) {
            throw new InstallPluginException(String.format(
                    "Failed to get install plugin info (%s)", sourceUrl));
        }
    }

    /**
     * Catches every exception from the request and the extractor, including a NullPointerException
     * if the extractor returns null. It then returns a result carrying the exception, the given
     * plugin name and the URL instead of throwing, so one bad download does not abort a batch.
     */
    private InstallResult install(String sourceUrl, String pluginName, ResponseExtractor<InstallResult> extractor) {
        InstallResult result = null;
        try {
            result = getRestOperations().execute(sourceUrl, HttpMethod.GET,
                    new ApplicationJsonRequestCallback(), extractor);
            result.setSourceUrl(sourceUrl);
        }
        catch (Exception e) {
            logger.error(String.format("Failed to install (%s): %s",
                    sourceUrl, e.getMessage()));
            result = new InstallResult();
            result.setPluginName(pluginName);
            result.setSourceUrl(sourceUrl);
            result.setException(e);
        }
        return result;
    }
    
    /**
     * Sets JSON content type and accept headers on the request.
     */
    public static class ApplicationJsonRequestCallback implements RequestCallback {
        public void doWithRequest(ClientHttpRequest request) throws IOException {
            request.getHeaders().add("Content-type", "application/json");
            request.getHeaders().add("Accept", "application/json");
        }
    }

    public RestOperations getRestOperations() {
        return restOperations;
    }

    public void setRestOperations(RestOperations restOperations) {
        this.restOperations = restOperations;
    }

    public GlobalProperties getGlobalProperties() {
        return globalProperties;
    }

    public void setGlobalProperties(GlobalProperties globalProperties) {
        this.globalProperties = globalProperties;
    }

    public ResponseExtractorFactory getResponseExtractorFactory() {
        return responseExtractorFactory;
    }

    public void setResponseExtractorFactory(ResponseExtractorFactory responseExtractorFactory) {
        this.responseExtractorFactory = responseExtractorFactory;
    }
}
