/*
 * Stand-in for the picture API at http://pictures.example, which can't be had here. It serves a
 * folder of pictures on 127.0.0.1 at a free port; the JVM's http.proxyHost and http.proxyPort
 * settings point the app at it. GET /api/bing_pic answers the URL of today's picture, chosen from
 * the folder by the date; a GET of that URL answers the picture's bytes.
 */
package example.pictures;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;

public class PictureServer {
    private final HttpServer server;
    private final File folder;

    public PictureServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File[] pictures = folder.listFiles(File::isFile);
        Arrays.sort(pictures);
        if (path.equals("/api/bing_pic")) {
            File today = pictures[(int) (LocalDate.now().toEpochDay() % pictures.length)];
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + today.getName();
            send(exchange, 200, "text/plain; charset=utf-8", url.getBytes(StandardCharsets.UTF_8));
            return;
        }
        for (File picture : pictures) {
            if (path.equals("/" + picture.getName())) {
                send(exchange, 200, URLConnection.guessContentTypeFromName(picture.getName()),
                        Files.readAllBytes(picture.toPath()));
                return;
            }
        }
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
