/*
 * Keeps a newest-first list of the application's live activities, fed by the Application lifecycle
 * callbacks that the constructor registers. Each created activity is pushed to the head, and each
 * destroyed one is removed along with any entries whose activity has already been garbage
 * collected. Callers can read the newest live activity, get the list as a chain of class names, or
 * finish the tracked activities. Callbacks are registered only on API level 14 and up, and isWork
 * reports whether that happened.
 */
package com.lorravan.framework.util.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.lorravan.framework.FrameworkApplication;
import com.lorravan.framework.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    /**
     * The list holds activities only weakly, so destroyed activities can still be collected; an
     * entry whose activity is gone reads back as null and is pruned later.
     */
    private static class ActivityReference extends WeakReference<Activity> {
        public ActivityReference(Activity r) {
            super(r);
        }
    }

    private final static String TAG = "ActivityStack";

    /**
     * The head is the most recently created activity, because pushActivity adds at the front.
     */
    private final LinkedList<ActivityReference> history = new LinkedList<ActivityReference>();

    /**
     * True only when the callbacks were registered; when false, nothing is ever pushed and the
     * queries see an empty list.
     */
    private boolean work;

    public boolean isWork() {
        return work;
    }

    public ActivityStack(Application application) {
        work = registerActivityLifecycleCallBacks(application);
    }

	/**
	 * Below API level 14 it returns false without registering anything.
	 */
	private boolean registerActivityLifecycleCallBacks(Application application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            application.registerActivityLifecycleCallbacks(this);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        FrameworkApplication.mApp.cancelExit();// 取消注册关闭程序
        pushActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        popupActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    private void pushActivity(Activity activity) {
        history.addFirst(new ActivityReference(activity));
        LogUtil.i(TAG, "pushActivity() 活动入栈　[" + activity.getTaskId() + "]" + activity);
    }

    private void popupActivity(Activity activity) {
        // drops the given activity and any references that were already collected
        for (Iterator<ActivityReference> it = history.iterator(); it.hasNext();) {
            Activity activityRef = it.next().get();

            // Uses identity comparison, so it removes every entry for this exact instance while
            // also dropping collected entries it passes.
            if (activityRef == null || activityRef == activity) {
                it.remove();
            }
        }
        LogUtil.i(TAG, "活动出栈　[" + activity.getTaskId() + "]" + activity);
    }

    /**
     * Finishes each live activity with no exit animation, because the 0,0 transition disables it,
     * and then removes its entry; entries whose activity was already collected are skipped and
     * stay in the list.
     */
    public void killActivitys() {
        for (Iterator<ActivityReference> it = history.iterator(); it.hasNext();) {
            ActivityReference element = it.next();
            if (element == null) {
                continue;
            }
            Activity activity = element.get();
            if (activity == null) {
                continue;
            }
            activity.finish();
            activity.overridePendingTransition(0, 0);
            it.remove();
        }
    }

    /**
     * Drops collected entries from the head until it finds a live activity; returns null when the
     * list is empty or holds only collected entries.
     */
    public Activity currentActivity() {
        Activity result = null;
        for (; !history.isEmpty();) {
            ActivityStack.ActivityReference reference = history.getFirst();

            result = reference.get();
            if (result == null)
                history.removeFirst();
            else
                break;
        }
        return result;
    }

    /**
     * Example: live entries DetailActivity then MainActivity give "DetailActivity-->MainActivity".
     */
    public String getHistoryRecord() {
        if (history.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Iterator<ActivityReference> it = history.iterator(); it.hasNext();) {
            Activity ref = it.next().get();

            if (ref == null) {
                continue;
            }

            sb.append(ref.getClass().getSimpleName()).append("-->");
        }
        int pos = sb.length();
        // Strips the trailing separator; the guard covers the case where every entry was collected
        // and nothing was appended.
        if (pos >= "-->".length()) {
            sb.delete(pos - "-->".length(), pos);
        }
        return sb.toString();
    }

    /**
     * Unlike killActivitys, it finishes live activities with their default transition and then
     * empties the whole list, collected entries included.
     */
    public void clear() {
        if (history.isEmpty()) {
            return;
        }
        for (Iterator<ActivityStack.ActivityReference> it = history.iterator(); it.hasNext();) {
            Activity a = it.next().get();
            if (a != null) {
                a.finish();
            }
        }
        history.clear();
    }

}
