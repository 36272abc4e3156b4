/*
 * Stand-in for the player's outside entitlement (licence) service, on 127.0.0.1: it ALWAYS refuses.
 * Every signed request gets a "KO" reply, code 11 (not entitled) with the message-and-close action
 * "03", signed with the shared secret it is given, so the player shows its failure alert and closes.
 * Run: java -cp target/classes contentserver.EntitlementServer [port] [sharedSecret]
 */
package contentserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class EntitlementServer {

    public static final int DEFAULT_PORT = 8092;

    private final HttpServer server;
    private final String secret;

    public EntitlementServer(int port, String secret) throws IOException {
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::refuse);
    }

    public EntitlementServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void refuse(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject reply = new JsonObject();
        reply.addProperty("Response", "KO");
        reply.addProperty("ResponseCode", 11);
        reply.addProperty("Message", "not entitled");
        reply.addProperty("Action", "03");
        reply.addProperty("ContentUrl", "");
        reply.addProperty("ActionParameters", "");
        reply.addProperty("HearbeatTime", 0);
        reply.addProperty("Signature", sign("KO11not entitled030", request.get("Challenge").getAsString() + secret));
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String sign(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new EntitlementServer(port, args.length > 1 ? args[1] : "testpassword").start();
        System.out.println("entitlement server (always refuses) on http://127.0.0.1:" + port + "/");
    }
}
