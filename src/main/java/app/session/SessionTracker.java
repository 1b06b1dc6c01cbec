/*
 * Tracks app sessions from Activity lifecycle callbacks and reports them to a SessionListener.
 * init records a time baseline, registers a broadcast receiver and lifecycle callbacks, starts a
 * session and posts a heartbeat on the AppContext handler. A count of started activities decides
 * when the session ends, and per-class resume times give how long each activity was shown. All
 * timestamps come from now(), which is the wall clock at init plus monotonic elapsed time. Each
 * heartbeat reports the span since lastTick, and a resume after a long enough gap begins a session
 * with a new id.
 */
package app.session;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import app.core.AppContext;
import app.core.AnalyticsTracker;
import util.AppUtils;
import codec.StringDecoder;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SessionTracker {
    /**
     * Decoded once per instance and used as the log tag for most messages here.
     */
    private final String TAG = StringDecoder.decode(new byte[]{}, "");
    private boolean DEBUG = false;

    /**
     * Static, so a second init on any instance only logs and returns. No shown code resets it.
     */
    private static boolean isInit;

    private Activity currentActivity;
    /**
     * Gates the heartbeat task, activity reports and endSession. It is cleared by endSession and
     * by the receiver's second action branch.
     */
    private boolean sessionActive = true;
    /**
     * Decides whether beginSession issues a fresh sessionId. onActivityResumed sets it from the
     * gap since the last pause, and checkTimeout forces it to true.
     */
    private boolean newSession = true;

    private boolean paused = false;

    private boolean stopped = false;

    private long sessionBegin = 0;
    /**
     * Baseline pair for now(). These field values are replaced by recordBaseTimes when init runs.
     */
    private long elapsedBase = SystemClock.elapsedRealtime();
    private long wallBase = System.currentTimeMillis();
    private List<Activity> activityStack = null;
    /**
     * Activities started but not yet stopped. Reaching zero in onActivityStopped ends the session.
     */
    private int startedCount = 0;
    private String sessionId = StringDecoder.decode(new byte[]{}, "");
    private long sessionBeginWall = 0L;
    private final Random random = new Random();
    /**
     * Start of the current heartbeat span. It is moved forward by beginSession and by each
     * successful heartbeat.
     */
    private long lastTick = 0L;
    private long heartbeatSeconds = 30L; // heartbeat interval

    private EventReceiver receiver;

    private SessionListener listener;

    /**
     * Keyed by class name, so two live instances of one class share an entry and the later resume
     * overwrites the earlier time.
     */
    private final Map<String, Long> activityStartTimes = new LinkedHashMap<>();

    /**
     * Returning without rescheduling when inactive stops the heartbeat loop until beginSession or
     * sendHeartbeat posts it again.
     */
    private final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            if (!sessionActive) return;
            sendHeartbeat();
        }
    };


    /**
     * Precondition: the context's application context must be an Application, because it is cast
     * at registration. Later calls return early.
     */
    public void init(Context context, SessionListener listener) {
        if (isInit) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Record the baseline so timestamps count from init time
        recordBaseTimes();
        // Register the system broadcast receiver
        receiver = new EventReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(new byte[]{}, ""));
        filter.addAction(StringDecoder.decode(new byte[]{}, ""));
        filter.addAction(StringDecoder.decode(new byte[]{}, ""));

        // Registered on the application context so the receiver is tied to the process rather than
        // to any activity.
        context.getApplicationContext().registerReceiver(receiver, filter);

        Application application = (Application) context.getApplicationContext();
        DEBUG = isDebug(context);

        if(null != activityStack) {
            activityStack.clear();
        }
        activityStack = new LinkedList<>();
        // The listener must be set before startSession so that onSessionStart and all later
        // reports reach it.
        this.listener = listener;
        startSession();
        this.registerLifecycle(application);
        AppContext.getHandler().postDelayed(heartbeatTask, heartbeatSeconds * 1000);
        isInit = true;
    }

    private void registerLifecycle(final Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            /**
             * Called when Activity.onCreate() executes
             */
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
            }

            /**
             * Called when Activity.onStart() executes
             */
            @Override
            public void onActivityStarted(Activity activity) {
                logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
                startedCount++;
            }

            /**
             * Triggered when Activity.onResume() finishes
             */
            @Override
            public void onActivityResumed(Activity activity) {
                try {
                    if(listener !=null) {
                        listener.onActivityResumed(activity);
                    }

                    Log.v(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, ""));
                    long lastTime = AppUtils.getLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), 0L);
                    // Gap since the pause time stored in onActivityPaused. For example, a pause at
                    // 10,000 ms and a resume at 45,000 ms give a gap of 35,000 > 30,000, so an
                    // event is sent, the stored time is refreshed and newSession becomes true. A
                    // resume at 20,000 ms gives 10,000, so the old id is kept. With no stored
                    // time, the default 0 makes the gap the whole current time.
                    long noShowInterval = System.currentTimeMillis() - lastTime;
                    Log.v(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, "") + noShowInterval);
                    newSession = false;
                    if (noShowInterval > 30000) {
                        AnalyticsTracker.sendEvent(StringDecoder.decode(new byte[]{}, ""),null,true,false);
                        AppUtils.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""),System.currentTimeMillis());
                        try {
                            MobclickAgent.onEvent(AppContext.getContext(),StringDecoder.decode(new byte[]{}, ""));
                            Log.v(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, ""));

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        newSession = true;
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }


                String className = activity.getComponentName().getClassName();
                logDebug(StringDecoder.decode(new byte[]{}, "") + className);
                // Resume time that finishActivity later subtracts from the pause time.
                activityStartTimes.put(className, now());

                // Restarts the session after endSession or the receiver deactivated it.
                // newSession, as computed above, decides whether the id is reused.
                if (!sessionActive) startSession();
                // A restart just above sets lastTick to now, so this only triggers when the
                // session stayed active but heartbeats lapsed.
                checkTimeout();


                // Clamps the counter if stop callbacks ever outnumber starts.
                if (startedCount < 0) {
                    startedCount = 0;
                }
            }

            /**
             * Called when Activity.onPause() executes
             */
            @Override
            public void onActivityPaused(Activity activity) {
                // Errors in the listener call or in storing the pause time are ignored silently.
                try{
                    if(listener!=null){
                        listener.onActivityPaused(activity);
                    }
                    Log.v(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, ""));
                    // Pause time that the next onActivityResumed reads back to measure the gap.
                    AppUtils.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());
            }catch (Exception e){

                }

                String className = activity.getComponentName().getClassName();
                logDebug(StringDecoder.decode(new byte[]{}, "") + className);
                // Reports this activity's display time and then always sends a heartbeat, which
                // also reschedules the next one.
                finishActivity(className);


                
                if (listener != null) {
                    listener.onPauseDone();
                }


            }

            /**
             * Called when Activity.onStop() executes
             */
            @Override
            public void onActivityStopped(Activity activity) {
                logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
                // When the last started activity stops, the session is reported as ended and
                // marked inactive.
                startedCount--;
                if (startedCount == 0) {
                    endSession(StringDecoder.decode(new byte[]{}, ""));
                }
            }

            /**
             * Activity about to execute Activity.onSaveInstanceState()
             */
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            /**
             * Called when Activity.onDestroy() executes
             */
            @Override
            public void onActivityDestroyed(Activity activity) {
                logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
            }
        });
    }

    /**
     * Determine whether debug mode is enabled
     *
     * @param  context Application context
     * @return         boolean
     */
    private boolean isDebug(Context context) {
        // True only when the app is built with the debuggable flag, which enables logDebug output.
        return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    /**
     * Debug logging
     *
     * @param message The message to print
     */
    private void logDebug(String message) {
        if (!DEBUG) {
            return;
        }
        Log.v(TAG, message);
    }

    /**
     * Return the top element of the activityStack
     *
     * @return Activity
     */
    private Activity topActivity() {
        if (activityStack != null && activityStack.size() > 0) {
            return activityStack.get(activityStack.size() - 1);
        }
        return null;
    }

    /**
     * Remove the specified element from the activityStack
     *
     * @param  activity the Activity to remove
     * @return          boolean
     */
    private boolean removeActivity(Activity activity) {
        if (activityStack != null && activityStack.size() > 0) {
            return activityStack.remove(activity);
        }
        return false;
    }

    private void recordBaseTimes() {
        elapsedBase = SystemClock.elapsedRealtime();
        wallBase = System.currentTimeMillis();
    }

    /**
     * Wall time derived from monotonic elapsed time, so clock changes after init do not shift it.
     * For example, with wallBase 1,000,000, elapsedBase 500 and elapsedNow 2,500, the result is
     * 1,002,000.
     */
    private long now() {
        long elapsedNow = SystemClock.elapsedRealtime();
        return wallBase + (elapsedNow - elapsedBase);
    }

    /**
     * Start session tracking
     */
    private void startSession() {
        logDebug(StringDecoder.decode(new byte[]{}, "") + sessionBegin);
        if (listener != null) {
            listener.onSessionStart();
        }
        beginSession();
    }

    private void beginSession() {
        sessionBegin = now();
        // Reseeds on each begin so that ids issued in quick succession still differ.
        random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());
        if(newSession){
            // The id is the begin millis as text followed by 0–999 unpadded. For example, 1002000
            // with 42 gives "100200042" and with 7 gives "10020007".
            sessionId = (sessionBegin + "") + random.nextInt(1000);
            // Changed only alongside a new id, so a session resumed under the same id keeps
            // reporting its original begin time.
            sessionBeginWall = sessionBegin;
        }
        // Resets the heartbeat span so the first beat measures from the session begin.
        lastTick = sessionBegin;
        sessionActive = true;
        scheduleHeartbeat();
    }

    private void checkTimeout() {
        // The threshold is (30 + 10) × 1000 = 40,000 ms. With lastTick at 100,000 and now at
        // 141,000, the gap of 41,000 forces a new session.
        if (now() - lastTick > (heartbeatSeconds + 10) * 1000) {
            newSession = true; // timed out, re-establish session
            beginSession();
        }
    }

    private void endSession(String tag) {
        // Prevents reporting the end twice, for example when the receiver already deactivated the
        // session.
        if(!sessionActive){
            return;
        }
        long end = now();
        if (listener != null) {
            long sessionDuration = end - sessionBegin;
            logDebug(StringDecoder.decode(new byte[]{}, "") + tag + StringDecoder.decode(new byte[]{}, "") + sessionDuration);
            // The duration counts from the latest begin, while the reported begin is
            // sessionBeginWall. The two differ when a session was resumed under the same id.
            listener.reportSessionEnd(sessionId, sessionBeginWall, sessionDuration);
        }
        sessionActive = false;
    }

    private void finishActivity(String name) {
        try {
            if (!TextUtils.isEmpty(name)) {
                    // With no recorded resume time, unboxing null throws and the catch swallows
                    // it, so nothing is reported, but the heartbeat below still runs.
                    long start = activityStartTimes.remove(name);
                    long end = now();
                    long elapsed = end - start;
                    if (listener != null) {
                        reportActivity(sessionId, sessionBeginWall, name, start, elapsed);
                    }
            }
        } catch (Exception ignored) {
        }
        sendHeartbeat();
    }

    private void reportActivity(String sessionId, long sessionBegin, String name, long start, long length) {
        // Activity times are dropped while no session is active.
        if (!sessionActive) return;
        listener.reportActivity(sessionId, sessionBegin, name, start, length);
    }

    private void sendHeartbeat(){
        Log.v(TAG,StringDecoder.decode(new byte[]{}, ""));
        try {
            long now = now();
            if (listener != null) {
                long beatLen = now - lastTick;
                // lastTick only advances when a listener is present, so without one the span keeps
                // growing.
                listener.reportHeartbeat(sessionId, sessionBeginWall, lastTick, beatLen);
                // Update timestamp
                lastTick = now;
                Log.v(TAG,StringDecoder.decode(new byte[]{}, "") + beatLen);
            }
        } catch (Exception e) {
            Log.e(TAG,StringDecoder.decode(new byte[]{}, ""));
            e.printStackTrace();
        }
        // Reschedules even after a failure. The loop then continues only while the task's
        // sessionActive check passes.
        scheduleHeartbeat();
    }

    private void scheduleHeartbeat() {
        try {
            // Removing the pending task first keeps at most one heartbeat queued per call.
            AppContext.getHandler().removeCallbacks(heartbeatTask);
        } catch (Exception ignored) {
        }
        try {
            AppContext.getHandler().postDelayed(heartbeatTask, heartbeatSeconds * 1000);
        } catch (Exception ignored) {
        }
    }

    private void reserveHookApp(Application app) {
    }

    /**
     * Receives the registered system broadcasts
     */
    private class EventReceiver extends BroadcastReceiver {
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (StringDecoder.decode(new byte[]{}, "").equals(action)) {
                Log.v(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, ""));
            } else if (StringDecoder.decode(new byte[]{}, "").equals(action)) {
                Log.v(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, ""));
                if (sessionActive) {
                    sendHeartbeat();
                }
                sessionActive = false;
            } else if (StringDecoder.decode(new byte[]{}, "").equals(action)) {
               
            }
        }
    }

    private void reserveHook() {
        // no-op
    }
}
