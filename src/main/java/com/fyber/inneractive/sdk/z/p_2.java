/*
 * Fetches an HTTP resource into memory and wraps the result in a q_2: the body bytes, the first
 * value of each header, the MIME type and encoding split from Content-Type, the status code and
 * the status message. Redirects are followed by hand, one new connection per hop. Status codes of
 * 400 and above still produce a result, with an empty body. The second method copies a WebView
 * request's headers onto a connection and must run before that connection connects. Static b is
 * the shared empty body, and c is a ready-made instance whose field a is built once in the
 * constructor.
 */
package com.fyber.inneractive.sdk.z;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;

import androidx.annotation.RequiresApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class p_2 {
    /**
     * Shared zero-length array, used as the body when no output stream was ever created, so
     * callers get an empty array rather than null.
     */
    public static final byte[] b;
    public static final p_2 c;
    public final n_2<r_2> a;

    static {
        b = new byte[0];
        c = new p_2();
    }

    public p_2() {
        // The constructor argument is 1048576, which is 2^20.
        this.a = new n_2<r_2>(1048576);
    }

    /**
     * Follows up to 20 redirects and reads the final response into memory.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static q_2 a(final HttpURLConnection httpURLConnection, final ByteBuffer byteBuffer) throws IOException {
        // Returns null in three cases: a redirect has no Location, 20 redirects have been
        // followed, or the final status message is empty. IOExceptions from connecting or from a
        // redirect URL are thrown to the caller.
        httpURLConnection.connect();
        HttpURLConnection connection = httpURLConnection;
        int i = 0;
        while (i < 20) {
            final int responseCode = connection.getResponseCode();
            // Any 3xx is handled here rather than by the connection's own redirect handling. new
            // URL() needs an absolute URL, so a relative Location such as "/next" throws
            // MalformedURLException.
            if (responseCode >= 300 && responseCode < 400) {
                final String headerField = connection.getHeaderField("Location");
                if (TextUtils.isEmpty(headerField)) {
                    connection.disconnect();
                    return null;
                }
                connection.disconnect();
                connection = (HttpURLConnection) new URL(headerField).openConnection();
                connection.connect();
                // Counts the hops. Once i reaches 20, the loop ends without reading the 21st
                // connection's status, and the method returns null.
                ++i;
                continue;
            }
            InputStream inputStream = null;
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                inputStream = connection.getInputStream();
                // The caller's buffer only serves as scratch space for each read. array() throws
                // if the buffer has no accessible backing array, for example when it is read-only.
                final byte[] array = byteBuffer.array();
                byteArrayOutputStream = new ByteArrayOutputStream();
                while (true) {
                    final int read = inputStream.read(array);
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(array, 0, read);
                }
            } catch (Throwable t) {
                // For a status of 400 or above, HttpURLConnection throws from getInputStream. That
                // error is swallowed, so the output stream stays null and the body becomes b. For
                // example, a 404 yields a q_2 with code 404 and an empty body. Below 400, the
                // error is rethrown after cleanup.
                if (responseCode < 400) {
                    com.fyber.inneractive.sdk.y.n_2.b(inputStream);
                    connection.disconnect();
                    throw t;
                }
            }
            com.fyber.inneractive.sdk.y.n_2.b(inputStream);
            connection.disconnect();
            final String contentType = connection.getContentType();
            String mimeType = "";
            String encoding = "";
            if (!TextUtils.isEmpty(contentType)) {
                // Example: "text/html; charset=utf-8" gives mimeType "text/html" and encoding
                // "charset=utf-8". The "charset=" prefix is kept. Anything after a second
                // semicolon is dropped.
                final String[] split = contentType.split(";");
                if (split.length > 0) {
                    mimeType = split[0].trim();
                }
                if (split.length > 1) {
                    encoding = split[1].trim();
                }
            }
            final HashMap<String, String> hashMap = new HashMap<String, String>();
            final Map<String, List<String>> headerFields = connection.getHeaderFields();
            if (headerFields != null) {
                // Only the first value of each header survives, so a repeated header such as
                // Set-Cookie loses its later values. HashMap accepts a null key, so an entry with
                // a null key is kept as well.
                for (final String field : headerFields.keySet()) {
                    final List<String> list = headerFields.get(field);
                    if (list == null || list.size() <= 0) {
                        continue;
                    }
                    hashMap.put(field, list.get(0));
                }
            }
            final String responseMessage = connection.getResponseMessage();
            // The whole response is discarded when the status message is empty, even if a body was
            // read.
            if (TextUtils.isEmpty(responseMessage)) {
                return null;
            }
            byte[] toByteArray;
            if (byteArrayOutputStream == null) {
                toByteArray = p_2.b;
            } else {
                toByteArray = byteArrayOutputStream.toByteArray();
            }
            return new q_2(toByteArray, hashMap, mimeType, encoding, responseCode, responseMessage);
        }
        connection.disconnect();
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void a(final WebResourceRequest webResourceRequest, final HttpURLConnection httpURLConnection) {
        // setRequestProperty throws IllegalStateException once the connection is connected, so
        // this must run before the fetch method above. Headers with a null name or value are
        // skipped.
        if (webResourceRequest.getRequestHeaders() != null && webResourceRequest.getRequestHeaders().size() > 0) {
            for (final String header : webResourceRequest.getRequestHeaders().keySet()) {
                if (header != null && webResourceRequest.getRequestHeaders().get(header) != null) {
                    httpURLConnection.setRequestProperty(header, webResourceRequest.getRequestHeaders().get(header));
                }
            }
        }
    }

}
