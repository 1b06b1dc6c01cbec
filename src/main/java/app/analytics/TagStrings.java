/*
 * Holds a single shared default string constant for tag use.
 */
package app.analytics;

import codec.StringDecoder;

public class TagStrings {
    public static final String defaultValue = StringDecoder.decode(new byte[]{}, "");
}
