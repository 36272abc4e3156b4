/*
 * Stand-in for the app's outside push notification server, on 127.0.0.1: takes the JSON messages
 * the app posts (Operation ADD, DEL or DEL_ALL for a Target, the device's registration id) and keeps
 * each target's subscriptions. Run: java -cp target/classes contentserver.PushServer [port]
 */
package contentserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {

    public static final int DEFAULT_PORT = 8091;

    /** The subscriptions of each target. */
    public final Map<String, Set<String>> subscriptions = new ConcurrentHashMap<String, Set<String>>();
    private final HttpServer server;

    public PushServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/push", this::receive);
    }

    public PushServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void receive(HttpExchange exchange) throws IOException {
        JsonObject message = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        String target = message.has("Target") ? message.get("Target").getAsString() : "";
        String operation = message.get("Operation").getAsString();
        Set<String> topics = subscriptions.computeIfAbsent(target, t -> ConcurrentHashMap.newKeySet());
        if (operation.equals("DEL_ALL")) {
            topics.clear();
        }
        for (JsonElement topic : message.getAsJsonArray("Subscriptions")) {
            if (operation.equals("ADD")) {
                topics.add(topic.getAsString());
            } else {
                topics.remove(topic.getAsString());
            }
        }
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new PushServer(port).start();
        System.out.println("push server on http://127.0.0.1:" + port + "/push");
    }
}
