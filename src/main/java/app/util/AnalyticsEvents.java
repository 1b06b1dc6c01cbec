/*
 * Declares twenty-two public static strings used as names and keys. They cover launcher start and
 * timing, new-user events, push click and receipt, and request, impression, click and reward
 * events for video, interstitial and banner ads, plus keys for OS architecture, SDK version, app
 * version and device model. Every value is assigned from StringDecoder.decode in the static
 * initializer when the class loads. The first nineteen are final, and the last three are plain
 * static fields.
 */
package app.util;

import codec.StringDecoder;

public class AnalyticsEvents {

    public static final String initLauncherEvent;

    public static final String newUserInitLauncherEvent;

    public static final String launcherTimeEvent;

    public static final String newUserLauncherTimeEvent;

    public static final String newUserOnResumeEvent;

    public static final String pushClickEvent;

    public static final String pushReceiverEvent;

    public static final String emptyEvent;

    public static final String videoRequestEvent;

    public static final String videoImpressionEvent;

    public static final String videoRewardedEvent;

    public static final String videoClickEvent;

    public static final String interstitialRequestEvent;

    public static final String interstitialImpressionEvent;

    public static final String interstitialClickEvent;

    public static final String bannerRequestEvent;

    public static final String bannerImpressionEvent;

    public static final String bannerClickEvent;

    public static final String osArchKey;

    /**
     * Unlike the fields above, this field and the next two are not final, so any code can reassign
     * them after the class has loaded.
     */
    public static String sdkVersionKey;

    public static String appVersionKey;

    public static String deviceModelKey;

    // Event names are decoded once when the class is loaded
    static {
        initLauncherEvent = StringDecoder.decode(new byte[]{}, "");
        newUserInitLauncherEvent = StringDecoder.decode(new byte[]{}, "");
        launcherTimeEvent = StringDecoder.decode(new byte[]{}, "");
        newUserLauncherTimeEvent = StringDecoder.decode(new byte[]{}, "");
        newUserOnResumeEvent = StringDecoder.decode(new byte[]{}, "");
        pushClickEvent = StringDecoder.decode(new byte[]{}, "");
        pushReceiverEvent = StringDecoder.decode(new byte[]{}, "");
        emptyEvent = StringDecoder.decode(new byte[]{}, "");
        videoRequestEvent = StringDecoder.decode(new byte[]{}, "");
        videoImpressionEvent = StringDecoder.decode(new byte[]{}, "");
        videoRewardedEvent = StringDecoder.decode(new byte[]{}, "");
        videoClickEvent = StringDecoder.decode(new byte[]{}, "");
        interstitialRequestEvent = StringDecoder.decode(new byte[]{}, "");
        interstitialImpressionEvent = StringDecoder.decode(new byte[]{}, "");
        interstitialClickEvent = StringDecoder.decode(new byte[]{}, "");
        bannerRequestEvent = StringDecoder.decode(new byte[]{}, "");
        bannerImpressionEvent = StringDecoder.decode(new byte[]{}, "");
        bannerClickEvent = StringDecoder.decode(new byte[]{}, "");
        osArchKey = StringDecoder.decode(new byte[]{}, "");
        sdkVersionKey = StringDecoder.decode(new byte[]{}, "");
        appVersionKey = StringDecoder.decode(new byte[]{}, "");
        deviceModelKey = StringDecoder.decode(new byte[]{}, "");
    }
}
