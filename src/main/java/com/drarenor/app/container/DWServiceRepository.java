package com.drarenor.app.container;

import com.drarenor.app.service.DWService;

/**
 * Gives the object that carries out a header's method, or null when it has none.
 */
public interface DWServiceRepository {

	DWService getService(DWHeader header, DWMethod method) throws Exception;

	void refresh(String moduleName) throws Exception;
}
