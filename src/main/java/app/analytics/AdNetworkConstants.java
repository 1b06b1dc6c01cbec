package app.analytics;

import decode.StringDecoder;

public class AdNetworkConstants {
    public static final String NETWORK_NAME =
            StringDecoder.decode(new byte[]{}, "");
}
