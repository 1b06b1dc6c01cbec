// Stand-in for the Fyber SDK's z.q_2 (obfuscated): a fetched response; only its constructor is used here.
package com.fyber.inneractive.sdk.z;

import java.util.HashMap;

public class q_2 {
    public q_2(byte[] body, HashMap<String, String> headers, String mimeType, String encoding, int code, String message) {
    }
}
