/*
 * Turns the mock server's module, page and action tree into mock headers grouped by module and
 * service. Each action's requestUrl must read module/service/method. createDWMockMethod builds a
 * DWRapMockMethod with its parameters and fetches the live response once to seed a mock data
 * entry. buildSingleMockMethod then files the method by module and service, merging its mock datas
 * into an existing method with the same name and parameter types. One nested map is passed down
 * the whole walk; since it is a HashMap, the order of the headers is unspecified.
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
import java.util.Map.Entry;
import java.util.Objects;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DWStandardRapMockInfoProvider extends DWRapMockInfoProvider {

    private static Log log = LogFactory.getLog(DWStandardRapMockInfoProvider.class);

    @Override
    protected DWMockHeader[] getMockHeadersCore(List<Map<String, Object>> rapModuleList) throws Exception {
        // create method dictionary and use module name to group it
        Map<String, Map<String, List<DWMockMethod>>> modulesMethodList = new HashMap<>();

        // loop rap module
        for (Map<String, Object> moduleItem : rapModuleList) {

            // A module without a name throws here, and getMockHeaders then returns null for the
            // whole project.
            String moduleName = moduleItem.get("name").toString();
            log.debug(">>> RAP Mock Provider, Found RAP Module -> " + moduleName);

            // build dw mock method by RAP MODULE item
            buildRapModuleDWMockMethods(moduleItem, modulesMethodList);
        }

        // create mock header list
        List<DWMockHeader> mockHeaders = new ArrayList<>();

        // loop modules service method list
        for (Entry<String, Map<String, List<DWMockMethod>>> mapItem : modulesMethodList.entrySet()) {

            String moduleName = mapItem.getKey();
            Map<String, List<DWMockMethod>> moduleServiceMethodList = mapItem.getValue();

            // loop service method list
            for (Entry<String, List<DWMockMethod>> serviceMapItem : moduleServiceMethodList.entrySet()) {

                String serviceName = serviceMapItem.getKey();

                // create service mock header
                DWMockHeader moduleMockHeader = new DWMockHeader(
                        moduleName,
                        serviceName,
                        serviceMapItem.getValue());

                mockHeaders.add(moduleMockHeader);
            }
        }

        // copy header list to array parameter
        return mockHeaders.toArray(new DWMockHeader[0]);
    }

    private void buildRapModuleDWMockMethods(
            Map<String, Object> rapModuleItem,
            Map<String, Map<String, List<DWMockMethod>>> modulesMethodList) {

        // A missing pageList, and likewise a missing actionList or requestParameterList, throws a
        // NullPointerException in its loop and aborts the whole build.
        List<Map<String, Object>> pageList = (List<Map<String, Object>>) rapModuleItem.get("pageList");

        // loop rap page
        for (Map<String, Object> pageItem : pageList) {

            String pageName = pageItem.get("name").toString();
            log.debug(">>>... Found RAP Page -> " + pageName);

            // build dw mock method by RAP PAGE item
            buildRapServiceDWMockMethods(pageItem, modulesMethodList);
        }
    }

    private void buildRapServiceDWMockMethods(
            Map<String, Object> rapPageItem,
            Map<String, Map<String, List<DWMockMethod>>> modulesMethodList) {

        List<Map<String, Object>> actionList = (List<Map<String, Object>>) rapPageItem.get("actionList");

        // loop rap action
        for (Map<String, Object> actionItem : actionList) {

            String actionName = actionItem.get("name").toString();
            log.debug(">>>...... Found RAP Action -> " + actionName);

            // build dw mock method by RAP ACTION item
            buildSingleMockMethod(actionItem, modulesMethodList);
        }
    }

    private void buildSingleMockMethod(
            Map<String, Object> rapActionItem,
            Map<String, Map<String, List<DWMockMethod>>> modulesMethodList) {

        // create method
        RapMockMethodCreateInfo createInfo = createDWMockMethod(rapActionItem);
        // Null means the requestUrl was missing or malformed; the action is skipped with only a
        // log entry.
        if (createInfo == null) {
            return;
        }

        DWMockMethod newMockMethod = createInfo._mockMethod;
        String moduleName = createInfo._moduleName;
        String serviceName = createInfo._serviceName;

        // get or create module method list
        Map<String, List<DWMockMethod>> singleModuleMethodList = modulesMethodList
                .get(moduleName);
        if (singleModuleMethodList == null) {
            // create new one module method list
            singleModuleMethodList = new HashMap<>();
            modulesMethodList.put(moduleName, singleModuleMethodList);
        }

        // get or create service method list
        List<DWMockMethod> serviceMockMethodList = singleModuleMethodList
                .get(serviceName);
        if (serviceMockMethodList == null) {
            // create new one service method list
            serviceMockMethodList = new ArrayList<>();
            singleModuleMethodList.put(serviceName, serviceMockMethodList);
        }

        // Stays false when the service has no methods yet, so the new method is added.
        boolean matched = false;

        // loop and find the same method
        Map<String, Class<?>> newMockMethodParameterInfo = newMockMethod.getParameterInfo();
        // Two methods match when they have the same name and the same parameter-name-to-type map.
        // For example get(id:String) and get(id:Object) differ, so both are kept; two methods with
        // no parameters match.
        for (DWMockMethod methodItem : serviceMockMethodList) {
            // judge method name
            if (!methodItem.getMethodName().equals(newMockMethod.getMethodName())) {
                continue;
            }

            // judge parameter info count
            if (methodItem.getParameterInfo().size() != newMockMethodParameterInfo.size()) {
                continue;
            }

            // judge method parameter info: matched unless one differs, so no parameters match too
            matched = true;
            for (Entry<String, Class<?>> parameter : methodItem.getParameterInfo().entrySet()) {
                String parameterName = parameter.getKey();
                Class<?> parameterType = parameter.getValue();
                // judge exist
                if (!newMockMethodParameterInfo.containsKey(parameterName)) {
                    matched = false;
                    break;
                }
                // judge class type
                if (parameterType != newMockMethodParameterInfo.get(parameterName)) {
                    matched = false;
                    break;
                }
            }

            if (matched) {
                // mark as same method, add mock data to the exist one method
                methodItem.addAllMockDatas(newMockMethod.getMockDatas());
                log.debug(">>>...... Method is Exist, add new mock data to the exist one.");
                log.debug(">>>......... new method info = " + methodItem.toString());
                break;
            }
        }

        // add mock method
        if (!matched) {

            serviceMockMethodList.add(newMockMethod);
            log.debug(">>>...... Mock method info = " + newMockMethod.toString());
        }
    }

    private RapMockMethodCreateInfo createDWMockMethod(Map<String, Object> rapActionItem) {

        // create mock parameter list
        List<DWMockParameter> parameters = new ArrayList<>();

        // create temp parameter value list
        Map<Integer, Map<String, Object>> mockInputGroups = new HashMap<>();
        Map<Integer, Object> mockOutputGroups = new HashMap<>();

        // Parameters are gathered before the requestUrl is validated, so invalid actions still go
        // through this loop.
        List<Map<String, Object>> rawParameterList = (List<Map<String, Object>>) rapActionItem
                .get("requestParameterList");

        for (Map<String, Object> rawParameter : rawParameterList) {

            // An identifier such as "page|1-10" yields the name "page".
            String parameterName = rawParameter.get("identifier").toString();

            // keep only the part before '|'
            if (parameterName.contains("|")) {
                String[] specialParameterParts = parameterName.split("\\|");
                parameterName = specialParameterParts[0];
            }

            String typeString = rawParameter.get("dataType").toString();
            Class<?> parameterType = getParameterType(typeString);

            // create and Add parameter
            DWMockParameter mockParameter = new DWMockParameter(parameterName, parameterType);
            parameters.add(mockParameter);

            // build dw mock input group
            buildDWMockInputGroup(rawParameter, mockInputGroups);
        }

        // create method
        RapMockMethodCreateInfo createInfo = createRapMockMethodCreateInfo(rapActionItem, parameters);
        // The live output is fetched only after the URL is valid, so invalid actions make no HTTP
        // call.
        if (createInfo == null) {
            return null;
        }

        // build dw mock output group
        buildDWMockOutputGroup(rapActionItem, mockOutputGroups);

        // build real mock data
        List<DWMockData> mockDatas = createMockDataList(mockInputGroups, mockOutputGroups);

        // add mock data to method
        createInfo._mockMethod.addAllMockDatas(mockDatas);

        return createInfo;
    }

    private RapMockMethodCreateInfo createRapMockMethodCreateInfo(Map<String, Object> rapActionItem, List<DWMockParameter> parameters) {
        // get real method info by RAP requestUrl
        String requestUrl = Objects.toString(rapActionItem.get("requestUrl"), null);
        log.debug(">>>......... requestUrl = " + requestUrl);

        String[] parts = null;

        // judge requestUrl is valid
        if (requestUrl == null) {
            log.error(">>>......... requestUrl is null, Stop Creating Mock Method!");
            return null;
        }
        // format
        parts = requestUrl.split("/");
        // "user/account/login" gives three parts. "/user/account/login" gives four, because of the
        // leading empty part, and is rejected. "a/b/c/" gives three, because split drops trailing
        // empty parts.
        if (parts.length != 3) {
            log.error(">>>......... requestUrl format is not right, Stop Creating Mock Method!");
            log.debug(">>>......... the format should be like -> [module name]/[service name]/[method name]");
            return null;
        }

        // call method info
        String moduleName = parts[0].trim();
        String serviceName = parts[1].trim();
        String targetMethodName = parts[2].trim();

        // judge method info
        if (moduleName.length() == 0) {
            log.error(">>>......... module name is empty, Stop Creating Mock Method!");
            return null;
        }
        // For example "a//c" passes the count check but fails here, because its service part is
        // empty.
        if (serviceName.length() == 0) {
            log.error(">>>......... service name is empty, Stop Creating Mock Method!");
            return null;
        }
        if (targetMethodName.length() == 0) {
            log.error(">>>......... method name is empty, Stop Creating Mock Method!");
            return null;
        }

        String rapActionItemName = (String) rapActionItem.get("name");

        // create method
        DWRapMockMethod mockMethod = new DWRapMockMethod(
                this.mockServiceExecuteMethod,
                rapActionItemName,
                targetMethodName,
                requestUrl,
                parameters);
        // Attaching this provider makes invoke fetch live data instead of returning the seeded
        // entry.
        mockMethod.setMockDataProvider(this); // set mock data provider to self
        log.info("create mock method -> " + moduleName + "." + serviceName + "." + targetMethodName);
        return new RapMockMethodCreateInfo(moduleName, serviceName, mockMethod);
    }

    /**
     * Pairs inputs and outputs by group index. Both builders use index 0, so an action with
     * parameters yields one entry with null-valued inputs and the fetched output. An action
     * without parameters yields one entry with null input.
     */
    private List<DWMockData> createMockDataList(
            Map<Integer, Map<String, Object>> mockInputGroups,
            Map<Integer, Object> mockOutputGroups) {
        // build real mock data
        List<DWMockData> mockDatas = new ArrayList<>();

        // loop input group
        for (Entry<Integer, Map<String, Object>> inputGroup : mockInputGroups.entrySet()) {
            Integer index = inputGroup.getKey();
            Map<String, Object> inputValue = inputGroup.getValue();
            // Removing the matched output leaves only unpaired outputs for the second loop.
            Object outputValue = mockOutputGroups.remove(index);

            // create mock data
            DWMockData mockData = new DWMockData(inputValue, outputValue);
            mockDatas.add(mockData);
        }

        // loop not matched output group
        for (Object notMatchedOutput : mockOutputGroups.values()) {

            // create mock data
            DWMockData mockData = new DWMockData(null, notMatchedOutput);
            mockDatas.add(mockData);
        }

        return mockDatas;
    }

    private void buildDWMockInputGroup(Map<String, Object> rapInputParameter, Map<Integer, Map<String, Object>> mockInputGroups) {
        // the same name as the method parameter: the part before '|'
        String parameterName = rapInputParameter.get("identifier").toString().split("\\|")[0];

        // create and Add parameter to method
        int groupIndex = 0; // temp index

        Map<String, Object> inputGroup = mockInputGroups.get(groupIndex);
        if (inputGroup == null) {
            inputGroup = new HashMap<>();
            mockInputGroups.put(groupIndex, inputGroup);
        }
        // Only the names are recorded, with null values; duplicate names collapse into one key.
        inputGroup.put(parameterName, null);
    }

    private void buildDWMockOutputGroup(Map<String, Object> rapActionItem, Map<Integer, Object> mockOutputGroups) {
        // temp
        int groupIndex = 0;
        Object outputValue = null;

        try {
            // The requestUrl is used as the endpoint path under the base URL; any failure is
            // logged and leaves the output null.
            String requestUrl = rapActionItem.get("requestUrl").toString();
            // getting real time mock data
            outputValue = getRealTimeMockDataObject(requestUrl);
        } catch (Exception e) {
            log.error("DWRapMockInfoProvider.buildDWMockOutputGroup failed!", e);
        }

        // The output is stored even when null, so each valid action gets exactly one output group.
        mockOutputGroups.put(groupIndex, outputValue);
    }

    /**
     * Carries the module and service names parsed from requestUrl together with the method, so
     * buildSingleMockMethod can file it.
     */
    private class RapMockMethodCreateInfo {
        private String _moduleName;
        private String _serviceName;
        private DWMockMethod _mockMethod;

        public RapMockMethodCreateInfo(String moduleName, String serviceName, DWMockMethod mockMethod) {
            this._moduleName = moduleName;
            this._serviceName = serviceName;
            this._mockMethod = mockMethod;
        }
    }
}
