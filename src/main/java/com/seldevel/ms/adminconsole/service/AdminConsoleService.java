/*
 * Plugin administration for the admin console. Id-keyed JSON storage calls go straight to the
 * injected Store, and installed UI plugins are found by scanning subdirectories of the configured
 * plugin location for a descriptor file. Removal deletes a plugin directory after checking that it
 * lies inside that location. Installs run from installTarget, which fetches a target description,
 * through installPlugins, which fills per-item defaults, to InstallHelper one item at a time. The
 * three collaborators are set through setters and must be in place first.
 */
package com.seldevel.ms.adminconsole.service;

import com.seldevel.ms.adminconsole.GlobalProperties;
import com.seldevel.ms.adminconsole.exception.AdminConsoleException;
import com.seldevel.ms.adminconsole.service.install.InstallHelper;
import com.seldevel.ms.adminconsole.service.install.InstallResult;
import com.seldevel.ms.adminconsole.service.install.InstallTargetResult;
import com.seldevel.ms.adminconsole.service.store.Store;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.io.IOUtils;
import org.apache.tomcat.util.http.fileupload.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * Service contains the business logic for the admin console.
 */
public class AdminConsoleService {
    private static final Logger logger = LoggerFactory
            .getLogger(AdminConsoleService.class);

    private GlobalProperties globalProperties;
    private Store store;
    private InstallHelper installHelper;

    public JSONObject read(String id) {
        return store.read(id);
    }

    public Set<String> list() {
        return store.list();
    }

    public void write(String id, JSONObject value) {
        store.write(id, value);
    }

    public void insert(String id, JSONObject value) {
        store.insert(id, value);
    }

    public void delete(String id) {
        store.delete(id);
    }

    public boolean exists(String id) {
        return store.exists(id);
    }

    /**
     * Returns the first plugin whose path matches exactly, in directory listing order, or null;
     * each call rescans the disk through getPlugins.
     */
    public UIPluginInfo getPluginByPath(String path) {
        for (UIPluginInfo info : getPlugins()) {
            if (info.getPath().equals(path))
                return info;
        }
        return null;
    }

    public List<String> getPluginPermanents() {
        // A missing setting becomes an empty list so callers can iterate without a null check.
        List<String> retVal = globalProperties.getPluginpermanents();
        if (retVal == null) {
            return new ArrayList<String>();
        }
        return retVal;
    }

    /**
     * Matching ignores case, so a permanent entry "Home" matches path "home".
     */
    public boolean isPermanent(String path) {
        for (String p : getPluginPermanents()) {
            if (p.equalsIgnoreCase(path)) {
                return true;
            }
        }
        return false;
    }

    public List<UIPluginInfo> getPlugins() {
        String pluginFilename = globalProperties.getPluginfilename();
        String rootdir = globalProperties.getPluginlocation();
        List<UIPluginInfo> retVal = new ArrayList<UIPluginInfo>();

        File dir = new File(rootdir);
        // listFiles returns null when the location is missing, is not a directory or cannot be
        // read; the method then returns an empty list instead of failing.
        File[] flist = dir.listFiles();
        if (flist == null) {
            return retVal;
        }

        for (File file : flist) {
            if (file.isDirectory()) {
                String filepath = file.getAbsolutePath() + "/"
                        + pluginFilename;
                JSONObject pluginJSON = readPluginJson(filepath);
                // A subdirectory without a readable, parseable descriptor is skipped with only a
                // debug log; one missing required keys is logged as an error.
                if (pluginJSON != null) {
                    UIPluginInfo info = toUIPluginInfo(pluginJSON);
                    if (info != null) {
                        retVal.add(info);
                    }
                    else {
                        logger.error(String.format("Plugin Info (%s) is invalid. Failed to load UI plugin"
                                , filepath));
                    }
                }
            }
        }

        return retVal;
    }

    public void removePlugin(String pluginName) {
        String rootdir = globalProperties.getPluginlocation();
        File plugindir = new File(rootdir + "/" + pluginName);
        try {
            // For example, root /plugins with name ../etc resolves to /etc and is rejected, and so
            // is an empty name, which resolves to the root itself; only a real child such as
            // /plugins/foo is deleted.
            if (!isInsideDirectory(new File(rootdir + "/"), plugindir)) {
                logger.error(String.format("Failed to remove plugin (%s)", pluginName));
                throw new AdminConsoleException(String.format("Invalid plugin name (%s)", pluginName));
            }
            FileUtils.deleteDirectory(plugindir);
        }
        catch (IOException e) {
            logger.error(String.format("Failed to remove plugin (%s)", pluginName));
            throw new AdminConsoleException(e.getMessage(), e);
        }
    }
    
    /**
     * Both files are made canonical so ".." segments and symbolic links are resolved before
     * comparing. Path.startsWith compares whole name elements, so /plugins2 is not inside
     * /plugins. The base itself is never accepted.
     */
    private static boolean isInsideDirectory(File baseDir, File target) throws IOException {
        java.nio.file.Path base = baseDir.getCanonicalFile().toPath();
        java.nio.file.Path child = target.getCanonicalFile().toPath();
        return child.startsWith(base) && !child.equals(base);
    }

