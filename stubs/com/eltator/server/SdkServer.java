/*
 * Stand-in for the game SDK's server, which is not part of this project. It answers the requests
 * that the SDK sends, from what it is sent and from stubs/event_info.properties, serves the event
 * icon stubs/event_icon.png, and prints each request. Run from the project's root:
 *   java stubs/com/eltator/server/SdkServer.java [PORT]
 */
package com.eltator.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SdkServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("SdkServer listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Starts listening on 127.0.0.1; port 0 takes a free one.
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SdkServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("SdkServer received " + exchange.getRequestMethod() + " " + path + " " + body);
        if (path.equals("/event_icon.png")) {
            send(exchange, "image/png", Files.readAllBytes(Paths.get("stubs", "event_icon.png")));
            return;
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String action = path + " " + params.get("do");
        String reply;
        switch (action) {
            case "/sdk/api getEventInfo":
                reply = eventInfo(params.get("appid"), "http://" + exchange.getRequestHeaders().getFirst("Host"));
                break;
            case "/toutiao/update game_reg":
            case "/toutiao/update upt_role":
            case "/toutiao/update upt_role_level":
            case "/sdk/errorlog null":
                reply = "{\"ret\":1,\"msg\":\"ok\"}";
                break;
            case "/toutiao/update getRegPayMon":
                reply = regPayMoney(params.get("money"));
                break;
            default:
                reply = "{\"ret\":0,\"msg\":\"unknown request\"}";
        }
        send(exchange, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The event data stored for appid, with "{host}" replaced by this server's address.
     */
    private static String eventInfo(String appid, String host) throws IOException {
        Properties events = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get("stubs", "event_info.properties"))) {
            events.load(in);
        }
        String data = appid == null ? null : events.getProperty(appid);
        if (data == null) {
            return "{\"ret\":0,\"msg\":\"no event for this appid\"}";
        }
        return "{\"ret\":1,\"msg\":\"ok\",\"data\":" + data.replace("{host}", host) + "}";
    }

    /**
     * The amount to report is the amount paid, which must be a positive number.
     */
    private static String regPayMoney(String money) {
        try {
            double value = Double.parseDouble(money);
            if (value > 0) {
                return "{\"ret\":1,\"msg\":\"ok\",\"data\":{\"money\":\"" + value + "\"}}";
            }
        } catch (NumberFormatException | NullPointerException e) {
            // answered below
        }
        return "{\"ret\":0,\"msg\":\"invalid money\"}";
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
