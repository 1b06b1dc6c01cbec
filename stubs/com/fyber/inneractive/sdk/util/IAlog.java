// Stand-in for the Fyber SDK's IAlog (obfuscated members): a, the log level.
package com.fyber.inneractive.sdk.util;

import android.util.Log;

public class IAlog {
    public static int a = Log.WARN;
}
