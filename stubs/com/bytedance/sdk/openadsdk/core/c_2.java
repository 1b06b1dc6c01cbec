// Stand-in for the Pangle SDK's internal c_2 (obfuscated name): its key-value store, kept in memory.
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public class c_2 {
    private static final c_2 instance = new c_2();
    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static c_2 a(Context context) {
        return instance;
    }

    public String b(String key, String defaultValue) {
        String value = values.get(key);
        return value != null ? value : defaultValue;
    }

    public void put(String key, String value) {
        values.put(key, value);
    }
}
