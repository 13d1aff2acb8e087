/*
 * Fetches a mock project's model and live per-endpoint mock data from an HTTP mock server, and
 * leaves turning the model into mock headers to subclasses. The constructor reads the server
 * address and project id from a properties resource, looks up DWMockService.execute by reflection,
 * and builds the base URL for mock data. getMockHeaders POSTs to the model query path, unwraps the
 * nested moduleList through getRapModuleMapList and passes it to getMockHeadersCore. Subclasses
 * call getRealTimeMockDataObject per endpoint, which relies on the base URL built during
 * construction.
 */
package com.drarenor.app.container.local.mock.rap;

import com.drarenor.app.container.local.mock.DWMockHeader;
import com.drarenor.app.container.local.mock.DWMockInfoProvider;
import com.drarenor.app.container.local.mock.DWMockService;
import com.drarenor.app.module.utils.DWResourceUtils;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

public abstract class DWRapMockInfoProvider implements DWMockInfoProvider {

    private static Log log = LogFactory.getLog(DWRapMockInfoProvider.class);
    private static final String PROPERTIES_NAME = "RAP-setting.properties";

    /**
     * The initial value is replaced in initialize by the serverIpPort property, and becomes null
     * when that key is absent.
     */
    private String rapServerIpPort = "10.40.41.222:8081";

    public String getRapServiceIpPort() {
        return this.rapServerIpPort;
    }

    public String getRapProjectId() {
        return this.rapProjectId;
    }

    /**
     * Shared parser for the live mock data responses in getRealTimeMockDataObject.
     */
    protected Gson gson;
    private String rapProjectId = "4";
    private String rapRestfulServicePath = "api/queryRAPModel.do?projectId=";
    /**
     * Replaced in initialize by the full mock data base URL, to which getRealTimeMockData appends
     * "/" and an endpoint path.
     */
    private String rapMockDataServicePath = "?";
    /**
     * Handed by the subclass to every DWRapMockMethod it creates.
     */
    protected Method mockServiceExecuteMethod = null;

    public DWRapMockInfoProvider() {
        this.gson = new Gson();
        this.initialize();
    }

    private void initialize() {
        Properties rapProperties = DWResourceUtils.getProperties(PROPERTIES_NAME);
        this.rapServerIpPort = rapProperties.getProperty("serverIpPort");
        this.rapProjectId = rapProperties.getProperty("projectId");

        // 設定 mock service
        try {
            // Resolves the public execute(Map) method of DWMockService.
            this.mockServiceExecuteMethod = DWMockService.class.getMethod(
                    "execute",
                    new Class<?>[] { Map.class });
        } catch (Exception ex) {
            new IllegalArgumentException("get DWMockService.execute method failed!", ex);
        }

        // 設定 rap mock data url
        StringBuilder mockDataUrl = new StringBuilder();
        String dataType = "MOCKJS";
        mockDataUrl
            .append("http://")
            .append(this.rapServerIpPort)
            .append("/")
            .append(dataType)
            .append("/")
            .append(this.rapProjectId);
        // 最終呼叫對象為 servicePath + projectId + mockUrl
        this.rapMockDataServicePath = mockDataUrl.toString();
        log.info("RAP MOCK DATA SERVICE URL =" + this.rapMockDataServicePath);
    }

    /**
     * Returns an empty array when the response has no modelJSON, and null when anything throws,
     * including the HTTP call, parsing or the subclass's getMockHeadersCore.
     */
    @Override
    public final DWMockHeader[] getMockHeaders() {
        try {

            //取得 RAP Json
            StringBuilder url = new StringBuilder();
            url
                .append("http://")
                .append(this.rapServerIpPort)
                .append("/")
                .append(this.rapRestfulServicePath)
                .append(this.rapProjectId);

            //透過第三方 Lib 呼叫
            try (CloseableHttpClient httpclient = HttpClientBuilder.create().build()){
                HttpPost request = new HttpPost(url.toString());
                // The POST carries no body; the project id travels in the query string.
                request.addHeader("content-type", "application/json");

                HttpResponse result = httpclient.execute(request);
                HttpEntity entity = result.getEntity();
                // UTF-8 is used only when the response does not declare its own charset.
                String json = EntityUtils.toString(entity, "UTF-8");

                // 解析 json
                List<Map<String, Object>> rapModuleList = getRapModuleMapList(json);
                // Null here means the response had no modelJSON, or its model had no moduleList.
                if (null == rapModuleList){
                    return new DWMockHeader[0];
                }

                return getMockHeadersCore(rapModuleList);
            }
        } catch (Exception e) {
            log.error("取得 RAP 專案信息失敗", e);
            // Callers must tell null (failure) apart from an empty array (no modules).
            return null;
        }
    }

