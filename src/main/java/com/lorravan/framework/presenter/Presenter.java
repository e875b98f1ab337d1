/*
 * Lifecycle hooks a presenter exposes, mirroring the activity lifecycle callbacks.
 */
package com.lorravan.framework.presenter;

public interface Presenter {
    void onResume();

    void onPause();

    void onStart();

    void onStop();

    void onCreate();

    void onDestory();
}
