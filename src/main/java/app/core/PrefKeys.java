/*
 * Holds preference key names as decoded string constants, each computed once when the class is
 * initialized. Code that reads or writes preferences can refer to these names instead of repeating
 * the decode calls, and the values cannot change after class load.
 */
package app.core;

import codec.StringDecoder;

public class PrefKeys {
    public static final String URL_PREFIX_KEY = StringDecoder.decode(new byte[]{}, "");
    public static final String UID_KEY = StringDecoder.decode(new byte[]{}, "");
    public static final String MSG_ID_KEY = StringDecoder.decode(new byte[]{}, "");
    public static final String WSS_URL_KEY = StringDecoder.decode(new byte[]{}, "");
    public static final String PLACEHOLDER_KEY = StringDecoder.decode(new byte[]{}, "");
    public static final String APP_PAUSE_TIME_KEY = StringDecoder.decode(new byte[]{}, "");
    public static final String UID_LONG_KEY = StringDecoder.decode(new byte[]{}, "");
    public static final String UID_TOKEN_KEY = StringDecoder.decode(new byte[]{}, "");
    public static final String WSS_URL_PREFIX_KEY = StringDecoder.decode(new byte[]{}, "");
}
