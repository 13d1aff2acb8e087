/*
 * Bridges Brave spans and B3 header maps: incoming servlet headers are read into spanMap and
 * turned into a joined or new span, a span's ids can be written as B3 headers onto an outgoing
 * Spring request, and small spans can be reported under the current scope. Header maps go through
 * GETTER into a propagation extractor that is rebuilt from the static tracing on each call.
 * Because tracing is static, the latest constructor call decides which Tracing every instance's
 * handleRequest, handleSend and handleReceive use, while tracer stays per instance.
 */
package com.drarenor.gateway.tracing.handler;

import brave.ScopedSpan;
import brave.Span;
import brave.Tracer;
import brave.Tracing;
import brave.internal.Nullable;
import brave.propagation.Propagation;
import brave.propagation.TraceContext;
import brave.propagation.TraceContextOrSamplingFlags;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpRequest;

public class DWTracerHandler implements TracerHandler {

    private Logger logger = LoggerFactory.getLogger(DWTracerHandler.class);

    DWTracerHandler dwTracerHandler;

    static Tracing tracing;

    Tracer tracer;


    private static TraceContext.Extractor<Map<String, String>> extractor;

    private static TraceContext.Injector<Map<String, String>> injector;

    /**
     * Reads from a plain Map by exact key, so lookups are case-sensitive and a missing key gives
     * null.
     */
    static final Propagation.Getter<Map<String, String>, String> GETTER =
            new Propagation.Getter<Map<String, String>, String>() {

                @Override
                public String get(Map<String, String> carrier, String key) {
                    return carrier.get(key);
                }

                @Override
                public String toString() {
                    return "Map::get";
                }
            };

    static final Propagation.Setter<Map<String, String>, String> SETTER =
            new Propagation.Setter<Map<String, String>, String>() {
                @Override public void put(Map<String, String> carrier, String key, String value) {
                    carrier.put(key, value);
                }

                @Override public String toString() {
                    return "Map::set";
                }
            };


    /**
     * Holds B3 header names and values; handleReceive replaces it with the incoming headers, and
     * handleSend(HttpRequest) reads it and then replaces it with the outgoing ones.
     */
    Map<String, String> spanMap = new HashMap<>();

    public Map<String, String> getSpanMap() {
        return spanMap;
    }

    public void setSpanMap(Map<String, String> spanMap) {
        this.spanMap = spanMap;
    }

    public Tracer getTracer() {
        return tracer;
    }

    public void setTracer(Tracer tracer) {
        this.tracer = tracer;
    }

    public DWTracerHandler(Tracing tracing) {
        this.tracing= tracing;
        tracer = tracing.tracer();
    }

    public Span createSpanAndRegisterInfo(Map<String, String> spanMap, Map<String, String> infoMap , String spanName) {
        Span span = null;
        // A null or empty map starts a new root trace; otherwise nextSpan makes a child of the
        // span in scope, or a new trace if none is in scope.
        if (spanMap == null || spanMap != null && spanMap.size() == 0) {
            span = tracer.newTrace().name(spanName);
        } else {
            span = tracer.nextSpan().name(spanName);
        }
        try (Tracer.SpanInScope ws = tracer.withSpanInScope(span.start())) {
            // infoMap must not be null; each entry becomes a tag.
            Iterator<String> spanIterator = infoMap.keySet().iterator();

            while (spanIterator.hasNext()) {
                String key = spanIterator.next();
                span.tag(key, infoMap.get(key));
            }

            span.annotate("flush");


        }catch (Exception e){
            span.error(e);
            throw e;
        }finally {
            if (span != null) {
                // flush reports the span without recording a finish time.
                span.flush();
            }
        }
        return span;
    }


    public void joinSpan(Map<String, String> spanMap) {

    }

    public void reportSpanWithInfo(String spanName, @Nullable String annoString, @Nullable Map<String,String> tagMap) {

      // Becomes a child of whatever span is in scope on this thread, so inside the filter's scope
      // these marker spans join its trace.
      ScopedSpan scopedSpan = tracer.startScopedSpan(spanName);

        if ( tagMap != null) {
            Iterator<String> spanIterator = tagMap.keySet().iterator();
            while (spanIterator.hasNext()) {
                String key = spanIterator.next();
                scopedSpan.tag(key, tagMap.get(key));
            }
        }

        if(StringUtils.isNotBlank(annoString)) {
            scopedSpan.annotate(annoString);
        }

        // Finishing at once makes this a near-zero-length marker that carries the tags and the
        // annotation.
        scopedSpan.finish();

    }

    //為request/reponse 產生 span
    public Span createSpan(@Nullable Map<String,String> spanMap, @Nullable Map<String,String> infoMap, String spanName){

        // Returned already started; the caller must finish it, for example through
        // handleSend(Span, HttpServletResponse).
        Span span = tracer.nextSpan().name(spanName);
        span.kind(Span.Kind.SERVER).start();

        return span;
    }

