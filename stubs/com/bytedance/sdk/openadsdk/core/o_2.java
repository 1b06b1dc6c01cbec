// Stand-in for the Pangle SDK's internal o_2 (obfuscated name): its settings, which allow every field here,
// and the SDK's Context, which the in-memory stand-in does not need (null).
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

public class o_2 {
    private static final o_2 instance = new o_2();

    public static o_2 h() {
        return instance;
    }

    public static Context a() {
        return null;
    }

    public boolean o(String field) {
        return true;
    }
}
