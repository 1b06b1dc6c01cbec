/*
 * Shared constants: a default mode of 1 and a default string.
 */
package app.analytics;

import codec.StringDecoder;

public class ConfigStrings {
     public static final int defaultMode = 1;
     public static final String defaultValue = StringDecoder.decode(new byte[]{}, "");
}
