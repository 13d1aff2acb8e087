/*
 * Holds the tracing settings that Spring injects from dw.tracing.* properties, with a default
 * whenever a property is absent, and exposes them through the TracingConfig getters and setters.
 * The span reporter is built lazily from zipkinUrl when first requested. setSpanReporter can swap
 * it, for example for a test that collects spans in a list. Both reporter accessors synchronize on
 * this bean. hasLocalIp is bound to no property, so it starts false until set.
 */
package com.drarenor.gateway.tracing.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import zipkin2.Span;
import zipkin2.reporter.AsyncReporter;
import zipkin2.reporter.Reporter;
import zipkin2.reporter.urlconnection.URLConnectionSender;

/**
 * The tracing settings, from the application settings (dw.tracing.*); tracing is off unless the
 * DWTracing profile's settings turn it on. Spans go to the Zipkin endpoint dw.tracing.zipkinUrl.
 */
@Component("dwTracingConfig")
public class DWTracingConfig implements TracingConfig {

    @Value("${dw.tracing.enabled:false}")
    private boolean enabled;

    @Value("${dw.tracing.sampleRate:1.0}")
    private float sampleRate;

    /**
     * The nested placeholder falls back to spring.application.name, then to dw-backend, when
     * dw.tracing.serviceName is unset.
     */
    @Value("${dw.tracing.serviceName:${spring.application.name:dw-backend}}")
    private String serviceName;

    @Value("${dw.tracing.localIp:}")
    private String localIp;

    @Value("${dw.tracing.zipkinUrl:http://127.0.0.1:9411/api/v2/spans}")
    private String zipkinUrl;

    private boolean hasLocalIp;

    private Reporter<Span> spanReporter;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public float getSampleRate() {
        return sampleRate;
    }

    @Override
    public void setSampleRate(float sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * Made on first use: an asynchronous reporter that posts the spans to zipkinUrl.
     */
    @Override
    public synchronized Reporter<Span> getSpanReporter() {
        // Checked while holding the method's lock, so concurrent first callers still create only
        // one sender and one reporter.
        if (spanReporter == null) {
            spanReporter = AsyncReporter.create(URLConnectionSender.create(zipkinUrl));
        }
        return spanReporter;
    }

    /**
     * Synchronized with getSpanReporter, so later getSpanReporter calls return the reporter set
     * here. Setting null makes the next call build the default reporter again.
     */
    @Override
    public synchronized void setSpanReporter(Reporter<Span> spanReporter) {
        this.spanReporter = spanReporter;
    }

    @Override
    public boolean isHasLocalIp() {
        return hasLocalIp;
    }

    @Override
    public void setHasLocalIp(boolean hasLocalIp) {
        this.hasLocalIp = hasLocalIp;
    }

    @Override
    public String getLocalIp() {
        return localIp;
    }

    @Override
    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    @Override
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public String getServiceName() {
        return serviceName;
    }
}
