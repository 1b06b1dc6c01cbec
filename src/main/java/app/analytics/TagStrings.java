package app.analytics;

import strings.StringDecoder;

public class TagStrings {
    public static final String defaultValue = StringDecoder.decode(new byte[]{}, "");
}
