package lorravan.com.edugame.speed.Feature_User.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lorravan.com.edugame.R;

/**
 * 学习记录列表的适配器：每行显示一条记录
 */
public class RecordAdapter extends BaseAdapter {
    private List<String> list = null;
    private Context mContext = null;

    public RecordAdapter(Context context, List<String> l) {
        mContext = context;
        list = l;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.record_items, parent, false);
            holder.content = (TextView) convertView.findViewById(R.id.record_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.content.setText(list.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView content;
    }
}
