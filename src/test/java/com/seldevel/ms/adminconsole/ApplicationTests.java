/*
 * Integration tests that boot the whole application once behind MockMvc, against a temporary
 * folder holding three plugin descriptors, one plugin file and a store.yml. settings fills the
 * folder and registers the configuration before the context starts. StoreInTempFolder points the
 * StoreManager at the temporary store.yml before Store.init loads it. A loopback HTTP server,
 * started before all tests, serves install targets and files from the served map, so installs need
 * no outside network. All tests share one context and folder, so they keep to separate store IDs
 * and plugin folders.
 */
package com.seldevel.ms.adminconsole;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.options;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.seldevel.ms.adminconsole.controller.AdminConsoleController;
import com.seldevel.ms.adminconsole.controller.resource.Constants;
import com.seldevel.ms.adminconsole.event.EventDispatcher;
import com.seldevel.ms.adminconsole.event.StatusEvent;
import com.seldevel.ms.adminconsole.exception.AdminConsoleException;
import com.seldevel.ms.adminconsole.exception.InstallPluginException;
import com.seldevel.ms.adminconsole.service.AdminConsoleService;
import com.seldevel.ms.adminconsole.service.install.InstallResult;
import com.seldevel.ms.adminconsole.service.install.InstallTargetResult;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.client.HttpClientErrorException;

