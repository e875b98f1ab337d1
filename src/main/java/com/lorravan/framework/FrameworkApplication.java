/*
 * Application subclass that stores itself in the static mApp during onCreate and initializes
 * ContextUtils only when onCreate runs on the main looper. It owns an ActivityStack that tracks
 * activities, which backs currentActivity and the history record. exit() finishes every tracked
 * activity, clears the stack and then kills the process. ExitTask does the same work in stages: it
 * clears activities on the UI thread, waits and runs the doExit hook in the background, and kills
 * the process on return to the UI thread.
 */
package com.lorravan.framework;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.lorravan.framework.util.ContextUtils;
import com.lorravan.framework.util.LogUtil;
import com.lorravan.framework.util.manager.ActivityStack;

public class FrameworkApplication extends Application {
    private static final String TAG = "mApp";
    private static ExitTask mExitTask;
    
    /**
     * Holds null until onCreate runs; DbHelper reads it as its Context, so it must be set before
     * any helper is built.
     */
    public static FrameworkApplication mApp;

    /**
     * Volatile, so a token written on one thread is visible to reads on other threads.
     */
    public volatile String mLoginToken;

    private final Handler mUIHandler = new Handler();
    private final ActivityStack mStack = new ActivityStack(this);

    @Override
    public void onCreate()
    {
        super.onCreate();

        mApp = this;
        
        // The guard keeps ContextUtils from being initialized when onCreate is reached off the
        // main looper.
        if (isMainThread())
        {
            ContextUtils.init(getApplicationContext());
        }

    }

    public static final boolean isMainThread()
    {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Package-private check that throws a RuntimeException whenever the caller is not on the main
     * looper.
     */
    static void ensureCallMethodOnMainThread()
    {
        if (!isMainThread())
        {
            throw new RuntimeException("You must call this method in main thread.");
        }
    }

    public final Activity currentActivity()
    {
        return mStack.currentActivity();
    }

    public String getActivityHistoryRecord()
    {
        return mStack.getHistoryRecord();
    }

    /***
     * 退出程序
     */
    public void exit()
    {
        if (mStack != null)
        {
            // Activities are finished and the stack emptied before the process is killed.
            mStack.killActivitys();
            mStack.clear();
        }

        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /***
     * 取消退出
     */
    public void cancelExit()
    {
        // cancel(true) interrupts the background sleep; a cancelled AsyncTask skips onPostExecute,
        // so the process is then not killed.
        if (mExitTask != null)
        {
            mExitTask.cancel(true);
            mExitTask = null;
        }
    }

    /**
     * Empty hook that subclasses override; ExitTask calls it on a background thread after the 50
     * ms pause.
     */
    protected void doExit()
    {
    }

    private class ExitTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() // UI Thread
        {
            if (mStack != null)
            {
                mStack.killActivitys();
                mStack.clear();
            }
        }

        @Override
        protected Void doInBackground(Void... params) // Background Thread
        {
            LogUtil.i(TAG, "程序退出");

            try
            {
                // An interrupt here, such as from cancelExit, skips doExit and returns straight
                // away.
                Thread.sleep(50);
                doExit();
            }
            catch (InterruptedException e)
            {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) // UI Thread
        {
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }
}
