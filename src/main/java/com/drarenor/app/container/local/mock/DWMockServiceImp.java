/*
 * Default mock service whose execute returns null for any parameters.
 */
package com.drarenor.app.container.local.mock;

import java.util.Map;

public class DWMockServiceImp implements DWMockService {

	@Override
	public Object execute(Map<String, Object> parameters) throws Exception {
		
		return null;
	}

}
