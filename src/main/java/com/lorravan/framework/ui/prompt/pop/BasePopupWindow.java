/*
 * Base for popup windows hosted by an activity or a BaseFragment: the constructor runs a fixed
 * setup that builds the PopupWindow, binds views and calls the subclass hooks. show() asks
 * getShowLocation where to place the popup, raises the host's covering layer when the host
 * implements ICoveringLayer, and shows the popup; the dismiss listener lowers that layer again.
 * Clicks routed to onClick first swap the clicked view's background. After 100 ms they dismiss the
 * popup (when mDismiss is set) and pass the view to the subclass's onItemClick.
 */
package com.lorravan.framework.ui.prompt.pop;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import butterknife.ButterKnife;

import com.lorravan.framework.R;
import com.lorravan.framework.ui.fragment.BaseFragment;
import com.lorravan.framework.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc： 弹窗框架 基类
 * 
 */

public abstract class BasePopupWindow implements OnClickListener {

    protected PopupWindow        mPop;
    protected View               mContentView;
    protected FragmentActivity   mAct;
    protected BaseFragment       mFragment;
    /**
     * Maps a clicked view's id to the background resource onClick sets on it; created in onCreate
     * and filled by initViewDrawableSelectCache.
     */
    protected Map<Integer, Integer> mViewDrawableSelectCache;
    /** 宽高的属性为 ViewGroup.LayoutParams.WRAP_CONTENT ; 也就是说不给宽高 */
    protected int                mWidth    = ViewGroup.LayoutParams.WRAP_CONTENT, mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private String               mTag;
    /**
     * When false, item clicks leave the popup open and only the subclass callback runs.
     */
    protected boolean            mDismiss  = true;
    /**
     * Read once, at the end of init, so it must already be true during construction for the
     * animation style to apply.
     */
    protected boolean            openAnimation;

	protected BasePopupWindow(Fragment fragment) {
		// The fragment must be a BaseFragment, or this cast throws ClassCastException.
		this.mFragment = (BaseFragment) fragment;
		init();
	}
	protected BasePopupWindow(Fragment fragment, int width, int height) {
		this.mFragment = (BaseFragment) fragment;
		// Width and height must be set before init, because onCreate passes them to the
		// PopupWindow.
		this.mWidth = width;
		this.mHeight = height;
		init();
	}
	
	
	protected BasePopupWindow(FragmentActivity act) {
		this.mAct = act;
		init();
	}

    protected BasePopupWindow(FragmentActivity act, int width, int height) {
        this.mAct = act;
        this.mWidth = width;
        this.mHeight = height;
        init();
    }

    protected BasePopupWindow(FragmentActivity act, View contentView) {
        this.mAct = act;
        // A preset content view makes createPopWindow skip inflating getContentViewLayoutId.
        this.mContentView = contentView;
        this.mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        init();
    }

    // ////////// init
    private void init() {
        // Order matters: onCreate creates mPop, the cache map and the content view, which binding,
        // the dismiss listener and cache filling all need. All of this runs from the superclass
        // constructor, so subclass field initializers have not run yet.
        onCreate();
        ButterKnife.bind(this, mContentView);
        initViews();
        setListenerNative();
        initViewDrawableSelectCache();
        initData();
        initPopAnimationStyle();
    }
    
    
    protected void initPopAnimationStyle(){
    	if(openAnimation){
    		mPop.setAnimationStyle(R.style.listPopAnimation);
    	}
    }

