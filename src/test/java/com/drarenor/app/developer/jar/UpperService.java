package com.drarenor.app.developer.jar;

import com.drarenor.app.service.DWService;

/**
 * A developer service named by package in the test dw-developer-service.csv; the build puts this
 * package in a jar on the test classpath.
 */
public interface UpperService extends DWService {
    String upper(String text);
}
