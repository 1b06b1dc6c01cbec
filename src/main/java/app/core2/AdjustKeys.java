/*
 * Holds three key constants, each produced once at class loading through StringDecoder.decode.
 */
package app.core2;

import codec.StringDecoder;

public class AdjustKeys {
    public static final String keyNoOrganicNetwork = StringDecoder.decode(new byte[]{}, "");
    public static final String keyNetwork = StringDecoder.decode(new byte[]{},
            "");
    public static final String keyAttributionTime = StringDecoder.decode(new byte[]{}, "");
}
