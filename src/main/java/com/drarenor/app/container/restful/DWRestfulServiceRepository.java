/*
 * Hands out proxies for service interfaces whose calls go through DWRestfulProxy, and allows only
 * one instance of itself.
 */
package com.drarenor.app.container.restful;

import com.drarenor.app.container.DWHeader;
import com.drarenor.app.container.DWMethod;
import com.drarenor.app.container.DWServiceRepository;
import com.drarenor.app.module.utils.DWProxyUtils;
import com.drarenor.app.service.DWService;

public class DWRestfulServiceRepository implements DWServiceRepository{
	private static DWRestfulServiceRepository _singleton;

	/**
	 * The first instance becomes the singleton and a second construction throws; getInstance
	 * returns null until one is built.
	 */
	public DWRestfulServiceRepository() throws Exception {

		if (_singleton == null) {
			_singleton = this;
		}
		else {
			throw new Exception("The shingleton instance is exist, you can't initiate this class twice!");
		}
	}

	public static DWRestfulServiceRepository getInstance() {
		return _singleton;
	}
	
	/**
	 * Each call creates a new proxy for the header's service type; the method argument is not
	 * used.
	 */
	@Override
	public DWService getService(DWHeader header, DWMethod method) throws Exception{
		return (DWService) DWProxyUtils.createProxy(header.getServiceType(), new DWRestfulProxy(null));
	}

	@Override
	public void refresh(String moduleName) throws Exception {
	}
	
}
