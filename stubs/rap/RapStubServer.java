/*
 * Each request rereads the project file and parses it again, so nothing is cached. Any non-digit
 * is dropped from the projectId, and a missing file gives a null modelJSON. Mock values are fixed
 * rather than random: a number without @mock is 1, a boolean is true and a string is its own
 * identifier. An array<object> holds exactly one built object, and any other array stays empty
 * unless @mock lists comma-separated values.
 */
package rap;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the RAP mock server, which cannot be had here. On loopback it serves:
 * POST /api/queryRAPModel.do?projectId=N answers {"modelJSON": the text of project-N.json in the
 * project folder}; POST /MOCKJS/{projectId}/{requestUrl} answers mock data built from the response
 * parameters of the project's action with that requestUrl (a parameter's remark "@mock=value" gives
 * its value, else a value of its dataType), or {"isOk": false, "errMsg": ...} when no action has it.
 * Start: java -cp "target/test-classes:target/lib/*" rap.RapStubServer [port] [project folder]
 */
public class RapStubServer {
    private static final Gson gson = new Gson();

    private final HttpServer server;
    private final Path projectFolder;

    public RapStubServer(int port, Path projectFolder) throws IOException {
        this.projectFolder = projectFolder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        new RapStubServer(port, Path.of(args.length > 1 ? args[1] : "stubs/rap"));
        System.out.println("RAP stand-in on http://127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, Object> answer = new LinkedHashMap<>();
        int status = 200;
        if (path.equals("/api/queryRAPModel.do") && query != null && query.startsWith("projectId=")) {
            answer.put("modelJSON", readProject(query.substring("projectId=".length())));
        } else if (path.startsWith("/MOCKJS/")) {
            String[] parts = path.substring("/MOCKJS/".length()).split("/", 2);
            Map<String, Object> action = parts.length < 2 ? null : findAction(readProject(parts[0]), parts[1]);
            if (action == null) {
                answer.put("isOk", false);
                answer.put("errMsg", "No action with requestUrl " + (parts.length < 2 ? "" : parts[1]));
            } else {
                answer.putAll(build(parameters(action, "responseParameterList")));
            }
        } else {
            status = 404;
            answer.put("errMsg", "No route " + path);
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private String readProject(String projectId) throws IOException {
        Path project = projectFolder.resolve("project-" + projectId.replaceAll("[^0-9]", "") + ".json");
        return Files.exists(project) ? Files.readString(project) : null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> findAction(String modelJson, String requestUrl) {
        if (modelJson == null) {
            return null;
        }
        Map<String, Object> model = gson.fromJson(modelJson, Map.class);
        for (Map<String, Object> module : (List<Map<String, Object>>) model.get("moduleList")) {
            for (Map<String, Object> page : (List<Map<String, Object>>) module.get("pageList")) {
                for (Map<String, Object> action : (List<Map<String, Object>>) page.get("actionList")) {
                    if (requestUrl.equals(action.get("requestUrl"))) {
                        return action;
                    }
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> parameters(Map<String, Object> item, String key) {
        Object list = item.get(key);
        return list == null ? new ArrayList<>() : (List<Map<String, Object>>) list;
    }

    /**
     * One object with a value for each parameter, named by its identifier (without a "|rule" part).
     */
    private static Map<String, Object> build(List<Map<String, Object>> parameters) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (Map<String, Object> parameter : parameters) {
            String identifier = String.valueOf(parameter.get("identifier")).split("\\|")[0];
            String type = String.valueOf(parameter.get("dataType")).toLowerCase();
            String remark = String.valueOf(parameter.get("remark"));
            String mock = remark.startsWith("@mock=") ? remark.substring("@mock=".length()) : null;
            if (type.equals("object")) {
                data.put(identifier, build(parameters(parameter, "parameterList")));
            } else if (type.startsWith("array")) {
                List<Object> items = new ArrayList<>();
                if (type.equals("array<object>")) {
                    items.add(build(parameters(parameter, "parameterList")));
                } else if (mock != null) {
                    for (String value : mock.split(",")) {
                        items.add(value(type.substring("array<".length(), type.length() - 1), value, identifier));
                    }
                }
                data.put(identifier, items);
            } else {
                data.put(identifier, value(type, mock, identifier));
            }
        }
        return data;
    }

    private static Object value(String type, String mock, String identifier) {
        switch (type) {
            case "number":
                return mock == null ? 1 : Double.parseDouble(mock);
            case "boolean":
                return mock == null || Boolean.parseBoolean(mock);
            default:
                return mock == null ? identifier : mock;
        }
    }
}
