/*
 * Exposes two ad-type name constants, each computed once at class initialization through
 * StringDecoder.
 */
package pacing;

import codec.StringDecoder;

public class AdTypes {

    public static final String MEDIATION = StringDecoder.decode(new byte[]{}, "");


    public static final String MISC = StringDecoder.decode(new byte[]{}, "");
}
