/*
 * Servlet filter that wraps each request in a server span when tracing is enabled, and otherwise
 * only passes the request on. It derives a service name from the URI, builds a fresh DWTracing and
 * DWTracerHandler for that name, and joins or starts a trace from incoming B3 headers. It records
 * marker spans before and after the chain and tags the HTTP status before finishing. The tracing
 * field keeps the Tracing of the latest traced request, which destroy closes.
 */
package com.drarenor.gateway.tracing.filter;

import brave.Span;
import brave.Tracer;
import brave.Tracing;
import brave.servlet.HttpServletAdapter;

import com.drarenor.gateway.tracing.DWTracing;
import com.drarenor.gateway.tracing.DWTracingContext;
import com.drarenor.gateway.tracing.handler.DWTracerHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DWTracingFilter implements Filter {

    Tracing tracing;

    static final HttpServletAdapter ADAPTER = new HttpServletAdapter();

    public void init(javax.servlet.FilterConfig filterConfig) throws ServletException {

    }


    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {

        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;

        String url = httpRequest.getRequestURI();

        // Example: "/app/restful/service/mod/svc/get" splits into "/app" and "/mod/svc/get", and
        // that piece splits on "/" into "", "mod", "svc", "get"; the empty first entry comes from
        // the leading slash.
        String[] urlFullArray =  url.split("/restful/service");

        String[] urlArray;

        String servicePartialUrl = "";

        if(urlFullArray.length > 1) {
             servicePartialUrl = urlFullArray[1];
             urlArray = servicePartialUrl.split("/");
        }else{
             urlArray =url.split("/");

        }

        Map<String, String> spanTagInitMap = new HashMap<>();

        String serviceUrl = url;

        int urlPatternLength = urlArray.length;

        // Four or more pieces are needed because of that empty first entry. The last three become
        // module, service and method, so the example gives serviceUrl "/mod/svc/get" and the name
        // "api:/mod/svc/get"; with fewer pieces no tags are set and the full URI is used.
        if (urlPatternLength > 3) {
            String moduleName = urlArray[urlPatternLength - 3];
            String serviceName = urlArray[urlPatternLength - 2];
            String methodName = urlArray[urlPatternLength - 1];

            spanTagInitMap.put("module", moduleName);
            spanTagInitMap.put("service", serviceName);
            spanTagInitMap.put("method", methodName);

            serviceUrl = "/" + moduleName + "/" + serviceName + "/" + methodName;
        }

        String tracingServiceName = "api" + ":" + serviceUrl;

        if(DWTracingContext.getInstance().isTracingEnable()) {

            DWTracing dwTracing = new DWTracing(tracingServiceName);

            tracing = dwTracing.getCurrentTracing();

            DWTracerHandler dwTracerHandler = new DWTracerHandler(tracing);

            Tracer tracer = dwTracerHandler.getTracer();

            // Not started yet; the try header starts it and puts it in scope in one step.
            Span span = dwTracerHandler.handleReceive(httpRequest).name("filter");

            span.kind(Span.Kind.SERVER);
            try (Tracer.SpanInScope ws= tracer.withSpanInScope(span.start())) {

                spanTagInitMap.put("appName",System.getProperty("appName", "no-setting"));

                dwTracerHandler.reportSpanWithInfo("init", "span-init", spanTagInitMap);


                chain.doFilter(request, response);
                dwTracerHandler.reportSpanWithInfo("finish", "span-finish", null);


            }catch (Exception e){

                // An exception without a message is rethrown without being recorded on the span.
                if(null != e.getMessage()) {
                    span.error(e);
                }
                throw e;
            }finally {

                // Runs on success and on failure, so the status is tagged and the span finished
                // even when the chain throws.
                int httpStatusCode = httpResponse.getStatus();

                span.tag("http.status", String.valueOf(httpStatusCode));

                span.finish();
            }
        }
        else{
            chain.doFilter(request, response);
        }
    }



    @Override
    public void destroy() {
        if(tracing != null) {
            tracing.close();
        }
    }

}
