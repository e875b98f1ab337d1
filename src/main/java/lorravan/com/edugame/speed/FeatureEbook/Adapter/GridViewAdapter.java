package lorravan.com.edugame.speed.FeatureEbook.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import lorravan.com.edugame.R;
import lorravan.com.edugame.speed.Bean.BookRes;

/**
 * 书架的网格：每格一本书，显示封面、书名，以及免费 / 已购买 / 未购买的标记
 */
public class GridViewAdapter extends BaseAdapter {
    /**
     * May be null, in which case the grid shows nothing.
     */
    private List<BookRes> mList;
    private Context mContext;

    public GridViewAdapter(List<BookRes> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    /**
     * 切换书架（我的书 / 全部书）时换入新的列表并刷新
     */
    public void setList(List<BookRes> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * There is no bounds check. The position must be less than getCount().
     */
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
        // New cells get a ViewHolder. Reused cells get their views back from the tag instead of
        // calling findViewById again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ebook_grid, parent, false);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_book_cover);
            holder.name = (TextView) convertView.findViewById(R.id.tv_book_name);
            holder.mark = (TextView) convertView.findViewById(R.id.tv_book_mark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BookRes book = mList.get(position);
        holder.name.setText(book.getName());
        holder.mark.setText(getMark(book));
        // 复用的格子先恢复默认封面，再加载这本书的封面
        holder.cover.setImageResource(R.mipmap.book_cover);
        if (!TextUtils.isEmpty(book.getImg())) {
            ImageLoader.getInstance().displayImage(book.getImg(), holder.cover);
        }
        return convertView;
    }

    /**
     * 免费的书标“免费”，已购买的标“已购买”，其余标“未购买”
     */
    public static String getMark(BookRes book) {
        if (book.getfree() == 0) {
            return "免费";
        }
        return book.isBuy() ? "已购买" : "未购买";
    }

    class ViewHolder {
        ImageView cover;
        TextView name;
        TextView mark;
    }
}
