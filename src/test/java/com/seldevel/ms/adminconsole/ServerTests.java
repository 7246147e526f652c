/*
 * Starts the full Application over real HTTP on a free port, each time with a fresh temporary
 * store.yml location and plugin folder. Unlike MockMvc tests, this covers the store being saved
 * when the context closes and loaded on the next start, plus the console page forwarding. Each
 * context is closed by try-with-resources, which runs Store.destroy.
 */
package com.seldevel.ms.adminconsole;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Starts the Application as a server on a free port, with store.yml in a temporary folder.
 */
@ExtendWith(OutputCaptureExtension.class)
class ServerTests {
	@TempDir
	Path dir;

	/**
	 * TestRestTemplate returns 4xx answers instead of throwing, so the 404 can be checked as a
	 * response.
	 */
	private final TestRestTemplate rest = new TestRestTemplate();

	/**
	 * The initializer adds TempStoreFile before Store.init runs; --server.port=0 picks a free
	 * port, which url reads back.
	 */
	private ConfigurableApplicationContext start() {
		return new SpringApplicationBuilder(Application.class)
				.initializers(context -> context.getBeanFactory().addBeanPostProcessor(new TempStoreFile(dir.resolve("store.yml"))))
				.run("--server.port=0", "--adminconsole.pluginlocation=" + dir.resolve("plugins"));
	}

	private static String url(ConfigurableApplicationContext context, String path) {
		// local.server.port holds the port the server actually bound.
		return "http://localhost:" + context.getEnvironment().getProperty("local.server.port") + path;
	}

	/**
	 * The first start finds no store.yml, logs the read failure and still serves. Closing the
	 * context saves the PUT entry to the file, and a second start loads it back.
	 */
	@Test
	void startsWithoutStoreFileAndKeepsEntriesAcrossRestart(CapturedOutput output) throws Exception {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		try (ConfigurableApplicationContext context = start()) {
			assertTrue(output.getOut().contains("Failed to read: " + dir.resolve("store.yml")));
			assertEquals(HttpStatus.CREATED, rest.exchange(url(context, "/api/store/kept"), HttpMethod.PUT,
					new HttpEntity<>("{\"a\":1}", headers), String.class).getStatusCode());
		}
		assertTrue(Files.readString(dir.resolve("store.yml")).contains("kept:"));

		try (ConfigurableApplicationContext context = start()) {
			assertEquals("{\"a\":1}", rest.getForObject(url(context, "/api/store/kept"), String.class));
		}
	}

	/**
	 * /ui answers with the console's HTML page, while an unknown path gets 404 and its body does
	 * not show the forward view name.
	 */
	@Test
	void consolePageIsForwardedAndUnknownUrlsAre404() {
		try (ConfigurableApplicationContext context = start()) {
			ResponseEntity<String> page = rest.getForEntity(url(context, "/ui"), String.class);
			assertEquals(HttpStatus.OK, page.getStatusCode());
			assertTrue(MediaType.TEXT_HTML.isCompatibleWith(page.getHeaders().getContentType()));
			assertTrue(page.getBody().contains("<title>Admin console</title>"));

			ResponseEntity<String> unknown = rest.getForEntity(url(context, "/no/such/page"), String.class);
			assertEquals(HttpStatus.NOT_FOUND, unknown.getStatusCode());
			assertFalse(String.valueOf(unknown.getBody()).contains("forward:"));
		}
	}
}