    /**
     * 调用方抽取传递参数使用
     * @param span
     * @param propagation
     * @return
     */
    @Override
    public Map<String, String> extractor(Span span, Propagation<String> propagation) {
        String value="";

        Map<String, String> spanMap = new HashMap<>();

        Iterator<String> keyIter = propagation.keys().iterator();

        while (keyIter.hasNext()){
            String key = keyIter.next();

            // Only keys beginning with "X-B3" in this exact case pass, and only the five exact
            // names in the switch are written; any other propagation key adds nothing.
            if(!key.startsWith("X-B3")) {
                continue;
            }
            switch (key) {

                case "X-B3-TraceId":
                    value = span.context().traceIdString();
                    spanMap.put(key,value);
                    break;

                case "X-B3-ParentSpanId":
                    value = span.context().parentIdString();

                    // A root span has no parent, so no parent id is written.
                    if(value != null){
                        spanMap.put(key,value);
                    }

                    break;

                case "X-B3-SpanId":
                    value = span.context().spanIdString();
                    spanMap.put(key,value);
                    break;

                case "X-B3-Sampled":
                    // Example: a sampled context gives "1", an unsampled one "0".
                    value = String.valueOf(BooleanUtils.toInteger(span.context().sampled()));
                    spanMap.put(key,value);
                    break;

                case "X-B3-Flags":
                    // B3 marks debug as "1"; otherwise "0" is written.
                    value = String.valueOf(BooleanUtils.toInteger(span.context().debug()));
                    spanMap.put(key,value);
                    break;
            }

        }
        return spanMap;
    }

    @Override
    public void handleSend(Span span, HttpServletResponse httpResponse) {

        // The scope is closed before finish, so the span is no longer current on this thread when
        // it is reported.
        Tracer.SpanInScope ws = tracer.withSpanInScope(span);
        try {
            int httpStatusCode = httpResponse.getStatus();

            span.tag("http.status", String.valueOf(httpStatusCode));
        } finally {

            ws.close();
            span.finish();
        }

    }

    public void finish(Span span, HttpServletResponse httpResponse){

        Tracer.SpanInScope ws = tracer.withSpanInScope(span);
        try {
            int httpStatusCode = httpResponse.getStatus();

            span.tag("http.status", String.valueOf(httpStatusCode));
        } finally {

            ws.close();
            span.finish();
        }
    }

    /**
     * 被调用方抽取传递参数使用
     * @param httpRequest
     * @param propagation
     * @return
     */

    public Map<String, String> extractor(HttpServletRequest httpRequest, Propagation<String> propagation) {


        String value="";

        Map<String, String> spanMap = new HashMap<>();

        Iterator<String> keyIter = propagation.keys().iterator();

        while (keyIter.hasNext()){
            String key = keyIter.next();

            // The prefix test ignores case but the switch below matches exact names, so a key in
            // any other case is read yet never stored.
            if(! StringUtils.startsWithIgnoreCase(key, "X-B3")) {
                continue;
            }

            // Servlet header lookup ignores case, so an incoming "x-b3-traceid" header still
            // matches the "X-B3-TraceId" key.
            value = httpRequest.getHeader(key);

            switch (key) {

                case "X-B3-TraceId":
                    // Blank or missing headers are dropped; for example, a request carrying only
                    // X-B3-TraceId and X-B3-SpanId yields a map of those two entries.
                    if(StringUtils.isNotBlank(value)) {
                        spanMap.put(key,value);
                    }
                    break;

                case "X-B3-ParentSpanId":
                    if(StringUtils.isNotBlank(value)) {
                        spanMap.put(key,value);
                    }
                    break;

                case "X-B3-SpanId":
                    if(StringUtils.isNotBlank(value)) {
                        spanMap.put(key,value);
                    }
                    break;

                case "X-B3-Sampled":
                    if(StringUtils.isNotBlank(value)) {
                        spanMap.put(key,value);
                    }
                    break;

                case "X-B3-Flags":
                    if(StringUtils.isNotBlank(value)) {
                        spanMap.put(key,value);
                    }
                    break;
            }

        }
        return spanMap;
    }

    @Override
    public Span handleRequest(Map<String, String> spanMap) {
        extractor =tracing.propagation().extractor(GETTER);

        TraceContextOrSamplingFlags extracted = extractor.extract(spanMap);

        TraceContext traceContext = extracted.context();
        // With a full context the caller's span is joined; otherwise nextSpan builds one from
        // whatever flags or ids were extracted. The span is returned unstarted.
        return traceContext != null ? tracer.joinSpan(traceContext) : tracer.nextSpan(extracted);
    }


    /**
     * 传播trace参数
     * @param httpRequest
     */
    @Override
    public void handleSend(HttpRequest httpRequest) {

        extractor =tracing.propagation().extractor(GETTER);

        // Reads the spanMap field, so it carries the headers from an earlier handleReceive or
        // setSpanMap; an empty map gives a span built from no incoming ids.
        TraceContextOrSamplingFlags extracted = extractor.extract(spanMap);

        TraceContext traceContext = extracted.context();
        Span span = traceContext != null ? tracer.joinSpan(traceContext) : tracer.nextSpan(extracted);

        // The header keys come from Tracing.current(), the most recently created Tracing that is
        // still open, which need not be this handler's tracing.
        spanMap = extractor(span,  Tracing.current().propagation()) ;
        // setAll replaces any existing values of these headers on the outgoing request.
        httpRequest.getHeaders().setAll(spanMap);

    }


    /**
     * 处理 request进入endpoint的span id
     * @param httpRequest
     * @return
     */

    @Override
    public Span handleReceive(HttpServletRequest httpRequest) {

        // Key names come from Tracing.current(), while the extraction below uses this handler's
        // static tracing.
        spanMap = this.extractor(httpRequest, Tracing.current().propagation());
        extractor =tracing.propagation().extractor(GETTER);

        TraceContextOrSamplingFlags extracted = extractor.extract(spanMap);

        TraceContext traceContext = extracted.context();
        if(traceContext!= null){
            logger.debug("traceContext is NOT NULL");
        }

        // Without an incoming context a fresh root trace starts, so sampling-only headers are not
        // applied here. The span is returned unstarted, and DWTracingFilter starts it.
        Span span = traceContext != null ? tracer.joinSpan(traceContext) : tracer.newTrace();
        logger.debug(httpRequest.getRequestURI()+", traceId="+ span.context().traceIdString());
        return span;

    }

}
