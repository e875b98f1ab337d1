/*
 * Builds a fragment's view once and reuses it. A shared base layout gets an optional left menu
 * panel and then the subclass content, ButterKnife binds the tree, and the hooks run in the order
 * beforeInitView, initViews, initData. When getLeftMenuAdapter supplies an adapter, the panel
 * holds a title bar, a back button and an expandable list that keeps only one group open. A group
 * click either reports to onLeftMenuGroupClick or, if the group has children, auto-clicks its
 * first child shortly after. Child clicks update the shared selection and reach
 * onLeftMenuChildClick.
 */
package com.lorravan.framework.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorravan.framework.R;
import com.lorravan.framework.ui.adapter.LeftMenuAdapter;
import com.lorravan.framework.util.LogUtil;

public abstract class BaseFragment extends Fragment {

	private ViewGroup mRootView;

	private Handler mUiHandler;

	protected ExpandableListView mElvLeftMenus;

	protected LeftMenuAdapter mLeftMenuAdapter;

	private TextView mLeftMenuSelectChildView;
	/**
	 * -1 means nothing is selected yet, so the first click on any group or child is never treated
	 * as a repeat.
	 */
	protected int mLeftMenuSlectGroupPosition = -1;// 左侧菜单栏
	protected int mLeftMenuSlectChildPosition = -1;// 左侧二级子菜单
	public ViewGroup getRootView() {
		return mRootView;
	}

	protected FragmentManager fm;
	private TextView mTvTitle;
	private View ll_title;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		fm=getFragmentManager();
		// A new Handler is made on each onCreateView call, bound to the calling thread's looper;
		// it posts the delayed first-child click.
		mUiHandler = new Handler();

