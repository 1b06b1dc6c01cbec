// Stand-in for the Adjust SDK's AdjustConfig: keeps what it is given so Adjust.onCreate can record it.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    private final String appToken;
    private final String environment;
    private LogLevel logLevel;
    private OnAttributionChangedListener onAttributionChangedListener;

    /**
     * The context is ignored; Adjust's config keeps it.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.onAttributionChangedListener = listener;
    }

    @Override
    public String toString() {
        return "appToken=" + appToken + ", environment=" + environment + ", logLevel=" + logLevel
                + ", attributionListener=" + (onAttributionChangedListener != null);
    }
}
