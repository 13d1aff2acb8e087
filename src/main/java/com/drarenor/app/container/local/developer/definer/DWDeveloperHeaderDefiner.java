/*
 * Turns each service pair found by the base scan into a DWHeader, named by the interface's simple
 * name. The list is never cleared, so calling getDeveloperHeaders twice on one instance adds every
 * header again.
 */
package com.drarenor.app.container.local.developer.definer;

import com.drarenor.app.container.DWHeader;

import java.util.ArrayList;
import java.util.List;

public class DWDeveloperHeaderDefiner extends DWDeveloperBaseRepositoryDefiner {

    private List<DWHeader> developerHeaders = new ArrayList<DWHeader>();

    public List<DWHeader> getDeveloperHeaders() throws Exception {
        super.scanDeveloperDWService();
        return developerHeaders;
    }

    @Override
    protected void onDeveloperDWServiceFind(String moduleName, Class<?> interfaceType, Class<?> implementationType)
            throws Exception {
        // The implementation type is not kept; only the module and the interface make up the
        // header.
        DWHeader header = new DWHeader(moduleName, interfaceType.getSimpleName(), interfaceType);
        developerHeaders.add(header);
    }

}
