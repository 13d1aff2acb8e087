package com.drarenor.app.container;

import java.util.List;

/**
 * Knows which services a source offers, by module.
 */
public interface DWHeaderRepository {

	List<DWHeader> getAllHeader();

	List<DWHeader> getHeaders(String moduleName);

	void refresh(String moduleName) throws Exception;
}
