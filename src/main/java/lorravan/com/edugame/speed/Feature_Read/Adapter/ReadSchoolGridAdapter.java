/*
 * Binds a grid of level tiles. Each cell gets a background chosen by the category number and a
 * number image taken from the array at the cell's position. ReadSchoolViewpagerFragment builds one
 * adapter per page from its arguments and hands it to its GridView, which calls getCount and then
 * getView for each visible cell.
 */
package lorravan.com.edugame.speed.Feature_Read.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lorravan.com.edugame.R;

public class ReadSchoolGridAdapter extends BaseAdapter{
    private int type;
    private int[] images;
    private int stategroup;
    private Context mContext;
    private int state;
    /**
     * type selects the tile background (1, 2 or 3). images holds drawable ids, one per cell, and
     * its length is the number of cells.
     */
    public ReadSchoolGridAdapter(int type,int[] images,int stategroup){
       this.type=type;
        this.images=images;
        this.stategroup=stategroup;
    }


    @Override
    public int getCount() {
        return images.length == 0 ? 0 : images.length;
    }

    @Override
    public Object getItem(int i) {
        return images[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A new cell inflates the layout once and keeps its child views in a ViewHolder stored as
        // the view's tag, so a recycled view skips the findViewById lookups.
        if (view == null) {
            viewHolder = new ViewHolder();
            if (mContext == null) {
                mContext = viewGroup.getContext();
            }
            view = View.inflate(mContext, R.layout.rsgridviewitem, null);

            viewHolder.gridviewLin = (LinearLayout) view.findViewById(R.id.gridViewLin);

             viewHolder.imageViewNumber = (ImageView) view.findViewById(R.id.gridviewnummber);
             viewHolder.imageViewStar = (ImageView) view.findViewById(R.id.gridviewstar);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // With type 2 and position 4, the cell gets the twomission background and images[4]. A
        // type outside 1 to 3 sets neither, so the views keep what the layout or an earlier
        // binding gave them.
        switch (type){
            case 1:
                viewHolder.gridviewLin.setBackgroundResource(R.mipmap.onemission);
                viewHolder.imageViewNumber.setImageResource(images[position]);
                break;
            case 2:
                viewHolder.gridviewLin.setBackgroundResource(R.mipmap.twomission);
                viewHolder.imageViewNumber.setImageResource(images[position]);
                break;
            case 3:
                viewHolder.gridviewLin.setBackgroundResource(R.mipmap.threemission);
                viewHolder.imageViewNumber.setImageResource(images[position]);
                break;

        }

        return view;
    }
    class ViewHolder{
        LinearLayout gridviewLin;
        ImageView imageViewNumber;
        ImageView imageViewStar;

    }
}