    /** 弹窗消失时隐藏遮罩 */
    private void setListenerNative() {
        mPop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if ((mAct != null) && mAct instanceof ICoveringLayer) {
                    ((ICoveringLayer)mAct).hideCoveringLayer();
                } else if ((mFragment != null) && mFragment instanceof ICoveringLayer) {
                    ((ICoveringLayer)mFragment).hideCoveringLayer();
                }
            }
        });
    }

    protected void onCreate() {
        mViewDrawableSelectCache = new HashMap<>();
        PopupWindow pop = createPopWindow();
        mPop = pop;
        i("onCreate() 创建PopupWindow 宽度:" + mWidth + " 高度:" + mHeight);
        // With a background drawable set (here fully transparent) and the window focusable and
        // outside-touchable, a touch outside the popup dismisses it.
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
    }

    protected PopupWindow createPopWindow() {
        if(mContentView == null)
        	mContentView = inflate(getContentViewLayoutId(), null, true);
        return new PopupWindow(mContentView, mWidth, mHeight);
    }

    protected <T> T findViewById(int viewId) {
        return (T) mContentView.findViewById(viewId);
    }

    
    protected ViewGroup inflate(int layoutId, ViewGroup parent, boolean attach) {
		return (ViewGroup) (mAct != null ? mAct : mFragment.getActivity())
				.getLayoutInflater().inflate(layoutId, parent, attach);
	}
    
    
    protected void i(String msg) {
        LogUtil.i(getTag(), msg);
    }

    private String getTag() {
        if (TextUtils.isEmpty(mTag)) {
            mTag = getClass().getCanonicalName();
        }
        return mTag;
    }

    protected abstract void initViews();

    protected abstract int getContentViewLayoutId();

    protected abstract void initData();

    /** Map<view的id, item的背景图id> ,一般在初始化时候准备好; 如果未准备时, 建议使用 int getDefaultBackgroundColor() */
    protected abstract void initViewDrawableSelectCache();

    /** 默认返回 -1, 表示点击时不设置背景色; 可以复写自行处理 */
    protected int getDefaultBackgroundColor() {
        return -1;
    }

    // ////////// public method

    public View getContentView() {
        return mContentView;
    }

    public boolean isShow() {
        return mPop.isShowing();
    }

    // ////////// listener

    @Override
    public void onClick(final View v) {
        // A cached resource for this view id wins; otherwise the default colour is applied unless
        // it is -1, which also means opaque white (0xFFFFFFFF) cannot serve as the default.
        Integer backgroundId = mViewDrawableSelectCache.get(v.getId());
        if (backgroundId != null) {
            v.setBackgroundResource(backgroundId);
        } else {
            int defaultBackgroundColor = getDefaultBackgroundColor();
            if (defaultBackgroundColor != -1) {
                v.setBackgroundColor(defaultBackgroundColor);
            }
        }
        onItemClick(v);
    }
    
    /** onItemClick(item 的 v 对象) ; 延迟 100ms 后关闭弹窗并回调 */
    private void onItemClick(final View v) {
    	// The new background is set before this delay, so it stays visible for about 100 ms before
    	// the popup closes and the subclass callback runs with the same PopupWindow.
    	v.postDelayed(new Runnable() {
    		@Override
    		public void run() {
    			if (mDismiss)
    				mPop.dismiss();
    			onItemClick(v, mPop);
    		}
		}, 100);
	}

    /** 自己搞定选中后的处理 ...(相当于 AdapterView.OnItemClickListener ) */
    protected abstract void onItemClick(View v, PopupWindow mPop);

    /**
     * Shows directly, without onShowPre, the covering layer, getShowLocation or onShowPost.
     */
    public void show(View parent, int gravity, int x, int y) {
        mPop.showAtLocation(parent, gravity, x, y);
    }

    public void show() {
        onShowPre();
        ShowLocation location = getShowLocation();

        // The activity is checked first, in the same order as the dismiss listener, so the same
        // host shows and hides the layer.
        if ((mAct != null) && mAct instanceof ICoveringLayer) { // 显示遮罩
            ((ICoveringLayer)mAct).showCoveringLayer();
        } else if ((mFragment != null) && mFragment instanceof ICoveringLayer) {
            ((ICoveringLayer)mFragment).showCoveringLayer();
        }
        
        final View rootView = mFragment != null ? mFragment.getRootView() : mAct.getWindow().getDecorView();
        
        // A location without a parent falls back to the fragment's root view, or to the activity's
        // decor view when there is no fragment.
        location.parent = location.parent != null ? location.parent : rootView;
        mPop.showAtLocation(location.parent, location.gravity, location.x, location.y);
        mPop.update();

        // Posting defers onShowPost until the shown view has been laid out and has a width and
        // height.
        location.parent.post(new Runnable() {
            public void run() {
                onShowPost();
            }
        });
    }

    public void dismiss() {
        startDismissAnimationAndDismiss();
    }
    
    /** 此处消失动画 ....;  动画消失完成后再调用 mPop.dismiss(); 方式消失 */
    protected void startDismissAnimationAndDismiss(){
    	mPop.dismiss();
    }

    // ////////// 内部显示

    /** show 之前的处理 */
    protected void onShowPre() {}

    /** 此时已有 view.getW() 与 view.getH() ;  可以执行动画 ； 由 getShowLocation() 控制动画的位置 */
    protected void startShowAnimition() { }

    /** 此时 view 已经有了宽，高 */
    protected void onShowPost() {
    	startShowAnimition();
    }

    /** 控制 view 将显示的位置; 默认显示在根视图的右下角 */
    protected ShowLocation getShowLocation() {
        final View rootView = mFragment != null ? mFragment.getRootView() : mAct.getWindow().getDecorView();
        return new ShowLocation(rootView, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
    }

    // ////////// inner class
    protected class ShowLocation {
        public View parent;
        /**
         * Stays 0 unless a constructor sets it, and is passed to showAtLocation as is.
         */
        public int gravity = 0;
        public int  x, y;

        public ShowLocation(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public ShowLocation(int gravity, int x, int y) {
            this(x, y);
            this.gravity = gravity;
        }

        public ShowLocation(View parent, int gravity, int x, int y) {
            this(gravity, x, y);
            this.parent = parent;
        }
    }

}
