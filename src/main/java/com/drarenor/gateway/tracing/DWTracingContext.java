/*
 * Process-wide holder of tracing settings, created lazily through the nested holder class so that
 * JVM class initialisation runs the constructor once. Creation pulls the dwTracingConfig bean from
 * the Spring context, copies its sample rate, enabled flag and reporter into static fields, and
 * fills in the config's local IP. DWTracing reads that config to build each Tracing, and
 * DWTracingFilter asks isTracingEnable on every request. Most setters write static fields, so a
 * change made through any reference is seen by all callers.
 */
package com.drarenor.gateway.tracing;

import brave.Tracing;
import brave.internal.Platform;

import com.drarenor.app.module.spring.SpringContextUtils;
import com.drarenor.gateway.tracing.config.DWTracingConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.lang3.StringUtils;

import zipkin2.Span;
import zipkin2.reporter.Reporter;

public class DWTracingContext {


    /**
     * Looked up by name when the singleton is built, so getInstance must not be called before the
     * Spring context holding this bean is ready; a bean of another type fails the cast.
     */
    private DWTracingConfig dwTracingConfig = (DWTracingConfig) SpringContextUtils.getBean("dwTracingConfig");

    private static Reporter<Span> spanReporter;

    private static String serviceName;

    private static Tracing tracing;

    private static float sampleRate;

    private static boolean tracingEnable;

    private static String productName;

    private String requestUrl;

    private static DWTracingContext context;

    private DWTracingContext(){

        if(context==null){

            sampleRate = dwTracingConfig.getSampleRate();
            tracingEnable = dwTracingConfig.isEnabled();
            spanReporter = dwTracingConfig.getSpanReporter();


            String configuredServiceName = dwTracingConfig.getServiceName();

            // A blank configured name leaves serviceName at its current value.
            if(StringUtils.isNotBlank(configuredServiceName)){
                serviceName = configuredServiceName;
            }



            //使用用戶自行定義的 localIp，否則抓取啟用的網卡

            String configuredLocalIp  = dwTracingConfig.getLocalIp();

            if( StringUtils.isNotBlank(configuredLocalIp)){
                dwTracingConfig.setLocalIp(configuredLocalIp);
                dwTracingConfig.setHasLocalIp(true);
            }else{

                // With no localIp configured, the link-local address from Brave's Platform is
                // tried first, then the JDK host address. If both fail, hasLocalIp keeps its
                // current value and DWTracing.build skips localIp.
                String localIpAddress = getLocalIpAddress();
                if(StringUtils.isNotBlank(localIpAddress)) {
                    dwTracingConfig.setLocalIp(localIpAddress);
                    dwTracingConfig.setHasLocalIp(true);
                }

            }


        }

    }

    public static DWTracingContext getInstance(){
        return DWTracingContextHolder.context;

    }


    private static class DWTracingContextHolder{

        private static DWTracingContext context = new DWTracingContext();



    }

    private static String getLocalIpAddress(){
        // Returns null when Brave finds no address and the host cannot be resolved; the caller
        // treats null and blank alike.
        String ipAddress = Platform.get().linkLocalIp();

        if(StringUtils.isBlank(ipAddress)){

            try {
                InetAddress jdkInetAddress = InetAddress.getLocalHost();
                ipAddress= jdkInetAddress.getHostAddress();
            } catch (UnknownHostException e) {
               System.out.println("Can't get local address by InetAddress");
                ipAddress = null;
            }

        }
        return ipAddress;
    }

    public DWTracingConfig getDwTracingConfig() {
        return dwTracingConfig;
    }

    public void setDwTracingConfig(DWTracingConfig dwTracingConfig) {
        this.dwTracingConfig = dwTracingConfig;
    }

    public Reporter<Span> getSpanReporter() {
        return spanReporter;
    }

    public void setSpanReporter(Reporter<Span> spanReporter) {
        this.spanReporter = spanReporter;
    }

    public boolean isTracingEnable() {
        return tracingEnable;
    }

    public void setTracingEnable(boolean tracingEnable) {
        this.tracingEnable = tracingEnable;
    }


    public float getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(float sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void destroyInstance(Object instance) {
        // Throws ClassCastException unless the argument is a Tracing.
        Tracing tracing = (Tracing)instance;
        tracing.close();

    }

    public Tracing getTracing() {
        return tracing;
    }

    public void setTracing(Tracing tracing) {
        this.tracing = tracing;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public static String getProductName() {
        return productName;
    }

    public static void setProductName(String productName) {
        DWTracingContext.productName = productName;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
