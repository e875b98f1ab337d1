/*
 * Supplies rows for a ListView from a list of strings and draws one row as selected, using its
 * background and text colour. The owner calls changeSelected to move the highlight, which redraws
 * the list. The tag passed to the constructor picks how each string is shown.
 */
package lorravan.com.edugame.speed.Feature_Class.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lorravan.com.edugame.R;

public class MenuAdapter extends BaseAdapter {
	private List<String> mList;
	private Context mContext;
	/**
	 * Index of the highlighted row; starts at the first row.
	 */
	int mSelect = 0;
	private int tag;
	public MenuAdapter(List<String> list,Context context,int tag){
		this.mList = list;
		this.mContext = context;
		this.tag = tag;
	}
	/**
	 * Redraws only when the highlight actually moves, so repeated calls with the current index do
	 * nothing.
	 */
	public void changeSelected(int position){
		if(position!=mSelect){
			mSelect = position;
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row view keeps its holder in its tag, so recycled rows skip the findViewById
		// lookup.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.campus_leftmenuitem, null);
			holder.mTextView = (TextView) convertView.findViewById(R.id.campus_title);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Tag 1 appends a per-minute unit suffix to each title; tag 2 shows the string as it is.
		if(tag==1){
			holder.mTextView.setText(mList.get(position)+"字/分钟");

		} if(tag==2){
			holder.mTextView.setText(mList.get(position));
		}
		if(mSelect == position){
			holder.mTextView.setBackgroundResource(R.mipmap.classmenuback);
			holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.WriteTwoColor));
		}else {
			holder.mTextView.setBackgroundResource(R.mipmap.classmenu_notselect);
			holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.classmenuColor));
		}
		return convertView;
	}
	class ViewHolder{
		TextView mTextView;
	}
}
