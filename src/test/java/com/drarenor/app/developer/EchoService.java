package com.drarenor.app.developer;

import com.drarenor.app.service.DWService;

/**
 * A developer service named by class in the test dw-developer-service.csv.
 */
public interface EchoService extends DWService {
    String echo(String text);
}
