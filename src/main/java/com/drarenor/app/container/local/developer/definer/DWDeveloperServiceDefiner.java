/*
 * Groups the service pairs found by the base scan into lists keyed by module name, and makes sure
 * each such module has a DWModuleClassLoader registered. The map is never cleared, so repeated
 * getDeveloperServices calls on one instance append every entry again.
 */
package com.drarenor.app.container.local.developer.definer;

import com.drarenor.app.module.DWModuleClassLoader;
import com.drarenor.app.module.DWServiceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DWDeveloperServiceDefiner extends DWDeveloperBaseRepositoryDefiner {

    private Map<String, List<DWServiceInfo>> developerServices = new HashMap<>();

    public Map<String, List<DWServiceInfo>> getDeveloperServices() throws Exception {
        super.scanDeveloperDWService();
        return developerServices;
    }

    @Override
    protected void onDeveloperDWServiceFind(String moduleName, Class<?> interfaceType, Class<?> implementationType)
            throws Exception {
        DWServiceInfo serviceInfo = new DWServiceInfo(moduleName, interfaceType, implementationType);
        List<DWServiceInfo> serviceInfos;

        // The first service of a module creates its list; later ones reuse it, and put stores the
        // same list again.
        if (developerServices.containsKey(moduleName)) {
            serviceInfos = developerServices.get(moduleName);
        } else {
            serviceInfos = new ArrayList<>();
        }
        serviceInfos.add(serviceInfo);
        developerServices.put(moduleName, serviceInfos);

        DWModuleClassLoader classLoader = DWModuleClassLoader.getModuleClassLoaderByModuleName(moduleName);

        // A loader is created only when none is registered for the module, with this class's
        // loader as its parent. The scanned classes were already loaded earlier by Class.forName
        // in the base scan, not through this loader.
        if (classLoader == null) {
            ClassLoader parent = this.getClass().getClassLoader();
            classLoader = new DWModuleClassLoader(parent);
            DWModuleClassLoader.addModuleClassLoader(moduleName, classLoader);
        }
    }

}
