// Stand-in for the Adjust SDK's OnAttributionChangedListener (never called: the stand-in has no attribution).
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
