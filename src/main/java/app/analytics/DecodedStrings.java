/*
 * Holds a single shared default string constant for this package.
 */
package app.analytics;

import codec.StringDecoder;

public class DecodedStrings {

    public static final String defaultValue = StringDecoder.decode(new byte[]{}, "");
}
