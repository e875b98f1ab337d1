package lorravan.com.edugame.speed.Utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 管理栈：页面创建时加入、销毁时移除，被挤下线时一次关闭全部页面
 */
public class AppManager {
    /**
     * Created on first use under the class lock, and shared by every page.
     */
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 最后加入的页面，没有时返回 null
     */
    public synchronized Activity getTopActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 结束栈中所有页面
     */
    public synchronized void killAllActivity() {
        // finish() only asks the page to close. Pages already finishing are skipped so finish is
        // not asked twice.
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared here, so the later removeActivity calls from the closing pages find nothing left
        // to remove.
        activityStack.clear();
    }
}
