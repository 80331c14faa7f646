// Stand-in for the app's backend server (the one NetworkClient talks to), on Java's built-in HTTP server.
// It answers the switch list from a JSON file (an array of {switchIden, showFlag}, read at each request),
// keeps registrations, uploads and feedback in memory and lists them under /admin/.
// Run: java -cp target/classes:<gson jar> backend.BackendServer PORT switches.json
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final String switchFile;
    private final List<Map<String, Object>> registrations = new CopyOnWriteArrayList<>();
    private final List<Map<String, Object>> uploads = new CopyOnWriteArrayList<>();
    private final List<Map<String, Object>> feedback = new CopyOnWriteArrayList<>();

    /** Listens on this machine only; port 0 takes a free port, getPort() tells which. */
    public BackendServer(int port, String switchFile) throws IOException {
        this.switchFile = switchFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/switch/list", ex -> answer(ex, switchList()));
        server.createContext("/api/user/register", ex -> answer(ex, register(body(ex))));
        server.createContext("/api/device/upload", ex -> answer(ex, upload(body(ex))));
        server.createContext("/api/feedback", ex -> answer(ex, feedback(body(ex))));
        server.createContext("/admin/registrations", ex -> answer(ex, registrations));
        server.createContext("/admin/uploads", ex -> answer(ex, uploads));
        server.createContext("/admin/feedback", ex -> answer(ex, feedback));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<Map<String, Object>> getRegistrations() {
        return registrations;
    }

    public List<Map<String, Object>> getUploads() {
        return uploads;
    }

    public List<Map<String, Object>> getFeedback() {
        return feedback;
    }

    protected Map<String, Object> switchList() {
        try {
            String text = new String(Files.readAllBytes(Paths.get(switchFile)), StandardCharsets.UTF_8);
            return result(200, "success", JsonParser.parseString(text).getAsJsonArray());
        } catch (Exception e) {
            return result(500, "switch list unavailable: " + e.getMessage(), null);
        }
    }

    protected Map<String, Object> register(Map<String, Object> body) {
        registrations.add(body);
        return result(200, "success", null);
    }

    protected Map<String, Object> upload(Map<String, Object> body) {
        uploads.add(body);
        return result(200, "success", null);
    }

    protected Map<String, Object> feedback(Map<String, Object> body) {
        Object content = body.get("content");
        if (content == null || content.toString().trim().isEmpty()) {
            return result(400, "反馈内容不能为空", null);
        }
        feedback.add(body);
        return result(200, "success", null);
    }

    private Map<String, Object> body(HttpExchange exchange) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            Map<String, Object> body = gson.fromJson(reader, new TypeToken<Map<String, Object>>() { }.getType());
            return body == null ? new HashMap<>() : body;
        } catch (RuntimeException e) {
            return new HashMap<>();
        }
    }

    private static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data);
        return result;
    }

    private void answer(HttpExchange exchange, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: BackendServer PORT SWITCH_FILE");
            System.exit(2);
        }
        BackendServer backend = new BackendServer(Integer.parseInt(args[0]), args[1]);
        backend.start();
        System.out.println("backend stand-in listening on port " + backend.getPort());
    }
}
