// Stand-in for the app's API server (JDK only): POST /eqInfo answers the quakes in the given file,
// POST /registryDevice keeps the posted token, GET /tokens lists the tokens kept.
// Run: java stubs/server/ApiServer.java PORT QUAKES.json
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    static final List<String> tokens = new CopyOnWriteArrayList<>();
    static final Pattern TOKEN = Pattern.compile("name=\"token\".*?\r\n\r\n(.*?)\r\n--", Pattern.DOTALL);

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path quakes = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/eqInfo", ex ->
                send(ex, 200, "{\"code\":\"200\",\"body\":" + Files.readString(quakes).trim() + "}", "application/json"));
        server.createContext("/registryDevice", ex -> {
            Matcher m = TOKEN.matcher(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (m.find()) {
                tokens.add(m.group(1));
                send(ex, 200, "registered", "text/plain");
            } else {
                send(ex, 400, "no token", "text/plain");
            }
        });
        server.createContext("/tokens", ex -> send(ex, 200, String.join("\n", tokens), "text/plain"));
        server.start();
        System.out.println("ApiServer listening on 127.0.0.1:" + port);
    }

    static void send(HttpExchange ex, int status, String text, String type) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
