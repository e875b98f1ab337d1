/*
 * Backs a two-level expandable menu with an array of group labels and a parallel array of
 * child-label arrays, one per group. Group and child positions serve as ids. A stored selected
 * group and child decide which row is drawn with the pressed text color and background, while the
 * other rows use the normal ones. Callers set colors and backgrounds through the setters and move
 * the highlight with setSelectPosition, which redraws the list.
 */
package com.lorravan.framework.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lorravan.framework.FrameworkApplication;
import com.lorravan.framework.R;

/**
 * 左侧菜单栏适配器
 * 
 */
public class LeftMenuAdapter extends BaseExpandableListAdapter {
	private String[] mGroups;
	private String[][] mChildren;
	private String mTitle;
	/**
	 * -1 means no group is selected, so no real group index matches it and every group row draws
	 * in the normal style.
	 */
	private int mLeftMenuSlectGroupPosition = -1;// 左侧菜单栏
	/**
	 * Stays -1 when only a group is selected, which never equals a real child position, so no
	 * child is highlighted.
	 */
	private int mLeftMenuSlectChildPosition = -1;// 左侧二级子菜单
	private int imageGroupPressId = -1;// 点击一级菜单背景 -1为不设置
	private int imageGroupId = -1;// 未点击一级菜单背景 0为透明背景
	private int imageChildPressId = -1;// 点击二级菜单背景 -1为不设置
	private int imageChildId = -1;// 未点击二级菜单背景 0为透明背景
	/**
	 * Colors are ARGB ints passed straight to setTextColor, so the default -1 (0xFFFFFFFF) paints
	 * opaque white rather than meaning unset.
	 */
	private int groupTextColor_press = -1;// 点击一级菜单文本颜色
	private int groupTextColor = -1;// 未点击一级菜单文本颜色 0为透明
	private int childTextColor_press = -1;// 点击二级菜单文本颜色
	private int childTextColor = -1;// 未点击二级菜单文本颜色 0为透明

	/**
	 * @param groups
	 *            一级菜单集合
	 * @param children
	 *            二级菜单集合
	 */
	public LeftMenuAdapter(String[] groups, String[][] children) {
		mGroups = groups;
		mChildren = children;
	}

	public LeftMenuAdapter(String title, String[] groups, String[][] children) {
		this(groups, children);
		mTitle = title;
	}

	public LeftMenuAdapter(int title, String[] groups, String[][] children) {
		this(groups, children);
		// The resource id is resolved to text once here through the application instance, and
		// mTitle keeps that string.
		mTitle = FrameworkApplication.mApp.getString(title);

	}

	public String getTitle() {
		return mTitle;
	}

	@Override
	public int getGroupCount() {
		return mGroups.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// mChildren must hold a non-null entry for every group index; otherwise this fails when
		// the list asks for that group's child count.
		return mChildren[groupPosition].length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups (the first child of every group is 0), which matches
		// hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildren[groupPosition][childPosition];
	}

	/**
	 * Unlike the Object overload, returns one group's whole child array, which BaseFragment uses
	 * to decide whether a group click opens children.
	 */
	public String[] getChild(int groupPosition) {
		return mChildren[groupPosition];
	}

	public TextView newGroupItemView(Context context) {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView tv = new TextView(context);
		// The default imageGroupId of -1 leaves the background unset, as in getGroupView.
		if (imageGroupId != -1) {
			tv.setBackgroundResource(imageGroupId);
		}
		tv.setTextColor(ContextCompat.getColorStateList(context,
				R.color.left_child_menu_content_color));
		// Text size, like the child view's size and max height, is in raw pixels, not scaled for
		// screen density.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
		tv.setLayoutParams(lp);
		tv.setGravity(Gravity.CENTER);
		return tv;
	};

	public TextView newchildItemView(Context context) {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView tv = new TextView(context);
		tv.setLayoutParams(lp);
		tv.setMaxHeight(90);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
		if (imageChildId != -1) {
			tv.setBackgroundResource(imageChildId);
		}
		tv.setTextColor(ContextCompat.getColorStateList(context,
				R.color.left_child_menu_content_color));
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView view = null;
		// The label TextView is stored as the row's tag so recycled rows skip findViewById; both
		// branches end with view pointing at the label.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.menu_textview, null);
			view = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(view);
		} else {
			view = (TextView) convertView.getTag();
		}
		view.setText(getGroup(groupPosition).toString());
		// Only the row at the selected index is styled as pressed; with
		// mLeftMenuSlectGroupPosition set to 1, the second group label is highlighted.
		if (mLeftMenuSlectGroupPosition == groupPosition) {
			view.setTextColor(groupTextColor_press);
			if (imageGroupPressId != -1) {
				view.setBackgroundResource(imageGroupPressId);
			}

		} else {
			view.setTextColor(groupTextColor);
			if (imageGroupId != -1) {
				view.setBackgroundResource(imageGroupId);
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TextView view = null;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.menu_child_textview, null);
			view = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(view);
		} else {
			view = (TextView) convertView.getTag();
		}
		view.setText(getChild(groupPosition, childPosition).toString());
		// A child is pressed only when both indices match, so child 0 of group 2 is highlighted
		// for selection (2, 0) but not for (1, 0) or (2, -1).
		if (mLeftMenuSlectGroupPosition == groupPosition
				&& mLeftMenuSlectChildPosition == childPosition) {
			view.setTextColor(childTextColor_press);
			if (imageChildPressId != -1) {
				view.setBackgroundResource(imageChildPressId);
			}
		} else {
			view.setTextColor(childTextColor);
			if (imageChildId != -1) {
				view.setBackgroundResource(imageChildId);
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setGroupBackground(int pressId, int noPressId) {
		imageGroupPressId = pressId;
		imageGroupId = noPressId;
	}

	public void setGroupTextColor(int pressColor, int noPressColor) {
		groupTextColor_press = pressColor;
		groupTextColor = noPressColor;
	}

	public void setChildBackground(int pressId, int noPressId) {
		imageChildPressId = pressId;
		imageChildId = noPressId;
	}

	public void setChildTextColor(int pressColor, int noPressColor) {
		childTextColor_press = pressColor;
		childTextColor = noPressColor;
	}

	/** 设置选中的一级、二级菜单位置 */
	public void setSelectPosition(int groupPosition, int childPosition) {
		this.mLeftMenuSlectGroupPosition = groupPosition;
		this.mLeftMenuSlectChildPosition = childPosition;
		// notifyDataSetChanged makes the list rebind its visible rows, so the highlight moves
		// without the caller refreshing the view.
		notifyDataSetChanged();
	}

	/** 设置选中的一级菜单位置 */
	public void setSelectPosition(int groupPosition) {
		// Passing -1 as the child clears any child highlight while marking the group.
		setSelectPosition(groupPosition, -1);
	}
}
