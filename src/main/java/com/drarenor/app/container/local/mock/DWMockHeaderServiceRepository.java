/*
 * Acts as both header and service repository for mocks. At construction and on refresh it loads
 * every header from the given provider; header lookups by module then filter that list. Any header
 * in the list resolves to the same shared DWMockServiceImp instance, whatever method is asked for.
 */
package com.drarenor.app.container.local.mock;

import com.drarenor.app.container.DWHeader;
import com.drarenor.app.container.DWHeaderRepository;
import com.drarenor.app.container.DWMethod;
import com.drarenor.app.container.DWServiceRepository;
import com.drarenor.app.service.DWService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DWMockHeaderServiceRepository implements DWHeaderRepository, DWServiceRepository {
	
	private DWMockInfoProvider _mockInfoProvider;
	
	private List<DWHeader> _mockHeaders = new ArrayList<DWHeader>();
	
	private DWMockService _mockService = new DWMockServiceImp();
	
	
	public DWMockHeaderServiceRepository(DWMockInfoProvider mockInfoProvider) {
		
		if( mockInfoProvider == null )
			 throw new IllegalArgumentException("mockInfoProvider is null!");
		
		_mockInfoProvider = mockInfoProvider;
		
		initialize();
	}

	
	private void initialize() {
		
		DWMockHeader[] mockHeaders = _mockInfoProvider.getMockHeaders();
		
		// Replaces the whole list with a fixed-size view of the provider's array, which
		// getAllHeader hands out as is.
		_mockHeaders = Arrays.asList(mockHeaders);
	}
	
	
	@Override
	public DWService getService(DWHeader header, DWMethod method) throws Exception {
		
		// Membership uses the header's equals; headers not from the provider get null.
		if( _mockHeaders.contains(header) )
			return _mockService;
		
		return null;
	}
	

	@Override
	public List<DWHeader> getAllHeader() {
		
		return _mockHeaders;
	}

	@Override
	public void refresh(String moduleName) throws Exception {
		
		initialize();
	}


	@Override
	public List<DWHeader> getHeaders(String moduleName) {
		
		List<DWHeader> result = new ArrayList<DWHeader>();
		
		for(DWHeader header: _mockHeaders) {
			// The comparison allows nulls, so a null module name matches headers whose module name
			// is null.
			if( StringUtils.equals(header.getModuleName(), moduleName) ) {
				result.add(header);
			}
		}
		
		return result;
	}
}
