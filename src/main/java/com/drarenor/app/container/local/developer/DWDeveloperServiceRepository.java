/*
 * Resolves service instances for developer-configured services from a map, keyed by module name,
 * that DWDeveloperServiceDefiner builds from the configuration scan. The constructor and refresh
 * both replace the whole map, and refresh ignores its module name. A lookup takes the header's
 * module list, then the first entry whose interface type is identical to the header's type.
 * getService does not use its method argument.
 */
package com.drarenor.app.container.local.developer;

import com.drarenor.app.container.DWHeader;
import com.drarenor.app.container.DWMethod;
import com.drarenor.app.container.DWServiceRepository;
import com.drarenor.app.container.local.developer.definer.DWDeveloperServiceDefiner;
import com.drarenor.app.module.DWServiceInfo;
import com.drarenor.app.service.DWService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DWDeveloperServiceRepository implements DWServiceRepository {

    protected Map<String, List<DWServiceInfo>> _services;

    public DWDeveloperServiceRepository() {
        // Errors are printed and not rethrown; a failed scan leaves an empty repository.
        try {
            initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public DWService getService(DWHeader header, DWMethod method) throws Exception {
        DWServiceInfo serviceInfo = getServiceInfo(header);
        // Null covers both an unknown module and a module with no entry for the header's
        // interface.
        if (serviceInfo == null) {
            return null;
        }

        return serviceInfo.getInstance();
    }

    private DWServiceInfo getServiceInfo(DWHeader header) {
        DWServiceInfo targetServiceInfo = null;
        String moduleName = header.getModuleName();
        List<DWServiceInfo> services = _services.get(moduleName);
        if (services != null) {
            for (DWServiceInfo serviceInfo : services) {
                // Compared by Class identity, so the header's type and the scanned interface must
                // come from the same class loader.
                if (serviceInfo.getInterfaceType() == header.getServiceType()) {
                    targetServiceInfo = serviceInfo;
                    break;
                }
            }
        }
        return targetServiceInfo;
    }

    private void initialize() throws Exception {
        // A fresh map replaces the old one. If the scan throws, the repository is left empty.
        _services = new HashMap<>();
        // A new definer is used on every call because a definer keeps adding to its map across
        // calls.
        DWDeveloperServiceDefiner definer = new DWDeveloperServiceDefiner();
        Map<String, List<DWServiceInfo>> developerServices = definer.getDeveloperServices();
        // The definer's own map becomes the field, replacing the empty one set above.
        _services = developerServices;
    }

    @Override
    public void refresh(String moduleName) throws Exception {
        // Unlike the constructor, this passes scan exceptions to the caller, by which point the
        // map has already been emptied.
        initialize();
    }

}
