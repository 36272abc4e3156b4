/*
 * Serves JSON feeds from a local JDK HttpServer on a free port and checks what the retriever
 * builds from them. Sections and items are reached by ID. Extensions become typed lists through
 * the parsers registered for their names. A URL without a feed gives the shared empty message. The
 * helper subscribes to the retriever for a URL and waits up to 10 s for the first message,
 * returning null rather than hanging.
 */
package com.renrovo.tdmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.renrovo.common.NullLogger;
import com.renrovo.reactive.IObserver;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendedTDMFMessageRetrieverTest {

    /**
     * One section with one item, whose extensions include two names with registered parsers, one
     * name without a parser, and a null value.
     */
    private static final String FEED = "{\"ID\":\"home\",\"Version\":\"2\",\"BuildDate\":\"2014-02-06T18:00:00Z\",\"Sections\":["
            + "{\"ID\":\"news\",\"Title\":\"News\",\"Items\":[{\"ID\":\"n1\",\"Title\":\"Opening\",\"Extensions\":{"
            + "\"Advertising\":[{\"Type\":\"Sponsor\",\"Parameters\":{\"name\":\"Acme\"}}],"
            + "\"Tracking\":[{\"Action\":\"view\",\"Type\":\"page\"}],\"Raw\":{\"a\":1},\"None\":null}}]}]}";

    private static ExtendedTDMFMessage first(IExtendedTDMFMessageRetriever retriever, String url) throws Exception {
        // A blocking queue hands the message from whichever thread delivers it to the waiting test
        // thread.
        final LinkedBlockingQueue<ExtendedTDMFMessage> received = new LinkedBlockingQueue<ExtendedTDMFMessage>();
        retriever.retrieveUrl(url).subscribe(new IObserver<ExtendedTDMFMessage>() {
            public void onNext(ExtendedTDMFMessage value) { received.add(value); }
            // Errors are dropped, so a retrieval that only fails leaves poll to time out and
            // return null.
            public void onError(Exception exception) { }
            public void onCompleted() { }
        });
        return received.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void parsesSectionsItemsAndExtensionsThroughRegisteredParsers() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/home.json", exchange -> {
            byte[] body = FEED.getBytes(StandardCharsets.UTF_8);
            // The length is given in advance, so the body is sent with a fixed Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String root = "http://127.0.0.1:" + server.getAddress().getPort();
            // The retriever is built with a logger that discards output.
            IExtendedTDMFMessageRetriever retriever = new ExtendedTDMFMessageRetriever(NullLogger.instance, 0);
            retriever.registerExtensionParser("Advertising", new AdvertisingParser());
            retriever.registerExtensionParser("Tracking", new TrackingParser());

            ExtendedTDMFMessage message = first(retriever, root + "/home.json");
            assertEquals(ExtendedTDMFMessage.STATE.LOADED, message.getMessageState());
            assertEquals("2", message.Version);
            Item item = message.getSection("news").getItem("n1");
            assertEquals("Opening", item.Title);
            // The lists come out of Extensions through unchecked casts to their element types.
            List<AdvertisingExtension> ads = (List<AdvertisingExtension>) item.Extensions.get("Advertising");
            assertEquals("Sponsor", ads.get(0).Type);
            assertEquals("Acme", ads.get(0).Parameters.get("name"));
            assertEquals("view", ((List<TrackingExtension>) item.Extensions.get("Tracking")).get(0).Action);
            // An extension without a parser keeps its raw JSON; a null one stays null.
            assertEquals("{\"a\":1}", item.Extensions.get("Raw"));
            assertNull(item.Extensions.get("None"));

            // A feed that cannot be fetched gives the shared empty marker.
            assertSame(ExtendedTDMFMessage.empty, first(retriever, root + "/missing.json"));
        } finally {
            // The server is stopped at once in finally, so the port is freed even when an
            // assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void keepsTheMessageWhenTheFeedHasOtherTopLevelKeys() throws Exception {
        // Here Title sits at the top level and the item has no Extensions, yet the message still
        // loads.
        final String feed = "{\"ID\":\"home\",\"Title\":\"Home\",\"Version\":\"3\",\"Sections\":["
                + "{\"ID\":\"news\",\"Title\":\"News\",\"Items\":[{\"ID\":\"n1\",\"Title\":\"Opening\"}]}]}";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/home.json", exchange -> {
            byte[] body = feed.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            IExtendedTDMFMessageRetriever retriever = new ExtendedTDMFMessageRetriever(NullLogger.instance, 0);

            ExtendedTDMFMessage message = first(retriever, "http://127.0.0.1:" + server.getAddress().getPort() + "/home.json");
            assertEquals(ExtendedTDMFMessage.STATE.LOADED, message.getMessageState());
            assertEquals("3", message.Version);
            assertEquals("Opening", message.getSection("news").getItem("n1").Title);
        } finally {
            server.stop(0);
        }
    }
}
