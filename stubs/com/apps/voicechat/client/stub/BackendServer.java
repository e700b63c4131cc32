// Stand-in for the app's backend, which is not part of this project: a tiny HTTP server.
//   GET /token                -> a new token
//   GET /dictionary?type=N    -> [{"dictionaryType":N,"dictionaryContent":"..."}], one per line
//                                "N<TAB>content" of the data file, read anew for each request
// Run: java stubs/com/apps/voicechat/client/stub/BackendServer.java [port] [data file]
package com.apps.voicechat.client.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

public class BackendServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/backend-data.tsv");
        HttpServer server = start(port, data);
        System.out.println("backend stand-in on http://127.0.0.1:" + server.getAddress().getPort() + " serving " + data);
    }

    /** Listens on 127.0.0.1 (port 0: any free one). */
    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/token", exchange -> reply(exchange, 200, UUID.randomUUID().toString()));
        server.createContext("/dictionary", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            String type = query.replaceAll(".*\\btype=(\\d+).*", "$1");
            if (!type.matches("\\d+")) {
                reply(exchange, 400, "type missing");
                return;
            }
            StringBuilder json = new StringBuilder("[");
            for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
                String[] parts = line.split("\t", 2);
                if (parts.length == 2 && parts[0].trim().equals(type)) {
                    json.append(json.length() > 1 ? "," : "").append("{\"dictionaryType\":").append(type)
                            .append(",\"dictionaryContent\":\"")
                            .append(parts[1].replace("\\", "\\\\").replace("\"", "\\\"")).append("\"}");
                }
            }
            reply(exchange, 200, json.append("]").toString());
        });
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
