/*
 * Boots the whole application on a random port with the DWTracing profile and checks the spans it
 * reports. These cover server spans for /restful/service calls, client spans from the database,
 * HTTP-client and RestTemplate interceptors, B3 propagation in both directions, and DWTracing
 * instances built concurrently. Before each test the dwTracingConfig bean's reporter is pointed at
 * this instance's list. span() polls that list because a span can arrive after the call that
 * caused it has returned. call() posts a fixed JSON body with a token header, plus any extra
 * header pairs.
 */
package com.drarenor.gateway.tracing;

import brave.Span;
import brave.Tracing;
import brave.propagation.TraceContextOrSamplingFlags;
import com.drarenor.app.DWApplication;
import com.drarenor.app.ModuleJars;
import com.drarenor.gateway.tracing.config.DWTracingConfig;
import com.drarenor.gateway.tracing.handler.DWTracerHandler;
import com.drarenor.gateway.tracing.interceptor.DBUtilsInterceptor;
import com.drarenor.gateway.tracing.interceptor.HttpClientInterceptor;
import com.drarenor.gateway.tracing.interceptor.RestTemplateInterceptor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.web.client.RestTemplate;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Profile DWTracing: spans are collected by a reporter given to the dwTracingConfig bean.
 */
@SpringBootTest(classes = DWApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("DWTracing")
class DWTracingTest {
    static {
        // Runs when the class is loaded, before the Spring context starts; a failure to prepare
        // the module jars is rethrown unchecked, so the class fails to initialize.
        try {
            ModuleJars.ensureStartModules();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives the AOP proxies an interface to implement: query stands for a database call and fetch
     * for an HTTP call. ProxyFactory proxies the target's interfaces, so the cast in proxy()
     * holds.
     */
    public interface Store {
        List<String> query(String sql);

        String fetch(String url);
    }

    @LocalServerPort
    int port;

    @Autowired
    DWTracingConfig tracingConfig;

    /**
     * A thread-safe list, because reports come from request and pool threads while the test reads
     * it.
     */
    final List<zipkin2.Span> spans = new CopyOnWriteArrayList<>();

    @BeforeEach
    void collectSpans() {
        // Each test runs on a new instance with a new list, so the reporter is repointed every
        // time; spans from earlier tests went to their own lists.
        tracingConfig.setSpanReporter(spans::add);
    }

    private zipkin2.Span span(String name) throws InterruptedException {
        // Up to 100 rounds 50 ms apart, about five seconds, before giving up; the first span with
        // the name wins.
        for (int i = 0; i < 100; i++) {
            for (zipkin2.Span span : spans) {
                if (span.name().equals(name)) {
                    return span;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no span " + name + " in " + spans);
    }

    private HttpResponse<String> call(String path, String... headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/restful/service/" + path))
                .header("token", "t").POST(HttpRequest.BodyPublishers.ofString("{\"name\":\"Ann\"}"));
        // Extra headers come as name/value pairs, so an odd count would read past the end of the
        // array.
        for (int i = 0; i < headers.length; i += 2) {
            request.header(headers[i], headers[i + 1]);
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void aServiceCallReportsAServerSpanTaggedWithTheCall() throws Exception {
        assertEquals(200, call("demo/GreetingService/greet").statusCode());
        zipkin2.Span server = span("filter");
        assertEquals(zipkin2.Span.Kind.SERVER, server.kind());
        assertEquals("200", server.tags().get("http.status"));
        // The service name is "api:" plus the path after /restful/service, lower-cased, so
        // GreetingService becomes greetingservice.
        assertEquals("api:/demo/greetingservice/greet", server.localServiceName());
        zipkin2.Span init = span("init");
        assertEquals(server.traceId(), init.traceId());
        // The init span joins the server span's trace and is tagged with the three parts of the
        // path; appName reads no-setting under this profile.
        assertEquals(Map.of("module", "demo", "service", "GreetingService", "method", "greet", "appName", "no-setting"), init.tags());
    }

    @Test
    void aCallCarryingB3HeadersJoinsThatTrace() throws Exception {
        // With B3 headers, the server span takes the caller's trace id and also reuses its span id
        // rather than starting a new one.
        call("demo/GreetingService/greet", "X-B3-TraceId", "463ac35c9f6413ad", "X-B3-SpanId", "a2fb4a1d1a96d312", "X-B3-Sampled", "1");
        zipkin2.Span server = span("filter");
        assertEquals("463ac35c9f6413ad", server.traceId());
        assertEquals("a2fb4a1d1a96d312", server.id());

        // Cleared so that span("filter") finds the second call's span and not the first.
        spans.clear();
        // Sampled 0 together with Flags 1 asks for debug, and debug wins: the span is still
        // reported and is marked debug.
        call("demo/GreetingService/greet", "X-B3-TraceId", "463ac35c9f6413ae", "X-B3-SpanId", "a2fb4a1d1a96d313", "X-B3-Sampled", "0", "X-B3-Flags", "1");
        assertTrue(span("filter").debug());
    }

    @Test
    void aUrlWithoutModuleServiceAndMethodKeepsTheWholeUri() throws Exception {
        // Only two segments follow /restful/service, so the name keeps the whole URI and no module
        // tag is set.
        call("demo/GreetingService");
        assertEquals("api:/restful/service/demo/greetingservice", span("filter").localServiceName());
        assertFalse(span("init").tags().containsKey("module"));
    }

    /**
     * Wraps the target in a Spring AOP proxy whose only advice is the interceptor under test.
     */
    private Store proxy(Store target, org.aopalliance.aop.Advice advice) {
        ProxyFactory factory = new ProxyFactory(target);
        factory.addAdvice(advice);
        return (Store) factory.getProxy();
    }

    private static final Store STORE = new Store() {
        @Override
        public List<String> query(String sql) {
            return List.of("a", "b");
        }

        @Override
        public String fetch(String url) {
            return "page of " + url;
        }
    };

    @Test
    void interceptorsAppliedByACallerReportClientSpansAndReturnTheResult() throws Exception {
        assertEquals(List.of("a", "b"), proxy(STORE, new DBUtilsInterceptor()).query("select name from t"));
        zipkin2.Span query = span("execute-query");
        assertEquals(zipkin2.Span.Kind.CLIENT, query.kind());
        // result-list holds the size of the returned list, which is 2 for [a, b].
        assertEquals(Map.of("exec_method", "query", "sql", "select name from t", "result-list", "2"), query.tags());

        assertEquals("page of http://x", proxy(STORE, new HttpClientInterceptor()).fetch("http://x"));
        // The HTTP-client interceptor tags each argument by its position, so arg[0] is the URL.
        assertEquals("http://x", span("execute").tags().get("arg[0]"));
    }

    @Test
    void aFailingInterceptedCallIsTaggedAsAnErrorAndStillFinished() throws Exception {
        Store failing = new Store() {
            @Override
            public List<String> query(String sql) {
                throw new IllegalStateException("db down");
            }

            @Override
            public String fetch(String url) {
                return null;
            }
        };
        // The exception must still reach the caller, and the span must be reported with the
        // exception's message in its error tag, which shows it was finished despite the throw.
        assertThrows(IllegalStateException.class, () -> proxy(failing, new DBUtilsInterceptor()).query("select 1"));
        assertEquals("db down", span("execute-query").tags().get("error"));
    }

    @Test
    void restTemplateInterceptorSendsTheB3HeadersOfItsSpan() throws Exception {
        RestTemplate restTemplate = new RestTemplate();
        restTemplate.getInterceptors().add(new RestTemplateInterceptor());
        HttpHeaders headers = new HttpHeaders();
        headers.add("token", "t");
        // This request goes back to the application itself, so the server span it causes can be
        // compared with the client span.
        restTemplate.postForObject("http://127.0.0.1:" + port + "/restful/service/demo/GreetingService/greet",
                new HttpEntity<>("{\"name\":\"Ann\"}", headers), String.class);
        zipkin2.Span client = span("resttemplate");
        assertEquals(zipkin2.Span.Kind.CLIENT, client.kind());
        // The same trace id on both sides shows that the interceptor sent the client span's B3
        // headers.
        assertEquals(client.traceId(), span("filter").traceId());
    }

    @Test
    void tracerHandlerCarriesATraceAcrossAMapOfB3Values() {
        Tracing tracing = new DWTracing("api:handler").getCurrentTracing();
        DWTracerHandler handler = new DWTracerHandler(tracing);
        Span root = handler.getTracer().newTrace();
        // extractor turns a span into B3 values and handleRequest rebuilds a span from them; both
        // ids must match the original span.
        Span received = handler.handleRequest(handler.extractor(root, tracing.propagation()));
        assertEquals(root.context().traceIdString(), received.context().traceIdString());
        assertEquals(root.context().spanIdString(), received.context().spanIdString());

        Span child = handler.getTracer().newChild(root.context());
        // The child span's own id, not its parent's, must come back.
        assertEquals(child.context().spanIdString(), handler.handleRequest(handler.extractor(child, tracing.propagation())).context().spanIdString());

        Span debug = handler.getTracer().nextSpan(TraceContextOrSamplingFlags.DEBUG);
        // The debug flag must survive the round trip.
        assertTrue(handler.handleRequest(handler.extractor(debug, tracing.propagation())).context().debug());
    }

    @Test
    void tracingsBuiltAtOnceReportEachUnderItsOwnName() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(16);
        List<Future<?>> builds = new ArrayList<>();
        // Builds 2000 tracings on 16 threads at once, each naming its span after itself. A span
        // whose service name differs from its own name would show one tracing's name leaking into
        // another.
        for (int i = 0; i < 2000; i++) {
            String name = "api:concurrent-" + i;
            builds.add(pool.submit(() -> new DWTracing(name).getCurrentTracing().tracer().newTrace().name(name).start().finish()));
        }
        for (Future<?> build : builds) {
            build.get();
        }
        pool.shutdown();
        assertEquals(2000, spans.size());
        for (zipkin2.Span span : spans) {
            assertEquals(span.name(), span.localServiceName());
        }
    }
}
