package com.drarenor.app.container;

/**
 * Header of an interface annotated DWRestfulService: without an implementation here it is served by
 * the back end named by rest.url.
 */
public class DWRestfulHeader extends DWHeader {

	public DWRestfulHeader(String moduleName, String serviceName, Class serviceType) {
		super(moduleName, serviceName, serviceType);
	}
}
