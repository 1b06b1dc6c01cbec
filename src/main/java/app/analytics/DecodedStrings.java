package app.analytics;

import strings.StringDecoder;

public class DecodedStrings {

    public static final String defaultValue = StringDecoder.decode(new byte[]{}, "");
}
