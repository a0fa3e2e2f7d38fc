/*
 * STAND-IN: a plain stand-in for a board (a device, not rebuilt here), serving on this machine what a
 * board serves on its own access point:
 * - /board_info.json from its own settings,
 * - /wifi_scan.json, the networks that it sees,
 * - /config, which it records and answers, and then, as a board does, logs in to the server with the
 *   token that it was given: at the host of the configuration and the server port of its own setting
 *   (the cloud stand-in's socket port on this machine).
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.zenbefen.stubs.BoardStub
 */
package com.zenbefen.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves three JSON endpoints over HTTP on the loopback address: fixed board info, a fixed list of
 * three networks, and /config. The /config endpoint records its decoded query parameters in order
 * and answers {"status":"ok"}. It then, on a daemon thread, opens a socket to the given host at
 * serverPort, sends one login line carrying the given token, and waits for one byte of reply.
 * start must be called before anything is served, and configs is guarded by its own lock.
 */
public class BoardStub {

    private final HttpServer server;
    private final int serverPort;

    /** The board's settings: what /board_info.json says and what /wifi_scan.json lists. */
    public final JsonObject boardInfo = new JsonObject();
    public final JsonArray networks = new JsonArray();
    /** Every /config received, its parameters in order. */
    public final List<Map<String, String>> configs = new ArrayList<>();

    public BoardStub(int port, int serverPort) throws IOException {
        this.serverPort = serverPort;
        boardInfo.addProperty("board", "ESP32");
        boardInfo.addProperty("vendor", "Zenbefen");
        boardInfo.addProperty("tmpl_id", "TMPL0001");
        boardInfo.addProperty("fw_ver", "1.0.0");
        networks.add(network("Home", "10:00:00:00:00:01", "wpa2", 6));
        networks.add(network("Home-5G", "10:00:00:00:00:02", "wpa2", 36));
        networks.add(network("Cafe", "10:00:00:00:00:03", "open", 1));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/board_info.json", exchange -> answer(exchange, boardInfo.toString()));
        server.createContext("/wifi_scan.json", exchange -> answer(exchange, networks.toString()));
        server.createContext("/config", this::config);
    }

    private static JsonObject network(String ssid, String bssid, String auth, int channel) {
        JsonObject network = new JsonObject();
        network.addProperty("ssid", ssid);
        network.addProperty("bssid", bssid);
        network.addProperty("auth", auth);
        network.addProperty("channel", channel);
        network.addProperty("rssi", -50);
        return network;
    }

    /** The address that the app's board_address setting takes. */
    public String getAddress() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public BoardStub start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void config(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(parts[0], parts.length == 2 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        synchronized (configs) {
            configs.add(params);
        }
        answer(exchange, "{\"status\":\"ok\"}");
        Thread login = new Thread(() -> logIn(params.get("host"), params.get("zenbefen")), "board-login");
        login.setDaemon(true);
        login.start();
    }

    private void logIn(String host, String token) {
        JsonObject message = new JsonObject();
        message.addProperty("action", "login");
        message.addProperty("token", token);
        try (Socket socket = new Socket(host, serverPort);
             PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
            out.println(new Gson().toJson(message));
            socket.getInputStream().read();
        } catch (IOException e) {
            System.err.println("board stand-in: no server at " + host + ":" + serverPort);
        }
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        int serverPort = args.length > 1 ? Integer.parseInt(args[1]) : 8442;
        BoardStub board = new BoardStub(port, serverPort).start();
        System.out.println("board stand-in on " + board.getAddress() + ", logging in to server port " + serverPort);
    }
}
