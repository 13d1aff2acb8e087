/*
 * Service contract for mocks: execute takes named parameter values and returns a result.
 */
package com.drarenor.app.container.local.mock;

import com.drarenor.app.service.DWService;

import java.util.Map;

public interface DWMockService extends DWService {

	public Object execute(Map<String, Object> parameters) throws Exception;
}
