/*
 * Holds package-wide configuration strings: a final base tag and five key strings, all decoded
 * once when the class loads, plus two key fields that start empty and, not being final, can be
 * reassigned by other code.
 */
package com.torveria.mmkinfe;

import codec.StringDecoder;

public class ConfigValues {

    public static final String baseTag = StringDecoder.decode(new byte[]{}, "");


    public static String referrerKey = StringDecoder.decode(new byte[]{}, "");
    public static String sourceKey = StringDecoder.decode(new byte[]{}, "");
    public static String mediumKey = StringDecoder.decode(new byte[]{}, "");
    public static String campaignKey = StringDecoder.decode(new byte[]{}, "");
    public static String contentKey = StringDecoder.decode(new byte[]{},
            "");
    public static String tapjoySdkKey = "";

    public static String ironSourceAppKey = "";

}
