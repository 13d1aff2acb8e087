/*
 * Holds headers for the services listed in the developer configuration, found by
 * DWDeveloperHeaderDefiner. The constructor and refresh both rebuild the whole list from a new
 * scan and then log it. refresh ignores its module name and rescans every module. Each header here
 * is a plain DWHeader, so the RESTful distinction of the local repository is not made.
 */
package com.drarenor.app.container.local.developer;

import com.drarenor.app.container.DWHeader;
import com.drarenor.app.container.DWHeaderRepository;
import com.drarenor.app.container.local.DWLocalHeaderRepository;
import com.drarenor.app.container.local.developer.definer.DWDeveloperHeaderDefiner;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DWDeveloperHeaderRepository implements DWHeaderRepository {

    /**
     * The logger is keyed on DWLocalHeaderRepository's class, so these messages appear under that
     * category.
     */
    static Log log = LogFactory.getLog(DWLocalHeaderRepository.class);

    protected List<DWHeader> _headers;

    public DWDeveloperHeaderRepository() {
        // Errors are printed and not rethrown; if the scan fails, the list stays empty because it
        // is replaced before scanning.
        try {
            initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<DWHeader> getAllHeader() {
        return _headers;
    }

    private void initialize() throws Exception {
        // The list is replaced before the scan, so a failed refresh leaves an empty repository
        // rather than the old headers, and the exception still reaches the caller.
        _headers = new ArrayList<DWHeader>();
        // A new definer is created every time because a definer keeps adding to its own list
        // across calls.
        DWDeveloperHeaderDefiner definer = new DWDeveloperHeaderDefiner();
        List<DWHeader> developerHeaders = definer.getDeveloperHeaders();

        _headers.addAll(developerHeaders);
        log();
    }

    private void log() {
        StringBuilder message = new StringBuilder();
        int i = 0;
        for (DWHeader header : _headers) {
            message.setLength(0);
            message.append(">>> Found Developer Header ").append(++i).append(".");
            message.append("module=").append(header.getModuleName());
            message.append(", service name=").append(header.getServiceName());
            message.append(", type=").append(header.getServiceType().getName());
            log.info(message.toString());
        }
    }

    @Override
    public void refresh(String moduleName) throws Exception {
        initialize();
    }

    @Override
    public List<DWHeader> getHeaders(String moduleName) {
        List<DWHeader> result = new ArrayList<DWHeader>();
        for (DWHeader header : _headers) {
            // Null-safe comparison; the result is a new list each call and is empty when no header
            // matches.
            if (StringUtils.equals(header.getModuleName(), moduleName)) {
                result.add(header);
            }
        }
        return result;
    }

}
