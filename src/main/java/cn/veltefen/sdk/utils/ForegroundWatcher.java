/*
 * Counts the time that the app spends in the foreground (at least one Activity started), through
 * the Application's activity lifecycle callbacks, and calls back once a watched duration of it has
 * passed. Time in the background does not count.
 */
package cn.veltefen.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class ForegroundWatcher implements Application.ActivityLifecycleCallbacks {

    public interface Callback {
        void callback();
    }

    /**
     * Bound to the main looper, so the callback runs on the main thread and Robolectric tests can
     * advance it with idleFor.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable due = new Runnable() {
        @Override
        public void run() {
            callback.callback();
        }
    };
    /**
     * A count rather than a flag: during an Activity switch the next one starts before the last
     * one stops, so the app stays in the foreground throughout.
     */
    private int startedActivities;
    private Callback callback;
    private long remaining;
    private long foregroundSince;

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Replaces any earlier watch. If it is called while nothing is started, the timer begins only
     * at the next onActivityStarted.
     */
    public void watch(long durationMillis, Callback callback) {
        this.callback = callback;
        this.remaining = durationMillis;
        if (startedActivities > 0) {
            schedule();
        }
    }

    public void destroy(Application application) {
        handler.removeCallbacks(due);
        callback = null;
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
    }

    private void schedule() {
        // uptimeMillis is the clock that postDelayed uses, so the time subtracted on stop matches
        // the delay that was running.
        foregroundSince = SystemClock.uptimeMillis();
        handler.postDelayed(due, remaining);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0 && callback != null) {
            schedule();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0 && callback != null) {
            handler.removeCallbacks(due);
            // Example: watching 30000 ms and stopping after 29000 ms leaves 1000, so the callback
            // fires one second into the next foreground stay, as EventTest checks.
            remaining -= SystemClock.uptimeMillis() - foregroundSince;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
