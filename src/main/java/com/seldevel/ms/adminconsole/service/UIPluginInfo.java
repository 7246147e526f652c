/*
 * Plain holder for the fields of a plugin's uiplugin.json descriptor, filled and read through
 * setters and getters with no checks. Fields the file omits stay null; the home test descriptor,
 * for one, has neither description nor version.
 */
package com.seldevel.ms.adminconsole.service;

/**
 * A UI plugin as its descriptor file describes it.
 */
public class UIPluginInfo {
    /**
     * The path is what routes, plugin links and lookups by /api/plugin/{path} use.
     */
    private String path;
    private String loadChildren;
    private String displayName;
    private String description;
    private String version;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLoadChildren() {
        return loadChildren;
    }

    public void setLoadChildren(String loadChildren) {
        this.loadChildren = loadChildren;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
