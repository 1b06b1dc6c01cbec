package app.analytics;

import strings.StringDecoder;

public class EventStrings {
     public static final String defaultValue = StringDecoder.decode(new byte[]{}, "");
}
