/*
 * Unlike a real Zipkin collector, which stores spans for querying and also accepts protobuf
 * bodies, this one parses only JSON, prints each span to standard output and keeps nothing, though
 * it answers 202 as Zipkin does.
 */
package zipkin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for a Zipkin collector, which cannot be had here. On loopback it takes
 * POST /api/v2/spans (a JSON v2 span list, gzip or plain) and prints each span's name, service and tags.
 * Start: java -cp "target/test-classes:target/lib/*" zipkin.ZipkinStubServer [port]
 */
public class ZipkinStubServer {
    private static final Gson gson = new Gson();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9411;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v2/spans", ZipkinStubServer::handle);
        server.start();
        System.out.println("Zipkin stand-in on http://127.0.0.1:" + port + "/api/v2/spans");
    }

    @SuppressWarnings("unchecked")
    private static void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        InputStream body = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = new GZIPInputStream(body);
        }
        List<Map<String, Object>> spans = gson.fromJson(new InputStreamReader(body, StandardCharsets.UTF_8), List.class);
        for (Map<String, Object> span : spans) {
            Map<String, Object> endpoint = (Map<String, Object>) span.get("localEndpoint");
            System.out.println("span " + span.get("name") + " kind=" + span.get("kind")
                    + " service=" + (endpoint == null ? null : endpoint.get("serviceName"))
                    + " traceId=" + span.get("traceId") + " tags=" + span.get("tags"));
        }
        exchange.sendResponseHeaders(202, -1);
        exchange.close();
    }
}
