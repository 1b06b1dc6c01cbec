/*
 * Queues analytics events and uploads them in batches on a dedicated HandlerThread. report and
 * enqueue append to pendingEvents under its lock and post message 1; onStart, onStop and onPause
 * post the same message. Each post first removes a waiting one, so a burst of posts leads to a
 * single flush. A flush runs only when there is a network connection and a cached user string. It
 * takes the whole queue, numbers new events from a stored sequence, and posts them. When the
 * upload cannot be made, the events go back to the front of the queue.
 */
package app.core;

import util.AppUtils;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.DebugLog;
import app.event.AnalyticsEvent;
import codec.StringDecoder;

/**
 * 事件上报类
 */
class EventReporter implements AppLifecycleListener {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private HandlerThread workThread;
    private Handler handler;
    /**
     * Shared between callers and the worker thread, and every access is synchronized on the list
     * itself.
     */
    private final List<ReportEvent> pendingEvents = new LinkedList<ReportEvent>();
    /**
     * Read once when the reporter is constructed, so a later change in AppContext is not seen
     * here.
     */
    private Context mContext = AppContext.getContext();

    EventReporter() {
        init();
    }

    public void init() {
        workThread = new HandlerThread(StringDecoder.decode(new byte[]{}, ""));
        workThread.start();
        // Only message 1 triggers a flush, and any other what value is ignored.
        handler = new Handler(workThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    flushEvents();
                }
            }
        };
    }

    /**
     * Quits the worker looper, so messages posted after this are not processed.
     */
    void close() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(handler);
        }
        if (workThread != null) {
            workThread.quit();
        }
    }

    void enqueue(String path, AnalyticsEvent event) {
        synchronized (pendingEvents) {
            pendingEvents.add(new ReportEvent(path, event));
        }
        DebugLog.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        scheduleFlush(1);
    }

    void scheduleFlush(int what) {
        // Removing before sending keeps at most one message of this kind waiting, however often
        // this is called.
        handler.removeMessages(what);
        handler.sendEmptyMessage(what);
    }

    @Override
    public void report(String method, AnalyticsEvent event, boolean immediately) {
        enqueue(method, event);
    }

    @Override
    public void onStart() {
        scheduleFlush(1);
    }

    @Override
    public void onStop() {
        scheduleFlush(1);
    }

    @Override
    public void onPause() {
        scheduleFlush(1);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        close();
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    private void flushEvents() {
        // Events stay queued when there is no connection or no cached user string, and the next
        // scheduled flush tries again.
        if (!DeviceInfo.isNetworkConnected(mContext) || TextUtils.isEmpty(CachedValues.getCachedString())) {
            DebugLog.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        List<ReportEvent> events;
        synchronized (pendingEvents) {
            if (pendingEvents.size() == 0) {
                return;
            } else {
                // The queue is copied and cleared in one locked step, so events enqueued during
                // the upload wait for the next flush instead of being sent twice.
                events = new LinkedList<ReportEvent>(pendingEvents);
                pendingEvents.clear();
            }
        }

        sendEvents(events);
    }

    private void sendEvents(List<ReportEvent> events) {

        // Records which events had no id before this batch, which are the ones buildRequestBody is
        // about to number, so they can be renumbered after a -1 response.
        List<ReportEvent> curDelEvents = new LinkedList<>();
        for (ReportEvent e : events) {
            if (e.getMsgId() == 0) {
                curDelEvents.add(e);
            }
        }
        JSONObject data = buildRequestBody(events);
        if (data == null) {
            DebugLog.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            synchronized (pendingEvents) {    // put failed messages for retry
                // addAll at index 0 puts the failed batch ahead of events enqueued meanwhile,
                // keeping the original order.
                pendingEvents.addAll(0, events);
            }
            return;
        }

        String jsonOut = data.toString();
        DebugLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + jsonOut);

        String result = AppUtils.postRequest(getServerUrl(StringDecoder.decode(new byte[]{}, "")), jsonOut);

        int code = -2;
        if (result == null) {
            DebugLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + jsonOut);
            // put failed messages back for retry
            synchronized (pendingEvents) {
                pendingEvents.addAll(0, events);
            }
        } else {
            try {
                // 返回结果
                JSONObject res = new JSONObject(result);
                code = res.getInt(StringDecoder.decode(new byte[]{}, ""));
                DebugLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + result);
                if (code != 0) {//error
                    Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + result);
                }
                // 返回-1时重置消息序号，并将本次新分配id的消息重新排队
                if (code == -1) {
                    // Resetting the stored sequence to 0 makes the next buildRequestBody fetch a
                    // fresh starting id from the server. Only the events numbered in this batch
                    // are requeued, with their ids cleared; events that already had ids are not
                    // requeued.
                    saveLastSequence(0);
                    for (ReportEvent event : curDelEvents) {
                        event.setMsgId(0);
                    }
                    synchronized (pendingEvents) {
                        pendingEvents.addAll(0, curDelEvents);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 构建请求的json数据
     */
    private JSONObject buildRequestBody(List<ReportEvent> events) {

        // Sequence example: a stored last id of 7 and three new events give start id 8, ids 8, 9
        // and 10, and 10 saved as the new last id. Events carried over with ids keep them.
        String userID = CachedValues.getCachedString();
        int now = AppUtils.currentTimeSeconds();

        // 此次的消息
        JSONArray jsonEvents = new JSONArray();

        // 请求体
        JSONObject jsonOut = new JSONObject();
        try {
            // 获取最后发送的消息id
            long lastSeq = getLastSequence();

            // A stored value of 0 means no sequence is known yet, so the start is requested from
            // the server. A null reply or a non-zero code aborts with null, and the caller then
            // requeues the batch.
            if (lastSeq == 0) {
                JSONObject jsonToken = new JSONObject();
                jsonToken.put(StringDecoder.decode(new byte[]{}, ""), userID);
                DebugLog.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                String res = AppUtils.postRequest(getServerUrl(StringDecoder.decode(new byte[]{}, "")), jsonToken.toString());

                if (res == null) {
                    DebugLog.e(TAG, StringDecoder.decode(new byte[]{}, ""));
                    return null;
                } else {
                    JSONObject jsonObj = new JSONObject(res);
                    int code = jsonObj.optInt(StringDecoder.decode(new byte[]{}, ""));
                    if (code != 0) {
                        DebugLog.e(TAG, StringDecoder.decode(new byte[]{}, "") + code);
                        return null;
                    }
                    lastSeq = jsonObj.optLong(StringDecoder.decode(new byte[]{}, ""));
                }
            }

            // 起始消息id
            jsonOut.put(StringDecoder.decode(new byte[]{}, ""), lastSeq + 1);
            DebugLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + (lastSeq + 1) + StringDecoder.decode(new byte[]{}, "") + events.size());

            // 为尚无id的消息分配id并序列化
            for (ReportEvent event : events) {
                if (event.getMsgId() == 0) {
                    lastSeq++;
                    event.setMsgId(lastSeq);
                }

                JSONObject eventJson = new JSONObject();
                eventJson.put(StringDecoder.decode(new byte[]{}, ""), event.getMsgId());
                eventJson.put(StringDecoder.decode(new byte[]{}, ""), event.getTimestamp());
                eventJson.put(StringDecoder.decode(new byte[]{}, ""), event.getData());
                eventJson.put(StringDecoder.decode(new byte[]{}, ""), event.getPayload().toJson());

                jsonEvents.put(eventJson);
            }

            // The last id is saved before the upload is sent, so ids used here are not handed out
            // again even if the upload fails.
            saveLastSequence(lastSeq);

            jsonOut.put(StringDecoder.decode(new byte[]{}, ""), now);
            jsonOut.put(StringDecoder.decode(new byte[]{}, ""), userID);
            jsonOut.put(StringDecoder.decode(new byte[]{}, ""), jsonEvents);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonOut;
    }

    private long getLastSequence() {
        // Defaults to 0, which buildRequestBody treats as no known sequence.
        return AppUtils.getLong(mContext, StringDecoder.decode(new byte[]{}, ""), 0L);
    }

    private void saveLastSequence(long value) {
        AppUtils.putLong(mContext, StringDecoder.decode(new byte[]{}, ""), value);
    }

    private String getServerUrl(String endPoint) {
        // The stored prefix defaults to an empty string, in which case only the endpoint itself is
        // returned.
        String url = AppUtils.getString(mContext, StringDecoder.decode(new byte[]{}, ""), "");
        return url + endPoint;
    }
}
