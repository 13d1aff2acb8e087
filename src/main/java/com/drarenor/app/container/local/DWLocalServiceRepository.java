/*
 * Resolves service instances for headers from the implementation map held by DWModuleInfoProvider.
 * The field refers to the map the provider returns, and refresh stores the module's rebuilt list
 * there before reading the map again. A lookup takes the header's module list, then the first
 * entry whose interface type is the header's type. getService does not use its method argument.
 */
package com.drarenor.app.container.local;

import com.drarenor.app.container.DWHeader;
import com.drarenor.app.container.DWMethod;
import com.drarenor.app.container.DWServiceRepository;
import com.drarenor.app.module.DWModuleInfoProvider;
import com.drarenor.app.module.DWServiceInfo;
import com.drarenor.app.service.DWService;

import java.util.List;
import java.util.Map;

public class DWLocalServiceRepository implements DWServiceRepository {

    protected Map<String, List<DWServiceInfo>> _services;

    public DWLocalServiceRepository() {
        initialize();
    }

    @Override
    public DWService getService(DWHeader header, DWMethod method) throws Exception {
        // A null result covers both an unknown module and a module with no matching
        // implementation.
        DWServiceInfo serviceInfo = getServiceInfo(header);
        if (serviceInfo == null) {
            return null;
        }

        return serviceInfo.getInstance();
    }

    @Override
    public void refresh(String moduleName) {
        List<DWServiceInfo> implementations = DWModuleInfoProvider.getImplementationInfos(moduleName, true);
        // put replaces that module's earlier list in the provider's map, so other modules' entries
        // are kept.
        DWModuleInfoProvider.getImplementationInfos().put(moduleName, implementations);
        _services = DWModuleInfoProvider.getImplementationInfos();
    }

    private DWServiceInfo getServiceInfo(DWHeader header) {
        DWServiceInfo targetServiceInfo = null;
        String moduleName = header.getModuleName();
        List<DWServiceInfo> services = _services.get(moduleName);
        if (services != null) {
            for (DWServiceInfo serviceInfo : services) {
                // Compared by Class identity, so the same interface loaded by a different class
                // loader does not match.
                if (serviceInfo.getInterfaceType() == header.getServiceType()) {
                    targetServiceInfo = serviceInfo;
                    break;
                }
            }
        }
        return targetServiceInfo;
    }

    private void initialize() {
        _services = DWModuleInfoProvider.getImplementationInfos();
    }

}
