/*
 * STAND-IN: a plain stand-in for the cloud server that commands the boards; the real one is not
 * rebuilt here. It keeps one project in memory and answers the app from it:
 * - a socket carrying one JSON message a line (the app's CommunicationService, and boards logging in),
 * - the HTTP calls of ZenbefenHttpService.
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.zenbefen.stubs.CloudServer
 */
package com.zenbefen.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps one project, the tokens of boards that logged in, and pin values in memory, and serves
 * them on loopback through a line-based JSON socket and an HTTP server. Each accepted socket gets
 * its own daemon thread, which answers every line with the action, any msgId and a code.
 * getProvisionToken appends a device with the next id and a random token, login marks a token
 * online, and five update-style actions are recorded in received; anything else gets 400. HTTP
 * paths take the form /token/op[/pin]: project and clone return the project, isHardwareConnected
 * checks the token, get and update read and write pin arrays, and POSTs to notify or email are
 * recorded; other paths give 404. Both the socket and HTTP handlers synchronize on the instance,
 * so the shared state changes one request at a time.
 */
public class CloudServer {

    private final Gson gson = new Gson();
    private final ServerSocket serverSocket;
    private final HttpServer httpServer;
    private final List<Socket> clients = new ArrayList<>();

    /** The project: id, name, devices (each with its token), tags, deviceTiles. */
    private final JsonObject project = new JsonObject();
    private final Set<String> boardsOnline = new HashSet<>();
    private final Map<String, JsonArray> pins = new HashMap<>();
    /** Every update action and notification received, in order. */
    public final List<JsonObject> received = new ArrayList<>();

    public CloudServer(int port, int httpPort) throws IOException {
        project.addProperty("id", 1);
        project.addProperty("name", "Home");
        project.add("devices", new JsonArray());
        project.add("tags", new JsonArray());
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        httpServer.createContext("/", this::serveHttp);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public int getHttpPort() {
        return httpServer.getAddress().getPort();
    }

    public CloudServer start() {
        httpServer.start();
        Thread acceptor = new Thread(this::accept, "cloud-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public void stop() throws IOException {
        httpServer.stop(0);
        serverSocket.close();
        synchronized (clients) {
            for (Socket client : clients) {
                client.close();
            }
        }
    }

    public synchronized JsonObject getProject() {
        return project.deepCopy();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket client = serverSocket.accept();
                synchronized (clients) {
                    clients.add(client);
                }
                Thread thread = new Thread(() -> serve(client), "cloud-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(client.getOutputStream(), true)) {
            String line;
            while ((line = in.readLine()) != null) {
                out.println(gson.toJson(answer(JsonParser.parseString(line).getAsJsonObject())));
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    synchronized JsonObject answer(JsonObject message) {
        String action = message.has("action") ? message.get("action").getAsString() : "";
        JsonObject response = new JsonObject();
        response.addProperty("action", action);
        if (message.has("msgId")) {
            response.add("msgId", message.get("msgId"));
        }
        int code = 200;
        switch (action) {
            case "getProvisionToken": {
                JsonObject device = message.getAsJsonObject("device");
                JsonArray devices = project.getAsJsonArray("devices");
                int id = 0;
                for (int i = 0; i < devices.size(); i++) {
                    id = Math.max(id, devices.get(i).getAsJsonObject().get("id").getAsInt() + 1);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                device.addProperty("id", id);
                device.addProperty("token", token);
                devices.add(device);
                response.add("projectId", message.get("projectId"));
                response.add("device", device);
                response.addProperty("deviceId", id);
                response.addProperty("token", token);
                break;
            }
            case "login":
                boardsOnline.add(message.get("token").getAsString());
                break;
            case "updateDevice":
            case "updateTag":
            case "updateTemplate":
            case "getWidget":
            case "writeValue":
                received.add(message);
                break;
            default:
                code = 400;
        }
        response.addProperty("code", code);
        return response;
    }

    private void serveHttp(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String method = exchange.getRequestMethod();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer = null;
        int status = 200;
        synchronized (this) {
            if (path.length == 3 && "project".equals(path[2]) || path.length == 3 && "clone".equals(path[2])) {
                answer = gson.toJson(project);
            } else if (path.length == 3 && "isHardwareConnected".equals(path[2])) {
                answer = String.valueOf(boardsOnline.contains(path[1]));
            } else if (path.length == 4 && "get".equals(path[2])) {
                JsonArray values = pins.get(path[1] + "/" + path[3]);
                answer = values == null ? "[]" : gson.toJson(values);
            } else if (path.length == 4 && "update".equals(path[2]) && "GET".equals(method)) {
                JsonArray values = new JsonArray();
                values.add(query(exchange, "value"));
                pins.put(path[1] + "/" + path[3], values);
            } else if (path.length == 4 && "update".equals(path[2]) && "PUT".equals(method)) {
                pins.put(path[1] + "/" + path[3], JsonParser.parseString(body).getAsJsonArray());
            } else if (path.length == 3 && ("notify".equals(path[2]) || "email".equals(path[2])) && "POST".equals(method)) {
                JsonObject record = new JsonObject();
                record.addProperty("action", path[2]);
                record.add("body", JsonParser.parseString(body));
                received.add(record);
            } else {
                status = 404;
            }
        }
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts[0].equals(name) && parts.length == 2) {
                    return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8442;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        CloudServer server = new CloudServer(port, httpPort).start();
        System.out.println("cloud server stand-in on 127.0.0.1: socket " + server.getPort() + ", http " + server.getHttpPort());
    }
}
