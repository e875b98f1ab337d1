package com.lorravan.framework.presenter;

import com.lorravan.framework.db.dao.DaoManager;
import com.lorravan.framework.ui.vi.VI;

/**
 * Base presenter of a V screen: gives subclasses the DaoManager; the lifecycle hooks do nothing
 * unless overridden. Subclasses keep the (VI) constructor, which MVPActivity/MVPFragment call by
 * reflection (no subclass here reads the view, so it is not kept).
 */
public abstract class BasePresenter<V extends VI> implements Presenter {
    /**
     * Fetched from DaoManager once, when the presenter is created.
     */
    protected DaoManager mDaoManager = DaoManager.getInstance();

    public BasePresenter(VI vi) {
    }

    /**
     * The simple name of the concrete subclass, not of BasePresenter.
     */
    public String getSimpleName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }
}
