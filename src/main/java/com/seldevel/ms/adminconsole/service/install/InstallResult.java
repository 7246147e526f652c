/*
 * Mutable record of one file download during an install: the plugin it belongs to, the source URL,
 * whether it worked and, on failure, the exception. These records fill InstallTargetResult's
 * lists.
 */
package com.seldevel.ms.adminconsole.service.install;

/**
 * Outcome of installing one file of a plugin.
 */
public class InstallResult {
    private String pluginName;
    private boolean success;
    private String sourceUrl;
    /**
     * The failure cause, such as an HTTP 404 client error or an IOException when the body breaks
     * off, as the tests show.
     */
    private Exception exception;

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
