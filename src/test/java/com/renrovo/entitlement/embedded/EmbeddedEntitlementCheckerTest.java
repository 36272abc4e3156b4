/*
 * Tests the embedded entitlement checker against a local HTTP server that always refuses. checker
 * builds an Injector with several bindings: settings that point at that server, a failure
 * collector that appends to failures, the module config with the user token and shared secret, and
 * the embedded entitlement module. The handler records whether the request signature was right. It
 * signs its reply correctly or with a wrong key, depending on forged, so one test sees a signature
 * failure and then a passed-on refusal, in that order.
 */
package com.renrovo.entitlement.embedded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.interactive.VideoData;
import com.renrovo.diva.ioc.Injector;
import com.renrovo.entitlement.interfaces.IEntitlementChecker;
import com.renrovo.failure.Failure;
import com.renrovo.failure.interfaces.IFailureCollector;
import com.renrovo.path.IPathComposer;
import com.renrovo.path.PathComposer;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.SettingsProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmbeddedEntitlementCheckerTest {
    private static final String SECRET = "shared-secret";

    private HttpServer server;
    private final List<Failure> failures = new ArrayList<>();
    /**
     * Set by the test before each open to choose the key the reply is signed with.
     */
    private boolean forged;
    /**
     * Written by the handler on each request and read by the test after open returns.
     */
    private boolean requestSigned;

    @Before
    public void startServer() throws Exception {
        // Plays the entitlement server, a licence server, so it always refuses: checks the request
        // signature and signs its refusal with the challenge, or with a wrong key when forging.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/entitlement", exchange -> {
            JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            String challenge = request.get("Challenge").getAsString();
            String signed = "";
            // The request signature covers these fields joined in this order, with the challenge
            // last. Its key is the secret followed by the challenge.
            for (String field : new String[] {"Type", "User", "VideoId", "AssetState", "VideoSource", "VideoKind", "PlayerType", "Challenge"})
                signed += request.get(field).getAsString();
            // The signature only counts if the request also carries the configured user token.
            requestSigned = request.get("User").getAsString().equals("user-token")
                    && hmac(SECRET + challenge, signed).equals(request.get("Signature").getAsString());

            String status = "KO";
            int code = 11;
            String action = "02";
            JsonObject response = new JsonObject();
            response.addProperty("Response", status);
            response.addProperty("ResponseCode", code);
            response.addProperty("Message", "m");
            response.addProperty("Action", action);
            response.addProperty("ContentUrl", "");
            response.addProperty("ActionParameters", "");
            response.addProperty("HearbeatTime", 0);
            // The reply is signed over status, code, message, action, the empty content URL, the
            // heartbeat time and the empty action parameters, which joins to "KO11m020". The key
            // is the challenge followed by the secret, the reverse of the request key. When
            // forging, the key "other" is used, so the checker's verification must fail.
            response.addProperty("Signature", hmac(forged ? "other" : challenge + SECRET, status + code + "m" + action + "" + 0 + ""));
            byte[] body = response.toString().getBytes(StandardCharsets.UTF_8);
            // The content length is the body's byte count.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void signsItsRequestRefusesAForgedReplyAndPassesOnTheServersRefusal() throws Exception {
        IEntitlementChecker checker = checker();
        forged = true;
        // A forged reply makes open return false. The request itself must still have been signed
        // correctly, and the first collected failure carries the signature-check code.
        assertFalse(checker.open(video()));
        assertTrue(requestSigned);
        assertEquals(EmbeddedEntitlementFailure.RETURN_CODE_SIGNATURE_CHECK_FAILED, ((EmbeddedEntitlementFailure) failures.get(0)).returnCode);

        forged = false;
        // The checker is reset before the second open, which must send a new request and add a
        // second failure.
        checker.reset();
        assertFalse(checker.open(video()));
        EmbeddedEntitlementFailure refusal = (EmbeddedEntitlementFailure) failures.get(1);
        assertEquals(EmbeddedEntitlementFailure.RETURN_CODE_NOT_ENTITLED, refusal.returnCode);
        // The test expects the server's code 11 and action "02" to come back as these two
        // constants on the refusal.
        assertEquals(EmbeddedEntitlementFailure.ACTION_MESSAGE_LINK, refusal.action);
    }

    private IEntitlementChecker checker() throws Exception {
        Properties properties = new Properties();
        properties.setProperty("entitlement.requestUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/entitlement");
        properties.setProperty("entitlement.playerType", "android");
        Injector injector = new Injector();
        injector.bind(ILogger.class).to(NullLogger.instance).asSingleton();
        // The settings come from in-memory properties holding only the request URL and the player
        // type.
        injector.bind(ISettingsProvider.class).to(SettingsProvider.loadFromProperties(RuntimeEnvironment.getApplication(), properties)).asSingleton();
        injector.bind(IPathComposer.class).to(PathComposer.class).asSingleton();
        // The collector appends to failures, so the assertions read failures by index in the order
        // they were collected.
        injector.bind(IFailureCollector.class).to((IFailureCollector) failures::add).asSingleton();
        injector.bind(ModuleEmbeddedEntitlementConfig.class).to(new ModuleEmbeddedEntitlementConfig("user-token", SECRET, new ModuleEmbeddedEntitlementConfig.Def[0])).asSingleton();
        injector.bind(IModule.class).to(ModuleEmbeddedEntitlement.class).asSingleton();
        return injector.getInstance(IEntitlementChecker.class);
    }

    private static VideoData video() {
        VideoData video = new VideoData();
        video.videoid = "v1";
        video.videosource = "http://127.0.0.1/v1.m3u8";
        video.kind = "vod";
        video.assetState = VideoData.ONDEMAND;
        return video;
    }

    /**
     * Computes an HMAC-SHA1 of the UTF-8 data with the UTF-8 key and returns it as upper-case hex,
     * the same form the server compares against. Checked exceptions are rethrown unchecked.
     */
    private static String hmac(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            // %02X writes two upper-case digits per byte, so the 20-byte digest becomes 40
            // characters.
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
