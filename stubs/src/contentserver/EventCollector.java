/*
 * Stand-in for the event-tracking library's outside servers (events and redirect), on 127.0.0.1:
 * records each event request it receives (GET query or POST body) and answers a redirect request
 * "/<app>/redirect" with a 302 to that app's store page.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventCollector {

    /** Each received event: its query, then its body after a newline where it had one. */
    public final List<String> events = new CopyOnWriteArrayList<String>();
    private final HttpServer server;

    public EventCollector(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/e/", this::collect);
        server.createContext("/", this::redirect);
    }

    public EventCollector start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void collect(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        events.add(exchange.getRequestURI().getRawQuery() + (body.isEmpty() ? "" : "\n" + body));
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    private void redirect(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (parts.length == 3 && parts[2].equals("redirect")) {
            exchange.getResponseHeaders().set("Location", "market://details?id=" + parts[1]);
            exchange.sendResponseHeaders(302, -1);
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }
}
