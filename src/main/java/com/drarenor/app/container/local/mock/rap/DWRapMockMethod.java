/*
 * Mock method bound to one endpoint of the mock server. The constructor decides anonymous access
 * from the suffix of the action name. setMockDataProvider attaches a provider and a readable info
 * string. invoke returns live data from that provider or, when there is none, the output of the
 * first stored mock data.
 */
package com.drarenor.app.container.local.mock.rap;

import com.drarenor.app.container.DWParameters;
import com.drarenor.app.container.local.mock.DWMockMethod;
import com.drarenor.app.container.local.mock.DWMockParameter;
import com.drarenor.app.service.AllowAnonymous;

import java.lang.reflect.Method;
import java.util.List;

public class DWRapMockMethod extends DWMockMethod {

    /**
     * When set, invoke always asks the live server and ignores the stored mock datas.
     */
    private DWRapMockInfoProvider _mockDataProvider;
    private String _rapActionItemName;
    private boolean _allowAnonymous;

    public DWRapMockMethod(
            Method method,
            String rapActionItemName,
            String mockTargetMethodName,
            String requestUrl,
            List<DWMockParameter> parameters) {
        super(method, mockTargetMethodName, requestUrl, parameters);

        this._rapActionItemName = rapActionItemName;

        // mark is "@allowanonymous". For example the name "Get user @AllowAnonymous " trims and
        // lowercases to end with it, giving true; a null name gives false.
        String mark = "@" + AllowAnonymous.class.getSimpleName().toLowerCase();
        this._allowAnonymous = this._rapActionItemName != null
            && this._rapActionItemName.trim().toLowerCase().endsWith(mark);
    }

    protected void setMockDataProvider(DWRapMockInfoProvider rapMockInfoProvider) {

        this._mockDataProvider = rapMockInfoProvider;


        // A null provider gives the info "Server:, Project Id:" and makes invoke fall back to the
        // stored mock data.
        String ipPort = (rapMockInfoProvider == null) ? "" : rapMockInfoProvider.getRapServiceIpPort();
        String projectId = (rapMockInfoProvider == null) ? "" : rapMockInfoProvider.getRapProjectId();
        StringBuilder mockInfo = new StringBuilder();
        mockInfo
            .append("Server:")
            .append(ipPort)
            .append(", Project Id:")
            .append(projectId);

        this.setMockInfo(mockInfo.toString());
    }

    @Override
    public boolean allowAnonymous(){
        return this._allowAnonymous;
    }

    @Override
    public Object invoke(Object service, DWParameters parameters) throws Exception {

        // get mock data (real time mock data service)
        if (this._mockDataProvider != null) {
            // Exceptions from the HTTP call propagate to the caller.
            return this._mockDataProvider.getRealTimeMockDataObject(this.getMockUrl());
        }

        // return mock data method in mock data
        // choose the first mock data as return result
        if (this.getMockDatas().size() > 0) {
            return this.getMockDatas().get(0).getOutput();
        }

        // Reached only when there is no provider and no mock data.
        return null;
    }

}
