/*
 * Queues analytics events in memory and uploads them in batches as JSON from a dedicated
 * background thread. Callers add events through report, and a batch is sent when ten reports
 * accumulate, when immediate delivery is asked for, on lifecycle pauses, stops and destroys, and
 * every sixty seconds through a self-rescheduling task on the main handler. Uploading waits for a
 * registration request that seeds the local sequence counter, and events without a sequence number
 * get the next one before they are sent. Failed batches, and rejected events with a retry count of
 * one, go back to the front of the queue.
 */
package app.core;

import util.AppUtils;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.DebugLog;
import app.event.AnalyticsEvent;

import codec.StringDecoder;

public class EventReporter2 implements AppLifecycleListener {
    /**
     * Log tag shared by every log call in this class.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Handler on handlerThread's looper; flush requests are posted here so handleFlush runs off
     * the main thread.
     */
    private Handler handler;
    private HandlerThread handlerThread;

    /**
     * Events waiting to be uploaded, oldest first; guarded by synchronizing on the list itself
     * because report and the upload thread both touch it.
     */
    private final List<ReportEvent> pendingEvents = new LinkedList<>();
    private boolean enabled = true;
    private final Map<String, List<ReportEvent>> eventsByName = new HashMap<>();
    /**
     * Number of report calls since the last count-triggered flush, not the queue length, because
     * flushes from other triggers leave it unchanged and it is updated without a lock.
     */
    private int pendingCount = 0;
    /**
     * Serializes the drain, upload and requeue section of handleFlush.
     */
    private final Object syncLock = new Object();
    /**
     * Set only after a successful registration response; while false, handleFlush registers
     * instead of uploading.
     */
    private boolean registered = false;
    /**
     * Flushes and then re-posts itself, giving a sixty-second upload cycle until its callback is
     * removed from the main handler.
     */
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flush();
            scheduleFlush();
        }
    };
    private boolean debugMode = false;
    long lastSendTime = 0;
    int retryCount = 0;
    /**
     * Request id for upload bodies, seeded from wall-clock millis and kept increasing by
     * uploadEvents.
     */
    private long id = System.currentTimeMillis();
    /**
     * Highest event sequence number known locally; only updateSequence raises it.
     */
    private long maxSequence = 0;
    private final Context mContext;

    /**
     * Requires AppContext.init to have run, since the context is read here and isDebug
     * dereferences it.
     */
    EventReporter2() {
        this.mContext = AppContext.getContext();
        debugMode = AppInfo.isDebug(mContext);

        initHandler();
        scheduleFlush();
        // Registration is tried here only when a cached sequence of zero or more and a non-empty
        // cached id exist; register then runs on whatever thread constructs this object.
        long sequence = CachedValues.getCachedLong();
        String id = CachedValues.getCachedId();

        if (sequence >= 0 && !TextUtils.isEmpty(id)) {
            register();
        }
    }

    @Override
    public void report(String method, AnalyticsEvent event, boolean immediately) {
        // Example: the tenth call since the last count-triggered flush reaches ten, resets the
        // counter and flushes; an immediate call flushes at once and also resets it.
        pendingCount++;
        synchronized (pendingEvents) {
            this.pendingEvents.add(new ReportEvent(method, event));
        }

        DebugLog.verbose(TAG, StringDecoder.decode(new byte[]{}, "") + method);

        if (pendingCount >= 10 || immediately) {
            pendingCount = 0;
            flush();
        }
    }

    /**
     * Removing queued messages with the same code first collapses a burst of flush requests into
     * one pending message.
     */
    public void sendMessage(int what) {
        handler.removeMessages(what);
        handler.sendEmptyMessage(what);
    }

    public void flush() {
        sendMessage(1);
    }

    /**
     * Removing before posting keeps at most one flushTask pending on the main handler, so repeated
     * calls restart the sixty-second delay instead of stacking timers.
     */
    private void scheduleFlush() {
        try {
            AppContext.getHandler().removeCallbacks(flushTask);
        } catch (Exception e) {
        }

        try {
            AppContext.getHandler().postDelayed(flushTask, 60000);
        } catch (Exception e) {
        }
    }

    private void cancelFlush() {
        try {
            AppContext.getHandler().removeCallbacks(flushTask);
        } catch (Exception e) {
        }
    }

    /**
     * The thread must start before getLooper is called so the handler binds to its looper; only
     * message code 1 does anything, and it runs handleFlush on that thread.
     */
    private void initHandler() {
        handlerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, ""));
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        handleFlush();
                        break;

                }
            }
        };
    }

    private void handleFlush() {
        // Nothing is sent without a network connection, a non-empty cached id and a cached
        // sequence above zero; queued events stay queued for a later pass.
        if (!DeviceInfo.isNetworkConnected(mContext) || TextUtils.isEmpty(CachedValues.getCachedId()) || CachedValues.getCachedLong() <= 0) {
            DebugLog.verbose(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Registration takes the place of this pass; on success register calls flush, which queues
        // another message, so pending events go out on the next pass.
        if (!registered) {
            register();
            return;
        }
        synchronized (syncLock) {
            // Disabled state is checked before draining, so events keep accumulating and are sent
            // once setEnabled(true) triggers a flush.
            if (!enabled) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                return;
            }

            List<ReportEvent> cachedEvents;
            // The queue is moved into a local list under its own lock, so report can keep adding
            // while the upload runs outside that lock.
            synchronized (pendingEvents) {
                if (pendingEvents.size() == 0) {
                    return;
                }
                cachedEvents = new LinkedList<>();

                Iterator<ReportEvent> itr = pendingEvents.iterator();

                while (itr.hasNext()) {
                    cachedEvents.add(itr.next());
                    // it will not cause ConcurrentModificationException
                    itr.remove();
                }
            }

            if (!cachedEvents.isEmpty()) {
                // tmp holds the same event objects in their original order for requeueing, apart
                // from whatever uploadEvents does to the list it receives.
                List<ReportEvent> tmp = new LinkedList<>(cachedEvents);
                boolean successful = uploadEvents(cachedEvents);

                if (!successful) {
                    // Clearing ids and retry counts lets the next attempt assign fresh sequence
                    // numbers; adding at index zero puts the failed batch ahead of events reported
                    // meanwhile, keeping overall order.
                    for (ReportEvent evt : tmp) {
                        evt.setMsgId(0);
                        evt.setRetryCount(0);
                    }
                    synchronized (pendingEvents) {
                        pendingEvents.addAll(0, tmp);
                    }
                    // clear cached data because it will be added to pendingEvents.
                    cachedEvents.clear();
                }
            }

        }
    }

    /**
     * Builds one request body holding a JSON array of the events and returns true only when the
     * server answers with code 0; a null response, a non-zero code or unparsable JSON all return
     * false, so handleFlush requeues the batch.
     */
    private boolean uploadEvents(List<ReportEvent> targetEvents) {
        long sequenceId = CachedValues.getCachedLong();
        String version = AppInfo.getVersionName(AppContext.getContext());
        int versionCode = AppInfo.getVersionCode(AppContext.getContext());

        int currentTime = AppUtils.currentTimeSeconds();
        long maxId = 0;

        JSONArray eventsArray = new JSONArray();
        JSONObject body = new JSONObject();

        try {
            JSONObject entry;

            // Sequence numbers continue from maxSequence: with maxSequence 100 and three new
            // events, they get 101, 102 and 103, maxSequence becomes 103 and maxId ends as 103,
            // the last event's id.
            long tmpId = getSequence();
            maxId = tmpId;
            Iterator<ReportEvent> itr = targetEvents.iterator();

            while (itr.hasNext()) {
                ReportEvent evt = itr.next();
                int retryCount = evt.getRetryCount();
                // Each attempt raises the event's retry count; handleResponse uses it to decide
                // whether a rejected event is requeued.
                evt.setRetryCount(retryCount + 1);
                if (evt.getMsgId() == 0) {
                    updateSequence(++tmpId);
                    evt.setMsgId(tmpId);
                }

                maxId = evt.getMsgId();

                entry = new JSONObject();
                entry.put(StringDecoder.decode(new byte[]{}, ""), evt.getMsgId());
                entry.put(StringDecoder.decode(new byte[]{}, ""), evt.getTimestamp());
                entry.put(StringDecoder.decode(new byte[]{}, ""), evt.getData());
                entry.put(StringDecoder.decode(new byte[]{}, ""), evt.getPayload().toJson());

                eventsArray.put(entry);
            }
            body.put(StringDecoder.decode(new byte[]{}, ""), sequenceId);
            body.put(StringDecoder.decode(new byte[]{}, ""), CachedValues.getCachedId());
            body.put(StringDecoder.decode(new byte[]{}, ""), maxId);
            body.put(StringDecoder.decode(new byte[]{}, ""), currentTime);
            body.put(StringDecoder.decode(new byte[]{}, ""), version);
            body.put(StringDecoder.decode(new byte[]{}, ""), versionCode);
            body.put(StringDecoder.decode(new byte[]{}, ""), eventsArray.toString());

            // The request id rises by one per upload but never stays below the current time: 5000
            // becomes 5001 and then, if now is 6000, 6000; an id already at 7000 becomes 7001 and
            // stays.
            ++id;
            long now = System.currentTimeMillis();

            if (id < now) {
                id = now;
            }
            body.put(StringDecoder.decode(new byte[]{}, ""), id);

            Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + maxId + StringDecoder.decode(new byte[]{}, "") + id);

            String raw = body.toString();

            if (DebugLog.isDebugEnabled()) {
                DebugLog.verbose(TAG, StringDecoder.decode(new byte[]{}, "") + raw);
            }

            String url = getEndpoint();
            String resp = AppUtils.postRequest(url, raw);

            if (DebugLog.isDebugEnabled()) {
                DebugLog.verbose(TAG, StringDecoder.decode(new byte[]{}, "") + resp);
            }

            // A null response is reported through MobclickAgent before failing; both branches
            // return false.
            if (resp == null) {
                try {
                    MobclickAgent.reportError(AppContext.getContext(), StringDecoder.decode(new byte[]{}, "") + url);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                return false;
            }

            try {
                // Missing keys throw inside this try and fall through to return false.
                JSONObject jsonResp = new JSONObject(resp);
                long code = jsonResp.getLong(StringDecoder.decode(new byte[]{}, ""));
                if (code == 0) {
                    JSONObject respData = jsonResp.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                    handleResponse(respData, targetEvents);
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Applies the server's answer: a new sequence and a list of per-event statuses. Status -1
     * marks a rejected event, and each matching event whose retry count is exactly 1 is reset and
     * put back at the front of the queue; rejected events with higher counts are not requeued.
     */
    private void handleResponse(JSONObject resp, List<ReportEvent> targetEvents) {
        try {
            long sequence = resp.getLong(StringDecoder.decode(new byte[]{}, ""));
            // The value is discarded, but getString throws if the key is absent, which skips both
            // the sequence update and any requeueing.
            resp.getString(StringDecoder.decode(new byte[]{}, ""));
            JSONArray ids = resp.getJSONArray(StringDecoder.decode(new byte[]{}, ""));

            List<ReportEvent> failed = new LinkedList<ReportEvent>();

            if (ids != null && ids.length() > 0 && targetEvents != null && targetEvents.size() > 0) {
                JSONObject idObj = null;
                long tmpId = 0;
                for (int i = 0; i < ids.length(); i++) {
                    idObj = ids.getJSONObject(i);
                    tmpId = idObj.getLong(StringDecoder.decode(new byte[]{}, ""));
                    int status = idObj.getInt(StringDecoder.decode(new byte[]{}, ""));

                    if (status == -1) {
                        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + tmpId);
                        // Each rejected id scans the whole batch, so cost grows with rejected ids
                        // times batch size.
                        for (ReportEvent evt : targetEvents) {
                            if (evt.getMsgId() == tmpId) {
                                Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + tmpId + StringDecoder.decode(new byte[]{}, "") + evt.getRetryCount());
                                if (evt.getRetryCount() == 1) {
                                    evt.setMsgId(0);
                                    evt.setRetryCount(0);
                                    failed.add(evt);
                                }
                            }
                        }
                    }
                }
            }

            // Runs after status handling; updateSequence ignores a value not above maxSequence.
            updateSequence(sequence);

            if (!failed.isEmpty()) {
                synchronized (pendingEvents) {
                    pendingEvents.addAll(0, failed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes events with a non-zero id at or below maxId; with maxId 50, ids 0 and 60 stay and 40
     * is removed.
     */
    private void removeExpired(List<ReportEvent> eventList, int maxId) {
        Iterator<ReportEvent> itr = eventList.iterator();
        while (itr.hasNext()) {
            ReportEvent evt = itr.next();
            if (evt.getMsgId() == 0 || maxId < evt.getMsgId()) {
                continue;
            }
            Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + evt.getMsgId());
            itr.remove();
        }
    }

    /**
     * Applies removeExpired to each list and drops map entries left empty; a null map is ignored.
     */
    private void removeExpiredFromMap(Map<Long, List<ReportEvent>> retryEvents, int maxId) {
        if (retryEvents == null) {
            return;
        }
        Iterator<Map.Entry<Long, List<ReportEvent>>> itr = retryEvents.entrySet().iterator();
        while (itr.hasNext()) {
            List<ReportEvent> eventList = itr.next().getValue();
            removeExpired(eventList, maxId);
            if (eventList.isEmpty()) {
                itr.remove();
            }
        }
    }

    @Override
    public void onStop() {
        // Resets the retry counter field and pushes out whatever is queued.
        retryCount = 0;
        flush();
    }

    @Override
    public void onDestroy() {
        flush();
    }

    /**
     * Both URL helpers read a stored base string by key and append a fixed suffix; register builds
     * on the first, and uploads post to the second.
     */
    private String getSignedPrefix() {
        return AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "") + StringDecoder.decode(new byte[]{}, "");
    }

    private String getEndpoint() {
        return AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "") + StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Sends a request through AppUtils.getRequest carrying the cached sequence, the cached id and
     * the current millis. On status 0 it seeds maxSequence from the response, marks the reporter
     * registered and flushes; other statuses and null responses are reported through MobclickAgent
     * and leave registered false, so the next flush retries.
     */
    private void register() {
        if (registered) {
            return;
        }
        try {
            String requestBody = getSignedPrefix() + StringDecoder.decode(new byte[]{}, "") + CachedValues.getCachedLong() + StringDecoder.decode(new byte[]{}, "") + CachedValues.getCachedId() + StringDecoder.decode(new byte[]{}, "") + System.currentTimeMillis();
            String resp = AppUtils.getRequest(requestBody);

            if (resp != null) {
                JSONObject jso = new JSONObject(resp);
                long status = jso.getLong(StringDecoder.decode(new byte[]{}, ""));
                if (status == 0) {
                    JSONObject data = jso.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                    long sequence = data.getLong(StringDecoder.decode(new byte[]{}, ""));
                    updateSequence(sequence);
                    registered = true;

                    flush();

                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + sequence);
                } else {
                    try {
                        MobclickAgent.reportError(AppContext.getContext(), StringDecoder.decode(new byte[]{}, "") + status);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    MobclickAgent.reportError(AppContext.getContext(), StringDecoder.decode(new byte[]{}, "") + requestBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only raises maxSequence: with 103 stored, a server value of 100 is logged and ignored, while
     * 120 replaces it.
     */
    private void updateSequence(long sequence) {
        if (this.maxSequence < sequence) {
            this.maxSequence = sequence;
        } else {
            Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        }
    }

    private long getSequence() {
        return this.maxSequence;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling only stops uploads in handleFlush; report still queues events.
        this.enabled = enabled;
        if (this.enabled) {
            flush();
        }
    }

    @Override
    public void onStart() {
        // Restarts the sixty-second flush timer when the lifecycle starts.
        scheduleFlush();
    }

    @Override
    public void onPause() {
        flush();
    }

    @Override
    public void onResume() {

    }
}
