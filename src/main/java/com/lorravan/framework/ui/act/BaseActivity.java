/*
 * Base activity that wraps each screen's layout in a shared frame and drives a fixed setup order.
 * onCreate builds the content from getResLayoutId or getContentView, then calls beforeInitView,
 * initView and initData. setContentView places an optional left ExpandableListView menu from
 * getLeftMenuAdapter beside a container that holds a background image and the subclass layout.
 * Menu state lives in the selected group and child positions and in the underlined child view,
 * which the expand, group and child listeners update together. The class also logs lifecycle calls
 * and picks transition animations from an intent extra.
 */
package com.lorravan.framework.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorravan.framework.R;
import com.lorravan.framework.ui.adapter.LeftMenuAdapter;
import com.lorravan.framework.util.DisplayUtil;
import com.lorravan.framework.util.LogUtil;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Read only inside setContentView(int, View), so it must be set before onCreate reaches
     * setContentView to have any effect.
     */
    private boolean keepScreenOnFlag;
    /**
     * -1 means nothing is selected yet, so the first group click never matches it.
     */
    protected int mLeftMenuSlectGroupPosition = -1;
    protected int mLeftMenuSlectChildPosition = -1;
    protected TextView mLeftMenuSelectChildView;
    protected LeftMenuAdapter mLeftMenuAdapter;
    protected ExpandableListView mElvLeftMenus;
    /**
     * Assigned only when a left menu exists, so setTitle and setLeftMenuTitleIco do nothing
     * without one.
     */
    private TextView mTvTitle;
    /**
     * Created in onCreate before the layout is built, because the group click listener posts
     * delayed work on it.
     */
    protected Handler mUiHandler;

    protected String getSimpleName() {
        return getClass().getSimpleName();
    }

    public boolean isKeepScreenOnFlag() {
        return keepScreenOnFlag;
    }

    public void setKeepScreenOnFlag(boolean keepScreenOnFlag) {
        this.keepScreenOnFlag = keepScreenOnFlag;
    }

    public void setTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (mTvTitle != null) {
            mTvTitle.setText(titleId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate()");
        mUiHandler = new Handler();
        int resLayoutId = getResLayoutId();
        // -1 signals that getContentView supplies the layout. If it then returns null, creation
        // aborts with a RuntimeException.
        if (resLayoutId == -1) {
            View contentView = getContentView();
            if (contentView == null) {
                LogUtil.e(TAG, "getResLayoutId返回-1的情况下getResLayoutView不能返回null");
                throw new RuntimeException("getResLayoutId返回-1的情况下getResLayoutView不能返回null");
            }
            setContentView(contentView);
        } else {
            setContentView(resLayoutId);
        }
        // These hooks run after setContentView, so ButterKnife bindings and the left menu already
        // exist when they are called.
        beforeInitView();
        initView();
        initData();
        // With a menu, clicking flat position 0 (group 0) starts the selection chain. The group
        // listener records group 0 and either calls onLeftMenuGroupClick or, if the group has
        // children, selects its first child 100 ms later.
        if (mLeftMenuAdapter != null) {
            mElvLeftMenus.performItemClick(null, 0, 0);
        }
    }


    /**
     * 在{@link #initView()}之前调用，用于初始化界面前做一些杂事
     */
    protected void beforeInitView() {

    }

    public abstract int getResLayoutId();

    @Override
    public void setContentView(int layoutResID) {
        // Every layout id is inflated and routed through the wrapper, so all screens share
        // act_base_cotent.
        setContentView(R.layout.act_base_cotent, getLayoutInflater().inflate(layoutResID, null, true));
    }

    @Override
    public void setContentView(View view) {
        setContentView(R.layout.act_base_cotent, view);
    }

    protected void setContentView(int contentLayoutId, View layoutView) {
        // The keep-screen-on flag is applied before the base layout is set, while full screen is
        // set on every call.
        if (isKeepScreenOnFlag()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.setContentView(contentLayoutId);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup rootView = (ViewGroup) findViewById(R.id.root_view);
        // The menu is added to root_view ahead of the content container.
        initLeftMenu(rootView);
        // The container stacks a centered background image under the subclass layout, both filling
        // the parent.
        FrameLayout contain = new FrameLayout(layoutView.getContext());
        contain.setBackgroundColor(getResources().getColor(R.color.ui_background_color));
        ImageView bg = new ImageView(layoutView.getContext());
        bg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        bg.setImageResource(R.drawable.ui_foreground_bg);
        FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contain.addView(bg, bgParams);
        contain.addView(layoutView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(contain, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Bound last, after the subclass layout is attached, so field bindings can find its views.
        ButterKnife.bind(this);
    }

    /**
     * getResLayoutId返回-1时，此处可以填充自己需要的布局
     */
    protected View getContentView() {
        return null;
    }

    public void showMsg(String msg, boolean isTime) {
    }

    protected abstract void initView();

    protected abstract void initData();

    protected void setLeftMenuTitleIco(int leftDrawable) {
        if (mTvTitle != null) {
            // Draws the icon to the left of the title with 15 dp padding, and has effect only when
            // a left menu set up the title view.
            mTvTitle.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0, 0, 0);
            mTvTitle.setCompoundDrawablePadding(DisplayUtil.dipToPixel(15));
        }
    }

    /**
     * 此处用于设置左侧侧拉菜单的适配器,具体子类区分每个菜单的名字及图片和颜色等属性,返回null不显示
     */
    protected LeftMenuAdapter getLeftMenuAdapter() {
        return null;
    }

    protected void initLeftMenu(ViewGroup rootView) {
        mLeftMenuAdapter = getLeftMenuAdapter();
        if (mLeftMenuAdapter != null) {
            // The menu takes a third of the display width, e.g. 360 px on a 1080 px wide screen.
            int width = getWindowManager().getDefaultDisplay().getWidth() / 3;
            LinearLayout leftMenuView = (LinearLayout) getLayoutInflater().inflate(R.layout.left_menu_content, null);
            rootView.addView(leftMenuView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            // These views are looked up only after the menu view is added to root_view, so views
            // inside it can be found.
            mTvTitle = (TextView) findViewById(R.id.tv_title);
            mElvLeftMenus = (ExpandableListView) findViewById(R.id.elv_pc);
            findViewById(R.id.btn_backup).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Removes the list's default expand/collapse indicator.
            mElvLeftMenus.setGroupIndicator(null);
            mElvLeftMenus.setAdapter(mLeftMenuAdapter);
            String title = mLeftMenuAdapter.getTitle();
            // An empty adapter title leaves the title view unchanged.
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
            setLeftMenuListener();
        }
    }


    /**
     * 当点击没有子项的父列表项时会回调此方法
     *
     * @param groupView 点击的列表项view
     * @param groupName 点击的父列表项的名字
     */
    protected void onLeftMenuGroupClick(ExpandableListView parent, View groupView, int groupPosition, String groupName) {
    }

    /**
     * @param parent         The ExpandableListView where the click happened
     * @param childView      The child view within the expandable list/listView that was clicked,
     *                       可能为null
     * @param groupPosition  The group position that contains the child that
     *                       was clicked
     * @param childPosition  The child position within group groupPosition
     *                       that was clicked
     * @param childName      点击项的名字
     */
    protected void onLeftMenuChildClick(ExpandableListView parent, @Nullable View childView, int groupPosition, int childPosition, String childName) {

    }


    protected void setLeftMenuListener() {
        // Keeps at most one group expanded: expanding a group collapses all the others, which the
        // delayed first-child click relies on.
        mElvLeftMenus.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                int count = mLeftMenuAdapter.getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (groupPosition != i) {
                        mElvLeftMenus.collapseGroup(i);
                    }
                }

            }
        });
        //父列表项点击监听器,没有子项时会调用回调方法onLeftMenuGroupClick，该回调需要子类重写
        ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View groupView, final int groupPosition, long id) {
                String groupName = String.valueOf(mLeftMenuAdapter.getGroup(groupPosition));
                // Clicking the already selected group returns false without any callback, so the
                // list only toggles its expansion.
                if (mLeftMenuSlectGroupPosition == groupPosition) {
                    return false;
                } else {
                    mLeftMenuSlectGroupPosition = groupPosition;
                }
                String[] groupChild = mLeftMenuAdapter.getChild(groupPosition);
                // A group with no children counts as a leaf and goes straight to
                // onLeftMenuGroupClick.
                if (groupChild == null || groupChild.length == 0) {
                    onLeftMenuGroupClick(parent, groupView, groupPosition, groupName);
                } else {
                    // For a group with children, its first child is clicked on mUiHandler after
                    // 100 ms. The runnable reads the selected group field when it runs, not the
                    // clicked position. Since the other groups are collapsed, the first child of
                    // group g sits at flat position g + 1. For g = 2, the rows are groups 0, 1 and
                    // 2, then child 0 at position 3.
                    mUiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int childIndex = mLeftMenuSlectGroupPosition + 1;
                            long childId = mLeftMenuAdapter.getChildId(mLeftMenuSlectGroupPosition, childIndex);
                            mElvLeftMenus.performItemClick(null, childIndex, childId);
                        }
                    }, 100);
                }
                // Returning false lets the ExpandableListView perform its default expand or
                // collapse.
                return false;
            }
        };
        ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View childView, final int groupPosition, final int childPosition, long id) {
                // A repeated tap on the current child is ignored. A programmatic click passes a
                // null view and skips this check, so it is always processed.
                if (childView != null && mLeftMenuSlectGroupPosition == groupPosition && mLeftMenuSlectChildPosition == childPosition) {
                    return true;
                }
                mLeftMenuSlectGroupPosition = groupPosition;
                mLeftMenuSlectChildPosition = childPosition;
                setItemChecked(groupPosition, childPosition, (TextView) childView);
                String childName = String.valueOf(mLeftMenuAdapter.getChild(groupPosition, childPosition));
                // The hook receives the adapter's child value as text, and childView may be null
                // for programmatic clicks.
                onLeftMenuChildClick(parent, childView, groupPosition, childPosition, childName);
                return true;
            }

            private void setItemChecked(int groupPosition, int childPosition, TextView childTv) {
                if (mElvLeftMenus == null) {
                    return;
                }
                // The flat position counts the rows above the child: children of expanded earlier
                // groups, one row per earlier group, the child's own group row and earlier
                // siblings. For example, with group 0 expanded holding 3 children, the target
                // group 1 child 2 gives 3 + 1 + 2 + 1 = 7.
                int flatChildPosition = 0;
                for (int i = 0; i < groupPosition; i++) {
                    if (mElvLeftMenus.isGroupExpanded(i)) {
                        flatChildPosition += mLeftMenuAdapter.getChildrenCount(i);
                    }

                }
                flatChildPosition = flatChildPosition + groupPosition + childPosition + 1;
                boolean itemChecked = mElvLeftMenus.isItemChecked(flatChildPosition);
                // Only a change of checked row moves the underline from the previous child view to
                // the new one.
                if (!itemChecked) {
                    if (mLeftMenuSelectChildView != null) {
                        mLeftMenuSelectChildView.getPaint().setUnderlineText(false);
                    }
                    if (childTv == null) {
                        // getChildAt uses visible positions, so the first visible position is
                        // taken off; a row scrolled out of sight gives null and is not underlined.
                        childTv = (TextView) mElvLeftMenus.getChildAt(flatChildPosition - mElvLeftMenus.getFirstVisiblePosition());
                    }
                    if (childTv != null) {
                        childTv.getPaint().setUnderlineText(true);
                    }
                    mElvLeftMenus.setItemChecked(flatChildPosition, true);
                    // The stored view may be null, in which case the next selection has no
                    // underline to clear.
                    mLeftMenuSelectChildView = childTv;
                }
            }
        };
        mElvLeftMenus.setOnGroupClickListener(groupClickListener);
        mElvLeftMenus.setOnChildClickListener(childClickListener);

    }

    private void log(String log) {
        LogUtil.i(getClass().getSimpleName(), log);
    }

    @Override
    protected void onStart() {
        log("onStart()");
        super.onStart();
    }

    @Override
    protected void onResume() {
        log("onResume()");
        super.onResume();
    }

    @Override
    protected void onStop() {
        log("onStop()");
        super.onStop();
    }

    @Override
    protected void onPause() {
        log("onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        log("onDestory");
        super.onDestroy();
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launched intent is tagged with left=true.
        intent.putExtra("left", true);
        super.startActivity(intent);
        // The animition extra, default true, chooses between the slide transitions and tran_stop
        // for both directions.
        if (intent.getBooleanExtra("animition", true)) {
            overridePendingTransition(R.anim.tran_start_act_in, R.anim.tran_start_act_out);
        } else {
            overridePendingTransition(R.anim.tran_stop, R.anim.tran_stop);
        }
    }

    @Override
    public void finish() {
        super.finish();
        Intent intent = getIntent();
        // Reads this activity's own launch intent, so the exit animation matches how the activity
        // was started.
        if (intent.getBooleanExtra("animition", true)) {
            overridePendingTransition(R.anim.tran_finish_act_in, R.anim.tran_finish_act_out);
        } else {
            overridePendingTransition(R.anim.tran_stop, R.anim.tran_stop);
        }
    }


}
