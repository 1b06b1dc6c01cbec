/*
 * Holds ten public string constants for ad formats and ad events, each set once when the class
 * loads from a StringDecoder.decode call, so their values appear nowhere in this source.
 */
package app.ads;

import codec.StringDecoder;

public class AdEventNames {
    public static final String revenueType;
    public static final String requestType;
    public static final String INTERSTITIAL;
    public static final String bannerType;
    public static final String videoType;
    public static final String nativeType;
    public static final String IMPRESSION;
    public static final String CLOSE;
    public static final String REWARDED;
    public static final String CLICK;

    public AdEventNames() {
    }

    static {
        // Because every field is static final, each must be assigned exactly once in this block,
        // and they are all ready before any outside code can read them.
        bannerType = StringDecoder.decode(new byte[]{}, "");
        nativeType = StringDecoder.decode(new byte[]{}, "");
        INTERSTITIAL = StringDecoder.decode(new byte[]{}, "");
        videoType = StringDecoder.decode(new byte[]{}, "");
        requestType = StringDecoder.decode(new byte[]{}, "");
        IMPRESSION = StringDecoder.decode(new byte[]{}, "");
        CLICK = StringDecoder.decode(new byte[]{}, "");
        revenueType = StringDecoder.decode(new byte[]{}, "");
        REWARDED = StringDecoder.decode(new byte[]{}, "");
        CLOSE = StringDecoder.decode(new byte[]{}, "");
    }
}
