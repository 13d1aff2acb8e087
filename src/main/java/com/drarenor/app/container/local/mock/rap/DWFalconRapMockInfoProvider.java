/*
 * Turns a parsed module list into mock headers. Each module item holds a pageList of services, and
 * each service holds an actionList of methods; every action is built into a mock method with its
 * parameters and one mock data entry. Modules and services with the same name are merged. An
 * action whose name and parameter names and types equal an earlier method in the same service adds
 * its data to that method. The result has one DWMockHeader per module and service pair, in hash
 * map order.
 */
package com.drarenor.app.container.local.mock.rap;

import com.drarenor.app.container.local.mock.DWMockData;
import com.drarenor.app.container.local.mock.DWMockHeader;
import com.drarenor.app.container.local.mock.DWMockMethod;
import com.drarenor.app.container.local.mock.DWMockParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DWFalconRapMockInfoProvider extends DWRapMockInfoProvider {

	private static Log log = LogFactory.getLog(DWFalconRapMockInfoProvider.class);
	
	
	@Override
	protected DWMockHeader[] getMockHeadersCore(List<Map<String, Object>> rapModuleList) throws Exception {

		// Keyed by module name and then service name, so repeated names from the input land in the
		// same service lists.
		Map<String, Map<String, List<DWMockMethod>>> modulesMethodList = new HashMap<String, Map<String, List<DWMockMethod>>>();
		
		for(Map<String, Object> moduleItem: rapModuleList) {
			
			String moduleName = moduleItem.get("name").toString();
			
			log.debug(">>> RAP Mock Provider Found Module -> " + moduleName);
			
			Map<String, List<DWMockMethod>> moduleServiceMethodList = modulesMethodList.get(moduleName);
			
			if( moduleServiceMethodList == null ) {
				moduleServiceMethodList = new HashMap<String, List<DWMockMethod>>();
				modulesMethodList.put(moduleName, moduleServiceMethodList);
			}
			
			buildRapModuleDWMockMethods(moduleItem, moduleServiceMethodList);
		}
		
		List<DWMockHeader> mockHeaders = new ArrayList<DWMockHeader>();
		
		for(Map.Entry<String, Map<String, List<DWMockMethod>>> mapItem : modulesMethodList.entrySet()) {
			
			String moduleName = mapItem.getKey();
			
			Map<String, List<DWMockMethod>> moduleServiceMethodList = mapItem.getValue();
			
			for(Map.Entry<String, List<DWMockMethod>> serviceMapItem : moduleServiceMethodList.entrySet()) {
				
				String serviceName = serviceMapItem.getKey();
				
				// One header per service; e.g. module m with services a and b gives headers (m, a)
				// and (m, b), and a module with an empty pageList gives none.
				DWMockHeader moduleMockHeader = new DWMockHeader(moduleName, serviceName, serviceMapItem.getValue());
				
				mockHeaders.add(moduleMockHeader);
			}
		}
		
		return mockHeaders.toArray(new DWMockHeader[0]);
	}
	

	@SuppressWarnings("unchecked")
	private void buildRapModuleDWMockMethods(Map<String, Object> rapModuleItem, Map<String, List<DWMockMethod>> serviceMockMethods) {
		
		// Each page item is one service of the module, keyed by its name.
		List<Map<String, Object>> pageList = (List<Map<String, Object>>)rapModuleItem.get("pageList");
		
		for(Map<String, Object> pageItem: pageList) {
			
			String serviceName = pageItem.get("name").toString();
			
			log.debug(">>>... Found Service -> " + serviceName);
			
			List<DWMockMethod> serviceMethods = serviceMockMethods.get(serviceName);
			
			if( serviceMethods == null ) {
				serviceMethods = new ArrayList<DWMockMethod>();
				serviceMockMethods.put(serviceName, serviceMethods);
			}
			
			buildRapServiceDWMockMethods(pageItem, serviceMethods);
		}
	}
	
	
	@SuppressWarnings("unchecked")
	private void buildRapServiceDWMockMethods(Map<String, Object> rapPageItem, List<DWMockMethod> serviceMockMethodList) {
		
		// Each action item is one method of the service; its name is read here only for logging.
		List<Map<String, Object>> actionList = (List<Map<String, Object>>)rapPageItem.get("actionList");
		
		for(Map<String, Object> actionItem: actionList) {
			
			String methodName = actionItem.get("name").toString();
			
			log.debug(">>>...... Found Method -> " + methodName);
			
			buildSingleMockMethod(actionItem, serviceMockMethodList);
		}
	}
	
	
	private void buildSingleMockMethod(Map<String, Object> rapActionItem, List<DWMockMethod> serviceMockMethodList) {
		
		DWMockMethod newMockMethod = createDWMockMethod(rapActionItem);
		
		// 创建的 mock method, 需要检查是否同名的已存在(常见重载), 如果有, 需要将返回值, 添加到已存在的对应的method返回值集合中
		// 这步还有一个前提，创建的mock method需要与exist的形参个数, 数据类型都相同, 否则认为是不同的method
		
		boolean matched = false;
		
		Map<String, Class<?>> newMockMethodParameterInfo = newMockMethod.getParameterInfo();
		
		for(DWMockMethod methodItem: serviceMockMethodList) {
			
			if( !methodItem.getMethodName().equals(newMockMethod.getMethodName()) )
				continue;
			
			// E.g. an existing query(id String) and a new query(id String) merge, so the existing
			// method ends up with both data entries; a new query(id Integer) or query(key String)
			// is appended as a separate method. Types are compared by Class identity.
			if( methodItem.getParameterInfo().size() != newMockMethodParameterInfo.size() )
				continue;
			
			// Matched unless a parameter is missing or typed otherwise; no parameters match too.
			matched = true;
			
			for(Map.Entry<String, Class<?>> parameter: methodItem.getParameterInfo().entrySet()) {
				
				String parameterName = parameter.getKey();
				
				Class<?> parameterType = parameter.getValue();
				
				if( !newMockMethodParameterInfo.containsKey(parameterName) || parameterType != newMockMethodParameterInfo.get(parameterName) ) {
					matched = false;
					break;
				}
			}
			
			// Only the first matching method receives the data, and the new method object itself
			// is not kept.
			if( matched ) {
				
				methodItem.addAllMockDatas(newMockMethod.getMockDatas());
				
				log.debug(">>>...... Method is Exist, add new mock data to the exist one.");
				log.debug(">>>......... new method info = " + methodItem.toString());
				
				break;
			}
		}
		
		// Reached when no method of that name has the same parameter count, or when every
		// candidate differed in some parameter.
		if( !matched ) {
			
			serviceMockMethodList.add(newMockMethod);
			
			log.debug(">>>...... Mock method info = " + newMockMethod.toString());
		}
	}
	
	
	@SuppressWarnings("unchecked")
	private DWMockMethod createDWMockMethod(Map<String, Object> rapActionItem) {
		
		List<DWMockParameter> parameters = new ArrayList<DWMockParameter>();
		
		// <序号, Mock 输入数据>
		Map<Integer, Map<String, Object>> mockInputGroups = new HashMap<Integer, Map<String, Object>>();
		
		// <序号, Mock 输出数据>
		Map<Integer, Object> mockOutputGroups = new HashMap<Integer, Object>();
		
		// 创建 DWMockParamter和构建Mock输入数据
		List<Map<String, Object>> rawParameterList = (List<Map<String, Object>>)rapActionItem.get("requestParameterList");
		
		// Each entry yields a parameter named by identifier and typed by getParameterType from
		// dataType, and also registers that name in input group 0.
		for(Map<String, Object> rawParameter: rawParameterList) {
			
			String parameterName = rawParameter.get("identifier").toString();
			
			String typeString = rawParameter.get("dataType").toString();
			
			Class<?> parameterType = getParameterType(typeString);
			
			DWMockParameter mockParameter = new DWMockParameter(parameterName, parameterType);
			
			parameters.add(mockParameter);
			
			buildDWMockInputGroup(rawParameter, mockInputGroups);
		}
		
		// The output group is built once per action, so each created method holds exactly one mock
		// data entry.
		buildDWMockOutputGroup(rapActionItem, mockOutputGroups);
		
		List<DWMockData> mockDatas = createMockDataList(mockInputGroups, mockOutputGroups);
		
		// A null value under either key throws a NullPointerException here, before any method is
		// built.
		String requestUrl = rapActionItem.get("requestUrl").toString();
		
		String targetMethodName = rapActionItem.get("name").toString();
		
		DWRapMockMethod mockMethod = new DWRapMockMethod(mockServiceExecuteMethod, targetMethodName, targetMethodName, requestUrl, parameters);
		
		mockMethod.setMockDataProvider(this);
		
		mockMethod.addAllMockDatas(mockDatas);
		
		return mockMethod;
	}
	
	private List<DWMockData> createMockDataList(Map<Integer, Map<String, Object>> mockInputGroups, Map<Integer, Object> mockOutputGroups) {
		
		List<DWMockData> mockDataList = new ArrayList<DWMockData>();
		
		// 将输入组中的组序号与输出组中的组序号一一对应, 来处理.
		// 对于没有关联上输入数据的输出数据, 用无输入数据进行操作
		
		for(Map.Entry<Integer, Map<String, Object>> inputGroup : mockInputGroups.entrySet()) {
			
			Integer index = inputGroup.getKey();
			
			Map<String, Object> inputValue = inputGroup.getValue();
			
			// remove pairs each input group with the output of the same index and takes that
			// output out, so the second loop sees only unpaired outputs; e.g. inputs {0} and
			// outputs {0: X, 1: Y} give (input 0, X) and (empty input, Y). An input group without
			// an output gets null.
			Object outputValue = mockOutputGroups.remove(index);
			
			DWMockData mockData = new DWMockData(inputValue, outputValue); 
			
			mockDataList.add(mockData);
		}
		
		
		// With no parameters there is no input group, so the output at index 0 lands here with an
		// empty input map.
		for(Object notMatchedOutput : mockOutputGroups.values()) {
			
			DWMockData mockData = new DWMockData(null, notMatchedOutput);
			
			mockDataList.add(mockData);
		}
		
		return mockDataList;
	}
	
	
	private void buildDWMockInputGroup(Map<String, Object> rapInputParameter, Map<Integer, Map<String, Object>> mockInputGroups) {
		
		String parameterName = rapInputParameter.get("identifier").toString();
		
		// Every parameter goes into group 0, so an action yields at most one input group holding
		// all its parameter names.
		int groupIndex = 0;
		
		Map<String, Object> inputGroup = mockInputGroups.get(groupIndex);
		
		if( inputGroup == null ) {
			inputGroup = new HashMap<String, Object>();
			mockInputGroups.put(groupIndex, inputGroup);
		}
		
		// TODO: 值未能从rapInputParameter中获取到, 在mockData data中设置null
		
		inputGroup.put(parameterName, null);
	}


	private void buildDWMockOutputGroup(Map<String, Object> rapActionItem, Map<Integer, Object> mockOutputGroups) {
		
		int groupIndex = 0;
		Object outputValue = null;
		// The output comes from getRealTimeMockDataObject with the action's requestUrl; on any
		// exception the error is logged and null is still stored at group 0, so the action keeps
		// its data entry with a null output.
		try {
			
			String requestUrl = rapActionItem.get("requestUrl").toString();
			
			outputValue = getRealTimeMockDataObject(requestUrl);
			
		} catch(Exception e) {
			log.error("DWRapMockInfoProvider.buildDWMockOutputGroup failed!", e);
		}
		
		mockOutputGroups.put(groupIndex, outputValue);
	}
}
