/*
 * Stands in for a real service method. It carries a target name, a request URL, declared
 * parameters and a list of recorded mock data, and invoke answers from that list instead of
 * calling a service. The declared parameter names and types drive both getParameterInfo and
 * isMatch, so a caller can pick among overloads by the parameter names it passes.
 */
package com.drarenor.app.container.local.mock;

import com.drarenor.app.container.DWMethod;
import com.drarenor.app.container.DWParameters;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DWMockMethod extends DWMethod {

	private List<DWMockData> _mockDatas = new ArrayList<DWMockData>();
	
	private List<DWMockParameter> _parameters;
	
	private String _mockTargetMethodName;
	
	private String _mockInfo;
	
	private String _requestUrl;
	
	
	public DWMockMethod(Method method, String mockTargetMethodName, String requestUrl, List<DWMockParameter> parameters) {
		
		super(method);
		
		if( mockTargetMethodName == null || mockTargetMethodName.isEmpty() )
			throw new IllegalArgumentException("mockTargetMethodName is null!");
		
		_mockTargetMethodName = mockTargetMethodName;
		
		_requestUrl = requestUrl;
		
		// A null parameter list is stored as an empty list, so such a method matches only calls
		// with zero parameters.
		_parameters = parameters == null? Collections.emptyList(): parameters;
	}
	
	
	public void setMockInfo(String mockInfo) {
		
		_mockInfo = mockInfo;
	}
	
	public String getMockInfo() {
		
		return _mockInfo;
	}
	
	public void addMockData(DWMockData mockData) {
	
		_mockDatas.add(mockData);
	}
	
	public void addAllMockDatas(Collection<DWMockData> mockDatas) {
		
		_mockDatas.addAll(mockDatas);
	}
	
	public List<DWMockData> getMockDatas() {
		
		// Read-only view: new data must go through addMockData or addAllMockDatas.
		return Collections.unmodifiableList(_mockDatas);
	}
	
	
	@Override
	public String getMethodName() {
		
		return _mockTargetMethodName;
	}
	
	@Override
	public boolean allowAnonymous() {
		
		return false;
	}
	
	public String getMockUrl() {
		
		return _requestUrl;
	}
	
	@Override
	public Map<String, Class<?>> getParameterInfo() {

		// LinkedHashMap keeps declaration order; a repeated name keeps its first position but
		// takes the last type.
		Map<String, Class<?>> info = new LinkedHashMap<String, Class<?>>();
		
		for(DWMockParameter parameter: _parameters) {
			
			info.put(parameter.getName(), parameter.getValueType());
		}
		
		return info;
	}
	
	@Override
	public boolean isMatch(DWParameters parameters) {

		if( parameters == null )
			throw new IllegalArgumentException();
		
		List<String> nameList = new ArrayList<String>();
		
		for(DWMockParameter item: _parameters) {
			nameList.add(item.getName());
		}
		
		// Matches when the call gives exactly the declared names in any order, each used once:
		// declared [a, b] matches call [b, a], but call [a, a] fails because the first a is
		// removed from the list before the second is looked up.
		if( _parameters.size() != parameters.getCount() )
			return false;
		
		String[] parameterNames = parameters.getNames();
		
		for(String name: parameterNames) {
			
			if( !nameList.contains(name) )
				return false;
			
			nameList.remove(name);
		}
		
		return true;
	}
	
	@Override
	public Object invoke(Object service, DWParameters parameters) throws Exception {
		
		// Answers with the first recorded output, ignoring the service and the parameter values;
		// with no data it returns null.
		if( _mockDatas.size() > 0 )
			return _mockDatas.get(0).getOutput();
		
		return null;
	}
	
	
	@Override
	public String toString() {
		
		StringBuilder result = new StringBuilder();
		
		result.append("Url(").append(_requestUrl).append("), ");
		
		result.append("Signature(");
		
		List<String> parameterInfos = new ArrayList<String>();
		
		for(DWMockParameter mockParameter: _parameters) {
			parameterInfos.add(mockParameter.toString());
		}
		
		result.append(String.join(", ", parameterInfos));
		
		result.append(")");
		
		result.append(", ").append("mock datas=(");
		
		// Entries are numbered from 1, as in "[1.input=(...), output=...][2.input=...]".
		int i = 1;
		for(DWMockData mockData: _mockDatas) {
			result.append("[");
			result.append(i++).append(".")
				.append(mockData.toString());
			result.append("]");
		}
		
		result.append(")");
		
		return result.toString();
	}
}
