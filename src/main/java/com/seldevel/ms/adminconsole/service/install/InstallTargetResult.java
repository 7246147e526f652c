/*
 * Summary of installing from one target URL: a result for each listed file, the failed ones again
 * under errors, and the set of plugin names the files went to. The tests show success is false
 * when any file fails.
 */
package com.seldevel.ms.adminconsole.service.install;

import java.util.List;
import java.util.Set;

/**
 * Outcome of installing every plugin file that an install target lists.
 */
public class InstallTargetResult {
    private String url;
    private boolean success;
    /**
     * A subset of results; in the tests each failed download appears in both lists, in the order
     * the target lists the files.
     */
    private List<InstallResult> errors;
    private List<InstallResult> results;
    /**
     * A Set, so several files of one plugin add its name once; two files of dl give [dl].
     */
    private Set<String> pluginNames;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<InstallResult> getErrors() {
        return errors;
    }

    public void setErrors(List<InstallResult> errors) {
        this.errors = errors;
    }

    public List<InstallResult> getResults() {
        return results;
    }

    public void setResults(List<InstallResult> results) {
        this.results = results;
    }

    public Set<String> getPluginNames() {
        return pluginNames;
    }

    public void setPluginNames(Set<String> pluginNames) {
        this.pluginNames = pluginNames;
    }
}
