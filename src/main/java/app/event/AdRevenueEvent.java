/*
 * Sends one ad revenue report as an event. Its JSON uses fixed snake_case names for the platform,
 * ad type, country, media source, unit id, revenue and up to six custom fields.
 */
package app.event;

public class AdRevenueEvent extends AnalyticsEvent {

    public AdRevenueEvent(String platform, String adType, String countryCode, String mediaSource, String adUnitId, double revenue,
                          String customField1, String customField2, String customField3, String customField4) {
        // The ten-field form passes null for the last two fields. JSONObject.wrap turns each into
        // JSONObject.NULL, so custom_field5 and custom_field6 still appear.
        this(platform, adType, countryCode, mediaSource, adUnitId, revenue, customField1, customField2, customField3, customField4, null, null);
    }

    public AdRevenueEvent(String platform, String adType, String countryCode, String mediaSource, String adUnitId, double revenue,
                          String customField1, String customField2, String customField3, String customField4,
                          String customField5, String customField6) {
        // Revenue is stored as a JSON number. A NaN or infinite value makes put throw, and only
        // that one pair is left out.
        super("platform", platform, "ad_type", adType, "country_code", countryCode, "media_source", mediaSource,
                "ad_unit_id", adUnitId, "revenue", revenue, "custom_field1", customField1, "custom_field2", customField2,
                "custom_field3", customField3, "custom_field4", customField4, "custom_field5", customField5,
                "custom_field6", customField6);
    }
}
