package com.fyber.inneractive.sdk.z;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** p_2.a against the test's own server on 127.0.0.1, with the connection's own redirect following off. */
@RunWith(RobolectricTestRunner.class)
public class P2FetchTest {
    private HttpServer server;
    /**
     * Counts hits on the self-redirect, showing where redirect following stops.
     */
    private final AtomicInteger loops = new AtomicInteger();
    /**
     * The global setting before this test, restored in teardown.
     */
    private boolean followed;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    private volatile String gameHeader;

    @Before
    public void startServer() throws IOException {
        followed = HttpURLConnection.getFollowRedirects();
        HttpURLConnection.setFollowRedirects(false);
        // Port 0 asks the system for a free port, which url() reads back; a backlog of 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hop", ex -> {
            gameHeader = ex.getRequestHeaders().getFirst("X-Game");
            redirect(ex, url("/final"));
        });
        server.createContext("/final", ex -> {
            ex.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
            ex.getResponseHeaders().add("X-Page", "final");
            send(ex, 200, "hello from the final page");
        });
        server.createContext("/nowhere", ex -> redirect(ex, null));
        server.createContext("/loop", ex -> {
            loops.incrementAndGet();
            redirect(ex, url("/loop"));
        });
        server.createContext("/missing", ex -> send(ex, 404, "nope"));
        server.createContext("/cut", ex -> {
            // A length of 0 means a chunked body; after part of it is written the handler throws,
            // so the chunked body is never finished and the client's stream ends early.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("only part".getBytes(StandardCharsets.UTF_8));
            ex.getResponseBody().flush();
            throw new IOException("connection dropped");
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        HttpURLConnection.setFollowRedirects(followed);
    }

    /**
     * Redirects are followed to the final response, whose body is read through the buffer in pieces, whose content
     * type splits into type and charset and whose headers keep their first value; the request's headers go on the
     * first connection.
     */
    @Test
    public void followsRedirectsAndReadsTheFinalResponse() throws IOException {
        HttpURLConnection connection = open("/hop");
        // The request's headers are set on the still unopened connection; the hop handler records
        // X-Game to show they went out on the first hop.
        p_2.a(request(Map.of("X-Game", "mmkinfe")), connection);
        // A 4-byte buffer means the 25-byte body takes at least seven reads (6 × 4 + 1).
        q_2 response = p_2.a(connection, ByteBuffer.allocate(4));

        assertEquals("hello from the final page", new String(response.bodyForTest(), StandardCharsets.UTF_8));
        assertEquals(200, response.codeForTest());
        assertEquals("OK", response.messageForTest());
        assertEquals("text/plain", response.mimeTypeForTest());
        // "text/plain; charset=utf-8" splits at the semicolon into these two parts.
        assertEquals("charset=utf-8", response.encodingForTest());
        // The JDK server's header map normalises names to a capital first letter with the rest
        // lower case, so X-Page is sent as X-page.
        assertEquals("final", response.headersForTest().get("X-page"));
        assertEquals("mmkinfe", gameHeader);
    }

    /** No Location, or 20 redirects answered: null. An error status comes back with an empty body. */
    @Test
    public void endsWithNullOrAnEmptyBody() throws IOException {
        assertNull(p_2.a(open("/nowhere"), ByteBuffer.allocate(64)));
        assertNull(p_2.a(open("/loop"), ByteBuffer.allocate(64)));
        // The self-redirect is answered 20 times before null comes back.
        assertEquals(20, loops.get());

        q_2 missing = p_2.a(open("/missing"), ByteBuffer.allocate(64));
        assertEquals(404, missing.codeForTest());
        assertEquals("Not Found", missing.messageForTest());
        // An empty body, although the server sent "nope" with the 404.
        assertEquals(0, missing.bodyForTest().length);
    }

    /** A body cut short by the server is an error, not a short successful response. */
    @Test
    public void aBodyCutShortThrows() {
        assertThrows(IOException.class, () -> p_2.a(open("/cut"), ByteBuffer.allocate(64)));
    }

    private HttpURLConnection open(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url(path)).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        return connection;
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        if (location != null) {
            ex.getResponseHeaders().add("Location", location);
        }
        // An empty body reaches send() as length 0 and goes out with no body.
        send(ex, 302, "");
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // -1 tells the JDK server there is no body; 0 would mean chunked.
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static WebResourceRequest request(Map<String, String> headers) {
        return new WebResourceRequest() {
            // getUrl gives null; only the method and headers of this request carry data.
            public Uri getUrl() { return null; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return headers; }
        };
    }
}
