/*
 * Holds static package and channel settings and compares against them; the fields are public and
 * mutable, so each check reflects the last assigned value.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import codec.StringDecoder;

public class ChannelConfig {
    public static String packageName = StringDecoder.decode(new byte[]{}, "");
    public static String baseChannel = StringDecoder.decode(new byte[]{}, "");
    public static String channel = StringDecoder.decode(new byte[]{}, "");
    public static String channelType = StringDecoder.decode(new byte[]{}, "");
    public static String channelTag = StringDecoder.decode(new byte[]{}, "");
    private static String secret = StringDecoder.decode(new byte[]{}, "");

    /**
     * TextUtils.equals also treats two nulls as equal, so this is null-safe on the field side.
     */
    public static boolean isSamePackage(Context context) {
        return TextUtils.equals(packageName, context.getPackageName());
    }

    /**
     * True when the current channel matches the base channel, including when both are null.
     */
    public static boolean isBaseChannel() {
        return TextUtils.equals(channel, baseChannel);
    }

    public static boolean isAllChannel() {
        return TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), channelType);
    }

    public static boolean isCustomChannel() {
        return TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), channelTag);
    }
}
