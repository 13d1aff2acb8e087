/*
 * Describes one mocked service of a module, with DWMockService as its service type, and exposes
 * its mock methods grouped by method name.
 */
package com.drarenor.app.container.local.mock;

import com.drarenor.app.container.DWHeader;
import com.drarenor.app.container.DWMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DWMockHeader extends DWHeader {

	private List<DWMockMethod> _mockMethods = null;
	
	
	public DWMockHeader(String moduleName, String serviceName, List<DWMockMethod> mockMethods) {
		
		super(moduleName, serviceName, DWMockService.class);
		
		_mockMethods = mockMethods;
	}
	
	
	@Override
	public Map<String, List<DWMethod>> getDWMethods() {
		
		Map<String, List<DWMethod>> result = new HashMap<String, List<DWMethod>>();
		
		if( _mockMethods != null ) {
			
			for(DWMockMethod mockMethod: _mockMethods) {
				
				String methodName = mockMethod.getMethodName();
				
				// Overloads share one list under their common name; e.g. methods get, get, put
				// yield {get=[first, second], put=[third]}, keeping list order within each name. A
				// null method list gives an empty map.
				List<DWMethod> methods = result.get(methodName);
				
				if( methods == null ) {
					methods = new ArrayList<DWMethod>();
					result.put(methodName, methods);
				}
				
				methods.add(mockMethod);
			}
		}
		
		return result;
	}

}
