/*
 * Starts the Spring Boot back end and declares the repositories that the dispatcher is built from.
 * The local and developer header and service repositories are always created. The mock repository
 * exists only under the DWMock profile, which is why the dispatcher takes it as an Optional. One
 * mock object fills both the header and the service role. Component scanning covers the whole
 * com.drarenor package tree, so beans such as the dispatcher and SpringContextUtils are picked up
 * too.
 */
package com.drarenor.app;

import com.drarenor.app.container.local.DWLocalHeaderRepository;
import com.drarenor.app.container.local.DWLocalServiceRepository;
import com.drarenor.app.container.local.developer.DWDeveloperHeaderRepository;
import com.drarenor.app.container.local.developer.DWDeveloperServiceRepository;
import com.drarenor.app.container.local.mock.DWMockHeaderServiceRepository;
import com.drarenor.app.container.local.mock.rap.DWStandardRapMockInfoProvider;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Profile;

/**
 * The back end: serves the module, developer and (profile DWMock) mock services at
 * /restful/service/{module}/{service}/{method}.
 */
@SpringBootApplication(scanBasePackages = "com.drarenor")
public class DWApplication {

	public static void main(String[] args) {
		SpringApplication.run(DWApplication.class, args);
	}

	@Bean
	public DWLocalHeaderRepository localHeaderRepository() {
		return new DWLocalHeaderRepository();
	}

	@Bean
	public DWLocalServiceRepository localServiceRepository() {
		return new DWLocalServiceRepository();
	}

	@Bean
	public DWDeveloperHeaderRepository developerHeaderRepository() {
		return new DWDeveloperHeaderRepository();
	}

	@Bean
	public DWDeveloperServiceRepository developerServiceRepository() {
		return new DWDeveloperServiceRepository();
	}

	/**
	 * Mock services from the RAP project named in RAP-setting.properties.
	 */
	@Bean
	@Profile("DWMock")
	public DWMockHeaderServiceRepository mockHeaderServiceRepository() {
		return new DWMockHeaderServiceRepository(new DWStandardRapMockInfoProvider());
	}
}