    /**
     * modelJSON holds JSON as text, so it is turned back into a string and parsed a second time to
     * reach moduleList. Malformed JSON throws here, and getMockHeaders turns that into a null
     * result.
     */
    protected List<Map<String, Object>> getRapModuleMapList(String RAPProjectDataJsonString){

        Gson gson = new Gson();
        Map<String, Object> rawInfoObject = gson.fromJson(RAPProjectDataJsonString, Map.class);
        Object modelJSON = rawInfoObject.get("modelJSON");
        if (modelJSON == null) {
            return null;
        }

        Map<String, Object> modelJSONMap = (Map<String, Object>) gson.fromJson(modelJSON.toString(),
                Map.class);
        return (List<Map<String, Object>>) modelJSONMap
                .get("moduleList");
    }

    /**
     * Subclasses turn the module list into headers; any exception they throw makes getMockHeaders
     * return null.
     */
    protected abstract DWMockHeader[] getMockHeadersCore(List<Map<String, Object>> rapModuleList) throws Exception;

    /**
     * Returns null when the server reports isOk false, after logging msg or else errMsg. Otherwise
     * it returns the "result" entry if that key exists, even when its value is null, or else the
     * whole parsed map. For example {"isOk":false,"msg":"x"} gives null and {"result":[1]} gives
     * the list [1].
     */
    protected Object getRealTimeMockDataObject(String mockUrl) throws Exception {

        Object realTimeMockDataObject = null;

        // get real time rap mock data json
        String jsonResult = getRealTimeMockData(mockUrl);
        // convert json to object
        Map<String, Object> outputMap = this.gson.fromJson(jsonResult, Map.class);

        // judge is ok map
        Object isOk = outputMap.get("isOk");
        // The comparison is made on the string form, so a JSON boolean false and the string
        // "false" are both treated as failure.
        if (isOk != null && "false".equals(isOk.toString())) {
            // is not ok map
            // get and show log
            Object msg = outputMap.get("msg");
            if (msg != null) {
                log.error(">>> Get Real Time RAP Mock Data failed! -> " + msg.toString());
            }
            else {
                msg = outputMap.get("errMsg");
                if (msg != null) {
                    log.error(">>> Get Real Time RAP Mock Data failed! -> " + msg.toString());
                }
            }
        }
        else {
            // judge is ok map
            // get json result object
            if (outputMap.containsKey("result")) {
                return outputMap.get("result");
            }
            realTimeMockDataObject = outputMap;
        }

        return realTimeMockDataObject;
    }

    protected String getRealTimeMockData(String url) throws Exception {
        log.info(">>> Get Rap Mock Data, url = " + url);
        String requestUrl = null;
        //取得 RAP Json
        try {
            // get real time mock data
            requestUrl = this.rapMockDataServicePath + "/" + url;
            //透過第三方 Lib 呼叫
            try (CloseableHttpClient httpclient = HttpClientBuilder.create().build()) {
                HttpPost request = new HttpPost(requestUrl);
                request.addHeader("content-type", "application/json");
                HttpResponse result = httpclient.execute(request);
                HttpEntity entity = result.getEntity();
                return EntityUtils.toString(entity, "UTF-8");
            }
        } catch (Exception e) {
            log.error("取得 RAP 專案信息失敗", e);
            throw e;
        }
    }

    /**
     * Only "string", in any letter case, maps to String; null and every other type name map to
     * Object. The subclass compares these classes when it decides whether two mock methods are the
     * same.
     */
    protected Class<?> getParameterType(String type) {
        if (type == null) {
            return Object.class;
        }
        if ("string".equals(type.toLowerCase())) {
            return String.class;
        }
        return Object.class;
    }
}