    /**
     * Requires a url key, otherwise Assert throws IllegalArgumentException; the URL is fetched as
     * JSON and the parsed body is returned unchanged.
     */
    public JSONObject installTargetInfo(JSONObject requestBody) {
        Assert.isTrue(requestBody.containsKey("url"));
        logger.info(String.format("Get plugin install target info (%s).", requestBody.getString("url")));
        return installHelper.getTargetInfo(requestBody.getString("url"));
    }

    /**
     * The fetched target info goes to installPlugins, so it must carry a non-empty contents array.
     * Success means no result reported failure, and pluginNames collects the distinct names.
     */
    public InstallTargetResult installTarget(JSONObject requestBody) {
        InstallTargetResult retVal = new InstallTargetResult();
        JSONObject jsonTargetInfo = installTargetInfo(requestBody);
        List<InstallResult> results = installPlugins(jsonTargetInfo);
        retVal.setUrl(requestBody.getString("url"));
        retVal.setErrors(checkError(results));
        retVal.setSuccess(retVal.getErrors().isEmpty());
        retVal.setResults(results);
        retVal.setPluginNames(getPluginNames(results));
        return retVal;
    }
    
    /**
     * Duplicates collapse in the set, so two files of one plugin yield a single name.
     */
    private Set<String> getPluginNames(List<InstallResult> results) {
        Set<String> retVal = new HashSet<>();
        for(InstallResult r : results) {
            retVal.add(r.getPluginName());
        }
        return retVal;
    }
    private List<InstallResult> checkError(List<InstallResult> results) {
        List<InstallResult> errors = new ArrayList<>();
        for (InstallResult r : results) {
            if (!r.isSuccess()) {
                errors.add(r);
            }
        }
        return errors;
    }

    public InstallResult installPlugin(JSONObject requestBody) {
        // filename and url are read here only for the log line; json-lib's getString throws on a
        // missing key before InstallHelper is reached.
        logger.info(String.format("Installing (%s) from (%s)", requestBody.getString("filename"), requestBody.getString("url")));
        return installHelper.installPlugin(requestBody);
    }
    
    /**
     * The Asserts require a contents key holding a non-empty array, throwing
     * IllegalArgumentException otherwise.
     */
    public List<InstallResult> installPlugins(JSONObject requestBody) {
        Assert.isTrue(requestBody.containsKey("contents"));
        Assert.isTrue(requestBody.getJSONArray("contents").isArray());
        Assert.isTrue(!requestBody.getJSONArray("contents").isEmpty());
        
        String pluginName = null;
        String type = null;
        
        if(requestBody.containsKey("pluginName")) {
            pluginName = requestBody.getString("pluginName");
        }
        
        if(requestBody.containsKey("type")) {
            type = requestBody.getString("type");
        }
        
        JSONArray contents = requestBody.getJSONArray("contents");
        List<InstallResult> retVal = new ArrayList<InstallResult>();
        
        // Each item is changed in place: with a top-level pluginName foo, {url:a} becomes {url:a,
        // pluginName:foo}, while an item naming bar keeps bar; type defaults work the same way. An
        // exception from InstallHelper, such as a missing type, stops the loop, and the results
        // gathered so far are not returned.
        for(int i = 0; i < contents.size(); i++) {
            JSONObject request = contents.getJSONObject(i);
            
            if(!request.containsKey("pluginName") && null != pluginName) {
                request.put("pluginName", pluginName);
            }
            
            if(!request.containsKey("type") && null != type) {
                request.put("type", type);
            }
            
            retVal.add(installPlugin(request));
        }
        
        return retVal;
    }

    /**
     * Returns null unless path, loadChildren and displayName are all present; description and
     * version are copied only when present.
     */
    private static UIPluginInfo toUIPluginInfo(JSONObject pluginJson) {
        UIPluginInfo retVal = new UIPluginInfo();
		
		if (!pluginJson.containsKey("path") ||
			!pluginJson.containsKey("loadChildren") ||
			!pluginJson.containsKey("displayName")) {
			return null;
		}
        retVal.setPath(pluginJson.getString("path"));
        retVal.setLoadChildren(pluginJson.getString("loadChildren"));
        retVal.setDisplayName(pluginJson.getString("displayName"));

        if (pluginJson.containsKey("description")) {
            retVal.setDescription(pluginJson.getString("description"));
        }

        if (pluginJson.containsKey("version")) {
            retVal.setVersion(pluginJson.getString("version"));
        }

        return retVal;
    }

    /**
     * Parses the whole file as one string; any failure, including a missing file or malformed
     * JSON, is logged at debug level and yields null. The stream is always closed.
     */
    private static JSONObject readPluginJson(String filepath) {
        InputStream is = null;
        JSONObject retVal = null;
        try {
            is = new FileInputStream(new File(filepath));
            retVal = JSONObject.fromObject(IOUtils.toString(is));
        }
        catch (Exception e) {
            logger.debug("Failure reading uiplugin json: " + filepath);
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    logger.warn("Error closing inputstream");
                }
            }
        }
        return retVal;
    }

    public GlobalProperties getGlobalProperties() {
        return globalProperties;
    }

    public void setGlobalProperties(GlobalProperties globalProperties) {
        this.globalProperties = globalProperties;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public InstallHelper getInstallHelper() {
        return installHelper;
    }

    public void setInstallHelper(InstallHelper installHelper) {
        this.installHelper = installHelper;
    }
}
