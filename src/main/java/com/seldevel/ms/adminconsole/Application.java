/*
 * Spring Boot entry point that also declares the application's beans by hand. One GlobalProperties
 * instance is shared by the three assemblers, the install helper with its response extractor
 * factory, and the admin console service. Each bean is built with new and wired through setters,
 * so a collaborator is missing until its setter runs. The Store is given the StoreManager before
 * Spring calls its init method, so a BeanPostProcessor can adjust the manager first, as the tests
 * do.
 */
package com.seldevel.ms.adminconsole;

import com.seldevel.ms.adminconsole.controller.resource.BaseAssembler;
import com.seldevel.ms.adminconsole.controller.resource.PluginAssembler;
import com.seldevel.ms.adminconsole.controller.resource.RootAssembler;
import com.seldevel.ms.adminconsole.controller.resource.StoreAssembler;
import com.seldevel.ms.adminconsole.event.EventDispatcher;
import com.seldevel.ms.adminconsole.service.AdminConsoleService;
import com.seldevel.ms.adminconsole.service.install.InstallHelper;
import com.seldevel.ms.adminconsole.service.install.ResponseExtractorFactory;
import com.seldevel.ms.adminconsole.service.store.Store;
import com.seldevel.ms.adminconsole.service.store.StoreManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.client.RestTemplate;

/**
 * Starts the admin console and creates the services that the controller and the assemblers use,
 * joined through their setters.
 */
@SpringBootApplication
public class Application {
	public static final Logger logger = LoggerFactory.getLogger(Application.class);

	public static void main(String[] args) {
		// Builds the beans below; Store.init runs as soon as the store bean is ready.
		SpringApplication.run(Application.class, args);
	}

	/**
	 * Bound to the adminconsole.* settings through its @ConfigurationProperties.
	 */
	@Bean(name = GlobalProperties.SERVICE_NAME)
	public GlobalProperties globalProperties() {
		return new GlobalProperties();
	}

	/**
	 * Each assembler needs the shared settings to build its links; withGlobalProperties sets them
	 * and returns the same instance.
	 */
	@Bean
	public RootAssembler rootAssembler(GlobalProperties globalProperties) {
		return withGlobalProperties(new RootAssembler(), globalProperties);
	}

	@Bean
	public PluginAssembler pluginAssembler(GlobalProperties globalProperties) {
		return withGlobalProperties(new PluginAssembler(), globalProperties);
	}

	@Bean
	public StoreAssembler storeAssembler(GlobalProperties globalProperties) {
		return withGlobalProperties(new StoreAssembler(), globalProperties);
	}

	/**
	 * Holds the store file path that Store reads in init and writes in destroy; the tests replace
	 * that path.
	 */
	@Bean
	public StoreManager storeManager() {
		return new StoreManager();
	}

	/**
	 * Loads the store file at start and saves it again at shutdown.
	 */
	@Bean(initMethod = "init", destroyMethod = "destroy")
	public Store store(StoreManager storeManager) {
		Store store = new Store();
		store.setStoreManager(storeManager);
		return store;
	}

	/**
	 * The helper downloads with its own RestTemplate, created here with default settings, and
	 * shares the GlobalProperties with the factory it is given.
	 */
	@Bean
	public InstallHelper installHelper(GlobalProperties globalProperties) {
		ResponseExtractorFactory responseExtractorFactory = new ResponseExtractorFactory();
		responseExtractorFactory.setGlobalProperties(globalProperties);

		InstallHelper installHelper = new InstallHelper();
		installHelper.setRestOperations(new RestTemplate());
		installHelper.setGlobalProperties(globalProperties);
		installHelper.setResponseExtractorFactory(responseExtractorFactory);
		return installHelper;
	}

	/**
	 * Needs the store and install helper, so Spring finishes both, including Store.init, before
	 * this service is built.
	 */
	@Bean
	public AdminConsoleService adminConsoleService(GlobalProperties globalProperties, Store store,
			InstallHelper installHelper) {
		AdminConsoleService adminConsoleService = new AdminConsoleService();
		adminConsoleService.setGlobalProperties(globalProperties);
		adminConsoleService.setStore(store);
		adminConsoleService.setInstallHelper(installHelper);
		return adminConsoleService;
	}

	/**
	 * Registered under SERVICE_NAME so it can be injected with that qualifier, as the tests do.
	 */
	@Bean(name = EventDispatcher.SERVICE_NAME)
	public EventDispatcher eventDispatcher() {
		return new EventDispatcher();
	}

	/**
	 * Generic so each bean method keeps its exact assembler type while using the one setter
	 * declared on BaseAssembler.
	 */
	private static <T extends BaseAssembler> T withGlobalProperties(T assembler, GlobalProperties globalProperties) {
		assembler.setGlobalProperties(globalProperties);
		return assembler;
	}
}
