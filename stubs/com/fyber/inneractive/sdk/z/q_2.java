// Stand-in for the Fyber SDK's z.q_2 (obfuscated): a fetched response; the code only constructs it, tests read it
// through the ForTest getters.
package com.fyber.inneractive.sdk.z;

import java.util.HashMap;

public class q_2 {
    private final byte[] body;
    private final HashMap<String, String> headers;
    private final String mimeType;
    private final String encoding;
    private final int code;
    private final String message;

    public q_2(byte[] body, HashMap<String, String> headers, String mimeType, String encoding, int code, String message) {
        this.body = body;
        this.headers = headers;
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.code = code;
        this.message = message;
    }

    public byte[] bodyForTest() {
        return body;
    }

    public HashMap<String, String> headersForTest() {
        return headers;
    }

    public String mimeTypeForTest() {
        return mimeType;
    }

    public String encodingForTest() {
        return encoding;
    }

    public int codeForTest() {
        return code;
    }

    public String messageForTest() {
        return message;
    }
}
