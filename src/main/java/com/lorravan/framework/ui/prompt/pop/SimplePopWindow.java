/*
 * Minimal popup around a caller-supplied view: the base constructor uses that view as is and every
 * hook is empty. With an empty cache and the default colour -1, a click routed to onClick only
 * closes the popup after 100 ms.
 */
package com.lorravan.framework.ui.prompt.pop;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Desc： Popu的一个简单的样例
 *
 */
public class SimplePopWindow extends BasePopupWindow{

	protected SimplePopWindow(FragmentActivity act, View contentView) {
		super(act, contentView);
	}

	/** 返回 0: 直接使用外部赋予的 View; 否则返回布局的 Id */
	@Override
	protected int getContentViewLayoutId() {
		return 0;
	}
 
	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViewDrawableSelectCache() {
	}

	@Override
	protected void onItemClick(View v, PopupWindow mPop) {
	}
}