/**
 * What the running Application does, with its plugin folder and store.yml in a temporary folder.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ContextConfiguration(initializers = ApplicationTests.StoreInTempFolder.class)
@DirtiesContext
@ExtendWith(OutputCaptureExtension.class)
class ApplicationTests {
	/**
	 * Static because settings and StoreInTempFolder need the folder before any test instance
	 * exists; JUnit creates it once for the class.
	 */
	@TempDir
	static Path dir;

	@Autowired
	private MockMvc mvc;

	@Autowired
	private AdminConsoleService service;

	@Autowired
	private AdminConsoleController controller;

	@Autowired
	private GlobalProperties globalProperties;

	@Autowired
	@Qualifier(EventDispatcher.SERVICE_NAME)
	private EventDispatcher eventDispatcher;

	/**
	 * Compared with Constants.PORT in rootResource, so the configured port is part of what is
	 * tested.
	 */
	@Value("${server.port}")
	private String port;

	/**
	 * Runs before the context starts. It writes stats with every descriptor field, home without
	 * description and version, and broken with only path and loadChildren, plus one plugin file.
	 * It then sets the plugin location to the folder, makes home permanent and sets the install
	 * path.
	 */
	@DynamicPropertySource
	static void settings(DynamicPropertyRegistry registry) throws IOException {
		Path plugins = Files.createDirectories(dir.resolve("plugins"));
		descriptor(plugins, "stats", "{\"path\":\"stats\",\"loadChildren\":\"./stats#Stats\",\"displayName\":\"Statistics\","
				+ "\"description\":\"Charts\",\"version\":\"1.2\"}");
		descriptor(plugins, "home", "{\"path\":\"home\",\"loadChildren\":\"./home#Home\",\"displayName\":\"Home\"}");
		descriptor(plugins, "broken", "{\"path\":\"broken\",\"loadChildren\":\"./broken#Broken\"}");
		Files.writeString(plugins.resolve("stats/main.js"), "console.log('stats');");
		// A hand-edited entry that is not an object.
		Files.writeString(dir.resolve("store.yml"), "scalar: 5\n");
		// The supplier is only called when the setting is looked up, after the folder above
		// exists.
		registry.add("adminconsole.pluginlocation", plugins::toString);
		registry.add("adminconsole.pluginpermanents", () -> "home");
		registry.add("adminconsole.installpath", () -> "/opt/console");
	}

	/**
	 * Creates the plugin folder if needed and writes uiplugin.json, the name rootResource expects
	 * as pluginfilename.
	 */
	private static void descriptor(Path plugins, String name, String json) throws IOException {
		Files.writeString(Files.createDirectories(plugins.resolve(name)).resolve("uiplugin.json"), json);
	}

	/**
	 * Registered as an initializer so the post processor is in place before any bean is created,
	 * and so before the StoreManager and Store exist.
	 */
	static class StoreInTempFolder implements ApplicationContextInitializer<ConfigurableApplicationContext> {
		@Override
		public void initialize(ConfigurableApplicationContext context) {
			context.getBeanFactory().addBeanPostProcessor(new TempStoreFile(dir.resolve("store.yml")));
		}
	}

	@Test
	void rootResource() throws Exception {
		assertEquals(Constants.PORT, port);
		mvc.perform(get("/api")).andExpect(status().isOk())
				.andExpect(jsonPath("$.version").value("1.0.0"))
				.andExpect(jsonPath("$.installpath").value("/opt/console"))
				.andExpect(jsonPath("$.pluginlocation").value(dir.resolve("plugins").toString()))
				.andExpect(jsonPath("$.pluginfilename").value("uiplugin.json"))
				.andExpect(jsonPath("$.frontendlocation").value("/ui"))
				.andExpect(jsonPath("$.links.self.href").value("http://localhost/api"))
				.andExpect(jsonPath("$.links.up.href").value("http://localhost"))
				.andExpect(jsonPath("$.links.plugin.href").value("http://localhost/api/plugin"));
	}

	/**
	 * Only two of the three descriptors are routed, so broken is left out. routeMap starts with a
	 * Welcome entry ahead of the plugins. Links go only to plugins not listed as permanent, so
	 * home has none.
	 */
	@Test
	void listsValidPluginsWithLinksForNonPermanentOnes() throws Exception {
		mvc.perform(get("/api/plugin")).andExpect(status().isOk())
				.andExpect(jsonPath("$.routes", hasSize(2)))
				.andExpect(jsonPath("$.routes[*].path", hasItems("stats", "home")))
				.andExpect(jsonPath("$.routes[*].loadChildren", hasItem("./stats#Stats")))
				.andExpect(jsonPath("$.routeMap[0].key").value("Welcome"))
				.andExpect(jsonPath("$.routeMap[0].value").value("entry"))
				.andExpect(jsonPath("$.routeMap[*].key", hasItems("Statistics", "Home")))
				.andExpect(jsonPath("$.permanents[0]").value("home"))
				.andExpect(jsonPath("$.links.self.href").value("http://localhost/api/plugin"))
				.andExpect(jsonPath("$.links.up.href").value("http://localhost/api"))
				.andExpect(jsonPath("$.links.stats.href").value("http://localhost/api/plugin/stats"))
				.andExpect(jsonPath("$.links.stats.title").value("Statistics"))
				.andExpect(jsonPath("$.links.home").doesNotExist());
		// Follows the stats link as the listing returns it, an absolute URI.
		mvc.perform(get(URI.create("http://localhost/api/plugin/stats"))).andExpect(status().isOk())
				.andExpect(jsonPath("$.path").value("stats"));
	}

	/**
	 * A path with no matching descriptor gives 404, with a description naming the path in
	 * parentheses.
	 */
	@Test
	void onePluginByPathOr404() throws Exception {
		mvc.perform(get("/api/plugin/stats")).andExpect(status().isOk())
				.andExpect(jsonPath("$.displayName").value("Statistics"))
				.andExpect(jsonPath("$.loadChildren").value("./stats#Stats"))
				.andExpect(jsonPath("$.description").value("Charts"))
				.andExpect(jsonPath("$.version").value("1.2"))
				.andExpect(jsonPath("$.links.self.href").value("http://localhost/api/plugin/stats"));
		mvc.perform(get("/api/plugin/nowhere")).andExpect(status().isNotFound())
				.andExpect(jsonPath("$.description").value("Plugin at path (nowhere) not found."));
	}

	/**
	 * A JSON body with an action gives 501. The same call without a JSON body, or a JSON body
	 * without an action, gives 400. Deleting a plugin also gives 501.
	 */
	@Test
	void pluginActionAndRemovalAreNotImplemented() throws Exception {
		mvc.perform(post("/api/plugin?action=start").contentType(MediaType.APPLICATION_JSON).content("{}"))
				.andExpect(status().isNotImplemented());
		mvc.perform(post("/api/plugin?action=start")).andExpect(status().isBadRequest());
		mvc.perform(post("/api/plugin").contentType(MediaType.APPLICATION_JSON).content("{}"))
				.andExpect(status().isBadRequest());
		mvc.perform(delete("/api/plugin/stats")).andExpect(status().isNotImplemented());
	}

	/**
	 * Every path tried answers with the same Allow header, POST and PUT included.
	 */
	@Test
	void preflightAdvertisesMethods() throws Exception {
		for (String path : new String[] { "/api", "/api/plugin", "/refresh" }) {
			mvc.perform(options(path)).andExpect(status().isOk())
					.andExpect(header().string("Allow", "GET, HEAD, POST, PUT, OPTIONS"));
		}
	}

	/**
	 * Walks one entry through its life and reads store.yml after the create and the delete, which
	 * shows each change is written to the file right away. Creating gives 201, and creating the
	 * same ID again gives 409. PUT replaces the whole body rather than merging, so b is gone.
	 * After deleting, a read gives 404.
	 */
	@Test
	void storeEntriesAreCreatedReadPutListedAndDeleted() throws Exception {
		Path storeFile = dir.resolve("store.yml");
		mvc.perform(post("/api/store?id=one").contentType(MediaType.APPLICATION_JSON).content("{\"a\":1,\"b\":[\"x\"]}"))
				.andExpect(status().isCreated());
		assertTrue(Files.readString(storeFile).contains("one:"));
		mvc.perform(post("/api/store?id=one").contentType(MediaType.APPLICATION_JSON).content("{\"a\":2}"))
				.andExpect(status().isConflict())
				.andExpect(jsonPath("$.description").value("Entity already exists (one)"));
		mvc.perform(get("/api/store/one")).andExpect(status().isOk()).andExpect(content().json("{\"a\":1,\"b\":[\"x\"]}", true));

		mvc.perform(put("/api/store/one").contentType(MediaType.APPLICATION_JSON).content("{\"a\":3}"))
				.andExpect(status().isCreated());
		mvc.perform(get("/api/store/one")).andExpect(content().json("{\"a\":3}", true));

		// A filter selects the entry by ID instead of relying on its position in storeIds.
		mvc.perform(get("/api/store")).andExpect(status().isOk())
				.andExpect(jsonPath("$.storeIds[?(@.storeId == 'one')].links.self.href").value("http://localhost/api/store/one"))
				.andExpect(jsonPath("$.storeIds[?(@.storeId == 'one')].links.up.href").value("http://localhost/api/store"))
				.andExpect(jsonPath("$.links.self.href").value("http://localhost/api/store"))
				.andExpect(jsonPath("$.links.up.href").value("http://localhost/api"));

		mvc.perform(delete("/api/store/one")).andExpect(status().isOk());
		assertFalse(Files.readString(storeFile).contains("one:"));
		mvc.perform(get("/api/store/one")).andExpect(status().isNotFound())
				.andExpect(jsonPath("$.description").value("Entity Not Found. (one)"));
	}

	/**
	 * A text/plain body gets 415, and the description lists the accepted types, application/json
	 * among them.
	 */
	@Test
	void wrongContentTypeListsAcceptedTypes() throws Exception {
		mvc.perform(post("/api/store?id=two").contentType(MediaType.TEXT_PLAIN).content("{}"))
				.andExpect(status().isUnsupportedMediaType())
				.andExpect(jsonPath("$.description", containsString("application/json")));
	}

	/**
	 * Reading the scalar entry written in settings fails as JSON. The handler answers 500 with id
	 * JSONException and a description naming the entry, and that text becomes the controller's
	 * last message.
	 */
	@Test
	void unhandledExceptionIs500WithIdAndBecomesLastMessage() throws Exception {
		mvc.perform(get("/api/store/scalar")).andExpect(status().isInternalServerError())
				.andExpect(jsonPath("$.id").value("JSONException"))
				.andExpect(jsonPath("$.description", containsString("scalar")));
		assertTrue(controller.getLastMessage().contains("scalar"));
	}

	/**
	 * Files under the plugin location are served as static content under /plugins.
	 */
	@Test
	void servesPluginFiles() throws Exception {
		mvc.perform(get("/plugins/stats/main.js")).andExpect(status().isOk())
				.andExpect(content().string("console.log('stats');"));
	}

	/**
	 * The interceptor logs one line per phase for each request, with method and full URL;
	 * CapturedOutput reads them from standard output.
	 */
	@Test
	void logsEveryRequest(CapturedOutput output) throws Exception {
		mvc.perform(get("/api"));
		assertTrue(output.getOut().contains("AdminconsoleInterceptor preHandle: GET request to http://localhost/api"));
		assertTrue(output.getOut().contains("AdminconsoleInterceptor postHandle: GET request to http://localhost/api"));
		assertTrue(output.getOut().contains("AdminconsoleInterceptor afterCompletion: GET request to http://localhost/api"));
	}

	/** Paths the loopback file server answers; any other path answers 404. */
	static final Map<String, String> served = new HashMap<>();
	/**
	 * Started once for the class; base is its address, as written into the target files.
	 */
	static HttpServer fileServer;
	static String base;

	@BeforeAll
	static void startFileServer() throws IOException {
		// Port 0 lets the system pick a free port, which is read back into base after start.
		fileServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The root context answers every path that no more specific context takes, looking it up
		// in served.
		fileServer.createContext("/", exchange -> {
			String text = served.get(exchange.getRequestURI().getPath());
			if (text == null) {
				// -1 sends no body; the installer reports this 404 as an HTTP client error.
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			byte[] body = text.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		// Length 0 means a chunked body. The handler writes 10000 zero bytes and then throws, so
		// the connection breaks mid-body and a truncated download can be tested.
		fileServer.createContext("/drop.js", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[10000]);
			exchange.getResponseBody().flush();
			throw new IOException("connection dropped");
		});
		fileServer.start();
		base = "http://127.0.0.1:" + fileServer.getAddress().getPort();
	}

	@AfterAll
	static void stopFileServer() {
		fileServer.stop(0);
	}

	/**
	 * Installs two files from a target into plugins/dl, then runs the same install again: the
	 * second run fails for both files and leaves main.js as it was. A target whose file name
	 * climbs out of the plugin folder is refused with InstallPluginException, and nothing is
	 * written outside.
	 */
	@Test
	void installsPluginFilesFromTarget() throws Exception {
		served.put("/target.json", "{\"pluginName\":\"dl\",\"type\":\"file\",\"contents\":["
				+ "{\"url\":\"" + base + "/main.js\",\"filename\":\"main.js\"},"
				+ "{\"url\":\"" + base + "/style.css\",\"filename\":\"style.css\"}]}");
		served.put("/main.js", "let x = 1;");
		served.put("/style.css", "body {}");
		// Here pluginName and type sit inside the content entry, and the filename points two
		// folders up.
		served.put("/escape.json", "{\"contents\":[{\"url\":\"" + base + "/main.js\",\"filename\":\"../../evil.js\","
				+ "\"pluginName\":\"dl\",\"type\":\"file\"}]}");
		JSONObject request = JSONObject.fromObject("{\"url\":\"" + base + "/target.json\"}");

		InstallTargetResult result = service.installTarget(request);
		assertTrue(result.isSuccess());
		assertEquals(2, result.getResults().size());
		assertEquals("[dl]", result.getPluginNames().toString());
		assertEquals("let x = 1;", Files.readString(dir.resolve("plugins/dl/main.js")));
		assertEquals("body {}", Files.readString(dir.resolve("plugins/dl/style.css")));

		InstallTargetResult again = service.installTarget(request);
		assertFalse(again.isSuccess());
		assertEquals(2, again.getErrors().size());
		assertEquals("let x = 1;", Files.readString(dir.resolve("plugins/dl/main.js")));

		assertThrows(InstallPluginException.class,
				() -> service.installTarget(JSONObject.fromObject("{\"url\":\"" + base + "/escape.json\"}")));
		assertFalse(Files.exists(dir.resolve("evil.js")));
	}

	/**
	 * Installs three files: the second gets 404 from the file server and the third breaks off
	 * mid-body. All three appear in results, the two failures appear in errors in listing order,
	 * and the file that arrived is still written.
	 */
	@Test
	void reportsFileThatFailsToDownload() throws Exception {
		served.put("/gap.json", "{\"pluginName\":\"gap\",\"type\":\"file\",\"contents\":["
				+ "{\"url\":\"" + base + "/main.js\",\"filename\":\"main.js\"},"
				+ "{\"url\":\"" + base + "/nosuch.js\",\"filename\":\"nosuch.js\"},"
				+ "{\"url\":\"" + base + "/drop.js\",\"filename\":\"drop.js\"}]}");
		served.put("/main.js", "let x = 1;");

		InstallTargetResult result = service.installTarget(JSONObject.fromObject("{\"url\":\"" + base + "/gap.json\"}"));
		assertFalse(result.isSuccess());
		assertEquals(3, result.getResults().size());
		assertEquals(2, result.getErrors().size());
		InstallResult error = result.getErrors().get(0);
		assertEquals(base + "/nosuch.js", error.getSourceUrl());
		assertTrue(error.getException() instanceof HttpClientErrorException.NotFound);
		assertEquals("[gap]", result.getPluginNames().toString());
		assertEquals("let x = 1;", Files.readString(dir.resolve("plugins/gap/main.js")));
		// A body that breaks off leaves no partial file behind.
		assertTrue(result.getErrors().get(1).getException() instanceof IOException);
		assertFalse(Files.exists(dir.resolve("plugins/gap/drop.js")));
	}

	/**
	 * Removal deletes a folder under the plugin location together with its files. A name that
	 * resolves outside the location is refused with AdminConsoleException, and the outside folder
	 * stays.
	 */
	@Test
	void removesPluginFolderInsidePluginLocationOnly() throws Exception {
		Path old = Files.createDirectories(dir.resolve("plugins/old"));
		Files.writeString(old.resolve("main.js"), "");
		Path outside = Files.createDirectories(dir.resolve("outside"));

		service.removePlugin("old");
		assertFalse(Files.exists(old));
		assertThrows(AdminConsoleException.class, () -> service.removePlugin("../outside"));
		assertTrue(Files.exists(outside));
	}

	/**
	 * The controller has the message before publish returns, as the check right after the call
	 * shows.
	 */
	@Test
	void publishedEventsReachListeners() {
		eventDispatcher.publish(new StatusEvent(this, "plugins reloaded"));
		assertEquals("plugins reloaded", controller.getLastMessage());
	}

	/**
	 * The installpath system property is read on each call, so setting it after start changes the
	 * result; finally clears it so the other tests see the configured value again.
	 */
	@Test
	void installpathSystemPropertyWinsOverSetting() {
		assertEquals("/opt/console", globalProperties.getInstallpath());
		System.setProperty("installpath", "/from/property");
		try {
			assertEquals("/from/property", globalProperties.getInstallpath());
		} finally {
			System.clearProperty("installpath");
		}
	}
}
