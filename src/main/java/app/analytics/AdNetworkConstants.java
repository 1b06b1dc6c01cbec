/*
 * Holds one string constant, computed by StringDecoder.decode once at class initialization.
 */
package app.analytics;

import codec.StringDecoder;

public class AdNetworkConstants {
    public static final String NETWORK_NAME =
            StringDecoder.decode(new byte[]{}, "");
}