		// The tree is built only on the first call; later calls return the cached tree, so the
		// three init hooks run once per fragment instance.
		if (mRootView == null) {
			View baseContentView = inflater.inflate(R.layout.act_base_cotent,
					null);

			ViewGroup rootView = (ViewGroup) baseContentView
					.findViewById(R.id.root_view);

			View resContentView = null;
			int resId = getResLayoutId();

			// -1 signals that the content comes from getContentView instead of a layout resource,
			// and in that case a null view is a fatal setup error.
			if (resId != -1) {
				resContentView = inflater.inflate(resId, null);
			} else {
				resContentView = getContentView();
				if (null == resContentView) {
					LogUtil.e(getSimpleName(),
							"getResLayoutId返回-1的情况下getResLayoutView不能返回null");
					throw new RuntimeException(
							"getResLayoutId返回-1的情况下getResLayoutView不能返回null");
				}
			}

			// The menu panel is added before the content, so it comes first in rootView's child
			// order.
			initLeftMenu(rootView, inflater);

			rootView.addView(resContentView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mRootView = rootView;

			// Binding happens after both the menu and the content are attached, so bound fields
			// can refer to views in either.
			ButterKnife.bind(this, mRootView);

			beforeInitView();// 留一个初始化之前的回调
			initViews();
			initData();
		}
		// 父容器
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		// A View can have only one parent, so the cached tree is detached before being returned.
		// On the first call this parent is the inflated base layout, so only root_view is returned
		// and the outer layout is dropped.
		if (null != parent) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	/** 初始化左侧菜单栏 */
	private void initLeftMenu(ViewGroup rootView, LayoutInflater inflater) {
		mLeftMenuAdapter = getLeftMenuAdapter();
		if (mLeftMenuAdapter != null) {
			// The panel width is a quarter of the display width in pixels; for example, 1080 gives
			// 270. This needs the fragment attached to an activity.
			int leftWidth = getActivity().getWindowManager()
					.getDefaultDisplay().getWidth() / 4;
			rootView.addView(inflater.inflate(
					R.layout.left_menu_content, null),
					new ViewGroup.LayoutParams(leftWidth,
							ViewGroup.LayoutParams.MATCH_PARENT));
			ll_title = rootView.findViewById(R.id.ll_title);
			mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
			mElvLeftMenus = (ExpandableListView) rootView
					.findViewById(R.id.elv_pc);
			View backup = rootView.findViewById(R.id.btn_backup);
			backup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			mElvLeftMenus.setGroupIndicator(null);
			mElvLeftMenus.setAdapter(mLeftMenuAdapter);
			String title = mLeftMenuAdapter.getTitle();
			// A null or empty adapter title leaves the title bar untouched.
			if (!TextUtils.isEmpty(title))
				setTitle(title);
			setLeftMenuListener();
		}
	}

	public void setTitle(String title) {
		// Does nothing when no left menu was built, since mTvTitle and ll_title are only looked up
		// in initLeftMenu.
		if (mTvTitle != null&&!TextUtils.isEmpty(title)) {
			ll_title.setVisibility(View.VISIBLE);
			mTvTitle.setText(title);
		}
	}

	public void setTitle(int titleRes) {
		// Resource ids are positive, so 0 or a negative value is ignored.
		if (mTvTitle != null&&titleRes>0) {
			ll_title.setVisibility(View.VISIBLE);
			mTvTitle.setText(titleRes);
		}
	}

	/** 监听左侧菜单栏 */
	protected void setLeftMenuListener() {
		/** 监听一级菜单(展开) */
		mElvLeftMenus
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// Collapsing every other group makes the menu an accordion, which also
						// keeps the flat row numbering that the delayed child click relies on.
						int count = mLeftMenuAdapter.getGroupCount();
						for (int i = 0; i < count; i++) {
							if (groupPosition != i) {
								mElvLeftMenus.collapseGroup(i);
							}
						}
					}
				});
		// 监听一级菜单(点击)
		ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				String groupName = String.valueOf(mLeftMenuAdapter
						.getGroup(groupPosition));
				// Clicking the already selected group skips reselection and returns false, so the
				// list only toggles its expansion.
				if (mLeftMenuSlectGroupPosition == groupPosition) {
					return false;
				}
				mLeftMenuSlectGroupPosition = groupPosition;
				mLeftMenuAdapter
						.setSelectPosition(mLeftMenuSlectGroupPosition);
				String[] child = mLeftMenuAdapter.getChild(groupPosition);
				if (child == null || child.length == 0) {
					onLeftMenuGroupClick(parent, v, groupPosition, groupName);
				} else {
					mUiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The 100 ms delay lets the expansion happen first. With only this
							// group expanded and earlier groups collapsed, its first child sits at
							// flat row group index + 1: clicking group 2 puts the groups at rows 0
							// to 2 and its first child at row 3.
							int childPosition = mLeftMenuSlectGroupPosition + 1;
							mElvLeftMenus.performItemClick(null, childPosition,
									mLeftMenuAdapter.getChildId(
											mLeftMenuSlectGroupPosition,
											childPosition));
						}
					}, 100);
				}
				// Returning false lets ExpandableListView apply its default expand or collapse.
				return false;
			}
		};
		// 监听二级子菜单
		ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition,
										long id) {
				// The auto-click passes a null view, so it bypasses this repeat check and fires
				// even when that child is already selected; a real tap on the selected child is
				// swallowed.
				if (v != null
						&& mLeftMenuSlectGroupPosition == groupPosition
						&& mLeftMenuSlectChildPosition == childPosition) {
					return true;
				}
				mLeftMenuSlectGroupPosition = groupPosition;
				mLeftMenuSlectChildPosition = childPosition;
				mLeftMenuAdapter.setSelectPosition(
						mLeftMenuSlectGroupPosition,
						mLeftMenuSlectChildPosition);
				String childName = String.valueOf(mLeftMenuAdapter.getChild(
						groupPosition, childPosition));
				onLeftMenuChildClick(parent, v, groupPosition, childPosition,
						childName);
				// Returning true marks the child click as handled.
				return true;
			}
		};
		mElvLeftMenus.setOnGroupClickListener(groupClickListener);
		mElvLeftMenus.setOnChildClickListener(childClickListener);
	}

	public String getSimpleName() {
		return getClass().getSimpleName();
	}

	protected void beforeInitView() {

	}

	/**
	 * Return -1 to supply the content through getContentView instead.
	 */
	protected abstract int getResLayoutId();

	public View getContentView() {
		return null;
	}

	/**
	 * Return null for a fragment with no left menu; the menu fields then stay null and setTitle
	 * does nothing.
	 */
	protected abstract LeftMenuAdapter getLeftMenuAdapter();

	protected abstract void initViews();

	protected abstract void initData();

	protected void onLeftMenuGroupClick(ExpandableListView parent, View v,
			int groupPosition, String groupName) {

	}

	protected void onLeftMenuChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, String childName) {

	}

	/**
	 * Takes effect only once the root view exists, and does nothing when no btn_backup view is
	 * found.
	 */
	public void setBtnBackup(int visibility) {
		if (mRootView != null) {
			View view = mRootView.findViewById(R.id.btn_backup);
			if (view != null) {
				view.setVisibility(visibility);
			}
		}
	}

	protected void onBackPressed(){}
}
