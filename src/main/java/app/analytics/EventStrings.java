/*
 * Holds a single shared default string constant for event use.
 */
package app.analytics;

import codec.StringDecoder;

public class EventStrings {
     public static final String defaultValue = StringDecoder.decode(new byte[]{}, "");
}
