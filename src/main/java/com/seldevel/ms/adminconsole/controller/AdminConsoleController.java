/*
 * Serves the admin console's UI entry point and REST API. GET /api returns a root resource with
 * links, the /api/plugin endpoints expose plugin metadata, and the /api/store endpoints read,
 * write, insert and delete JSON entries by id. Each handler gets its data from AdminConsoleService
 * and shapes it through an assembler and LinkHash. Plugin POST and DELETE always throw
 * NotSupportedException, which the exception handler answers with 501. The controller also
 * publishes StatusEvent and listens for it, keeping the latest accepted message in lastMessage.
 */
package com.seldevel.ms.adminconsole.controller;

import com.seldevel.ms.adminconsole.Utility;
import com.seldevel.ms.adminconsole.controller.resource.LinkHash;
import com.seldevel.ms.adminconsole.controller.resource.PluginAssembler;
import com.seldevel.ms.adminconsole.controller.resource.RootAssembler;
import com.seldevel.ms.adminconsole.controller.resource.StoreAssembler;
import com.seldevel.ms.adminconsole.controller.resource.StoreIdsResource;
import com.seldevel.ms.adminconsole.event.StatusEvent;
import com.seldevel.ms.adminconsole.exception.NotSupportedException;
import com.seldevel.ms.adminconsole.exception.PathNotFoundException;
import com.seldevel.ms.adminconsole.service.AdminConsoleService;
import com.seldevel.ms.adminconsole.service.UIPluginInfo;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.servlet.error.ErrorController;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;
import org.springframework.context.ApplicationListener;
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class AdminConsoleController
        implements ApplicationListener<StatusEvent>, ApplicationEventPublisherAware, ErrorController {
    public static final Logger logger = LoggerFactory.getLogger(AdminConsoleController.class);

    @Autowired
    private RootAssembler rootAssembler;

    @Autowired
    private PluginAssembler pluginAssembler;

    @Autowired
    private StoreAssembler storeAssembler;

    @Autowired
    private AdminConsoleService adminConsoleService;

    /**
     * Passed as is to the root assembler when GET /api builds its resource.
     */
    private AdminConsoleControllerRunnable runnable = null;

    private ApplicationEventPublisher publisher;

    /**
     * Latest status text accepted by onApplicationEvent; it is reset to null when an event's
     * message fails Utility.isValid.
     */
    private String lastMessage = null;

    private static final String ERRORPATH = "/error";

    @RequestMapping(value = "/ui", method = RequestMethod.GET)
    public String staticContent() {
        // "forward:" makes Spring dispatch internally to the static index page, so the browser's
        // URL stays /ui.
        return "forward:ui/index.html";
    }

    @RequestMapping(value = { "/api", "/api/plugin", "/refresh" }, method = { RequestMethod.OPTIONS })
    public HttpEntity handleOptionsRequest() {
        HttpHeaders headers = new HttpHeaders();
        headers.add("Allow", "GET, HEAD, POST, PUT, OPTIONS");
        headers.add("Access-Control-Allow-Origin", "");
        headers.add("Access-Control-Allow-Headers", "Content-Type");

        return new ResponseEntity(headers, HttpStatus.OK);
    }

    @RequestMapping(method = RequestMethod.GET, value = "/api")
    public HttpEntity<JSONObject> root() {
        // The root resource is built from the current runnable. Its links hold the /api URL, the
        // controller base URL, and a related "plugin" entry pointing at <base>/api/plugin.
        JSONObject resource = rootAssembler.toResource(runnable);

        WebMvcLinkBuilder controllerLink = WebMvcLinkBuilder.linkTo(AdminConsoleController.class);
        LinkHash links = new LinkHash(controllerLink.slash("api").toString(), controllerLink.toString());
        links.add("plugin")
                .withRelatedHref(controllerLink.slash("api").slash("plugin").toString());
        resource.put("links", links);

        return new ResponseEntity(resource, HttpStatus.OK);
    }

    @RequestMapping(method = RequestMethod.GET, value = "/api/plugin")
    public HttpEntity<Object> plugin() {
        // The plugin list and the permanent plugin names both come from the service, and the
        // assembler merges them into one JSON resource.
        List<UIPluginInfo> infos = adminConsoleService.getPlugins();
        List<String> perms = adminConsoleService.getPluginPermanents();
        JSONObject resource = pluginAssembler.toResource(infos, perms);

        WebMvcLinkBuilder controllerLink = WebMvcLinkBuilder.linkTo(AdminConsoleController.class).slash("api");

        return new ResponseEntity(resource, HttpStatus.OK);
    }

    @RequestMapping(method = RequestMethod.POST, value = "/api/plugin")
    public HttpEntity<Object> action(@RequestBody(required = true) JSONObject requestBody,
            @RequestParam(required = true) String action) {
        throw new NotSupportedException();
    }

    @RequestMapping(method = RequestMethod.GET, value = "/api/plugin/{path}")
    public HttpEntity<Object> pluginByPath(@PathVariable String path) {
        UIPluginInfo info = adminConsoleService.getPluginByPath(path);
        // An unknown path raises PathNotFoundException, which the exception handler maps to 404.
        if (info == null) {
            throw new PathNotFoundException(path);
        }
        JSONObject resource = pluginAssembler.toResource(info);

        WebMvcLinkBuilder controllerLink = WebMvcLinkBuilder.linkTo(AdminConsoleController.class).slash("api")
                .slash("plugin");
        // Links for one plugin pair its own URL (for example <base>/api/plugin/foo) with the
        // plugin collection URL.
        LinkHash links = new LinkHash(controllerLink.slash(path).toString(), controllerLink.toString());
        resource.put("links", links);

        return new ResponseEntity(resource, HttpStatus.OK);
    }

    /**
     * Registered as the error path, so error dispatches are forwarded to the root path instead of
     * rendering an error page.
     */
    @RequestMapping(ERRORPATH)
    public String error(HttpServletResponse response) {
        return "forward:/";
    }

    @RequestMapping(method = RequestMethod.DELETE, value = "/api/plugin/{path}")
    public HttpEntity<Object> removePlugin(@PathVariable String path) {
        throw new NotSupportedException();
    }

    @RequestMapping(method = RequestMethod.GET, value = "/api/store")
    public HttpEntity<Object> listStore() {
        StoreIdsResource resource = storeAssembler.toResource(adminConsoleService.list());

        return new ResponseEntity(resource, HttpStatus.OK);
    }

    @RequestMapping(method = RequestMethod.GET, value = "/api/store/{id}")
    public HttpEntity<Object> storeReadById(@PathVariable String id) {
        // The service's value for the id is returned as the body with status 200.
        return new ResponseEntity(adminConsoleService.read(id), HttpStatus.OK);
    }

    @RequestMapping(method = RequestMethod.POST, value = "/api/store")
    public HttpEntity<Object> storeWriteById(@RequestBody(required = true) JSONObject value,
            @RequestParam(required = true) String id) {
        adminConsoleService.write(id, value);

        return new ResponseEntity(HttpStatus.CREATED);
    }

    @RequestMapping(method = RequestMethod.PUT, value = "/api/store/{id}")
    public HttpEntity<Object> storeInsertById(@RequestBody(required = true) JSONObject value,
            @PathVariable String id) {
        adminConsoleService.insert(id, value);

        return new ResponseEntity(HttpStatus.CREATED);
    }

    @RequestMapping(method = RequestMethod.DELETE, value = "/api/store/{id}")
    public HttpEntity<Object> deleteById(@PathVariable String id) {
        // Answers 200 with an empty body once the service's delete returns.
        adminConsoleService.delete(id);

        return new ResponseEntity(HttpStatus.OK);
    }

    /**
     * Converts a bean to a JSONObject through json-lib, using Utility's default config built with
     * the property names links and resources.
     */
    private static JSONObject createJsonObjectConfig(final Object object) {
        JsonConfig jsonConfig = Utility.createDefaultJsonConfig(null, new String[] { "links", "resources" });
        return (JSONObject) JSONSerializer.toJSON(object, jsonConfig);
    }

    /**
     * Adds a link named after the action whose href is the self link plus an action query
     * parameter, marked rel=action. For example, self link /api/plugin with action start gives
     * /api/plugin?action=start.
     */
    public static void addActionLink(LinkHash links, WebMvcLinkBuilder selfLink, String action) {
        links.add(action)
                .withHref(selfLink.toUriComponentsBuilder().queryParam("action", action).toUriString())
                .with("rel", "action");
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * Stores the message only when Utility.isValid accepts it; any other event clears the
     * previously kept message.
     */
    public void onApplicationEvent(StatusEvent event) {
        if (Utility.isValid(event.getMessage())) {
            lastMessage = event.getMessage();
        } else {
            lastMessage = null;
        }
    }

    /**
     * Publishes a StatusEvent with this controller as its source, so StatusEvent listeners, this
     * controller included, receive it. It relies on Spring having called
     * setApplicationEventPublisher first; until then publisher is null.
     */
    public String publishStatus(final String message) {
        publisher.publishEvent(new StatusEvent(this, message));
        return message;
    }

    @Override
    public void setApplicationEventPublisher(ApplicationEventPublisher applicationEventPublisher) {
        this.publisher = applicationEventPublisher;
    }
}
