/*
 * Settings contract read by DWTracing.build: service name, span reporter and sample rate feed the
 * Brave builder, and the local IP is applied only when isHasLocalIp returns true.
 */
package com.drarenor.gateway.tracing.config;

import zipkin2.Span;
import zipkin2.reporter.Reporter;

public interface TracingConfig {

     boolean isEnabled();

     void setEnabled(boolean enabled);


     float getSampleRate();

     void setSampleRate(float sampleRate);

     Reporter<Span> getSpanReporter();

     void setSpanReporter(Reporter<Span> spanReporter);

     boolean isHasLocalIp();

     void setHasLocalIp(boolean hasLocalIp);

     String getLocalIp();

     void setLocalIp(String localIp);

     void setServiceName(String serviceName);

     String getServiceName();



}
