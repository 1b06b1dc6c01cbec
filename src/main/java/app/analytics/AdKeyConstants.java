/*
 * Holds five public string constants, each produced once by a StringDecoder.decode call when the
 * class is first initialized and never changed afterwards.
 */
package app.analytics;

import codec.StringDecoder;

public class AdKeyConstants {

    public static final String REWARDED_UNIT_KEY =
            StringDecoder.decode(new byte[]{}, ""),
            INTERSTITIAL_UNIT_KEY =
                    StringDecoder.decode(new byte[]{}, ""),
            BANNER_UNIT_KEY =
                    StringDecoder.decode(new byte[]{}, ""),
            DRY_NAME_KEY =
                    StringDecoder.decode(new byte[]{}, ""),
            AUTH_TOKEN_KEY = StringDecoder.decode(new byte[]{}, "");
}
