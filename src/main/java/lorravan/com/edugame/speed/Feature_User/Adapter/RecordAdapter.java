package lorravan.com.edugame.speed.Feature_User.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import lorravan.com.edugame.R;

/**
 * 学习记录列表的适配器：每行显示一条记录
 */
public class RecordAdapter extends ArrayAdapter<String> {

    public RecordAdapter(Context context, List<String> l) {
        // Each string is put into the record_content TextView inside the record_items row.
        super(context, R.layout.record_items, R.id.record_content, l);
    }
}
