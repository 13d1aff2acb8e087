package dmc;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stand-in for the DMC document server, which cannot be had here. It serves on loopback exactly the
 * routes the SDK calls, under /api/dmc/v1, and keeps files (bytes and info) and directories
 * in memory per tenantId header and per bucket. The login is a plain sign-in stand-in: it answers a
 * new token to any user. A request that carries neither a user, a drive nor an access token is
 * refused with the error-code header.
 * Start: java -cp "target/test-classes:target/classes:target/lib/*" dmc.DmcStubServer [port]
 */
public class DmcStubServer {
    static final String ROOT = "00000000-0000-0000-0000-000000000000";
    static final String ERROR_CODE_HEADER = "digi-middleware-drive-error-code";
    private static final ObjectMapper json = new ObjectMapper();

    private final HttpServer server;
    private final Map<String, Bucket> buckets = new HashMap<>();

    static class Bucket {
        final Map<String, Map<String, Object>> files = new LinkedHashMap<>();
        final Map<String, byte[]> contents = new HashMap<>();
        final Map<String, Map<String, Object>> dirs = new LinkedHashMap<>();
    }

    static class Refused extends RuntimeException {
        final int status;
        final String code;

        Refused(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public DmcStubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/dmc/v1/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        DmcStubServer stub = new DmcStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("DMC stand-in on http://127.0.0.1:" + stub.getPort());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Object answer;
        int status = 200;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath().substring("/api/dmc/v1/".length());
            List<String> p = new ArrayList<>();
            for (String segment : path.split("/")) {
                if (!segment.isEmpty()) {
                    p.add(segment);
                }
            }
            answer = route(exchange, exchange.getRequestMethod(), p, body);
        } catch (Refused e) {
            status = e.status;
            exchange.getResponseHeaders().add(ERROR_CODE_HEADER, e.code);
            answer = Map.of("message", e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            exchange.getResponseHeaders().add(ERROR_CODE_HEADER, "BadRequest");
            answer = Map.of("message", String.valueOf(e.getMessage()));
        }
        byte[] out = answer instanceof byte[] ? (byte[]) answer : answer == null ? new byte[0] : json.writeValueAsBytes(answer);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(HttpExchange exchange, String method, List<String> p, byte[] body) {
        String key = method + " " + shape(p);
        if (key.equals("POST auth/login")) {
            return Map.of("token", UUID.randomUUID().toString());
        }
        String header = exchange.getRequestHeaders().getFirst("digi-middleware-auth-user");
        if (header == null) header = exchange.getRequestHeaders().getFirst("digi-middleware-drive-access");
        if (header == null) header = exchange.getRequestHeaders().getFirst("digi-middleware-auth-access");
        if (header == null || header.isEmpty()) {
            throw new Refused(401, "NoToken", "Neither a user nor a drive token was given");
        }
        String tenant = String.valueOf(exchange.getRequestHeaders().getFirst("tenantId"));
        if (key.equals("POST query/fulltext")) {
            List<Map<String, Object>> found = new ArrayList<>();
            buckets.forEach((name, b) -> {
                if (name.startsWith(tenant + "/")) found.addAll(fullText(b, body));
            });
            return result(found, 1, Integer.MAX_VALUE);
        }
        if (p.size() < 2 || !p.get(0).equals("buckets")) {
            throw new Refused(404, "NotFound", "No route " + key);
        }
        Bucket b = buckets.computeIfAbsent(tenant + "/" + p.get(1), k -> new Bucket());
        List<String> a = p.subList(2, p.size());
        switch (method + " " + shape(a)) {
            case "POST files": {
                String arg = exchange.getRequestHeaders().getFirst("digi-middleware-drive-arg");
                Map<String, Object> info = arg == null ? new HashMap<>() : readMap(URLDecoder.decode(arg, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8));
                return Map.of("id", addFile(b, info, body));
            }
            case "POST files/segment":
                return Map.of("id", addFile(b, readMap(body), new byte[0]));
            case "POST files/*/cover":
                file(b, a.get(1));
                b.contents.put(a.get(1), body);
                b.files.get(a.get(1)).put("size", body.length);
                return Map.of("id", a.get(1));
            case "POST files/*/*/*/*":
            case "POST files/*/*/*/*/cover": {
                file(b, a.get(1));
                int from = Integer.parseInt(a.get(2)), total = Integer.parseInt(a.get(4));
                byte[] content = Arrays.copyOf(b.contents.get(a.get(1)), total);
                System.arraycopy(body, 0, content, from, Integer.parseInt(a.get(3)) - from + 1);
                b.contents.put(a.get(1), content);
                b.files.get(a.get(1)).put("size", total);
                return null;
            }
            case "GET files/*":
                file(b, a.get(1));
                return b.contents.get(a.get(1));
            case "GET files/*/*/*": {
                file(b, a.get(1));
                int from = Integer.parseInt(a.get(2));
                return Arrays.copyOfRange(b.contents.get(a.get(1)), from, from + Integer.parseInt(a.get(3)));
            }
            case "GET files/*/info":
                return file(b, a.get(1));
            case "DELETE files/*":
                file(b, a.get(1));
                b.files.remove(a.get(1));
                b.contents.remove(a.get(1));
                return Map.of("recycleBinId", UUID.randomUUID().toString());
            case "POST files/delete/batch":
            case "DELETE files/delete/batch": {
                List<String> recycled = new ArrayList<>();
                for (String id : ids(body, "fileIds")) {
                    file(b, id);
                    b.files.remove(id);
                    b.contents.remove(id);
                    recycled.add(UUID.randomUUID().toString());
                }
                for (String id : ids(body, "dirIds")) {
                    deleteDir(b, id);
                    recycled.add(UUID.randomUUID().toString());
                }
                return recycled;
            }
            case "POST files/*/rename/*":
                file(b, a.get(1)).put("fileName", a.get(3));
                return null;
            case "POST files/*/moveto/directory/*":
                file(b, a.get(1)).put("directoryId", dir(b, a.get(4)).get("id"));
                return null;
            case "POST files/move/batch/directory/*":
                dir(b, a.get(4));
                for (String id : ids(body, "fileIds")) file(b, id).put("directoryId", a.get(4));
                for (String id : ids(body, "dirIds")) dir(b, id).put("parentId", a.get(4));
                return null;
            case "POST files/*/copyto/directory/*":
                return Map.of("id", copyFile(b, a.get(1), a.get(4)));
            case "POST files/copy/batch/directory/*": {
                dir(b, a.get(4));
                Map<String, String> copies = new LinkedHashMap<>();
                for (String id : ids(body, "fileIds")) copies.put(id, copyFile(b, id, a.get(4)));
                for (String id : ids(body, "dirIds")) copies.put(id, copyDir(b, id, a.get(4)));
                return copies;
            }
            case "POST directorys": {
                Map<String, Object> request = readMap(body);
                dir(b, (String) request.get("parentId"));
                return Map.of("dirId", addDir(b, (String) request.get("name"), (String) request.get("parentId")));
            }
            case "GET directorys/*":
                return dir(b, a.get(1));
            case "DELETE directorys/*":
                deleteDir(b, a.get(1));
                return Map.of("recycleBinId", UUID.randomUUID().toString());
            case "POST directorys/*/rename/*":
                dir(b, a.get(1)).put("name", a.get(3));
                return null;
            case "POST directorys/*/moveto/*":
                dir(b, a.get(1)).put("parentId", dir(b, a.get(3)).get("id"));
                return null;
            case "POST directorys/*/copyto/*":
                return Map.of("dirId", copyDir(b, a.get(1), a.get(3)));
            case "GET directorys/*/list": {
                String dirId = (String) dir(b, a.get(1)).get("id");
                Map<String, Object> contents = new LinkedHashMap<>();
                contents.put("directories", select(b.dirs, d -> dirId.equals(d.get("parentId"))));
                contents.put("files", select(b.files, f -> dirId.equals(f.get("directoryId"))));
                return contents;
            }
            case "POST query": {
                Map<String, Object> query = readMap(body);
                Object name = query.get("fileName"), dirId = query.get("directoryId");
                return result(select(b.files, f -> (name == null || String.valueOf(f.get("fileName")).contains((String) name))
                        && (dirId == null || dirId.equals(f.get("directoryId")))), 1, Integer.MAX_VALUE);
            }
            case "GET query/fields/*/values/*":
                return result(select(b.files, f -> compare(f.get(a.get(2)), "eq", a.get(4))), 1, Integer.MAX_VALUE);
            case "GET query/fields/*/values/*/*/*":
                return result(select(b.files, f -> compare(f.get(a.get(2)), "eq", a.get(4))),
                        Integer.parseInt(a.get(5)), Integer.parseInt(a.get(6)));
            case "GET query/fields/*/operators/*/values/*":
                return result(select(b.files, f -> compare(f.get(a.get(2)), a.get(4), a.get(6))), 1, Integer.MAX_VALUE);
            case "GET query/fields/*/operators/*/values/*/*/*":
                return result(select(b.files, f -> compare(f.get(a.get(2)), a.get(4), a.get(6))),
                        Integer.parseInt(a.get(7)), Integer.parseInt(a.get(8)));
            case "POST query/fulltext":
                return result(fullText(b, body), 1, Integer.MAX_VALUE);
            default:
                throw new Refused(404, "NotFound", "No route " + key);
        }
    }

    /**
     * The path with its variable segments (ids, names, numbers) as "*", keeping the fixed words.
     */
    private static String shape(List<String> p) {
        List<String> fixed = List.of("auth", "login", "buckets", "files", "segment", "cover", "info", "delete", "batch",
                "rename", "moveto", "directory", "move", "copyto", "copy", "directorys", "list", "query", "fields",
                "values", "operators", "fulltext");
        List<String> s = new ArrayList<>();
        for (int i = 0; i < p.size(); i++) {
            String prev = i > 0 ? p.get(i - 1) : "";
            boolean variable = !fixed.contains(p.get(i)) || prev.equals("rename") || prev.equals("fields")
                    || prev.equals("values") || prev.equals("operators");
            s.add(variable ? "*" : p.get(i));
        }
        return String.join("/", s);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> readMap(byte[] body) {
        try {
            return body.length == 0 ? new HashMap<>() : json.readValue(body, LinkedHashMap.class);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> ids(byte[] body, String name) {
        Object ids = readMap(body).get(name);
        return ids == null ? List.of() : (List<String>) ids;
    }

    private static Map<String, Object> file(Bucket b, String id) {
        Map<String, Object> info = b.files.get(id);
        if (info == null) throw new Refused(404, "FileNotFound", "No file " + id);
        return info;
    }

    private static Map<String, Object> dir(Bucket b, String id) {
        if (ROOT.equals(id)) return new HashMap<>(Map.of("id", ROOT, "name", "/"));
        Map<String, Object> info = b.dirs.get(id);
        if (info == null) throw new Refused(404, "DirectoryNotFound", "No directory " + id);
        return info;
    }

    private static String addFile(Bucket b, Map<String, Object> info, byte[] content) {
        String id = UUID.randomUUID().toString();
        Map<String, Object> stored = new LinkedHashMap<>(info);
        stored.put("id", id);
        Object dirId = stored.get("directoryId");
        stored.put("directoryId", dirId == null || "".equals(dirId) ? ROOT : dir(b, (String) dirId).get("id"));
        stored.put("size", content.length);
        b.files.put(id, stored);
        b.contents.put(id, content);
        return id;
    }

    private static String copyFile(Bucket b, String id, String dirId) {
        Map<String, Object> info = new LinkedHashMap<>(file(b, id));
        info.put("directoryId", dir(b, dirId).get("id"));
        return addFile(b, info, b.contents.get(id).clone());
    }

    private static String addDir(Bucket b, String name, String parentId) {
        String id = UUID.randomUUID().toString();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", id);
        info.put("name", name);
        info.put("parentId", parentId);
        b.dirs.put(id, info);
        return id;
    }

    private static String copyDir(Bucket b, String id, String parentId) {
        dir(b, parentId);
        String copy = addDir(b, (String) dir(b, id).get("name"), parentId);
        for (Map<String, Object> f : select(b.files, f -> id.equals(f.get("directoryId")))) copyFile(b, (String) f.get("id"), copy);
        for (Map<String, Object> d : select(b.dirs, d -> id.equals(d.get("parentId")))) copyDir(b, (String) d.get("id"), copy);
        return copy;
    }

    private static void deleteDir(Bucket b, String id) {
        dir(b, id);
        for (Map<String, Object> f : select(b.files, f -> id.equals(f.get("directoryId")))) {
            b.files.remove(f.get("id"));
            b.contents.remove(f.get("id"));
        }
        for (Map<String, Object> d : select(b.dirs, d -> id.equals(d.get("parentId")))) deleteDir(b, (String) d.get("id"));
        b.dirs.remove(id);
    }

    private static List<Map<String, Object>> select(Map<String, Map<String, Object>> items, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> item : items.values()) if (test.test(item)) found.add(item);
        return found;
    }

    private static List<Map<String, Object>> fullText(Bucket b, byte[] body) {
        String keyword = String.valueOf(readMap(body).get("keyword"));
        return select(b.files, f -> String.valueOf(f.get("fileName")).contains(keyword)
                || new String(b.contents.get(f.get("id")), StandardCharsets.UTF_8).contains(keyword));
    }

    /**
     * Compares a stored field with a value: numerically when both are numbers, else as text.
     */
    private static boolean compare(Object field, String operator, String value) {
        if (field == null) return false;
        String text = String.valueOf(field);
        if (operator.equals("like")) return text.contains(value);
        int order;
        try {
            order = Double.compare(Double.parseDouble(text), Double.parseDouble(value));
        } catch (NumberFormatException e) {
            order = text.compareTo(value);
        }
        switch (operator) {
            case "eq": return order == 0;
            case "ne": return order != 0;
            case "gt": return order > 0;
            case "ge": return order >= 0;
            case "lt": return order < 0;
            case "le": return order <= 0;
            default: throw new Refused(400, "BadOperator", "Unknown operator " + operator);
        }
    }

    private static Map<String, Object> result(List<Map<String, Object>> found, int pageNo, int pageSize) {
        int from = (int) Math.min(found.size(), Math.max(0L, (long) (pageNo - 1) * pageSize));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("fileInfos", found.subList(from, (int) Math.min(found.size(), (long) from + pageSize)));
        result.put("total", found.size());
        return result;
    }
}
