/*
 * Supplies the FlipView with one page for each String[] in the list: every page shows the title,
 * an "n/total" counter and a row of equal-sized column text views, each one column chunk, with 1
 * px dividers between them. The column width, height and text size come from the activity's
 * pagination, so the gaps added here must match the gap that pagination reserved.
 */
package lorravan.com.edugame.read;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravan.framework.ui.view.AdaptableTextView;

import java.util.List;

import lorravan.com.edugame.R;

public class ReaderViewAdapterNew extends BaseAdapter {
    /**
     * Shared between getView and initText: initText fills whatever holder getView set last, so it
     * must run inside the same getView call.
     */
    ViewHolder holder = null;
    protected List<String[]> list;
    protected Context mContext;
    private int textViewWidth;
    private int textViewHeight;
    private String article_title;
    private int textSize;

    /**
     * Leaves list null, so getCount returns 0 until setData supplies pages.
     */
    public ReaderViewAdapterNew(Context context) {
        this.mContext = context;
    }

    public ReaderViewAdapterNew(Context context, List<String[]> list, int textViewWidth, int textViewHeight, int textSize, String article_title) {
        this.mContext = context;
        this.list = list;
        this.textViewWidth = textViewWidth;
        this.textViewHeight = textViewHeight;
        this.textSize = textSize;
        this.article_title = article_title;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Replaces the pages and sizes but keeps the title, then redraws.
     */
    public void setData(List<String[]> list, int textViewWidth, int textViewHeight, int textSize) {
        this.list = list;
        this.textViewWidth = textViewWidth;
        this.textViewHeight = textViewHeight;
        this.textSize = textSize;
        notifyDataSetChanged();
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.view_reader_itemnew, null);
            holder.layout_content = (LinearLayout) convertView.findViewById(R.id.layout_content);
            holder.article_title = (TextView) convertView.findViewById(R.id.article_title);
            holder.tv_page = (TextView) convertView.findViewById(R.id.tv_page);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.article_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        holder.tv_page.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        holder.article_title.setText(article_title);
        // Page numbers are one-based: position 0 of 5 shows 1/5.
        holder.tv_page.setText((position + 1) + "/" + getCount());
        holder.article_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        holder.tv_page.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        initText(list.get(position));

        return convertView;
    }


    private void initText(String[] strings) {
        // Views may be reused, so old columns are removed before the new ones are added.
        holder.layout_content.removeAllViews();

        for (int i = 0; i < strings.length; i++) {
            AdaptableTextView tv = new AdaptableTextView(mContext);
            tv.setTextColor(Color.parseColor("#7c786f"));
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tv.setLineSpacing(textSize, 0.5f);
            // Null slots on the last page, left when chunks do not fill every column, show as
            // empty text.
            if(!TextUtils.isEmpty(strings[i])){
                tv.setText(strings[i]);
            }else{
                tv.setText("");
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    textViewWidth, textViewHeight);
            // Every column but the last gets a right margin of textSize, and then a 1 px divider
            // with another textSize margin, giving about 2 * textSize + 1 px between columns.
            if(i!=strings.length-1){
                params.setMargins(0, 0, textSize, 0);
            }
            holder.layout_content.addView(tv, params);
            if(i!=strings.length-1) {
                ImageView iv = new ImageView(mContext);
                iv.setBackgroundColor(Color.parseColor("#d6b990"));
                LinearLayout.LayoutParams paramsiv = new LinearLayout.LayoutParams(1, textViewHeight);
                paramsiv.setMargins(0, 0, textSize, 0);
                holder.layout_content.addView(iv, paramsiv);
            }
        }
    }

    private class ViewHolder {
        LinearLayout layout_content;
        TextView article_title;
        TextView tv_page;
    }
}
