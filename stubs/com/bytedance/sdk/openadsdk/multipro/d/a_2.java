// Stand-in for the Pangle SDK's internal multipro.d.a_2 (obfuscated name): writes a value into the SDK's store.
package com.bytedance.sdk.openadsdk.multipro.d;

import com.bytedance.sdk.openadsdk.core.c_2;

public class a_2 {
    public static void a(String file, String key, String value) {
        c_2.a(null).put(key, value);
    }
}
