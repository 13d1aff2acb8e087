/*
 * Builds a Brave Tracing whose local service name is given per instance, taking the span reporter,
 * sample rate and optional local IP from the config held by the DWTracingContext singleton. The
 * constructor does the build, so getCurrentTracing returns a ready Tracing right after
 * construction. getConfiguredTracing and getTracing hand back that same object.
 */
package com.drarenor.gateway.tracing;

import brave.Tracing;
import brave.sampler.BoundarySampler;

import com.drarenor.gateway.tracing.config.DWTracingConfig;
import com.drarenor.gateway.tracing.config.TracingConfig;

public class DWTracing {

    /**
     * Runs once when the class is initialised, so the first use of DWTracing creates the
     * DWTracingContext singleton and its Spring bean lookup.
     */
    private static DWTracingContext dwTracingContext = DWTracingContext.getInstance();

    private static DWTracingConfig dwTracingConfig = dwTracingContext.getDwTracingConfig();

    DWTracing dwTracing;

    String serviceName;


    Tracing tracing;

    String ipAddress;

    Tracing.Builder builder;

    String productName;

    public static DWTracingConfig getDWTracingConfig() {
        return dwTracingConfig;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getProductName() {
        return productName;
    }

    public Tracing getConfiguredTracing() {

        String serviceName = dwTracingConfig.getServiceName();

        tracing = getTracing(
                serviceName);

        return tracing;
    }

    public Tracing getTracing(String serviceName) {
        return tracing;
    }

    /**
     * The name is written into the shared config and read back by build under that config's lock,
     * so the Tracing of each instance carries the name given here, whatever is built beside it.
     */
    public DWTracing(String serviceName) {
        synchronized (dwTracingConfig) {
            dwTracingConfig.setServiceName(serviceName);
            tracing = build(dwTracingConfig);
        }
    }

    public Tracing build(TracingConfig dwTracingConfig) {

        // BoundarySampler decides from the trace id, so every span of one trace gets the same
        // keep-or-drop decision at this rate.
        builder = Tracing.newBuilder()
                .localServiceName(dwTracingConfig.getServiceName())
                .spanReporter(dwTracingConfig.getSpanReporter())
                .sampler(BoundarySampler.create(dwTracingConfig.getSampleRate()));

        // hasLocalIp is set by DWTracingContext only when a non-blank IP was configured or
        // resolved; otherwise no local IP is passed to the builder.
        if(dwTracingConfig.isHasLocalIp()){
            builder = builder.localIp(dwTracingConfig.getLocalIp());
        }

        tracing= builder.build();

        return tracing;
    }


    public Tracing getCurrentTracing() {
        return tracing;
    }
}
