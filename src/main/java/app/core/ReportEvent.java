/*
 * Holds one queued event: the path given to enqueue, the analytics payload and its creation time
 * in seconds. A msgId of 0 means the event is not yet numbered. EventReporter assigns ids while
 * building a request and sets them back to 0 when the server answers -1.
 */
package app.core;

import util.AppUtils;
import app.event.AnalyticsEvent;

class ReportEvent  {

    // 消息id
    private long msgId = 0;
    private int retryCount = 0;

    // 上报时间点
    private int timestamp = 0;

    private String data;
    private AnalyticsEvent payload;

    ReportEvent(String data, AnalyticsEvent payload) {
        timestamp = AppUtils.currentTimeSeconds();
        this.data = data;
        this.payload = payload;
    }

    long getMsgId() {
        return msgId;
    }

    void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    int getTimestamp() {
        return timestamp;
    }

    String getData() {
        return data;
    }

    public int getRetryCount() {
        return retryCount;
    }

    AnalyticsEvent getPayload() {
        return payload;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
