/*
 * Test BeanPostProcessor that sets the StoreManager's store file path before the manager's init
 * callbacks. Because the Store needs the StoreManager, the path is set before Store.init reads the
 * file. Every other bean passes through unchanged.
 */
package com.seldevel.ms.adminconsole;

import com.seldevel.ms.adminconsole.service.store.StoreManager;

import java.nio.file.Path;

import org.springframework.beans.factory.config.BeanPostProcessor;

/**
 * Points the store file at a test's temporary folder before Store.init reads it.
 */
public class TempStoreFile implements BeanPostProcessor {
	private final Path path;

	public TempStoreFile(Path path) {
		this.path = path;
	}

	@Override
	public Object postProcessBeforeInitialization(Object bean, String beanName) {
		if (bean instanceof StoreManager) {
			((StoreManager) bean).setStoreFilePath(path.toString());
		}
		return bean;
	}
}
