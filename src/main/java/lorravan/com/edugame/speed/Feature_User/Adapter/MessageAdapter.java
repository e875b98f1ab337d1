/*
 * Binds a list of MessageItem objects to list rows that show each item's title and creation time.
 * Rows are recycled, with a ViewHolder kept in each view's tag. The list is held by reference, so
 * a caller that appends to it and calls notifyDataSetChanged refreshes the rows.
 */
package lorravan.com.edugame.speed.Feature_User.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lorravan.com.edugame.R;
import lorravan.com.edugame.speed.Bean.MessageItem;
import lorravan.com.edugame.utils.SharedPrefUtils;

public class MessageAdapter extends BaseAdapter {
     private List<MessageItem> list = null;
     private Context mContext = null;
 private static String TOTAL = "page_total";



    public MessageAdapter(List<MessageItem> items, Context context){
        mContext = context;
        list = items;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item ID, so IDs are not stable when items are inserted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
               ViewHolder holder = null;
        // A new row is inflated only when the ListView has no recycled view to offer. Otherwise
        // the cached holder avoids repeated findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.message_items, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.message_title);
            holder.time = (TextView) convertView.findViewById(R.id.message_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

       MessageItem messageItem = list.get(position);
        holder.title.setText(messageItem.getTitle());
        holder.time.setText(messageItem.getCreated_at());
        // Every bind reads per_page from the first item, not the current one, and saves it as
        // "total". The value must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException.
        String per_page = list.get(0).getPer_page();
        int total = Integer.valueOf(per_page).intValue();
        SharedPrefUtils.putInt(mContext,"total",total);
        return convertView;
    }

     class ViewHolder {
        TextView title;
        TextView time;

    }
}
