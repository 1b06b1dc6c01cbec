// Stand-in for the Fyber SDK's y.n_2 (obfuscated): b closes a stream, ignoring failures.
package com.fyber.inneractive.sdk.y;

import java.io.Closeable;

public class n_2 {
    public static void b(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
