// Stand-in for the web app's backend and its update server, which can't be had here: a small HTTP
// server on 127.0.0.1. It answers the health check's four paths, serves the version feed and the
// APK file given at its start, and 404 for anything else.
//   java -cp target/classes server.StandInServer PORT FEED_JSON APK_FILE
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

public final class StandInServer {
    public static HttpServer start(int port, byte[] feed, byte[] apk) throws IOException {
        byte[] ok = "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
        Map<String, byte[]> bodies = Map.of("/", ok, "/health", ok, "/api/test", ok,
                "/api/models", "{\"models\":[]}".getBytes(StandardCharsets.UTF_8), "/api/version", feed, "/app.apk", apk);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = bodies.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Files.readAllBytes(Paths.get(args[1])), Files.readAllBytes(Paths.get(args[2])));
        System.out.println("Serving on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
