/*
 * Starts the full back end on a random port and drives it over real HTTP, posting JSON to
 * /restful/service/<module>/<Service>/<method> and checking status codes and bodies. The static
 * block builds the module jars before Spring starts the context, so the repositories find demo and
 * remote at startup. The tests cover argument matching by name, refreshing a changed module,
 * developer services, forwarding to a second back end run as a child JVM, error bodies and tracing
 * left off.
 */
package com.drarenor.app;

import com.drarenor.app.container.local.DWLocalHeaderRepository;
import com.drarenor.app.container.local.DWLocalServiceRepository;
import com.drarenor.gateway.tracing.config.DWTracingConfig;
import com.google.gson.Gson;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The back end as DWApplication joins it, called over HTTP.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class DWApplicationTest {
    static {
        // Runs when the class loads, which is before the Spring context is built. A static
        // initializer cannot throw checked exceptions, so failures are wrapped.
        try {
            ModuleJars.ensureStartModules();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @LocalServerPort
    int port;

    @Autowired
    DWLocalHeaderRepository localHeaderRepository;

    @Autowired
    DWLocalServiceRepository localServiceRepository;

    @Autowired
    DWTracingConfig tracingConfig;

    /**
     * Uses a new HttpClient for each call, and a null token leaves the token header off, which is
     * how the tests make anonymous calls. For example, path demo/GreetingService/greet posts to
     * /restful/service/demo/GreetingService/greet.
     */
    public static HttpResponse<String> post(int port, String path, String token, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/restful/service/" + path))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body));
        if (token != null) {
            request.header("token", token);
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Gson reads the body into nested maps and lists, with every JSON number as a Double.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> json(HttpResponse<String> response) {
        return new Gson().fromJson(response.body(), Map.class);
    }

    @Test
    void aModuleServiceAnswersWithNamedArguments() throws Exception {
        HttpResponse<String> greeting = post(port, "demo/GreetingService/greet", "t1", "{\"name\":\"Ann\"}");
        assertEquals(200, greeting.statusCode());
        assertEquals("{\"response\":\"Hello, Ann\"}", greeting.body());
        // Sent without a token, which works because total is @AllowAnonymous; 1+2+3 gives 6.
        assertEquals("{\"response\":6}", post(port, "demo/GreetingService/total", null, "{\"values\":[1,2,3]}").body());
    }

    @Test
    void refreshServesAModuleAddedOrChangedAfterTheStart() throws Exception {
        String api = "package late; public interface LateService extends com.drarenor.app.service.DWService { String version(); }";
        ModuleJars.build(ModuleJars.moduleFolder().resolve("late/late.jar"), null, api,
                "package late; public class LateServiceImpl implements LateService { public String version() { return \"one\"; } }");
        // The jar was written after startup, so before any refresh this URL gives 404.
        assertEquals(404, post(port, "late/LateService/version", "t", "{}").statusCode());

        localHeaderRepository.refresh("late");
        localServiceRepository.refresh("late");
        assertEquals("{\"response\":\"one\"}", post(port, "late/LateService/version", "t", "{}").body());

        // Rebuilding replaces the same jar file, and the next refresh serves the new return value.
        // A header count of 1 shows the refresh replaced the module's header instead of adding a
        // second one.
        ModuleJars.build(ModuleJars.moduleFolder().resolve("late/late.jar"), null, api,
                "package late; public class LateServiceImpl implements LateService { public String version() { return \"two!\"; } }");
        localHeaderRepository.refresh("late");
        localServiceRepository.refresh("late");
        assertEquals("{\"response\":\"two!\"}", post(port, "late/LateService/version", "t", "{}").body());
        assertEquals(1, localHeaderRepository.getHeaders("late").size());
    }

    @Test
    void developerServicesAnswerByClassNameAndByPackageInAJar() throws Exception {
        // ModuleJars builds neither dev nor devjar, so these answers come from the developer
        // service setup.
        assertEquals("{\"response\":\"echo hi\"}", post(port, "dev/EchoService/echo", "t", "{\"text\":\"hi\"}").body());
        assertEquals("{\"response\":\"HI\"}", post(port, "devjar/UpperService/upper", "t", "{\"text\":\"hi\"}").body());
        // the CSV row of module devoff is not available
        assertEquals(404, post(port, "devoff/EchoService/echo", "t", "{\"text\":\"hi\"}").statusCode());
    }

    @Test
    void aRestfulServiceWithoutImplementationIsCalledOnTheBackEndAtRestUrl() throws Exception {
        Path work = Files.createTempDirectory("forwarding");
        // Only RemoteService.class goes into this jar, so the child process has the interface but
        // no implementation.
        ModuleJars.build(work.resolve("modules/remote/remote.jar"), List.of("RemoteService"), ModuleJars.remoteSources());
        String settings;
        // Copies the shipped settings with rest.url aimed at this test's server. The (?m) flag
        // lets ^ and $ match at each line, so only the rest.url line changes.
        try (InputStream shipped = getClass().getResourceAsStream("/dw-rest.properties")) {
            settings = new String(shipped.readAllBytes(), StandardCharsets.UTF_8)
                    .replaceAll("(?m)^rest\\.url=.*$", "rest.url=http://127.0.0.1:" + port);
        }
        Files.createDirectories(work.resolve("config"));
        Files.writeString(work.resolve("config/dw-rest.properties"), settings);
        int forwarderPort;
        // Port 0 asks the OS for a free port, and the socket is closed at once so the child can
        // bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            forwarderPort = socket.getLocalPort();
        }
        // Runs DWApplication in a new JVM with its own module folder. The config folder comes
        // first on its class path, so its dw-rest.properties is found before the shipped one; all
        // output goes to forwarder.log.
        Process forwarder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", work.resolve("config") + File.pathSeparator + System.getProperty("java.class.path"),
                "-Ddw.module.path=" + work.resolve("modules"), DWApplication.class.getName(), "--server.port=" + forwarderPort)
                .redirectErrorStream(true).redirectOutput(work.resolve("forwarder.log").toFile()).start();
        try {
            HttpResponse<String> served = null;
            // Retries every 500 ms, up to 120 times, while the child is still starting. If it
            // never answers, served stays null and json(served) throws.
            for (int i = 0; i < 120 && served == null; i++) {
                try {
                    served = post(forwarderPort, "remote/RemoteService/where", "t", "{\"who\":\"Ann\"}");
                } catch (java.net.ConnectException notYet) {
                    Thread.sleep(500);
                }
            }
            // The reply names this JVM's module folder, so where ran in this test's server after
            // forwarding. The contents of forwarder.log serve as the failure message.
            assertEquals("Ann served by " + ModuleJars.moduleFolder(), json(served).get("response"), Files.readString(work.resolve("forwarder.log")));
            // the answer is read as the declared List<Integer>, so the forwarder hands on whole numbers
            assertEquals("{\"response\":[3,5]}", post(forwarderPort, "remote/RemoteService/sizes", "t", "{\"words\":[\"Ann\",\"Bobby\"]}").body());

            // An empty name makes RemoteServiceImpl throw, and the forwarder hands on the 500, the
            // exception type, the message and the remote stack trace.
            HttpResponse<String> failed = post(forwarderPort, "remote/RemoteService/where", "t", "{\"who\":\"\"}");
            assertEquals(500, failed.statusCode());
            assertEquals("java.lang.IllegalArgumentException", json(failed).get("errorType"));
            assertEquals("nobody", json(failed).get("statusDescription"));
            assertTrue(((Map<?, ?>) json(failed).get("debugInfo")).get("stackTrace").toString().contains("RemoteServiceImpl.where"));
        } finally {
            forwarder.destroy();
        }
    }

    @Test
    void wrongInputGivesTheErrorBodyWithItsStatus() throws Exception {
        // nom matches no parameter of greet, so no method is found and the answer is 404
        // MethodNotFound.
        assertEquals("ServiceNotFound", json(post(port, "demo/NoSuchService/greet", "t", "{}")).get("errorType"));
        HttpResponse<String> wrongArguments = post(port, "demo/GreetingService/greet", "t", "{\"nom\":\"Ann\"}");
        assertEquals(404, wrongArguments.statusCode());
        assertEquals("MethodNotFound", json(wrongArguments).get("errorType"));
        assertEquals(401, post(port, "demo/GreetingService/greet", null, "{\"name\":\"Ann\"}").statusCode());

        HttpResponse<String> failed = post(port, "demo/GreetingService/fail", "t", "{\"reason\":\"broken\"}");
        assertEquals(500, failed.statusCode());
        assertEquals("java.lang.IllegalStateException", json(failed).get("errorType"));
        assertTrue(((Map<?, ?>) json(failed).get("debugInfo")).get("stackTrace").toString().contains("GreetingServiceImpl.fail"));
    }

    @Test
    void withoutProfileDWTracingACallIsNotTracedAndStillAnswers() throws Exception {
        // Collects any span into a list that is safe to add to from the server's request threads.
        List<zipkin2.Span> spans = new CopyOnWriteArrayList<>();
        tracingConfig.setSpanReporter(spans::add);
        assertEquals(200, post(port, "demo/GreetingService/greet", "t", "{\"name\":\"Ann\"}").statusCode());
        assertFalse(tracingConfig.isEnabled());
        assertTrue(spans.isEmpty());
    }
}
