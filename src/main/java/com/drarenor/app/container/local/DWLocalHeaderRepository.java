/*
 * Builds an in-memory list of service headers from the module interface data held by
 * DWModuleInfoProvider, and answers lookups over that list. The constructor fills the list once
 * for every module. refresh(moduleName) goes through that module's current interfaces and, for
 * each one, drops the old header and registers a new one. Headers for interfaces that are no
 * longer listed stay in place. Interfaces annotated with DWRestfulService get a DWRestfulHeader
 * and all others get a plain DWHeader. Every build or refresh logs the whole list.
 */
package com.drarenor.app.container.local;

import com.drarenor.app.container.DWHeader;
import com.drarenor.app.container.DWHeaderRepository;
import com.drarenor.app.container.DWRestfulHeader;
import com.drarenor.app.module.DWModuleInfoProvider;
import com.drarenor.app.service.restful.DWRestfulService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DWLocalHeaderRepository implements DWHeaderRepository {

    static Log log = LogFactory.getLog(DWLocalHeaderRepository.class);

    protected List<DWHeader> _headers;

    public DWLocalHeaderRepository() {
        initialize();
    }

    @Override
    public List<DWHeader> getAllHeader() {
        // Returns the live field, not a copy, so callers see later refreshes and can change the
        // repository's contents.
        return _headers;
    }
    @Override
    public void refresh(String moduleName) {
        log.info("refresh local headers repository of the module, modlue name: " + moduleName);

        List<Class<?>> moduleInterfaceList = DWModuleInfoProvider.getInterfaceInfos(moduleName, true);
        for (Class<?> interfaceType : moduleInterfaceList) {
            // Removing first keeps one header per interface type; without it, a refresh would
            // append a second header for an interface already registered.
            this.removeHeader(interfaceType);
            this.registerDWHeader(moduleName, interfaceType);
        }
        log();
    }

    private void initialize() {
        _headers = new ArrayList<>();
        // Every module's interfaces are registered in the map's iteration order, which also sets
        // the numbering in the log.
        Map<String, List<Class<?>>> interfaceList = DWModuleInfoProvider.getInterfaceInfos();
        for (Map.Entry<String, List<Class<?>>> entry : interfaceList.entrySet()) {
            String moduleName = entry.getKey();
            List<Class<?>> moduleInterfaceList = entry.getValue();
            for (Class<?> interfaceType : moduleInterfaceList) {
                this.registerDWHeader(moduleName, interfaceType);
            }
        }
        log();
    }

    private void registerDWHeader(String moduleName, Class<?> interfaceType) {
        String serviceName = interfaceType.getSimpleName();
        DWHeader header;
        // Only the annotation on the interface itself decides the header subtype; both kinds go
        // into the same list.
        if (interfaceType.isAnnotationPresent(DWRestfulService.class)) {
            header = new DWRestfulHeader(moduleName, serviceName, interfaceType);
            _headers.add(header);
        } else {
            header = new DWHeader(moduleName, serviceName, interfaceType);
            _headers.add(header);
        }
    }

    private void log() {
        StringBuilder message = new StringBuilder();
        int i = 0;
        for (DWHeader header : _headers) {
            // One builder is reused, cleared for each header, so every header gets its own log
            // line, numbered from 1.
            message.setLength(0);
            message.append(">>> Found Header ").append(++i).append(".");
            message.append("module=").append(header.getModuleName());
            message.append(", service name=").append(header.getServiceName());
            message.append(", type=").append(header.getServiceType().getName());
            log.info(message.toString());
        }
    }

    private void removeHeader(Class<?> interfaceType) {
        // Removal goes through the iterator so the list can shrink during the loop without a
        // ConcurrentModificationException.
        for (Iterator<DWHeader> iterator = _headers.iterator(); iterator.hasNext();) {
            DWHeader header = iterator.next();
            // Matching is by class name, not Class identity, so a header for the same interface
            // loaded by another class loader is removed too.
            if (StringUtils.equals(header.getServiceType().getName(), interfaceType.getName())) {
                iterator.remove();
            }
        }
    }

    @Override
    public List<DWHeader> getHeaders(String moduleName) {
        List<DWHeader> result = new ArrayList<DWHeader>();
        for(DWHeader header : _headers){
            // StringUtils.equals is null-safe, so a null moduleName matches only headers whose
            // module name is null; the result is a new list, empty when nothing matches.
            if(StringUtils.equals(header.getModuleName(), moduleName)){
                result.add(header);
            }
        }
        return result;
    }

}
