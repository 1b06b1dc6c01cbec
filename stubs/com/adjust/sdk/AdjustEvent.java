// Stand-in for the Adjust SDK's AdjustEvent: keeps token, revenue and order id so Adjust.trackEvent can record them.
package com.adjust.sdk;

public class AdjustEvent {
    private final String eventToken;
    private Double revenue;
    private String currency;
    private String orderId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "token=" + eventToken + ", revenue=" + revenue + ", currency=" + currency + ", orderId=" + orderId;
    }
}
