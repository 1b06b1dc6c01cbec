/*
 * Holds ad identifiers as public static final strings, each produced by StringDecoder.decode in
 * the static block just before its declaration. Java runs these blocks in textual order when the
 * class is first initialized, so every field is assigned exactly once before outside code can read
 * it.
 */
package ads4;

import codec.StringDecoder;

public class AdUnitIds {
    static {
        // Assigning a blank final from an earlier static block is allowed because the target is a
        // simple name; reading the field here would not compile.
        maxBannerUnitId = StringDecoder.decode(new byte[]{}, "");
    }

    public static final String maxBannerUnitId;

    static {
        maxInterstitialUnitId = StringDecoder.decode(new byte[]{}, "");
    }

    public static final String maxInterstitialUnitId;

    static {
        maxRewardUnitId = StringDecoder.decode(new byte[]{}, "");
    }

    public static final String maxRewardUnitId;

    static {
        toponAppId = StringDecoder.decode(new byte[]{}, "");
    }

    public static final String toponAppId;

    static {
        toponAppKey = StringDecoder.decode(new byte[]{}, "");
    }

    public static final String toponAppKey;

    static {
        toponBannerUnitId = StringDecoder.decode(new byte[]{}, "");
    }

    public static final String toponBannerUnitId;

    static {
        toponInterstitialUnitId = StringDecoder.decode(new byte[]{}, "");
    }

    public static final String toponInterstitialUnitId;

    static {
        toponRewardUnitId = StringDecoder.decode(new byte[]{}, "");
    }

    public static final String toponRewardUnitId;
}
