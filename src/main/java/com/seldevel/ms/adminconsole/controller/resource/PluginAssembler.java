/*
 * Turns plugin descriptions into JSON for the admin console. The list form yields routes, a
 * display map, the permanent plugin list and navigation links, while the single form yields one
 * plugin's fields.
 */
package com.seldevel.ms.adminconsole.controller.resource;

import com.seldevel.ms.adminconsole.service.UIPluginInfo;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder;

/**
 * 
 * Assembler to work with resource
 * 
 */
public class PluginAssembler extends BaseAssembler {
	
	public JSONObject toResource(List<UIPluginInfo> infos, List<String> perms) {
		JSONObject resource = new JSONObject();
		JSONArray routes = new JSONArray();
		JSONArray routeMap = new JSONArray();
		JSONArray permanents = JSONArray.fromObject(perms);
		JSONObject entryDisplay = new JSONObject();
		entryDisplay.put("key", "Welcome");
		entryDisplay.put("value", "entry");
		// The Welcome entry is added first, so routeMap always holds one more entry than infos;
		// for two plugins it has three.
		routeMap.add(entryDisplay);
		for (UIPluginInfo info : infos) {
			JSONObject route = new JSONObject();
			JSONObject map = new JSONObject();
			route.put("path", info.getPath());
			route.put("loadChildren", info.getLoadChildren());
			map.put("key", info.getDisplayName());
			map.put("value", info.getPath());
			routes.add(route);
			routeMap.add(map);
		}
		resource.put("routes", routes);
		resource.put("routeMap", routeMap);
		resource.put("permanents", permanents);
		addLinks(resource, infos, perms);
		return resource;
	}

	public static void addLinks(JSONObject resource, List<UIPluginInfo> infos, List<String> perms) {
		// create link builder
		WebMvcLinkBuilder controllerLink = BaseAssembler.getControllerLinkBuilder().slash(Constants.ENDPOINT_API);
		// Self becomes .../api/plugin and up becomes .../api, both relative to the controller's
		// base mapping.
		WebMvcLinkBuilder controllerLinkPlugin = controllerLink.slash(Constants.ENDPOINT_PLUGIN);
		// self and up links
		LinkHash links = new LinkHash(controllerLinkPlugin.toString(), controllerLink.toString());
		
		// iterate to create links, skipping permanent plugins
		for (UIPluginInfo i : infos) {

			// Plugins whose path is in perms get no link, though they still appear in routes and
			// routeMap.
			if (perms.contains(i.getPath())) {
				continue;
			}
			// Links are keyed by path, so two plugins with the same path leave only the later
			// link; href is .../api/plugin/{path} with rel related.
			links.add(i.getPath()).withRelatedHref(controllerLinkPlugin.slash(i.getPath()).toString())
					.withTitle(i.getDisplayName());
		}
		resource.put(Constants.LINKS, links);

	}

	public JSONObject toResource(UIPluginInfo info) {
		JSONObject resource = new JSONObject();
		resource.put("path", info.getPath());
		resource.put("loadChildren", info.getLoadChildren());
		resource.put("displayName", info.getDisplayName());
		resource.put("description", info.getDescription());
		resource.put("version", info.getVersion());

		return resource;
	}

}
